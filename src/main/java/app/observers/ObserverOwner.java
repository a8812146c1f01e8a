package app.observers;

/**
 * Owner of a StartStopObserver: started is true between the lifecycle's ON_START and ON_STOP.
 */
public class ObserverOwner {
    public boolean started;
}
