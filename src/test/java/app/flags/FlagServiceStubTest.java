/*
 * Drives FlagServiceImpl through a BinderProxy with raw parcels: code 1 hands it a wrapped
 * Context, and codes 2 to 5 each send a key, a default and an int 0, then read a boolean, int,
 * long or String from the reply.
 */
package app.flags;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;

import com.google.android.gms.dynamic.ObjectWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Consumer;

import app.binder.BinderProxy;

@RunWith(RobolectricTestRunner.class)
public class FlagServiceStubTest {
    private final FlagServiceImpl service = new FlagServiceImpl();
    private final BinderProxy proxy = new BinderProxy(service, service.getInterfaceDescriptor(), 0);

    /**
     * Builds the request, lets args write the arguments in order, and returns the reply parcel
     * from the transaction.
     */
    private Parcel call(int code, Consumer<Parcel> args) throws Exception {
        Parcel data = proxy.newRequestParcel();
        args.accept(data);
        return proxy.transact(code, data);
    }

    @Test
    public void codesTwoToFiveReadStoredFlagsOrDefaultsAfterInit() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // commit writes synchronously, so the stored values exist before the service reads them.
        context.getSharedPreferences("google_sdk_flags", Context.MODE_PRIVATE).edit()
                .putBoolean("b", true).putInt("i", 7).putLong("l", 8L).putString("s", "on").commit();
        // before init every getter returns the caller's default
        assertEquals(3, call(3, p -> { p.writeString("i"); p.writeInt(3); p.writeInt(0); }).readInt());

        call(1, p -> p.writeStrongBinder(ObjectWrapper.wrap(context).asBinder()));
        // The stored boolean true comes back as the int 1.
        assertEquals(1, call(2, p -> { p.writeString("b"); p.writeInt(0); p.writeInt(0); }).readInt());
        assertEquals(7, call(3, p -> { p.writeString("i"); p.writeInt(3); p.writeInt(0); }).readInt());
        assertEquals(8L, call(4, p -> { p.writeString("l"); p.writeLong(2L); p.writeInt(0); }).readLong());
        assertEquals("on", call(5, p -> { p.writeString("s"); p.writeString("off"); p.writeInt(0); }).readString());
        // Key "x" was never stored, so the caller's default comes back.
        assertEquals("off", call(5, p -> { p.writeString("x"); p.writeString("off"); p.writeInt(0); }).readString());
    }
}
