// Stand-in for Mobile Vision's MultiProcessor (com.google.android.gms.vision.MultiProcessor; not served):
// one tracker per detected item id, made by the factory.
package com.google.android.gms.vision;

import android.util.SparseArray;

public class MultiProcessor<T> implements Detector.Processor<T> {
    public Factory<T> factory;
    public final SparseArray<Tracker<T>> trackers = new SparseArray<>();

    @Override
    public void receiveDetections(SparseArray<T> detections) {
        for (int n = 0; n < detections.size(); n++) {
            int id = detections.keyAt(n);
            T item = detections.valueAt(n);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = factory.create(item);
                trackers.put(id, tracker);
                tracker.onNewItem(id, item);
            }
            tracker.onUpdate(item);
        }
        // Items no longer detected are done.
        for (int n = trackers.size() - 1; n >= 0; n--) {
            if (detections.indexOfKey(trackers.keyAt(n)) < 0) {
                trackers.valueAt(n).onDone();
                trackers.removeAt(n);
            }
        }
    }

    @Override
    public void release() {
        for (int n = 0; n < trackers.size(); n++) {
            trackers.valueAt(n).onDone();
        }
        trackers.clear();
    }

    /** Makes the tracker for a newly detected item. */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
