/**
 * 寻路地图, handed to Astar.findPath by its caller. Astar steps past the map's edges (index
 * arithmetic wraps rows and can go negative), so canFromTo must reject cells outside the map.
 */
public interface PathableMap {
    int getCols();

    boolean isPassable(int col, int row);

    boolean canFromTo(int col1, int row1, int col2, int row2);
}
