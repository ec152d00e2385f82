package com.zenralix.theme;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.brown.fabk.theme.R;
import com.zenralix.theme.ui.DialogActivity;

import api.client.AppHelper;
import api.client.ConfigPreferences;
import api.client.PackageHelper;
import api.client.TrackedActivity;

/**
 * Launcher: hosts the guide tour and routes the apply action on the theme status.
 */
public class MainActivity extends TrackedActivity {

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
