/*
 * Runs an OkHttp request through a fixed stack of interceptors on the calling thread. execute
 * builds the chain and proceeds with the original request, and enqueue only passes that result, or
 * an IOException, to the callback. Cancellation state lives in the one RetryAndFollowUpInterceptor
 * each call creates. cancel and isCanceled therefore share it, and a clone starts uncanceled.
 */
package app.net;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.EventListener;
import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.NamedRunnable;
import okhttp3.internal.cache.CacheInterceptor;
import okhttp3.internal.connection.ConnectInterceptor;
import okhttp3.internal.http.BridgeInterceptor;
import okhttp3.internal.http.CallServerInterceptor;
import okhttp3.internal.http.RealInterceptorChain;
import okhttp3.internal.http.RetryAndFollowUpInterceptor;

public final class RealCall implements Call {
    public final ClientConfig client;
    /**
     * Not set by the constructor; clone assigns it from the client's factory, and the chain
     * receives whatever it holds when execute runs, possibly null.
     */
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
     * Order matters. Application interceptors see the request first. Network interceptors sit
     * between connection setup and the server call and are left out for web sockets.
     * CallServerInterceptor stays last. The chain starts at index 0 with no stream allocation,
     * codec or connection.
     */
    public Response getResponseWithInterceptorChain() throws IOException {
        // Build a full stack of interceptors.
        List<Interceptor> interceptors = new ArrayList<>();
        interceptors.addAll(client.interceptors);
        interceptors.add(retryAndFollowUpInterceptor);
        interceptors.add(new BridgeInterceptor(client.cookieJar));
        interceptors.add(new CacheInterceptor(client.cache != null ? client.cache.cache : null));
        interceptors.add(new ConnectInterceptor(client));
        if (!forWebSocket) {
            interceptors.addAll(client.networkInterceptors);
        }
        interceptors.add(new CallServerInterceptor(forWebSocket));

        RealInterceptorChain chain = new RealInterceptorChain(interceptors, null, null, null, 0,
                originalRequest, this, eventListener, client.connectTimeout,
                client.readTimeout, client.writeTimeout);
        return chain.proceed(originalRequest);
    }

    @Override
    public Request request() {
        return originalRequest;
    }

    @Override
    public Response execute() throws IOException {
        // Each call sets the flag and runs the chain again; the flag is read only by isExecuted.
        executed = true;
        return getResponseWithInterceptorChain();
    }

    // There is no dispatcher here: the call runs on the caller's thread and then reports to the callback.
    @Override
    public void enqueue(Callback responseCallback) {
        try {
            responseCallback.onResponse(this, execute());
        } catch (IOException e) {
            // Only IOException goes to onFailure; a runtime exception from the chain propagates to
            // the caller of enqueue.
            responseCallback.onFailure(this, e);
        }
    }

    @Override
    public void cancel() {
        retryAndFollowUpInterceptor.cancel();
    }

    @Override
    public boolean isExecuted() {
        return executed;
    }

    @Override
    public boolean isCanceled() {
        return retryAndFollowUpInterceptor.isCanceled();
    }

    @Override
    public RealCall clone() {
        RealCall copy = new RealCall(client, originalRequest, forWebSocket);
        // The client's eventListenerFactory must be a FixedEventListenerFactory; the copy receives
        // the same listener reference.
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
