package qr.encoder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class MaskPenaltyTest {

    // rows[y].charAt(x) is the cell (x, y)
    static ByteMatrix m(String... rows) {
        ByteMatrix b = new ByteMatrix(rows[0].length(), rows.length);
        for (int y = 0; y < rows.length; y++)
            for (int x = 0; x < rows[y].length(); x++) b.set(x, y, rows[y].charAt(x) - '0');
        return b;
    }

    static int finder(String row) {
        int h = MaskPenalty.calculateFinderPenalty(m(row));
        assertEquals(row, h, MaskPenalty.calculateFinderPenalty(m(row.split(""))));
        return h;
    }

    @Test
    public void rule1RunsOfFiveOrMore() {
        // row 0: five 0s closed by a 1 (3), three 1s; row 1: five 1s open at the end (3),
        // the 1s ending row 0 do not carry into row 1
        ByteMatrix h = m("00000111", "11011111");
        assertEquals(6, MaskPenalty.calculateRunPenalty(h, true));
        assertEquals(0, MaskPenalty.calculateRunPenalty(h, false));
        // column 0: seven 1s open at the end (7 - 2 = 5); column 1: four 0s, three 1s
        ByteMatrix v = m("10", "10", "10", "10", "11", "11", "11");
        assertEquals(0, MaskPenalty.calculateRunPenalty(v, true));
        assertEquals(5, MaskPenalty.calculateRunPenalty(v, false));
        assertEquals(5, MaskPenalty.calculateTotalRunPenalty(v));
        assertEquals(6, MaskPenalty.calculateTotalRunPenalty(h));
    }

    @Test
    public void rule2CountsOverlapping2x2Blocks() {
        assertEquals(12, MaskPenalty.calculateBlockPenalty(new ByteMatrix(3, 3)));
        assertEquals(6, MaskPenalty.calculateBlockPenalty(m("0011", "0011")));
        assertEquals(3, MaskPenalty.calculateBlockPenalty(m("110", "111", "010")));
        assertEquals(0, MaskPenalty.calculateBlockPenalty(m("010", "101", "010")));
    }

    @Test
    public void rule3FinderPatternWithFourLightCellsOnASide() {
        assertEquals(40, finder("10111010000"));      // at the start: left side clamped to nothing
        assertEquals(40, finder("10001011101"));      // at the end: right side clamped to nothing
        assertEquals(40, finder("1101110100001"));    // only the right side is light
        assertEquals(40, finder("1000010111010001")); // dark cell 5 away on the left is outside
        assertEquals(0, finder("100010111010001"));   // dark cells 4 away on both sides
        assertEquals(0, finder("000010101010000"));   // 1:1:1:1:1:1:1 is no finder pattern
        assertEquals(0, finder("101110"));            // pattern cut by the edge
        assertEquals(80, finder("00001011101000010111010000"));
    }

    @Test
    public void rule4DarkBalanceInFivePercentSteps() {
        int[][] darkAndPenalty = {{50, 0}, {54, 0}, {55, 10}, {45, 10}, {46, 0}, {63, 20}, {30, 40},
                {100, 100}, {0, 100}};
        for (int[] c : darkAndPenalty) {
            ByteMatrix b = new ByteMatrix(10, 10);
            for (int k = 0; k < c[0]; k++) b.set(k % 10, k / 10, 1);
            assertEquals("dark " + c[0], c[1], MaskPenalty.calculateBalancePenalty(b));
        }
        assertEquals(30, MaskPenalty.calculateBalancePenalty(m("1111111111", "1110000000")));
    }

    @Test
    public void maskConditionForEachMaskAndNoOther() {
        // i is the column (x) and j the row (y), as in ByteMatrix.get(x, y); rows of a 6x6 grid
        String[] masks = {
                "101010 010101 101010 010101 101010 010101",
                "111111 000000 111111 000000 111111 000000",
                "100100 100100 100100 100100 100100 100100",
                "100100 001001 010010 100100 001001 010010",
                "111000 111000 000111 000111 111000 111000",
                "111111 100000 100100 101010 100100 100000",
                "111111 111000 110110 101010 101101 100011",
                "101010 000111 100011 010101 111000 011100"};
        for (int mask = 0; mask < 8; mask++) {
            String[] rows = masks[mask].split(" ");
            for (int j = 0; j < 6; j++)
                for (int i = 0; i < 6; i++)
                    assertEquals("mask " + mask + " i=" + i + " j=" + j, rows[j].charAt(i) == '1',
                            MaskPenalty.isMaskConditionMet(mask, i, j));
        }
        for (int bad : new int[] {-1, 8}) {
            try {
                MaskPenalty.isMaskConditionMet(bad, 0, 0);
                fail("mask " + bad);
            } catch (IllegalArgumentException expected) {
            }
        }
    }
}
