/*
 * Holds public suffix rules read from a gzip resource on the classpath and searches them by domain
 * labels. loadRules reads two length-prefixed byte blocks, the rules and then the exception rules.
 * It stores both under the instance lock and then releases loadedLatch, so a thread waiting on the
 * latch sees both arrays. findMatchingRule is static and takes the rule bytes directly, so it can
 * search either array once loading is done.
 */
package publicsuffix;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import okhttp3.internal.Util;
import okio.BufferedSource;
import okio.GzipSource;
import okio.Okio;

/**
 * Loads the public suffix rules from the bundled {@code publicsuffixes.gz} resource and looks up
 * matching rules in them.
 */
public final class PublicSuffixList {
    public static final byte[] WILDCARD_BYTES = {'*'};
    public static final String[] EMPTY_ARRAY = new String[0];
    public static final String[] WILDCARD_ARRAY = {"*"};

    public static final PublicSuffixList INSTANCE = new PublicSuffixList();

    public final AtomicBoolean loaded = new AtomicBoolean(false);
    public final CountDownLatch loadedLatch = new CountDownLatch(1);

    /**
     * The lists of rules. Written under {@code this} before {@code loadedLatch} is counted down.
     */
    public byte[] rules;
    public byte[] exceptionRules;

    private static final String PUBLIC_SUFFIX_RESOURCE = "publicsuffixes.gz";

    /**
     * Binary search over the sorted, newline-separated rules for the rule equal to the labels from
     * {@code labelIndex} on, joined with '.'. Returns null when no rule matches.
     */
    public static String findMatchingRule(byte[] rules, byte[][] domainLabels, int labelIndex) {
        // The search window is [rulesOffset, limit); each pass picks the line around its middle
        // and narrows the window to one side of that line.
        int limit = rules.length;
        int rulesOffset = 0;
        while (rulesOffset < limit) {
            int start;
            // Walk back from the middle to the start of the current line.
            for (start = (rulesOffset + limit) / 2; start > -1 && rules[start] != '\n'; start--) {
            }
            // Steps past the newline found, or from -1 to 0 when the middle falls in the first
            // line.
            start++;
            // Scans forward to the line's closing newline, so every line, the last one included,
            // must end with '\n'.
            int lineLength = 1;
            int lineEnd;
            while (true) {
                lineEnd = start + lineLength;
                if (rules[lineEnd] == '\n') {
                    break;
                }
                lineLength++;
            }
            int ruleLength = lineEnd - start;
            int currentLabel = labelIndex;
            // The domain is compared as if its labels from labelIndex on were joined by '.', with
            // expectDot inserting the separator before each new label.
            boolean expectDot = false;
            int labelByteIndex = 0;
            int ruleByteCount = 0;
            int compareBytes;
            while (true) {
                int labelByte;
                if (expectDot) {
                    labelByte = '.';
                    expectDot = false;
                } else {
                    labelByte = domainLabels[currentLabel][labelByteIndex] & 0xff;
                }
                // Unsigned byte difference; a positive value means the domain sorts after this
                // rule.
                compareBytes = labelByte - (rules[start + ruleByteCount] & 0xff);
                if (compareBytes != 0) {
                    break;
                }
                ruleByteCount++;
                labelByteIndex++;
                if (ruleByteCount == ruleLength) {
                    break;
                }
                if (domainLabels[currentLabel].length != labelByteIndex) {
                    continue;
                }
                if (currentLabel == domainLabels.length - 1) {
                    break;
                }
                // Move on to the next label; a '.' separates it from the previous one.
                currentLabel++;
                expectDot = true;
                // Set to -1 so the increment after the inserted dot leaves the index at 0 for the
                // new label's first byte.
                labelByteIndex = -1;
            }
            // A greater domain moves the search after this line; a smaller one, or an equal prefix
            // where the domain is shorter, moves it before.
            if (compareBytes >= 0) {
                if (compareBytes > 0) {
                    rulesOffset = lineEnd + 1;
                    continue;
                }
                // With all compared bytes equal, the rule matches only when equal byte counts are
                // left on both sides. For labels {"co","uk"} and the rule "co.uk", all five rule
                // bytes match and 0 bytes are left on each side, so "co.uk" is returned.
                int ruleBytesLeft = ruleLength - ruleByteCount;
                int labelByteCount = domainLabels[currentLabel].length - labelByteIndex;
                while (true) {
                    currentLabel++;
                    if (currentLabel >= domainLabels.length) {
                        break;
                    }
                    labelByteCount += domainLabels[currentLabel].length;
                }
                if (labelByteCount >= ruleBytesLeft) {
                    if (labelByteCount <= ruleBytesLeft) {
                        return new String(rules, start, ruleLength, Util.UTF_8);
                    }
                    rulesOffset = lineEnd + 1;
                    continue;
                }
            }
            // Drops this line and everything after it from the window.
            limit = start - 1;
        }
        return null;
    }

    public final void loadRules() throws IOException {
        // A missing resource returns early, leaving both arrays null and the latch not counted
        // down.
        InputStream resource = PublicSuffixList.class.getResourceAsStream(PUBLIC_SUFFIX_RESOURCE);
        if (resource == null) {
            return;
        }

        byte[] loadedRules, loadedExceptionRules;
        BufferedSource source = Okio.buffer(new GzipSource(Okio.source(resource)));
        try {
            // Each block is a four-byte big-endian length followed by that many bytes.
            loadedRules = new byte[source.readInt()];
            source.readFully(loadedRules);

            loadedExceptionRules = new byte[source.readInt()];
            source.readFully(loadedExceptionRules);
        } finally {
            Util.closeQuietly(source);
        }
        synchronized (this) {
            this.rules = loadedRules;
            this.exceptionRules = loadedExceptionRules;
        }
        // Counted down after the synchronized store, so threads released by the latch find both
        // arrays set.
        loadedLatch.countDown();
    }
}
