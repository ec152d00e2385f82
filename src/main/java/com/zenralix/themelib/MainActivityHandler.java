package com.zenralix.themelib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import api.client.SkinLog;
import api.client.ThemeActivityHandler;

/**
 * Declared in the manifest with theme_activity: meta-data for the target's main activity.
 */
public final class MainActivityHandler extends ThemeActivityHandler {

	/**
	 * Private, so other code cannot create it directly; it is reached through its manifest entry.
	 */
	private MainActivityHandler(Context context, Activity activity) {
		super(context, activity);
	}

	/**
	 * Each callback only logs under the Skin tag and does not call super.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		SkinLog.d("Skin", "handler onCreate " + getActivity().getClass().getName());
	}

	@Override
	public void onStart() {
		SkinLog.d("Skin", "handler onStart");
	}

	@Override
	public void onResume() {
		SkinLog.d("Skin", "handler onResume");
	}

	@Override
	public void onPause() {
		SkinLog.d("Skin", "handler onPause");
	}

	@Override
	public void onStop() {
		SkinLog.d("Skin", "handler onStop");
	}

	@Override
	public void onDestroy() {
		SkinLog.d("Skin", "handler onDestroy");
	}
}
