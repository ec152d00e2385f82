/*
 * Stand-in for the host app com.zenralix.parallel.intl: its theme screen, which the theme app
 * returns to after an apply. It shows which theme was applied to which app.
 */
package com.zenralix.parallel.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.TextView;

public class ThemeApplyActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setText("Theme " + getIntent().getStringExtra("EXTRA_THEME_PACKAGE_NAME")
                + " for " + getIntent().getStringExtra("EXTRA_TARGET_PACKAGE_NAME"));
        setContentView(text);
    }
}
