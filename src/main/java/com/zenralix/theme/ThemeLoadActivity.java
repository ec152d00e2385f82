/*
 * Shows a waiting screen while a background content provider call applies the theme, then hands
 * control to another app's activity. onCreate shows the first text, starts a 5-second ticker
 * through three more texts, and starts loader 0, whose callbacks store the outcome in applyResult.
 * The loader callback, the ticker's last tick and onResume all call returnToParallel, so whichever
 * comes last while the screen is resumed does the hand-off.
 */
package com.zenralix.theme;

import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.Loader;
import android.text.TextUtils;
import android.widget.TextView;
import android.widget.Toast;

import com.brown.fabk.theme.R;

import api.client.AbstractDataLoader;
import api.client.ConfigPreferences;
import api.client.PackageHelper;
import api.client.TrackedActivity;

public class ThemeLoadActivity extends TrackedActivity {

    private TextView descriptionText;
    private Handler handler;
    // 2: no result yet, 1: applied, 0: apply failed, 3: timed out without success
    private int applyResult;

    private String targetPackage;
    private CharSequence appName;
    /**
     * Index of the next entry of stepTextIds to show; once it equals the array length the next
     * tick ends the wait instead of changing text.
     */
    private int stepIndex = 0;
    private int[] stepTextIds = {
            R.string.theme_apply_des2,
            R.string.theme_apply_des3,
            R.string.theme_apply_des4
    };

    /**
     * True from onResume until onStop; returnToParallel does nothing while it is false, so a
     * result that arrives in the background waits for the next onResume.
     */
    private boolean resumed = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.theme_load_layout);
        descriptionText = (TextView) findViewById(R.id.theme_load_des);
        targetPackage = PackageHelper.getThemeTarget(this);
        appName = PackageHelper.getAppLabel(targetPackage);
        // An empty or null label falls back to the generic app name string, which the texts below
        // then format in.
        if (TextUtils.isEmpty(appName)) {
            appName = getString(R.string.support_app_name);
        }

        ((TextView) findViewById(R.id.tv_des)).setText(getString(R.string.for_support_app, appName));
        descriptionText.setText(getString(R.string.theme_apply_des1, appName));

        handler = new Handler(Looper.getMainLooper());

        // Starts as 2 (no result) so returnToParallel cannot act before the loader or the timeout
        // sets a value; an apply_result extra on the intent overrides it.
        applyResult = 2;
        if (getIntent() != null) {
            applyResult = getIntent().getIntExtra("apply_result", 2);
        }
        scheduleStepUpdate();

        // An existing loader 0 is restarted, which runs the apply call again with callbacks bound
        // to this instance; otherwise initLoader starts it.
        Loader loader = getSupportLoaderManager().getLoader(0);
        if (loader == null) {
            getSupportLoaderManager().initLoader(0, null, new ApplyCallbacks(this));
        } else {
            getSupportLoaderManager().restartLoader(0, null, new ApplyCallbacks(this));
        }
    }

    /**
     * Needs both a result other than 2 and a resumed screen. Example: the call succeeds while the
     * user is away, so applyResult is 1 but resumed is false; nothing happens until onResume calls
     * here again.
     */
    private void returnToParallel() {
        if (resumed && applyResult != 2) {
            try {
                Intent intent = new Intent("com.zenralix.paralel.intl.ACTION_SHOW_HOME_PAGE");
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("EXTRA_THEME_PACKAGE_NAME", getPackageName());
                intent.putExtra("EXTRA_TARGET_PACKAGE_NAME", PackageHelper.getThemeTarget(this));
                intent.setComponent(new ComponentName("com.zenralix.parallel.intl", "com.zenralix.parallel.ui.ThemeApplyActivity"));
                startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Runs even when startActivity throws, so the waiting screen does not stay up once a
            // result is known.
            finish();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("apply_result", applyResult);
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        returnToParallel();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
    }

    /**
     * Each run shows one step and posts the next. With three entries the ticks at 5 s, 10 s and
     * 15 s change the text, and the tick at 20 s ends the wait.
     */
    private void scheduleStepUpdate() {
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!isFinishing()) {
                    if (stepIndex < stepTextIds.length) {
                        descriptionText.setText(stepTextIds[stepIndex]);
                        stepIndex++;
                        scheduleStepUpdate();
                    } else {
                        // A reported success keeps 1; any other state becomes 3, and a toast says
                        // either that the target app is not installed (findThemePackage returns
                        // null) or that applying failed and should be retried.
                        if (applyResult != 1) {
                            applyResult = 3;
                            if (PackageHelper.findThemePackage(ThemeLoadActivity.this, targetPackage) == null) {
                                Toast.makeText(ThemeLoadActivity.this,
                                        getString(R.string.no_installed_in_system, appName), Toast.LENGTH_LONG).show();
                            } else {
                                Toast.makeText(ThemeLoadActivity.this,
                                        R.string.theme_apply_failed_retry, Toast.LENGTH_LONG).show();
                            }
                        }
                        returnToParallel();
                    }
                }
            }
        }, 5000);
    }

    @Override
    public void onBackPressed() {
        // to disable back button
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    static final class ApplyLoader extends AbstractDataLoader {

        private Context context;

        public ApplyLoader(Context context) {
            super(context);
            this.context = context;
        }

        @Override
        public Object loadInBackground() {
            return applyThemeInBackground();
        }

        /**
         * applied ends up true only when the provider answers with a bundle whose
         * EXTRA_THEME_APPLY_RESULT is true; a null bundle, a missing key or any thrown error
         * leaves it false.
         */
        private ApplyResult applyThemeInBackground() {
            ApplyResult result = new ApplyResult();
            Uri uri = Uri.parse("content://com.zenralix.parallel.intl.sdk");
            try {
                ContentResolver contentResolver = context.getContentResolver();
                Bundle params = new Bundle();
                params.putString("EXTRA_THEME_PACKAGE_NAME", context.getPackageName());
                params.putString("EXTRA_TARGET_PACKAGE_NAME", PackageHelper.getThemeTarget(context));
                Bundle res = contentResolver.call(uri, "apply_app_theme", null, params);
                if (res != null) {
                    result.applied = res.getBoolean("EXTRA_THEME_APPLY_RESULT", false);
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
            return result;
        }
    }

    static final class ApplyResult {
        boolean applied;
    }

    /**
     * An inner class, so onLoadFinished writes straight into the enclosing activity's applyResult.
     */
    final class ApplyCallbacks implements LoaderManager.LoaderCallbacks {

        private Context context;

        public ApplyCallbacks(Context context) {
            this.context = context;
        }

        @Override
        public Loader onCreateLoader(int id, Bundle args) {
            return new ApplyLoader(context);
        }

        @Override
        public void onLoadFinished(Loader loader, Object data) {
            // A null result or applied false counts as failure: applyResult becomes 0 and
            // apply_theme_success is stored as false; success sets 1 and true.
            ApplyResult result = (ApplyResult) data;
            if (result != null && result.applied) {
                applyResult = 1;
                ConfigPreferences.getInstance().putBoolean("apply_theme_success", true);
            } else {
                applyResult = 0;
                ConfigPreferences.getInstance().putBoolean("apply_theme_success", false);
            }
            returnToParallel();
        }

        @Override
        public void onLoaderReset(Loader loader) {
        }
    }
}
