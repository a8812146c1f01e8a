package app.base;

/**
 * Common base of the static helper classes; it has no members of its own.
 */
public class BaseHelper {
}
