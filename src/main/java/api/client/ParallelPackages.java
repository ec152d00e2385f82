package api.client;

import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Bundle;

import com.zenralix.theme.APP;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the packages known to the host app through its provider. The lists are never null: a
 * missing host or a failed call gives an empty list.
 */
public final class ParallelPackages {

    /**
     * One shared client; each call queries the provider afresh, with nothing cached.
     */
    public static final ProviderClient providerClient = new ProviderClient();

    public static final class ProviderClient {

        private static final Uri URI = Uri.parse("content://com.zenralix.parallel.intl.sdk");

        public List<PackageInfo> getPackages() {
            return query("get_packages");
        }

        public List<PackageInfo> getExtraPackages() {
            return query("get_extra_packages");
        }

        private List<PackageInfo> query(String method) {
            List<PackageInfo> packages = null;
            try {
                // call throws when no provider answers this authority. The catch turns that, and
                // any other failure, into an empty list.
                Bundle res = APP.getInstance().getContentResolver().call(URI, method, null, null);
                if (res != null) {
                    packages = res.getParcelableArrayList("EXTRA_PACKAGES");
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            // A fresh empty ArrayList each time, so callers may add to it.
            return packages != null ? packages : new ArrayList<PackageInfo>();
        }
    }
}
