package com.zenralix.themelib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.util.SparseIntArray;
import android.view.LayoutInflater;

import com.brown.fabk.theme.R;
import com.brown.fabk.MainActivity;
import com.zenralix.md.client.ActivityCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import api.client.VirtualClientHolder;

/** The engine's part: enable the patcher for a target, then run the loader in the themed app. */
@RunWith(RobolectricTestRunner.class)
public class ThemePluginTest {
    /**
     * A fresh folder per test, so the test without a patch finds no files left by the other.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private final Application app = RuntimeEnvironment.getApplication();

    private ThemeLoader startLoader(String rootDir) {
        // Replaced per test so no transport from an earlier loader carries over.
        VirtualClientHolder.instance = new VirtualClientHolder();
        ThemeLoader loader = new ThemeLoader();
        loader.attach(app);
        loader.onCreate(rootDir);
        // This needs the transport set up by the loader, so it follows attach and onCreate.
        VirtualClientHolder.instance.client.getTransport().applicationCreated(app);
        return loader;
    }

    @Test
    public void patchIsWrittenRegisteredAndHandlerRuns() throws Exception {
        String rootDir = tmp.getRoot().getAbsolutePath();
        Resources target = app.getResources();
        int primary = target.getColor(R.color.primary_material_dark);
        int accent = target.getColor(R.color.accent_material_light);
        int background = target.getColor(R.color.background_material_light);

        BrownThemePatcher patcher = new BrownThemePatcher();
        patcher.attach(app, rootDir, target);
        assertEquals(0, patcher.onEnable(1, app.getPackageName()));
        assertTrue(ThemePatcher.getThemePatchFile(app, rootDir).length() > 0);
        assertTrue(ThemePatcher.getThemeMappingFile(app, rootDir).length() > 0);

        ThemeLoader loader = startLoader(rootDir);
        SparseIntArray colors = loader.getColorMapping();
        assertEquals(3, colors.size());
        assertEquals(0xff4e342e, colors.get(primary));
        assertEquals(0xff8d6e63, colors.get(accent));
        assertEquals(0xffefebe9, colors.get(background));
        SparseIntArray ids = loader.getIdentifierMapping();
        assertEquals(1, ids.size());
        assertEquals(com.zenralix.themelib.patch.R.drawable.abc_list_divider_material,
                ids.get(R.drawable.abc_list_divider_material));
        // with the patch attached, the target's own resources stay its own (this layout shared its
        // id with a patch entry while both used package id 0x7f), and a mapped id gives the patch's
        LayoutInflater.from(app).inflate(R.layout.abc_action_bar_title_item, null);
        assertEquals(0xff6d4c41, ((ColorDrawable) target.getDrawable(ids.get(R.drawable.abc_list_divider_material))).getColor());

        // Built without setup, so the handler sees only the lifecycle events sent through the
        // transport below.
        Activity activity = Robolectric.buildActivity(MainActivity.class).get();
        ActivityCallback.Transport transport = VirtualClientHolder.instance.client.getTransport();
        transport.activityCreated(activity, null);
        transport.activityStarted(activity);
        transport.activityResumed(activity);
        transport.activityPaused(activity);
        transport.activityStopped(activity);
        transport.activityDestroyed(activity);
        // A resume after destroy must reach no handler: the expected list holds only one onResume.
        transport.activityResumed(activity);
        List<String> calls = new ArrayList<String>();
        // Only messages starting "handler " count, whatever else is logged under the Skin tag.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Skin")) {
            if (item.msg.startsWith("handler ")) {
                calls.add(item.msg);
            }
        }
        assertEquals(Arrays.asList("handler onCreate " + MainActivity.class.getName(), "handler onStart",
                "handler onResume", "handler onPause", "handler onStop", "handler onDestroy"), calls);
    }

    @Test
    public void withoutPatchNothingIsRegistered() {
        // The folder is empty, as no patcher ran for it.
        ThemeLoader loader = startLoader(tmp.getRoot().getAbsolutePath());
        assertEquals(0, loader.getColorMapping().size());
        assertEquals(0, loader.getIdentifierMapping().size());
    }
}
