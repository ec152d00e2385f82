/*
 * Sends the same gzip-compressed JSON request as JsonObjectRequest, but builds its own Volley
 * cache entry. The expiry comes from a "ttl" field in the response body, read as hours, instead of
 * from the HTTP cache headers.
 */
package api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.Cache;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.TimeUnit;

public final class CachedJsonRequest extends JsonObjectRequest {
    public CachedJsonRequest(String url, String bodyContent, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, bodyContent, listener, errorListener);
    }

    @Override
    protected final Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] jsonBytes = GzipUtil.decompress(response.data);
            JSONObject jsonObj = JSON.parseObject(new String(jsonBytes, HttpHeaderParser.parseCharset(response.headers)));
            Cache.Entry entry = new Cache.Entry();
            // The cached data is the raw compressed body, the same input that parseNetworkResponse
            // decompresses.
            entry.data = response.data;
            entry.serverDate = System.currentTimeMillis();
            // The expiry is absolute: now plus ttl hours. For example, a ttl of 6 gives now +
            // 21,600,000 ms. A missing ttl ends in the Exception branch.
            entry.ttl = System.currentTimeMillis() + TimeUnit.HOURS.toMillis(jsonObj.getLong("ttl"));
            // softTtl equals ttl, so the entry stays fresh until it expires and there is no
            // refresh window before that.
            entry.softTtl = entry.ttl;
            return Response.success(jsonObj, entry);
        } catch (UnsupportedEncodingException ex) {
            return Response.error(new ParseError(ex));
        } catch (Exception ex) {
            // A failure in decompression, JSON parsing or reading ttl is returned as a ParseError.
            return Response.error(new ParseError(ex));
        }
    }

    @Override
    public final String getUrl() {
        return super.getUrl();
    }
}
