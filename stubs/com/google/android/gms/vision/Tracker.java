// Stand-in for Mobile Vision's Tracker (com.google.android.gms.vision.Tracker; not served): follows one
// detected item across frames for MultiProcessor.
package com.google.android.gms.vision;

public class Tracker<T> {
    public void onNewItem(int id, T item) {
    }

    public void onUpdate(T item) {
    }

    public void onDone() {
    }
}
