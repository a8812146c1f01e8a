/*
 * Receives Binder calls for a flag service and dispatches them by transaction code. onTransact
 * first passes codes above LAST_CALL_TRANSACTION to Binder. For all other codes it checks the
 * interface token against the descriptor set in the constructor. Codes 1 to 5 read their arguments
 * in a fixed order and call init or one of the typed flag getters. They then write a no-exception
 * header and the result and return true. Unknown codes return false.
 */
package app.flags;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.dynamic.IObjectWrapper;

public class FlagServiceStub extends Binder implements IInterface {
    /**
     * attachInterface records this object and the descriptor, so getInterfaceDescriptor returns
     * the descriptor that the token check below uses.
     */
    public FlagServiceStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }

    @Override
    public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
        boolean handled = false;
        if (code > IBinder.LAST_CALL_TRANSACTION) {
            // Codes outside the user range are handled by Binder itself.
            handled = super.onTransact(code, data, reply, flags);
        } else {
            // enforceInterface throws SecurityException if the caller's interface token does not
            // match, and it runs before any argument is read.
            data.enforceInterface(this.getInterfaceDescriptor());
        }
        if (handled) return true;
        // This stub must also be a FlagServiceImpl, or this cast throws ClassCastException.
        FlagService service = (FlagServiceImpl) this;
        switch (code) {
            case 1: {
                service.init(IObjectWrapper.Stub.asInterface(data.readStrongBinder()));
                reply.writeNoException();
                return true;
            }
            case 2: {
                String name = data.readString();
                // Reading the field makes sure StubConstants is initialised.
                int constantFlags = StubConstants.DEFAULT_FLAGS;
                // Arguments must be read in the order the caller wrote them: name, default, then
                // source. A boolean travels as an int, nonzero meaning true, and the reply writes
                // true as 1.
                boolean defaultValue = data.readInt() != 0;
                int source = data.readInt();
                boolean value = service.getBooleanFlagValue(name, defaultValue, source);
                reply.writeNoException();
                reply.writeInt(value ? 1 : 0);
                return true;
            }
            case 3: {
                String name = data.readString();
                int defaultValue = data.readInt();
                int source = data.readInt();
                int value = service.getIntFlagValue(name, defaultValue, source);
                reply.writeNoException();
                reply.writeInt(value);
                return true;
            }
            case 4: {
                String name = data.readString();
                long defaultValue = data.readLong();
                int source = data.readInt();
                long value = service.getLongFlagValue(name, defaultValue, source);
                reply.writeNoException();
                reply.writeLong(value);
                return true;
            }
            case 5: {
                String name = data.readString();
                String defaultValue = data.readString();
                int source = data.readInt();
                String value = service.getStringFlagValue(name, defaultValue, source);
                reply.writeNoException();
                reply.writeString(value);
                return true;
            }
            default: {
                // Returning false tells Binder the code was not recognised.
                return false;
            }
        }
    }
}
