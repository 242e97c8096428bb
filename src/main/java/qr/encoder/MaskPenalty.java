/*
 * Scores a ByteMatrix with static penalty functions: long single-colour runs, 2x2 single-colour
 * blocks, 1:1:3:1:1 patterns with a clear side, and imbalance between dark and light cells.
 * isMaskConditionMet tells whether a numbered mask pattern holds at a cell. Cells equal to 1 count
 * as dark in the finder and balance checks. The run and block checks compare raw byte values, so
 * any other value acts as a colour of its own.
 */
package qr.encoder;

public final class MaskPenalty {
    /**
     * Rows and columns are scored separately and added, so one cell can add to both a row run and
     * a column run.
     */
    public static int calculateTotalRunPenalty(ByteMatrix matrix) {
        // Calculate the adjacent modules in rows and columns having same color
        return calculateRunPenalty(matrix, true) + calculateRunPenalty(matrix, false);
    }

    /**
     * Each 2x2 window whose four cells are equal adds 3, and windows overlap: a 3x3 single-colour
     * area holds four windows and scores 12. Both loops stop one short of the edge because each
     * window reaches x+1 and y+1.
     */
    public static int calculateBlockPenalty(ByteMatrix matrix) {
        // Calculate the adjacent modules in high-density area having same color
        byte[][] array = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int y = 0; y < height-1; y++) {
            byte[] arrY = array[y];
            for (int x = 0; x < width-1; x++) {
                byte value = arrY[x];
                if (value == arrY[x + 1] && value == array[y + 1][x] && value == array[y + 1][x + 1]) {
                    penalty++;
                }
            }
        }
        return 3 * penalty;
    }

    /**
     * Each match adds 40. The clear side is cells x-4 to x-1 before or x+7 to x+10 after; a side
     * cut off by the edge checks only the cells inside, so a pattern starting at x=0 always has a
     * clear left side.
     */
    public static int calculateFinderPenalty(ByteMatrix matrix) {
        // Count 1:1:3:1:1 patterns in rows and columns that have four clear cells on one side
        byte[][] matrixBytes = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int penalty = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                byte[] arrY = matrixBytes[y];
                // x+6 < width keeps all seven cells inside the row; a horizontal and a vertical
                // match at the same cell are counted separately.
                if (x + 6 < width &&
                        arrY[x] == 1 &&
                        arrY[x + 1] == 0 &&
                        arrY[x + 2] == 1 &&
                        arrY[x + 3] == 1 &&
                        arrY[x + 4] == 1 &&
                        arrY[x + 5] == 0 &&
                        arrY[x + 6] == 1 &&
                        (isRowRangeClear(arrY, x - 4, x) ||  isRowRangeClear(arrY, x + 7, x + 11))) {
                    penalty++;
                }
                if (y + 6 < height
                        && matrixBytes[y][x] == 1
                        && matrixBytes[y + 1][x] == 0
                        && matrixBytes[y + 2][x] == 1
                        && matrixBytes[y + 3][x] == 1
                        && matrixBytes[y + 4][x] == 1
                        && matrixBytes[y + 5][x] == 0
                        && matrixBytes[y + 6][x] == 1
                        && (isColumnRangeClear(matrixBytes, x, y - 4, y) || isColumnRangeClear(matrixBytes, x, y + 7, y + 11))) {
                    penalty++;
                }
            }
        }
        return penalty * 40;
    }

    /**
     * After clamping, the check fails only on a cell equal to 1, and a range that becomes empty
     * counts as clear.
     */
    public static boolean isRowRangeClear(byte[] array, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);
        for (int i = from; i < to; i++) {
            if (array[i] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * The range runs over row numbers in the given column and is clamped by the number of rows.
     */
    public static boolean isColumnRangeClear(byte[][] array, int column, int from, int to) {
        from = Math.max(from, 0);
        to = Math.min(to, array.length);
        for (int i = from; i < to; i++) {
            if (array[i][column] == 1) {
                return false;
            }
        }
        return true;
    }

    /**
     * Example: 441 cells with 250 dark gives |500-441| = 59, then 590/441 = 1 by integer division,
     * times 10 = 10. The score rises by 10 for each whole 5% the dark share lies from one half. A
     * matrix with zero cells throws ArithmeticException at the division.
     */
    public static int calculateBalancePenalty(ByteMatrix matrix) {
        // Calculate percentage of dark cells
        byte[][] array = matrix.getCells();
        int width = matrix.getWidth();
        int height = matrix.getHeight();
        int darkCells = 0;
        for (int y = 0; y < height; y++) {
            byte[] arrY = array[y];
            for (int x = 0; x < width; x++) {
                if (arrY[x] == 1) {
                    darkCells++;
                }
            }
        }
        int total = matrix.getHeight() * matrix.getWidth();
        return Math.abs(darkCells * 2 - total) * 10 / total * 10;
    }

    /**
     * maskPattern must be 0 to 7; any other value throws.
     */
    public static boolean isMaskConditionMet(int maskPattern, int i, int j) {
        switch (maskPattern) {
            case 0: return (i+j)%2 == 0;
            case 1: return j%2 == 0;
            case 2: return i%3 == 0;
            case 3: return (i+j)%3 == 0;
            // Example: at (4,3), 4/3 + 3/2 = 1 + 1 = 2, which is even, so pattern 4 holds.
            case 4: return (i/3+ j/2)%2 == 0;
            // Both terms are zero only when i*j is even and divisible by 3, so pattern 5 holds
            // where i*j is a multiple of 6, e.g. (2,3).
            case 5: return ((i*j) & 1) + (i*j)%3 == 0;
            case 6: return ((i*j)%2 + (i*j)%3)%2 == 0;
            case 7: return ((((i+j)%2) + ((i*j)%3))%2 == 0);
            default: throw new IllegalArgumentException("Invalid mask pattern: " + maskPattern);
        }
    }

    /**
     * Each run of five or more equal cells costs its length minus 2, so 5 cells cost 3 and 7 cost
     * 5; shorter runs cost nothing.
     */
    public static int calculateRunPenalty(ByteMatrix matrix, boolean horizontal) {
        // lineCount is the number of lines scanned and lineLength the cells per line; vertical
        // scanning swaps width and height.
        int lineCount = horizontal ? matrix.getHeight() : matrix.getWidth();
        int lineLength = horizontal ? matrix.getWidth() : matrix.getHeight();
        byte[][] matrixBytes = matrix.getCells();
        int penalty = 0;

        for (int line = 0; line <lineCount; line++) {
            int numSameBitCells = 0;
            // -1 equals neither 0 nor 1, so the first cell of a line starts a new run.
            int prevBit = -1;
            for (int cell = 0; cell < lineLength; cell++) {
                byte bit;
                if (horizontal) {
                    bit = matrixBytes[line][cell];
                } else {
                    bit = matrixBytes[cell][line];
                }
                if (bit == prevBit) {
                    numSameBitCells++;
                } else {
                    // A run is scored when a different value ends it.
                    if (numSameBitCells >= 5) {
                        penalty += numSameBitCells - 5 + 3;
                    }
                    numSameBitCells = 1;
                    prevBit = bit;
                }
            }
            // Scores the run that reaches the end of the line, which no change of value closed.
            if (numSameBitCells >= 5) {
                penalty += numSameBitCells -5 +3;
            }
        }
        return penalty;
    }

}
