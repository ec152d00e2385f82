package api.client;

import java.util.HashMap;
import java.util.Map;

/**
 * Settings read without a Context, also from static initializers. The server address is the one
 * setting a run changes: the system property "app.server" (e.g. "http://127.0.0.1:8080"); without
 * it the group-list URL is empty and no list is fetched.
 */
public final class AppConfig {
    private static AppConfig instance;

    public final String caCertAsset = "ca.crt.der";
    public final String rootCertAsset = "lbesec.pem";
    public final String groupListUrl;
    /**
     * Names whose URL is probed before it is returned: the config and the ad-policy URL names.
     */
    public final String configApiName = "get_config";
    public final String policyApiName = "get_policy";
    public final String appKey = "B1";
    private final Map<String, String> values = new HashMap<>();

    private AppConfig() {
        String server = System.getProperty("app.server", "");
        this.groupListUrl = server.length() == 0 ? "" : server + "/navi";
    }

    public static synchronized AppConfig getInstance() {
        if (instance == null) {
            instance = new AppConfig();
        }
        return instance;
    }

    /**
     * A named setting from the system properties ("app." + name), or "" when unset.
     */
    public String getString(String name) {
        // Each name is read from the system properties once and cached, an unset one as "", so
        // later property changes are not seen.
        String value = this.values.get(name);
        if (value == null) {
            value = System.getProperty("app." + name, "");
            this.values.put(name, value);
        }
        return value;
    }
}
