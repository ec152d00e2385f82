package api.client;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.ParseError;

import java.io.IOException;
import java.io.UnsupportedEncodingException;

public class FastJsonRequest extends Request2<JSONObject> {



    public FastJsonRequest(String postUrl, String body, Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
        super(postUrl, body, listener, errorListener);
    }

    @Override
    public final String f() {
        return super.f();
    }

    @Override
    public final byte[] g() {
        byte[] data;
        try {
            data =  Deflate.compress(super.g());
        } catch (IOException e) {
            e.printStackTrace();
            data = new byte[0];
        }
        return data;
    }

    @Override
    protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
        try {
            byte[] src = Deflate.decompress(response.data);
            String str = new String(src, CharsetUtil.parseCharset(response.headers));
            JSONObject json = JSON.parseObject(str);
            return Response.success(json, CharsetUtil.parseCacheHeaders(response));
        } catch (java.io.UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (Exception je) {
            return Response.error(new ParseError(je));
        }
    }
}
