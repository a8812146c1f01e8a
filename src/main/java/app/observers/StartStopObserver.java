/*
 * Mirrors a lifecycle's visible state into the shared started flag of an ObserverOwner. ON_START
 * sets the flag true and ON_STOP sets it false. Every other event, such as ON_PAUSE or ON_DESTROY,
 * leaves the flag as it was.
 */
package app.observers;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

public final class StartStopObserver implements LifecycleEventObserver {
    public final app.observers.ObserverOwner owner;

    public StartStopObserver(app.observers.ObserverOwner owner) {

        this.owner = owner;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        if (event == Lifecycle.Event.ON_START) {
            this.owner.started = true;
            return;
        }

        if (event == Lifecycle.Event.ON_STOP) {
            this.owner.started = false;
        }

    }
}
