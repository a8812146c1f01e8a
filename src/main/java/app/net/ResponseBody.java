package app.net;

import okio.BufferedSource;

/**
 * A response body: its length in bytes and the stream its bytes are read from.
 */
public abstract class ResponseBody {
    public abstract long contentLength();

    public abstract BufferedSource source();
}
