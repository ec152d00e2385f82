package api.client;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class RequestCacheTest {

    @Test
    public void cachedRequestsAreReadBackFromFiles() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The first call makes the folder and finds nothing.
        assertTrue(RequestCache.loadCachedRequests(context).isEmpty());
        // The folder made by the first call is where the files written below are read from.
        File dir = RequestCache.getCacheDir(context);
        assertTrue(dir.isDirectory());
        FileWriter writer = new FileWriter(new File(dir, "1001"));
        // Spaces around a value are trimmed, so the url reads back without them.
        writer.write("version=4.8\nurl= http://127.0.0.1/track \ndata={\"a\":1}\n");
        writer.close();
        writer = new FileWriter(new File(dir, "1002"));
        writer.write("url=http://127.0.0.1/b\n");
        writer.close();

        // File order is not fixed, so the requests are looked up by file name.
        List<CachedRequest> requests = RequestCache.loadCachedRequests(context);
        assertEquals(2, requests.size());
        Map<String, CachedRequest> byName = new HashMap<>();
        for (CachedRequest request : requests) {
            byName.put(request.fileName, request);
        }
        CachedRequest first = byName.get("1001");
        assertEquals("http://127.0.0.1/track", first.url);
        assertEquals("4.8", first.version);
        assertEquals("{\"a\":1}", first.data);
        // A file with no data line gives null data.
        assertEquals(null, byName.get("1002").data);

        // A record prints as id, key and value joined by commas, with a null id shown as 0.
        assertEquals("0,k,v", new CacheRecord(null, "k", "v").toString());
        assertEquals("42,k,v", new CacheRecord("42", "k", "v").toString());
    }
}
