/*
 * Server side of a Binder interface: the constructor registers this object under a descriptor, and
 * onTransact checks the interface token of each user call before passing it to onCustomTransact,
 * which subclasses override.
 */
package app.binder;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderStub extends Binder implements IInterface {

    public BinderStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public boolean onTransact(int code, Parcel in, Parcel out, int flags) throws RemoteException {
        boolean handled = false;
        // codes above the user range are system transactions handled by Binder itself
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            handled = super.onTransact(code, in, out, flags);
        } else {
            // A token that differs from this stub's descriptor makes enforceInterface throw
            // SecurityException, so such requests never reach onCustomTransact.
            in.enforceInterface(getInterfaceDescriptor());
        }
        if (handled) return handled;
        return onCustomTransact(code, in, out, flags);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    /**
     * Returning false reports the code as unhandled; this base version handles no codes.
     */
    public boolean onCustomTransact(int code, Parcel in, Parcel out, int flags) {
        return false;
    }
}
