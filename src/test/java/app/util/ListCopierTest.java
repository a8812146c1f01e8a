/*
 * Checks that ListCopier.copyToList takes any Iterable, here a method reference, and returns a
 * list equal to the source in iteration order that rejects additions.
 */
package app.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

public class ListCopierTest {

    @Test
    public void copiesItemsInIterationOrderIntoAReadOnlyList() {
        List<String> items = Arrays.asList("b", "a", "c");
        List copy = ListCopier.copyToList(items::iterator);
        assertEquals(items, copy);
        assertThrows(UnsupportedOperationException.class, () -> copy.add("d"));
    }
}
