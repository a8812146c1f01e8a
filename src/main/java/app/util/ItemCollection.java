package app.util;

import java.util.Iterator;

/**
 * A source of items that ListCopier walks in iteration order.
 */
public interface ItemCollection<T> {
    Iterator<T> iterator();
}
