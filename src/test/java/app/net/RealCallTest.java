/*
 * Runs a RealCall against a local JDK HttpServer to check the interceptor chain and cloning. A
 * client interceptor sees the request before User-Agent is added and tags it with X-Seen. A
 * network interceptor sees the request after User-Agent is added. The server echoes X-Seen back in
 * the body. The clone must take its listener from the configured factory, while the original call
 * keeps none.
 */
package app.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.sun.net.httpserver.HttpServer;

import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import okhttp3.EventListener;
import okhttp3.Request;
import okhttp3.Response;

public class RealCallTest {

    @Test
    public void chainRunsInterceptorsInOrderAgainstLocalServerAndCloneSharesListener() throws Exception {
        // Port 0 lets the system pick a free port, which is read back through getAddress when the
        // URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/hello", exchange -> {
            byte[] body = ("hello " + exchange.getRequestHeaders().getFirst("X-Seen")).getBytes("UTF-8");
            // Sending the body length up front gives a fixed Content-Length, so the body is not
            // chunked.
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        try {
            List<String> seen = new ArrayList<>();
            ClientConfig config = new ClientConfig();
            EventListener listener = new EventListener() {
            };
            config.eventListenerFactory = new FixedEventListenerFactory(listener);
            // a client interceptor runs before BridgeInterceptor adds User-Agent, a network one after it
            config.interceptors.add(chain -> {
                seen.add("client " + chain.request().header("User-Agent"));
                return chain.proceed(chain.request().newBuilder().header("X-Seen", "yes").build());
            });
            config.networkInterceptors.add(chain -> {
                // Records a boolean rather than the header value, so the check does not depend on
                // the library's version string.
                seen.add("network " + chain.request().header("User-Agent").startsWith("okhttp/"));
                return chain.proceed(chain.request());
            });
            Request request = new Request.Builder()
                    .url("http://127.0.0.1:" + server.getAddress().getPort() + "/hello").build();
            RealCall call = new RealCall(config, request, false);

            RealCall copy = call.clone();
            // The constructor leaves eventListener null; the clone fills it from
            // config.eventListenerFactory.
            assertNull(call.eventListener);
            assertSame(listener, copy.eventListener);
            assertSame(request, copy.originalRequest);

            // A body of "hello yes" proves that the request rewritten by the client interceptor,
            // not the original, reached the server.
            try (Response response = copy.getResponseWithInterceptorChain()) {
                assertEquals(200, response.code());
                assertEquals("hello yes", response.body().string());
            }
            // The order of the entries shows the client interceptor ran first with no User-Agent,
            // then the network one with it present.
            assertEquals(List.of("client null", "network true"), seen);
        } finally {
            // Runs even if an assertion failed, so the port is freed at once.
            server.stop(0);
        }
    }
}
