import static org.junit.Assert.*;

import org.junit.Test;

/** Astar.findPath over a caller's PathableMap (plain Java: no emulator). */
public class PathTest {
    static final int FOUR = Astar.FOUR_DIRECTION, EIGHT = Astar.EIGHT_DIRECTION;

    /** The path over rows of '.' (open) and '#' (wall), as (col,row) pairs. */
    static String path(int c, int r, int ac, int ar, int limit, int dir, String... rows) {
        IntList l = Astar.findPath(new PathableMap() {
            public int getCols() {
                return rows[0].length();
            }

            public boolean isPassable(int c, int r) {
                return r >= 0 && r < rows.length && c >= 0 && c < getCols() && rows[r].charAt(c) == '.';
            }

            // refuses the off-map and row-wrapping steps that Astar tries at the edges
            public boolean canFromTo(int c1, int r1, int c2, int r2) {
                return Math.abs(c1 - c2) < 2 && Math.abs(r1 - r2) < 2 && isPassable(c2, r2);
            }
        }, c, r, ac, ar, limit, dir);
        String s = "";
        for (int i = 0; i < l.size(); i++) {
            s += "(" + Astar.getColFromMerge(l.get(i)) + "," + Astar.getRowFromMerge(l.get(i)) + ")";
        }
        return s;
    }

    @Test
    public void findsPathThroughGap() {
        assertEquals("(0,0)(1,0)(2,0)(3,0)(3,1)(3,2)(2,2)(1,2)(0,2)",
                path(0, 0, 0, 2, 99, FOUR, ".....", "###.#", "....."));
    }

    @Test
    public void searchRules() {
        assertEquals("(0,0)(1,1)(2,2)", path(0, 0, 2, 2, 99, EIGHT, "...", "...", "..."));
        assertEquals("(0,0)(1,0)(2,0)(2,1)(2,2)", path(0, 0, 2, 2, 99, FOUR, "...", "...", "..."));
        // a diagonal step (14) costs more than a straight one (10), less than two
        assertEquals("(0,1)(1,1)(2,1)(3,0)", path(0, 1, 3, 0, 99, EIGHT, "..#.", "...."));
        assertEquals("(2,0)(1,1)(0,1)", path(2, 0, 0, 1, 99, EIGHT, "...", "..."));
        // open nodes move onto a cheaper parent, the step's cost found from the index difference
        assertEquals("(0,0)(1,1)(1,2)(1,3)(2,4)(3,4)(4,3)(4,2)(4,1)",
                path(0, 0, 4, 1, 99, EIGHT, "...##", "...#.", "...#.", "..##.", "....."));
        // equal F: the node added first (up, before left) wins
        assertEquals("(1,1)(1,0)(0,0)", path(1, 1, 0, 0, 99, FOUR, "..", ".."));
        // the limit counts expanded nodes, and limit + 1 of them are taken
        assertEquals("(0,0)(1,0)(2,0)", path(0, 0, 2, 0, 2, FOUR, "..."));
        assertEquals("", path(0, 0, 2, 0, 1, FOUR, "..."));
        // target impassable, or walled off
        assertEquals("", path(0, 0, 2, 0, 99, EIGHT, "..#") + path(0, 0, 2, 0, 99, EIGHT, ".#."));
        assertEquals(120034, Astar.mergeColRow(12, 34));
        assertEquals(9999, Astar.getRowFromMerge(Astar.mergeColRow(3, 9999)));
    }
}
