/*
 * Client side of a Binder interface. newRequestParcel hands out a parcel that already carries the
 * interface token, and the caller writes its arguments into it. transact then sends that parcel
 * synchronously to the remote binder and returns the reply. The token lets the receiving stub's
 * enforceInterface check that the request is meant for its descriptor.
 */
package app.binder;

import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

public class BinderProxy implements IInterface {
    public final String descriptor;
    public final IBinder remote;
    public final int kind;

    public BinderProxy(IBinder remote, String descriptor, int kind) {
        this.kind = kind;
        this.remote = remote;
        this.descriptor = descriptor;
    }

    /**
     * The caller gets a parcel to fill and pass to transact; the token has to be written first,
     * before any arguments.
     */
    public final Parcel newRequestParcel() {
        switch (kind) {
            case 0: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
            default: {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(descriptor);
                return data;
            }
        }
    }

    // sends the request and returns the reply; the request parcel is always recycled
    public final Parcel transact(int code, Parcel data) throws RemoteException {
        switch (kind) {
            case 0: {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    // readException rethrows an exception the remote side wrote into the reply, so
                    // a failed call surfaces here as an exception rather than as an empty reply.
                    reply.readException();
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                // On success the reply is not recycled here; the caller reads it and is
                // responsible for recycling it.
                return reply;
            }
            default: {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } catch (RuntimeException | RemoteException e) {
                    reply.recycle();
                    throw e;
                } finally {
                    data.recycle();
                }
                return reply;
            }
        }
    }

    @Override
    public IBinder asBinder() {
        switch (kind) {
            case 0: return remote;
            default: return remote;
        }
    }
}
