// Stand-in for the host plug-in engine's SDK (host app com.zenralix.parallel.intl): the base of a plug-in
// that the engine loads into a themed app. Only the members the theme plug-in calls.
package api.client;

import android.content.Context;
import android.util.SparseIntArray;

public class PluginBase {
    private Context context;
    private String rootDir;
    private final SparseIntArray identifierMapping = new SparseIntArray();
    private final SparseIntArray colorMapping = new SparseIntArray();

    /** Called by the engine before onCreate with a context of the plug-in's (theme) package. */
    public final void attach(Context context) {
        this.context = context;
    }

    public void onCreate(String baseDir) {
        this.rootDir = baseDir;
    }

    public Context getContext() {
        return this.context;
    }

    public String getRootDir() {
        return this.rootDir;
    }

    public void registerIdentifierMapping(int srcId, int dstId) {
        this.identifierMapping.put(srcId, dstId);
    }

    public void registerColorMapping(SparseIntArray mapping) {
        for (int i = 0; i < mapping.size(); i++) {
            this.colorMapping.put(mapping.keyAt(i), mapping.valueAt(i));
        }
    }

    /** The engine's view of the registered id mappings (themed app id to patch id). */
    public SparseIntArray getIdentifierMapping() {
        return this.identifierMapping;
    }

    /** The engine's view of the registered colour mappings (old colour to new colour). */
    public SparseIntArray getColorMapping() {
        return this.colorMapping;
    }
}
