package app.net;

import java.util.ArrayList;
import java.util.List;

import okhttp3.CookieJar;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.internal.cache.InternalCache;

/**
 * The client settings RealCall reads, as fields a caller may change. It is an OkHttpClient (with
 * OkHttpClient's defaults for everything else) because okhttp's retry and connect interceptors
 * take the client itself.
 */
public class ClientConfig extends OkHttpClient {
    public final List<Interceptor> interceptors = new ArrayList<>();
    public final List<Interceptor> networkInterceptors = new ArrayList<>();
    public CookieJar cookieJar = cookieJar();
    // Null means responses are not cached.
    public ResponseCache cache;
    public int connectTimeout = connectTimeoutMillis();
    public int readTimeout = readTimeoutMillis();
    public int writeTimeout = writeTimeoutMillis();
    public EventListener.Factory eventListenerFactory = new FixedEventListenerFactory(EventListener.NONE);

    public static final class ResponseCache {
        public final InternalCache cache;

        public ResponseCache(InternalCache cache) {
            this.cache = cache;
        }
    }
}
