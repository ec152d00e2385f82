package api.client;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.protobuf.nano.MessageNano;

/**
 * POSTs a protobuf message and parses the reply into another; subclasses choose the reply type
 * and may encode the body their own way.
 */
public abstract class ProtobufRequest<T> extends Request<T> {

    private final MessageNano body;
    private final Response.Listener<T> listener;

    public ProtobufRequest(String url, MessageNano body, Response.Listener<T> listener, Response.ErrorListener errorListener) {
        super(Method.POST, url, errorListener);
        this.body = body;
        this.listener = listener;
    }

    public abstract MessageNano parseResponse(byte[] bytes);

    public byte[] encodeRequest(MessageNano message) {
        return MessageNano.toByteArray(message);
    }

    @Override
    public String getBodyContentType() {
        return "application/x-protobuf";
    }

    @Override
    public byte[] getBody() {
        // Encoded on every call, so a subclass overriding encodeRequest controls the bytes sent.
        return encodeRequest(this.body);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            MessageNano message = parseResponse(response.data);
            if (message == null) {
                return null;
            }
            // The cast is unchecked: parseResponse must return a T, or the mismatch only shows
            // where the listener uses it.
            return Response.success((T) message, HttpHeaderParser.parseCacheHeaders(response));
        } catch (Exception e) {
            // Any exception from parsing, the cache header parse included, becomes a ParseError
            // for the error listener.
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        // Without a listener the response is dropped.
        if (this.listener != null) {
            this.listener.onResponse(response);
        }
    }
}
