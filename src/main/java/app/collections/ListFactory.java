package app.collections;

import java.util.Collections;
import java.util.List;

public final class ListFactory {

    /**
     * Returns the given list as a read-only list, without copying it.
     */
    public static List fromList(List list) {
        return Collections.unmodifiableList(list);
    }
}
