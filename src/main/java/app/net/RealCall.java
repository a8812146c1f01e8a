package app.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import h3.NamedRunnable;
import i3.CacheInterceptor;
import j3.ConnectInterceptor;
import k3.BridgeInterceptor;
import k3.CallServerInterceptor;
import k3.RealInterceptorChain;
import k3.RetryAndFollowUpInterceptor;

public final class RealCall implements Call {
    public final ClientConfig client;
    public EventListener eventListener;
    public final boolean forWebSocket;
    public boolean executed;
    public final RetryAndFollowUpInterceptor retryAndFollowUpInterceptor;
    public final Request originalRequest;

    public RealCall(ClientConfig config, Request request, boolean forWebSocket) {
        this.client = config;
        this.originalRequest = request;
        this.forWebSocket = forWebSocket;
        this.retryAndFollowUpInterceptor = new RetryAndFollowUpInterceptor(config, forWebSocket);

    }

    /**
     * Order matters: client interceptors see the request first and the final response last.
     * CallServerInterceptor must stay last because it is the one that ends the chain.
     */
    public Response2 getResponseWithInterceptorChain() throws IOException {
        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors);
        interceptors.add(retryAndFollowUpInterceptor);
        interceptors.add(new BridgeInterceptor(client.cookieJar));
        interceptors.add(new CacheInterceptor(client.cache != null ? client.cache.cache : null));
        interceptors.add(new ConnectInterceptor(client));
        // WebSocket calls skip the client's network interceptors, and only those.
        if (!forWebSocket) {
            interceptors.addAll(client.networkInterceptors);
        }
        interceptors.add(new CallServerInterceptor(forWebSocket));

        // The chain starts at index 0, so the first client interceptor runs first. All three
        // timeouts come from the client config.
        RealInterceptorChain chain = new RealInterceptorChain(interceptors, null, null, null, 0,
                originalRequest, this, eventListener, client.connectTimeout,
                client.readTimeout, client.writeTimeout);
        return chain.proceed(originalRequest);
    }

    @Override
    public Object clone() {
        RealCall copy = new RealCall(client, originalRequest, forWebSocket);
        // This works only when the factory is a FixedEventListenerFactory; any other factory
        // throws ClassCastException. The copy shares that factory's listener instead of getting a
        // new one.
        copy.eventListener = ((FixedEventListenerFactory) client.eventListenerFactory).listener;
        return copy;
    }

    public final class ExecuteTask extends NamedRunnable {

        protected ExecuteTask() {
            super(null, null);
        }

        @Override
        public void execute() {
            // Always ends in a NullPointerException.
            try {
                throw null;
            } catch (Throwable t) {
                throw null;
            }
        }
    }

}
