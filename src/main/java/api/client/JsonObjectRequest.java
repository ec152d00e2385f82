/*
 * Volley request that sends its JSON string body gzip-compressed and expects a gzip-compressed
 * JSON response, which it parses with fastjson into a JSONObject. Caching follows the response's
 * HTTP headers.
 */
package api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonRequest;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class JsonObjectRequest extends JsonRequest<JSONObject> {
    public JsonObjectRequest(String url, String dataStr, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(url, dataStr, listener, errorListener);
    }

    @Override
    public final String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public final byte[] getBody() {
        byte[] body;
        try {
            // If compression fails, an empty body is sent.
            body = GzipUtil.compress(super.getBody());
        } catch (IOException ex) {
            ex.printStackTrace();
            body = new byte[0];
        }
        return body;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] jsonBytes = GzipUtil.decompress(response.data);
            // The decompressed bytes are decoded with the charset from the response headers, and
            // the cache entry comes from the HTTP cache headers.
            return Response.success(JSON.parseObject(new String(jsonBytes, HttpHeaderParser.parseCharset(response.headers))), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException ex) {
            return Response.error(new ParseError(ex));
        } catch (Exception ex) {
            // A decompression failure or malformed JSON is returned as a ParseError.
            return Response.error(new ParseError(ex));
        }
    }
}
