package com.zenralix.theme.ui;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import api.client.AppHelper;

/**
 * Receives the tap on the upgrade notification and opens the app's store page.
 */
public class UpgradeReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent is not read; every broadcast this receiver gets opens the store page.
        AppHelper.openMarket(context);
    }
}
