package app.observers;

import androidx.lifecycle.g_2;
import androidx.lifecycle.i_2;
import androidx.lifecycle.k_2;

public final class StartStopObserver implements i_2 {
    public final app.observers.ObserverOwner owner;

    public StartStopObserver(app.observers.ObserverOwner owner) {

        this.owner = owner;
    }

    /**
     * Keeps owner.started true from ON_START until ON_STOP; every other lifecycle event leaves it
     * unchanged.
     */
    @Override
    public final void d(k_2 source, g_2.b_2 event) {
        if (event == g_2.b_2.ON_START) {
            this.owner.started = true;
            return;
        }

        if (event == g_2.b_2.ON_STOP) {
            this.owner.started = false;
        }

    }
}
