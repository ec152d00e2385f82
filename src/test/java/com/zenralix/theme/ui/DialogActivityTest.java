package com.zenralix.theme.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.brown.fabk.theme.R;
import com.zenralix.theme.HostDevice;
import com.zenralix.theme.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;

import api.client.ConfigPreferences;
import api.client.UploadedEvents;

@RunWith(RobolectricTestRunner.class)
public class DialogActivityTest {

    @Before
    public void setUp() {
        HostDevice.reset();
    }

    private DialogActivity show(Activity caller, int type) {
        // start only records the intent on the caller's shadow, so the activity is built here from
        // that intent.
        DialogActivity.start(caller, type);
        return Robolectric.buildActivity(DialogActivity.class, shadowOf(caller).getNextStartedActivity()).setup().get();
    }

    @Test
    public void supportPromptOpensStoreAndLogsClick() throws Exception {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DialogActivity later = show(caller, 0);
        // "Later" only finishes and starts nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_negative).performClick();
        assertTrue(later.isFinishing());
        assertNull(shadowOf(later).getNextStartedActivity());

        DialogActivity activity = show(caller, 0);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView getIt = (TextView) dialog.findViewById(R.id.btn_positive);
        // the dialog's own (empty) title shares the id: look in the prompt's layout
        View layout = (View) getIt.getParent().getParent();
        assertEquals("This theme needs Fabk. Install it now?", ((TextView) layout.findViewById(R.id.alertTitle)).getText().toString());
        assertEquals("Get it now", getIt.getText().toString());
        // Catches uploads from here on, so the click's event is caught. contains hands the
        // listener back afterwards.
        UploadedEvents events = new UploadedEvents();
        getIt.performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.brown.fabk", store.getDataString());
        assertTrue(activity.isFinishing());
        // Waits up to 5 s for a batch holding the click event.
        assertTrue(events.contains("event_click_download_support_app"));
    }

    @Test
    public void ratingPromptOnceAfterSuccessfulApply() throws Exception {
        // frames only as the clock moves: the finger animation loops for good and would keep idle() busy
        ShadowChoreographer.setPaused(true);
        // Set before launch: MainActivity reads it on start and opens the rating dialog, type 2.
        ConfigPreferences.getInstance().putBoolean("apply_theme_success", true);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        Intent intent = shadowOf(main.get()).getNextStartedActivity();
        assertEquals(2, intent.getIntExtra("extra_dialog_type", -1));
        ActivityController<DialogActivity> controller = Robolectric.buildActivity(DialogActivity.class, intent).setup();
        DialogActivity activity = controller.get();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Showing the prompt sets has_show_rating, so resuming the launcher does not ask again.
        assertTrue(ConfigPreferences.getInstance().getBoolean("has_show_rating", false));
        main.pause().resume();
        assertNull(shadowOf(main.get()).getNextStartedActivity());

        UploadedEvents events = new UploadedEvents();
        dialog.findViewById(R.id.rating_five_star).performClick();
        Intent store = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://play.google.com/store/apps/details?id=com.brown.fabk.theme", store.getDataString());
        assertFalse(dialog.isShowing());
        assertTrue(activity.isFinishing());
        assertTrue(events.contains("event_rating_to_rating"));

        // the finger animation ends with the activity
        int running = ValueAnimator.getCurrentAnimationsCount();
        controller.pause().stop().destroy();
        // Other animators may still be running, so the check compares counts against the earlier
        // total instead of expecting zero.
        assertEquals(running - 1, ValueAnimator.getCurrentAnimationsCount());
    }
}
