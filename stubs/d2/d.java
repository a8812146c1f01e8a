// Stand-in for Mobile Vision's MultiProcessor (com.google.android.gms.vision.MultiProcessor, minified d2.d; not
// served): one tracker per detected item id, made by the factory {@code a}; {@code b()} releases.
package d2;

import android.util.SparseArray;

public class d<T> implements a_2.b_2<T> {
    public Factory<T> a;
    public final SparseArray<Tracker<T>> trackers = new SparseArray<>();

    public d(Object unused) {
    }

    @Override
    public void a(SparseArray<T> detections) {
        for (int n = 0; n < detections.size(); n++) {
            int id = detections.keyAt(n);
            T item = detections.valueAt(n);
            Tracker<T> tracker = trackers.get(id);
            if (tracker == null) {
                tracker = a.create(item);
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
    public void b() {
        for (int n = 0; n < trackers.size(); n++) {
            trackers.valueAt(n).onDone();
        }
        trackers.clear();
    }

    /** Stand-in for MultiProcessor.Factory. */
    public interface Factory<T> {
        Tracker<T> create(T item);
    }
}
