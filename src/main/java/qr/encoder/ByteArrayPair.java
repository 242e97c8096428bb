/*
 * Holds two byte arrays exactly as passed, without copying them, and the getters return those same
 * references.
 */
package qr.encoder;

/**
 * A class holding 2 byte arrays
 */
public final class ByteArrayPair {
    public final byte[] first;
    public final byte[] second;

    public ByteArrayPair(byte[] first, byte[] second) {
        this.first = first;
        this.second = second;
    }

    public byte[] getFirst() {
        return first;
    }

    public byte[] getSecond() {
        return second;
    }
}
