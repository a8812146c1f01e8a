/*
 * Holds DEFAULT_FLAGS, assigned in a static block, so reading it runs class initialisation.
 */
package app.flags;

public class StubConstants {
    public static final int DEFAULT_FLAGS;
    static {
        DEFAULT_FLAGS = 0;
        StubConstants.class.getClassLoader();
    }
}
