package com.zenralix.ads.lib.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.ImageView;
import android.widget.TextView;

import com.brown.fabk.theme.R;

import java.util.Map;

import api.client.AppHelper;
import api.client.EventTracker;
import api.client.MemoryCache;

/**
 * Shown when a house ad is clicked: shows the app's icon and title while it reports the click,
 * then opens the app's store page (or its click url) and closes.
 */
public class GPForwardActivity extends AppCompatActivity {

    public static void startForward(Context context, String title, String iconUrl, String clickUrl, int installMode, String pkgName) {
        Intent intent = new Intent(context, GPForwardActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("iconUrl", iconUrl);
        intent.putExtra("clickUrl", clickUrl);
        intent.putExtra("installMode", installMode);
        intent.putExtra("pkgName", pkgName);
        // A context that is not an activity has no task to start into, so the screen needs a new
        // task of its own.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_forward_layout);
        final Intent intent = getIntent();
        ((TextView) findViewById(R.id.gp_forward_title)).setText(intent.getStringExtra("title"));
        AppHelper.loadImageInto((ImageView) findViewById(R.id.gp_forward_icon), intent.getStringExtra("iconUrl"));
        // the click event the ad left for this screen
        Map<String, String> map = (Map<String, String>) MemoryCache.SingletonHolder.INSTANCE.remove("panative_map");
        EventTracker.logAdEvent(map);
        // The 800 ms delay keeps the icon and title on screen before the store opens; the tests
        // idle 800 ms for it.
        getWindow().getDecorView().postDelayed(new Runnable() {
            @Override
            public final void run() {
                AppHelper.openMarketOrUrl(GPForwardActivity.this, intent.getStringExtra("pkgName"), intent.getStringExtra("clickUrl"));
                // Closed after forwarding, so going back from the store skips this screen.
                finish();
            }
        }, 800);
    }
}
