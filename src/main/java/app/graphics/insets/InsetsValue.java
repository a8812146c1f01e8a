/*
 * Stores four int insets as an immutable value that compares equal by all four fields and converts
 * to android.graphics.Insets on request. The of factory reuses the shared EMPTY instance when
 * every value is zero.
 */
package app.graphics.insets;

import android.graphics.Insets;

/**
 * Immutable left, top, right and bottom inset values.
 */
public final class InsetsValue {
    public static final InsetsValue EMPTY = new InsetsValue(0, 0, 0, 0);

    public final int left;
    public final int top;
    public final int right;
    public final int bottom;

    public InsetsValue(int l, int t, int r, int b) {
        this.left = l; this.top = t; this.right = r; this.bottom = b;
    }

    /**
     * of(0, 0, 0, 0) returns EMPTY itself, but the constructor always makes a new object, so
     * compare with equals, not ==.
     */
    public static InsetsValue of(int l, int t, int r, int b) {
        if (l == 0 && t == 0 && r == 0 && b == 0) {
            return EMPTY;
        }
        return new InsetsValue(l, t, r, b);
    }

    /**
     * Converts the internal insets values to a standard android.graphics.Insets instance.
     */
    public Insets toPlatformInsets() {
        // Builds a new platform Insets on every call; Insets.of needs API level 29 or higher.
        return InsetsFactory.of(left, top, right, bottom);
    }

    public static class InsetsFactory {
        public static Insets of(int l, int t, int r, int b) {
            return Insets.of(l, t, r, b);
        }
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        InsetsValue i = (InsetsValue) o;
        return bottom == i.bottom && left == i.left && right == i.right && top == i.top;
    }

    @Override
    public int hashCode() {
        // Hashes with multiplier 31 in left, top, right, bottom order: (1, 2, 3, 4) gives
        // ((1*31+2)*31+3)*31+4 = 31810.
        int result = left;
        result = 31 * result + top;
        result = 31 * result + right;
        return 31 * result + bottom;
    }

    @Override
    public String toString() {
        return "Insets{" +
                "left=" + left +
                ", top=" + top +
                ", right=" + right +
                ", bottom=" + bottom +
                '}';
    }
}
