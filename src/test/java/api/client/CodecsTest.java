package api.client;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;

import java.io.ByteArrayInputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;
import java.util.zip.GZIPInputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CodecsTest {

    /**
     * Deflate output passes through either Base64 class and decodes back to the same bytes.
     */
    @Test
    public void base64AndDeflateRoundTrip() throws Exception {
        byte[] text = "theme theme theme theme, brown!".getBytes("UTF-8");
        byte[] packed = Deflate.compress(text);
        // Both codecs write the standard alphabet with padding, so each reads the other's output.
        String encoded = Base64.encode(packed);
        assertEquals(java.util.Base64.getEncoder().encodeToString(packed), encoded);
        assertEquals(encoded, Base64Codec.encode(packed));
        assertArrayEquals(text, Deflate.decompress(Base64Codec.decode(encoded)));
        assertArrayEquals(packed, Base64.decode(encoded));
        // One input byte gives two padding characters and two bytes give one, which fills the
        // 4-character group.
        assertEquals("YQ==", Base64.encode(new byte[]{'a'}));
        assertEquals("YWI=", Base64Codec.encode(new byte[]{'a', 'b'}));
        // Empty input compresses to null, not to an empty array.
        assertNull(Deflate.compress(new byte[0]));
    }

    @Test
    public void jsonRequestsPackBodiesAndParseReplies() throws Exception {
        // ISO-8859-1 makes the é a single byte that is not valid UTF-8, so the name below only
        // comes back right if the header charset is honoured.
        byte[] json = "{\"name\":\"caf\u00e9\",\"ttl\":2}".getBytes("ISO-8859-1");
        byte[] gzip = GzipUtil.compress(json);
        GZIPInputStream in = new GZIPInputStream(new ByteArrayInputStream(gzip));
        // The buffer has one spare byte, so a single read returning exactly json.length shows the
        // stream holds just those bytes.
        byte[] read = new byte[json.length + 1];
        assertEquals(json.length, in.read(read, 0, read.length));
        assertArrayEquals(json, GzipUtil.decompress(gzip));
        // A null input compresses to data that decompresses to an empty array.
        assertEquals(0, GzipUtil.decompress(GzipUtil.compress(null)).length);

        // bodies go out gzip (or zlib for FastJsonRequest); replies are read in the charset of their headers
        String url = "http://127.0.0.1/policy";
        Map<String, String> headers = new HashMap<>();
        headers.put("Content-Type", "application/json; charset=ISO-8859-1");
        headers.put("Cache-Control", "max-age=60");
        JsonObjectRequest request = new JsonObjectRequest(url, "{\"a\":1}", null, null);
        assertEquals("{\"a\":1}", new String(GzipUtil.decompress(request.getBody()), "UTF-8"));
        Response<JSONObject> reply = request.parseNetworkResponse(new NetworkResponse(200, gzip, headers, false));
        assertEquals("caf\u00e9", reply.result.getString("name"));
        // max-age=60 gives a ttl 60 000 ms from now. The 10 s delta allows for the time between
        // parsing and this check.
        assertEquals(System.currentTimeMillis() + 60000, reply.cacheEntry.ttl, 10000);
        FastJsonRequest fast = new FastJsonRequest(url, "{\"a\":1}", null, null);
        assertEquals("{\"a\":1}", new String(Deflate.decompress(fast.getBody()), "UTF-8"));
        reply = fast.parseNetworkResponse(new NetworkResponse(200, Deflate.compress(json), headers, false));
        assertEquals("caf\u00e9", reply.result.getString("name"));

        // the policy request keeps its reply for "ttl" hours whatever the headers say; no "ttl" is a parse error
        CachedJsonRequest cached = new CachedJsonRequest(url, null, null, null);
        reply = cached.parseNetworkResponse(new NetworkResponse(200, gzip, headers, false));
        // A "ttl" of 2 in the body means 2 h, or 7 200 000 ms, in place of the header's 60 s.
        assertEquals(System.currentTimeMillis() + TimeUnit.HOURS.toMillis(2), reply.cacheEntry.ttl, 10000);
        // The cache entry keeps the raw gzip bytes, not the parsed JSON.
        assertArrayEquals(gzip, reply.cacheEntry.data);
        reply = cached.parseNetworkResponse(new NetworkResponse(200, GzipUtil.compress("{}".getBytes("UTF-8")), headers, false));
        assertTrue(reply.error instanceof ParseError);
    }
}
