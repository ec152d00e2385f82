package com.zenralix.theme;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.DialogActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private MainActivity activity;

    @Before
    public void setUp() {
        HostDevice.reset();
        activity = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    private Intent pressApply() {
        activity.findViewById(R.id.btn_apply).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void applyRoutesOnHostAndSupportApp() {
        // With no host installed, Apply opens the store page for the host.
        Intent intent = pressApply();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("market://details?id=com.zenralix.parallel.intl", intent.getDataString());

        HostDevice.installHost(99);
        // versionCode 99 is treated like no host: the host has to be at least 100.
        assertEquals("market://details?id=com.zenralix.parallel.intl", pressApply().getDataString());

        // The steps build on each other: each keeps the device state left by the one before.
        HostDevice.installHost(100);
        intent = pressApply();
        assertEquals(DialogActivity.class.getName(), intent.getComponent().getClassName());
        // Dialog type 0 when the host is ready but the support app is nowhere.
        assertEquals(0, intent.getIntExtra("extra_dialog_type", -1));

        HostDevice.install(HostDevice.SUPPORT, 9);
        // The support app installed on the device gives dialog type 1.
        assertEquals(1, pressApply().getIntExtra("extra_dialog_type", -1));

        // ready with the support app cloned inside the host only
        HostDevice.uninstall(HostDevice.SUPPORT);
        HostDevice.cloneInHost(HostDevice.SUPPORT, 10);
        assertEquals(ThemeLoadActivity.class.getName(), pressApply().getComponent().getClassName());
    }
}
