/*
 * Checks InsetsValue.of: all-zero sides return the shared EMPTY instance, while other values are
 * built anew on each call, still compare equal by value, and convert to a platform Insets with the
 * same argument order.
 */
package app.graphics.insets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;

import android.graphics.Insets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class InsetsValueTest {

    @Test
    public void zeroInsetsShareEmptyAndValuesConvertToPlatformInsets() {
        assertSame(InsetsValue.EMPTY, InsetsValue.of(0, 0, 0, 0));
        InsetsValue value = InsetsValue.of(1, 2, 3, 4);
        // A fresh object on each call shows that only the all-zero case is cached.
        assertNotSame(value, InsetsValue.of(1, 2, 3, 4));
        assertEquals(value, InsetsValue.of(1, 2, 3, 4));
        assertEquals(Insets.of(1, 2, 3, 4), value.toPlatformInsets());
    }
}
