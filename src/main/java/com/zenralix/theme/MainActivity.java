package com.zenralix.theme;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.DialogActivity;

import api.client.AnimatedFragment;
import api.client.AppHelper;
import api.client.ConfigPreferences;
import api.client.GameTourFragment;
import api.client.PackageHelper;
import api.client.SocialTourFragment;
import api.client.TrackedActivity;

/**
 * Launcher: hosts the guide tour and routes the apply action on the theme status.
 */
public class MainActivity extends TrackedActivity implements AnimatedFragment.Callback {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.btn_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                applyTheme();
            }
        });
        // Only on a fresh start: after recreation the fragment manager restores the tour page
        // itself, and adding again would stack a second page.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.tour_container, GameTourFragment.newInstance(tourArgs())).commit();
        }
    }

    /**
     * The container already sits below the action bar, so the pages need no extra top inset.
     */
    private static Bundle tourArgs() {
        Bundle args = new Bundle();
        args.putInt("EXTRA_TOP_HEIGHT", 0);
        return args;
    }

    /**
     * The game page hands over to the social page; the social page is the last one and stays.
     */
    @Override
    public void onDone() {
        Fragment page = getSupportFragmentManager().findFragmentById(R.id.tour_container);
        if (page instanceof GameTourFragment) {
            // Allows state loss so a callback that arrives after the state was saved does not
            // throw; the switch is then lost if the activity is recreated.
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.tour_container, SocialTourFragment.newInstance(tourArgs())).commitAllowingStateLoss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // has_show_rating is set by DialogActivity when the prompt shows, so this runs once.
        ConfigPreferences prefs = ConfigPreferences.getInstance();
        if (prefs.getBoolean("apply_theme_success", false) && !prefs.getBoolean("has_show_rating", false)) {
            DialogActivity.start(this, 2);
        }
    }

    void applyTheme() {
        // Any status other than 0 to 4 falls through the switch, and the tap does nothing.
        switch (PackageHelper.getThemeStatus(this)) {
            case 0:
                startActivity(new Intent(this, ThemeLoadActivity.class));
                break;
            case 1:
            case 2:
                AppHelper.openParallelInstallPage(this);
                break;
            case 3:
                DialogActivity.start(this, 0);
                break;
            case 4:
                DialogActivity.start(this, 1);
                break;
        }
    }
}
