// Stand-in for the host plug-in engine's SDK (host app com.zenralix.parallel.intl): the base of the theme
// plug-in the engine enables for a target app. Only the members the theme plug-in calls.
package api.client;

import android.content.Context;
import android.content.res.Resources;

public abstract class ThemePlugin {
    private Context themeContext;
    private String rootDir;
    private Resources targetResources;

    /** Called by the engine before onEnable: the theme package's context, the plug-in dir, the target's resources. */
    public final void attach(Context themeContext, String rootDir, Resources targetResources) {
        this.themeContext = themeContext;
        this.rootDir = rootDir;
        this.targetResources = targetResources;
    }

    /** Returns 0 on success. */
    public abstract int onEnable(int compatVer, String targetPackageName);

    public Context getThemeContext() {
        return this.themeContext;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public Resources getTargetResources() {
        return this.targetResources;
    }
}
