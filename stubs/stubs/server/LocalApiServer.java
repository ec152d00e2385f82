/*
 * Stand-in for the maker's API servers: the navigation endpoint that ApiGroupManager and
 * ApiUrlPicker post their encoded group-list request to (answered with a list signed by the key of
 * the lbesec.pem asset), the "api" and "report" endpoints that take AmplitudeTracker's uploads, and
 * the ad-policy endpoint. Not part of the app: runs and tests start it on 127.0.0.1 at the port of
 * the "app.server" setting that AppConfig reads.
 */
package stubs.server;

import api.client.AppConfig;
import api.client.ApiGroupProto;
import api.client.GzipUtil;
import api.client.PayloadCodec;
import api.client.StreamUtils;

import com.google.protobuf.nano.MessageNano;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URL;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public final class LocalApiServer {
    /**
     * PKCS#8 form of the RSA key certified by src/main/assets/lbesec.pem (made for this project).
     */
    private static final String SIGNING_KEY =
            "MIIEvgIBADANBgkqhkiG9w0BAQEFAASCBKgwggSkAgEAAoIBAQC5ToZYgwg9GrVtSgPkJwDOVAvjLFtrSK4iqPPQQCaj5zBT"
            + "QWjHL1q4KkYWjcr8V6eD0G14mdvXru6MElPMjOlDHb+8KHdcFIMzkToThvrRd9Auk+upxmzicE09FlpqqGV6CS43y6UKo51N"
            + "Bqbh/EoPokSH0KnjyUOeUp2U77fF55zQepNB3uGP05aQ2Zkptj/ZPhVrzQmQXMAV2EI40LzUC2JAnpgZIRJQehNxsWdoT44F"
            + "gZLSz/5eoAN75gyM56+s4OjGnuCRGUF5Py4ECBRiXm5lmeWVF1rYHjN6AXTks3+PCCQo+aPd08McpN8RvQyCbAF30krsP709"
            + "hDvEjjmjAgMBAAECggEAUt/ZmbBQePN+/HfDsb/3zk8sWdc2s453wqyJDjQCk/8LT9DLCXoWOpM9cUzM4XpaQstuiidVeOqV"
            + "aTOxIqRKlmexnncCmr3Zx7BFpwIRHqlVA9/H39AMVmEfShi7K0RQzflZID8FevKdoRs+e4cXoFJUD+G0eVlD0oTkUP281Nbz"
            + "PfFhHwbXR0us6xw4CfquBH+XLUsawF7LMNDMvECSmTwpZOlHsIrtTzHGHJSJ+3Qcg4Y/5t/l8H46sBDR+NxUrwMhFkxvWjVW"
            + "xMwyH6A/oETH0X6hh4aLOENRfdmTVkonu3HL5ViLhXWohJjnHFILhR5Wt3b3bgQn95DAmn2pcQKBgQDwHo/2xCPS1VR5LLBT"
            + "+f2vVXase7CHE0kfY7GN8vxX3JcbqgkObm3ve/vRbtzC3eMubLfcil88tErv21nu98qYTtv4zOzm6f6CdO8+YOfs92mDZ90p"
            + "vZeL5a2aDTfLbKuPwJUNEaMft6JrGgiGF867nmpZ+KbvM5DE3fS87KV4/wKBgQDFj+9WAJ8+v4BsTor2EfLN5/JHwfUQyoSr"
            + "ejMpwZ35B+KnP8uHB9YKDwm26CIXx7OplC/j1LJBjGPTwouS3k3DKFudbK06EhwwAGQRs8UQBeXyXEXDxWa8EvYc3WFHFnlk"
            + "4ih4hSh/K69cf1KvigkUOuVN8BIXUup8Pras+/G7XQKBgQDdjfWb5UKAqKI25IsWERaIDz1ezQoGuD7CHcSYi1lW4Iz006Fj"
            + "lXUOgcHKbpZ3nzCdh2bmsS5K3rg+NJD4s95VRn4lRUBZmBJj4O1XCyc0ON08iDtC5lLMnHHgMM4Ifw6Vp0ZgNqPjAhd05yJy"
            + "R8lSyEqtFYdCMrwjSgElyNytlQKBgQC7/Pc3tcXR9nVkGeS+u1t4NMJlJ5lizeIqLVBr5lHEeo1gqiKnrXws/Bw5UG/Igv1h"
            + "WqGrQGQSXV1MTe1z5lbGYiuzA4teG4d44ZZXBeF5GrOwx76Wx8q3Ia/QzZLYCvmeVlk+PS7Iu6/U606pvEZhWp2BaPQ9/2ci"
            + "rKY0ulRN/QKBgCEaVFBe2Co/rmQ7M5uCcs5Qh3OgnQzERz7rQmH5gfbi9ssgAXbTyxin8zNiFPgTjUTDNviw9GtrVKa4ln6S"
            + "bxuhln+eMgYhO0HBle3KFJG16CVQBIJRDY0y6eh9cfqiBq1oRBjgq0DvuCP7RHL+7QrABXEu2CgDE5y2bSZnWOrD";

    /**
     * Answers an ad-policy request (the gunzipped JSON body) with policy JSON; set by whoever needs
     * the policy endpoint. Unset, a policy POST gets 404.
     */
    public interface PolicyAnswer {
        String answer(String requestJson) throws Exception;
    }

    public final String baseUrl;
    /** Key the group list is signed with; a test may swap in another to get a list that fails. */
    public volatile PrivateKey signingKey;
    public volatile PolicyAnswer policyAnswer;
    /** API name -> path on this server, the names the app asks for. */
    private final Map<String, String> apis = new LinkedHashMap<>();
    private final Map<String, BlockingQueue<byte[]>> received = new ConcurrentHashMap<>();
    /** Signed lists sent so far. */
    public final AtomicInteger listsSent = new AtomicInteger();
    private final HttpServer server;
    private final ExecutorService executor;

    /**
     * Starts on the port of the "app.server" property; without one it takes a free port and sets
     * the property (only useful before AppConfig is first read).
     */
    public static LocalApiServer start() throws Exception {
        String base = System.getProperty("app.server");
        int port = base == null ? 0 : new URL(base).getPort();
        return new LocalApiServer(port);
    }

    private LocalApiServer(int port) throws Exception {
        this.signingKey = KeyFactory.getInstance("RSA").generatePrivate(
                new PKCS8EncodedKeySpec(java.util.Base64.getDecoder().decode(SIGNING_KEY)));
        this.server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        this.baseUrl = "http://127.0.0.1:" + this.server.getAddress().getPort();
        if (System.getProperty("app.server") == null) {
            System.setProperty("app.server", this.baseUrl);
        }
        this.apis.put("api", "/api");
        this.apis.put("report", "/report");
        this.apis.put(AppConfig.getInstance().policyApiName, "/policy");
        this.executor = Executors.newCachedThreadPool(new ThreadFactory() {
            @Override
            public Thread newThread(Runnable r) {
                Thread thread = new Thread(r, "LocalApiServer");
                thread.setDaemon(true);
                return thread;
            }
        });
        this.server.setExecutor(this.executor);
        this.server.createContext("/navi", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                answerNavi(exchange);
            }
        });
        for (final String path : this.apis.values()) {
            this.received.put(path, new LinkedBlockingQueue<byte[]>());
            this.server.createContext(path, new HttpHandler() {
                @Override
                public void handle(HttpExchange exchange) throws IOException {
                    answerApi(exchange, path);
                }
            });
        }
        this.server.start();
    }

    public void stop() {
        this.server.stop(0);
        this.executor.shutdownNow();
    }

    /** The URL this server lists for an API name, or null for a name it does not serve. */
    public String urlOf(String name) {
        String path = this.apis.get(name);
        return path == null ? null : this.baseUrl + path;
    }

    /** Next body POSTed to the endpoint of an API name, or null if none has come yet. */
    public byte[] pollReceived(String name) {
        return this.received.get(this.apis.get(name)).poll();
    }

    /**
     * Decodes the request as both clients encode it (PayloadCodec), and answers status 1 with the
     * list of this server's APIs signed with SHA1withRSA, encoded the same way.
     */
    private void answerNavi(HttpExchange exchange) throws IOException {
        try {
            if (!"POST".equals(exchange.getRequestMethod())) {
                reply(exchange, HttpURLConnection.HTTP_BAD_METHOD, new byte[0]);
                return;
            }
            byte[] data = PayloadCodec.decode(StreamUtils.readFully(exchange.getRequestBody()), PayloadCodec.KEY);
            ApiGroupProto.GroupListRequest request = MessageNano.mergeFrom(new ApiGroupProto.GroupListRequest(), data);
            if (request.appInfo == null || request.deviceInfo == null
                    || !AppConfig.getInstance().appKey.equals(request.appInfo.appKey)) {
                reply(exchange, HttpURLConnection.HTTP_FORBIDDEN, new byte[0]);
                return;
            }
            ApiGroupProto.ApiGroup group = new ApiGroupProto.ApiGroup();
            group.apis = new ApiGroupProto.ApiEntry[this.apis.size()];
            int i = 0;
            for (String name : this.apis.keySet()) {
                group.apis[i] = new ApiGroupProto.ApiEntry();
                group.apis[i].apiName = name;
                group.apis[i++].apiUrl = urlOf(name);
            }
            ApiGroupProto.ApiGroupList list = new ApiGroupProto.ApiGroupList();
            list.groups = new ApiGroupProto.ApiGroup[] {group};
            ApiGroupProto.SignedGroupListResponse response = new ApiGroupProto.SignedGroupListResponse();
            response.status = 1;
            response.signedData = ApiGroupProto.ApiGroupList.toByteArray(list);
            Signature signature = Signature.getInstance("SHA1withRSA");
            signature.initSign(this.signingKey);
            signature.update(response.signedData);
            response.signature = signature.sign();
            // counted before the reply goes out, so a client that has read it sees the count
            this.listsSent.incrementAndGet();
            reply(exchange, HttpURLConnection.HTTP_OK, PayloadCodec.encode(MessageNano.toByteArray(response), PayloadCodec.KEY));
        } catch (Exception e) {
            reply(exchange, HttpURLConnection.HTTP_BAD_REQUEST, new byte[0]);
        }
    }

    /**
     * GET answers 405, as the clients' reachability probe expects; a POST to "api" or "report" is
     * kept, one to the policy endpoint goes to policyAnswer (gzip in and out).
     */
    private void answerApi(HttpExchange exchange, String path) throws IOException {
        if (!"POST".equals(exchange.getRequestMethod())) {
            reply(exchange, HttpURLConnection.HTTP_BAD_METHOD, new byte[0]);
            return;
        }
        byte[] body = StreamUtils.readFully(exchange.getRequestBody());
        if (!"/policy".equals(path)) {
            this.received.get(path).add(body);
            reply(exchange, HttpURLConnection.HTTP_OK, "success".getBytes("UTF-8"));
            return;
        }
        PolicyAnswer answer = this.policyAnswer;
        if (answer == null) {
            reply(exchange, HttpURLConnection.HTTP_NOT_FOUND, new byte[0]);
            return;
        }
        try {
            String json = answer.answer(new String(GzipUtil.decompress(body), "UTF-8"));
            reply(exchange, HttpURLConnection.HTTP_OK, GzipUtil.compress(json.getBytes("UTF-8")));
        } catch (Exception e) {
            reply(exchange, HttpURLConnection.HTTP_INTERNAL_ERROR, new byte[0]);
        }
    }

    private static void reply(HttpExchange exchange, int code, byte[] body) throws IOException {
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }
}
