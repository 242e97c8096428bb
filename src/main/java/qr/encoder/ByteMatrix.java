/*
 * Grid of byte cells stored row by row as bytes[y][x], while every accessor takes x before y.
 * Cells usually hold 0 or 1, but set accepts any value cut to a byte, and getCells hands out the
 * backing array, so writes through it change the matrix.
 */
package qr.encoder;

import java.util.Arrays;

/**
 * A two-dimensional matrix of byte cells, indexed by x and y
 */
public final class ByteMatrix {
    public final byte[][] bytes;
    public final int width;
    public final int height;

    public ByteMatrix(int width, int height) {
        // Rows come first: height rows of width cells each.
        bytes = new byte[height][width];
        this.width = width;
        this.height = height;
    }

    public byte get(int x, int y) {
        return bytes[y][x];
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    /**
     * Prints one text line per row, each cell as two characters: 0 as " 0", 1 as " 1", any other
     * value as two spaces.
     */
    @Override
    public String toString() {
        StringBuilder result = new StringBuilder(2 * width * height + 2);
        for (int y = 0; y < height; ++y) {
            byte[] bytesY = bytes[y];
            for (int x = 0; x < width; x++) {
                byte b = bytesY[x];
                switch (b) {
                    case 0:
                        result.append(" 0");
                        break;
                    case 1:
                        result.append(" 1");
                        break;
                    default:
                        result.append("  ");
                        break;
                }
            }
            result.append('\n');
        }
        return result.toString();
    }

    public byte[][] getCells() {
        return bytes;
    }

    // Can be used to set byte to something else than 1 or 0
    public void set(int x, int y, int value) {
        // The cast keeps only the low 8 bits, so 256 is stored as 0 and 255 as -1.
        bytes[y][x] = (byte) value;
    }

    public void setBoolean(int x, int y, boolean value) {
        bytes[y][x] = (byte) (value ? 1 : 0);
    }

    public void fill(byte value) {
        for (byte[] row : bytes) {
            Arrays.fill(row, value);
        }
    }

}
