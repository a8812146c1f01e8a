/*
 * ClientConfig uses it with EventListener.NONE by default, so calls report no events unless that
 * field is replaced.
 */
package app.net;

import okhttp3.Call;
import okhttp3.EventListener;

/**
 * Hands every call the same listener.
 */
public final class FixedEventListenerFactory implements EventListener.Factory {
    public final EventListener listener;

    public FixedEventListenerFactory(EventListener listener) {
        this.listener = listener;
    }

    @Override
    public EventListener create(Call call) {
        return listener;
    }
}
