/*
 * Holds a byte array, the count of bytes filled and a read position.
 */
package app.net;

public final class FrameBuffer {

    public byte[] buffer;

    public int bufferLength;

    public int readOffset;

}
