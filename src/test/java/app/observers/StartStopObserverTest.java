/*
 * Drives a LifecycleRegistry by hand to check that StartStopObserver sets its owner's started flag
 * on start, leaves it set across pause, and clears it on stop.
 */
package app.observers;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.LifecycleRegistry;

import org.junit.Test;

public class StartStopObserverTest {
    private LifecycleRegistry registry;

    @Test
    public void startedIsTrueFromStartUntilStop() {
        // The lambda reads the field only when called, so the owner can exist before the registry
        // it returns.
        LifecycleOwner lifecycleOwner = () -> registry;
        registry = new LifecycleRegistry(lifecycleOwner);
        ObserverOwner owner = new ObserverOwner();
        registry.addObserver(new StartStopObserver(owner));

        // Jumping straight to ON_RESUME makes the registry first dispatch ON_CREATE and ON_START
        // to the observer.
        registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME);
        assertTrue(owner.started);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE);
        assertTrue(owner.started);
        registry.handleLifecycleEvent(Lifecycle.Event.ON_STOP);
        assertFalse(owner.started);
    }
}
