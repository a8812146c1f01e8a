/*
 * Checks a BinderProxy round trip against an in-process stub: a request reaches the stub's handler
 * and its reply comes back, while a proxy built with another descriptor is refused.
 */
package app.binder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.os.Parcel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BinderProxyTest {
    private final BinderStub stub = new BinderStub("test.Echo") {
        @Override
        public boolean onCustomTransact(int code, Parcel in, Parcel out, int flags) {
            // Writes the no-exception header first, then echoes code and argument, so code 7 with
            // "hi" replies "7:hi".
            out.writeNoException();
            out.writeString(code + ":" + in.readString());
            return true;
        }
    };

    @Test
    public void requestReachesStubInProcessAndWrongTokenIsRefused() throws Exception {
        BinderProxy proxy = new BinderProxy(stub, "test.Echo", 0);
        Parcel data = proxy.newRequestParcel();
        data.writeString("hi");
        Parcel reply = proxy.transact(7, data);
        assertEquals("7:hi", reply.readString());
        reply.recycle();

        BinderProxy wrong = new BinderProxy(stub, "test.Other", 0);
        // The descriptor differs from the stub's "test.Echo", so the test expects a
        // SecurityException.
        assertThrows(SecurityException.class, () -> wrong.transact(7, wrong.newRequestParcel()));
    }
}
