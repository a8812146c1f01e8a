/*
 * Loads the bundled public suffix rules and checks findMatchingRule, which takes labels as UTF-8
 * byte arrays and the index of the label the candidate starts at, returning the matching rule text
 * or null. For bbc.co.uk, index 1 gives co.uk, index 2 gives uk, and index 0 gives nothing.
 */
package publicsuffix;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import java.nio.charset.StandardCharsets;

public class PublicSuffixListTest {

    private static byte[][] labels(String... labels) {
        byte[][] bytes = new byte[labels.length][];
        for (int i = 0; i < labels.length; i++) bytes[i] = labels[i].getBytes(StandardCharsets.UTF_8);
        return bytes;
    }

    @Test
    public void loadsBundledRulesAndFindsListedRulesOnly() throws Exception {
        PublicSuffixList list = PublicSuffixList.INSTANCE;
        list.loadRules();
        // A zero latch count shows loading has finished, so the rule tables can be read.
        assertEquals(0, list.loadedLatch.getCount());

        byte[][] domain = labels("bbc", "co", "uk");
        assertEquals("co.uk", PublicSuffixList.findMatchingRule(list.rules, domain, 1));
        assertEquals("uk", PublicSuffixList.findMatchingRule(list.rules, domain, 2));
        assertNull(PublicSuffixList.findMatchingRule(list.rules, domain, 0));
        assertEquals("*.ck", PublicSuffixList.findMatchingRule(list.rules, labels("*", "ck"), 0));
        assertEquals("www.ck", PublicSuffixList.findMatchingRule(list.exceptionRules, labels("www", "ck"), 0));
    }
}
