package api.client;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton that reads requests cached on disk.
 */
public final class RequestCache {
    private static RequestCache instance;
    static {
        instance = new RequestCache();
    }

    public static RequestCache getInstance() {
        return instance;
    }

    private RequestCache() {
    }

    // This function returns the folder in which requests are cached
    public static File getCacheDir(Context context) {
        return new File(context.getFilesDir(), "AFRequestCache");
    }


    /**
     * goes over all the files in the cache directory and tries to read the cached requests.
     *
     * @return List of Cached Requests
     */
    public static List<CachedRequest> loadCachedRequests(Context context) {
        List<CachedRequest> requestList = new ArrayList<CachedRequest>();
        try {
            File requestCache = getCacheDir(context);
            if (!requestCache.exists()) {
                requestCache.mkdir();
            } else {
                // listFiles() can return null; the resulting exception is caught below and only
                // the entries read so far are returned.
                for (File file : requestCache.listFiles()) {
                    Log.i(LogTags.LOG_TAG, "Found cached request" + file.getName());
                    CachedRequest cachedRequest = readRequest(file);
                    requestList.add(cachedRequest);
                }
            }
        } catch (Exception internalError) {
            Log.i(LogTags.LOG_TAG, "Could not cache request");
        }
        return requestList;
    }

    /**
     * Returns null on any error instead of throwing, so one bad file does not stop the others from
     * loading.
     */
    private static CachedRequest readRequest(File file) {
        try {
            FileReader reader = null;
            try {
                reader = new FileReader(file);
                // The buffer is sized by file length in bytes, an upper bound on the characters;
                // reads go on until the end, and only the characters read are parsed.
                int size = (int) file.length();
                char[] data = new char[size];
                int length = 0;
                int read;
                while (length < size && (read = reader.read(data, length, size - length)) != -1) {
                    length += read;
                }
                CachedRequest result = new CachedRequest(Arrays.copyOf(data, length));
                result.fileName = file.getName();
                return result;
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException closeException) {

                    }
                }
            }
        } catch (Exception e) {
            return null;
        }
    }
}
