/*
 * Shows a dialog's title and message inside a caller-supplied custom layout. Both setView
 * overloads store the view in customView. The setTitle and setMessage overrides then write into
 * that view's alertTitle or alertMessage TextView. setView must therefore be called before any
 * title or message setter, since those look the TextViews up inside customView.
 */
package com.zenralix.theme.ui.widgets;

import android.content.Context;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.brown.fabk.theme.R;

/**
 * 对话框的Title与Message在使用自定义的view时无法显示,需要用CustomDialogBuilder来调用setTitle或者setMessage
 */
public class CustomDialogBuilder extends AlertDialog.Builder {

	/**
	 * The layout that receives title and message text; it stays null until setView runs.
	 */
	private View customView;

	public CustomDialogBuilder(Context context) {
		super(context);
	}

	@Override
	public AlertDialog.Builder setTitle(int titleId) {
		((TextView) customView.findViewById(R.id.alertTitle)).setText(titleId);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setMessage(int messageId) {
		((TextView) customView.findViewById(R.id.alertMessage)).setText(messageId);
		return this;
	}
	
	@Override
	public AlertDialog.Builder setMessage(CharSequence message) {
		((TextView) customView.findViewById(R.id.alertMessage)).setText(message);
		return this;
	}

	@Override
	public AlertDialog.Builder setTitle(CharSequence title) {
		((TextView) customView.findViewById(R.id.alertTitle)).setText(title);
		return this;
	}

	@Override
	public AlertDialog.Builder setView(int layoutResId) {
		customView = LayoutInflater.from(getContext()).inflate(layoutResId, null);
		// Passing through the View overload both keeps the inflated view in customView and hands
		// it to the base builder.
		setView(customView);
		return this;
	}

	@Override
	public AlertDialog.Builder setView(View view) {
		customView = view;
		return super.setView(view);
	}
}
