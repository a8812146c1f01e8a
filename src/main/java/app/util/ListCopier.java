/*
 * Copies each element the collection's iterator yields, in iteration order, into a new ArrayList,
 * and returns whatever ListFactory.fromList builds from it.
 */
package app.util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.BaseHelper;
import app.collections.ListFactory;

/**
 * Helper class to copy list from a collection
 *
 */
public final class ListCopier extends BaseHelper {

    /**
     * The collection must be non-null. An empty one passes an empty list to fromList.
     */
    public static final List copyToList(final ItemCollection collection) {
        ArrayList list = new ArrayList();
        Iterator iterator = collection.iterator();
        while(iterator.hasNext()) {
            Object item = iterator.next();
            list.add(item);
        }
        return ListFactory.fromList(list);
    }
}
