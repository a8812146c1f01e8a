/*
 * Response body whose length and source are supplied at construction and returned unchanged, with
 * no check that the length matches the source.
 */
package app.net;

import okio.BufferedSource;

public final class SizedBody extends ResponseBody {
    public final long contentLength;

    public final BufferedSource source;

    public SizedBody(long contentLength, BufferedSource source) {
        this.contentLength = contentLength;
        this.source = source;
    }

    @Override
    public long contentLength() {
        return contentLength;
    }

    @Override
    public BufferedSource source() {
        return source;
    }
}
