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

/**
 * A JSON request whose request body and response body are both deflate-compressed.
 */
public class FastJsonRequest extends JsonRequest<JSONObject> {



    public FastJsonRequest(String postUrl, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(postUrl, body, listener, errorListener);
    }

    @Override
    public final String getBodyContentType() {
        return super.getBodyContentType();
    }

    @Override
    public final byte[] getBody() {
        byte[] data;
        try {
            // If compression fails, an empty body is sent.
            data =  Deflate.compress(super.getBody());
        } catch (IOException e) {
            e.printStackTrace();
            data = new byte[0];
        }
        return data;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            // The response must be deflated. The charset comes from the headers. Any failure,
            // including malformed JSON, becomes a ParseError.
            byte[] src = Deflate.decompress(response.data);
            String text = new String(src, HttpHeaderParser.parseCharset(response.headers));
            JSONObject json = JSON.parseObject(text);
            return Response.success(json, HttpHeaderParser.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception e) {
            return Response.error(new ParseError(e));
        }
    }
}
