/*
 * Finds a shortest grid path with A* over a PathableMap, numbering each cell as row * cols + col.
 * findPath keeps open and closed nodes in two Vectors that it scans linearly. Each round it moves
 * the lowest-F open node to the closed list and then scores its neighbours, costing 10 per
 * straight step and 14 per diagonal step. When the goal is closed, it walks the parent links back
 * to the start. The path comes back as mergeColRow values from start to goal, or as an empty list
 * if the goal is impassable or not reached.
 */
import java.util.Vector;

public class Astar {
    public static final int FOUR_DIRECTION = 0;
    public static final int EIGHT_DIRECTION = 1;
    //地图的最大场景宽度
    private static final int MERGE_NUM = 10000;

    /**
     * 寻找两点之间的最佳路径
     *
     * @param curCol    起始位置列
     * @param curRow    起始位置行
     * @param aimCol    结束位置列
     * @param aimRow    结束位置行
     * @param stepLimit int      最大寻路范围
     * @param direction 寻路方向（四向或者八向）
     * @return IntList 返回寻路结果路径
     */
    public static IntList findPath(PathableMap map, int curCol, int curRow, int aimCol, int aimRow, int stepLimit, int direction) {
        IntList pathList = new IntList();
        // An impassable goal returns the empty list before any search work.
        if (!map.isPassable(aimCol, aimRow)) {
            return pathList;
        }
        int cols = map.getCols();
        // With cols 20, column 3 on row 2 becomes cell 43; endSpot uses the same numbering.
        int startSpot = curRow * cols + curCol;
        int endSpot = aimRow * cols + aimCol;
        Vector openList = new Vector(); //open表
        Vector closeList = new Vector();//closed表
//起始点加入OPEN表。此时OPEN表为：[起点]，CLOSED为：[]。
        Node node = new Node(startSpot, 0, 0);
        openList.addElement(node);
//判断OPEN表是否为空，如不为空则继续执行下面的步骤，反之说明找不到路径，算法结束。
        boolean endFlag = false;
        int count = 0;
        // The check count++ <= stepLimit allows up to stepLimit + 1 expansions, so a stepLimit of
        // 0 still examines the start node.
        while (!endFlag && openList.size() != 0 && count++ <= stepLimit) {
//取OPEN表中F值最小的节点N（如果F值相同的,取最先加入OpenList中的节点）。
            node = findMinF(openList);
//将节点N从OPEN表中删除，并加入到CLOSED表中。
            openList.removeElement(node);
            closeList.addElement(node);
//判断节点N是否为终点。如果是，则找到路径，算法结束。反之进行下面的步骤。
            if (node.index == endSpot) {
                endFlag = true;
                break;
            }
//取节点N周围离它最近的九个方块。
            for (int i = 0; i < 9; i++) {
                // Odd i values 1, 3, 5 and 7 are the up, left, right and down cells of the 3x3
                // block. Skipping even i drops the diagonals and the centre.
                if (direction == FOUR_DIRECTION && i % 2 == 0) continue; //设置4方向寻路时的过滤
                int offColumn = i % 3 - 1; //对应3*3 中的列
                int offRow = i / 3 - 1; //对应3*3 中的行
                int index = node.index + offRow * cols + offColumn; //新的节点的index
                //根据地图信息过滤不可达节点
                int c1 = node.index % cols;
                int r1 = node.index / cols;
                // The neighbour's column and row are recovered from its flat index, so canFromTo
                // gets coordinates rather than indices.
                int c2 = index % cols;
                int r2 = index / cols;
                if (!map.canFromTo(c1, r1, c2, r2)) //根据地图信息过滤不可达节点
                    continue;
//查看节点是否在CLOSED表里，如果是，则跳过，选取下一个节点，如果不是，则进行下面的步骤。
                if (findNode(closeList, index) != null)
                    continue;
//查看节点是否在当前OPEN表里，如果不是，则建立一个ChildNode节点，并将它加入到OPEN表里，
//同时计算节点的F值，将节点N设为ChildNode的父节点
                Node checkedNode = findNode(openList, index);
                if (checkedNode == null) {
                    int currentRow = index / cols;
                    int currentColumn = index % cols;
                    int endR = endSpot / cols;
                    int endC = endSpot % cols;
                    // H is the Manhattan distance times 10: a cell 3 rows and 4 columns from the
                    // goal gets H = 70.
                    int H = (Math.abs(endR - currentRow) + Math.abs(endC - currentColumn)) * 10;
                    if (Math.abs(offRow) == Math.abs(offColumn)) //对角线步骤G要比横竖角多
                        checkedNode = new Node(index, node.G + 14, H);
                    else
                        checkedNode = new Node(index, node.G + 10, H);

                    checkedNode.parent = node;
                    openList.addElement(checkedNode);
                }
//如果节点已经在OPEN表里，则检查一下是不是走当前的路径到ChildNode 最佳路径,
//如果是，则将N设为ChildNode的父节点，并重新计算器F值.
                else {
                    // A diagonal neighbour differs by cols ± 1, so with cols 20 the diagonal
                    // differences are -21, -19, 19 and 21.
                    int d = checkedNode.index - node.index;
                    int g = 0;
                    if (d == -cols - 1 || d == -cols + 1
                            || d == cols - 1 || d == cols + 1)
                        g = node.G + 14;
                    else
                        g = node.G + 10;
                    // Only a strictly cheaper G replaces the parent, so equal-cost routes keep the
                    // first parent found.
                    if (checkedNode.G > g) {
                        checkedNode.parent = node;
                        checkedNode.G = g;
                        checkedNode.F = checkedNode.G + checkedNode.H;
                    }
                }
            }

        }

        if (endFlag) {
            // The loop breaks right after closing the goal, so the last closed node is the goal.
            node = (Node) closeList.elementAt(closeList.size() - 1);
            while (node != null) {
                // Inserting at index 0 while walking parents puts the start first and the goal
                // last.
                pathList.addAt(0, mergeColRow(node.index % cols, node.index / cols));
                node = node.parent;
            }

        }
        return pathList;
    }

    public static int mergeColRow(int col, int row) {
        // Column 5, row 7 packs to 50007. Decoding gives back the column 5 and row 7 only while
        // the row is below 10000.
        return col * MERGE_NUM + row;
    }

    public static int getColFromMerge(int merge) {
        return merge / MERGE_NUM;
    }

    public static int getRowFromMerge(int merge) {
        return merge % MERGE_NUM;
    }


    /**
     * The strict < keeps the earliest of tied nodes. The list must be non-empty, which the loop
     * condition ensures.
     */
    private static final Node findMinF(Vector list) {
        Node minNode = (Node) list.elementAt(0);
        int size = list.size();
        for (int i = 0; i < size; i++) {
            Node node = (Node) list.elementAt(i);
            if (node.F < minNode.F) minNode = node;
        }
        return minNode;
    }

    /**
     * Linear scan that returns the first node with the given index, or null.
     */
    private static final Node findNode(Vector list, int index) {

        Node node = null;
        int size = list.size();
        for (int i = 0; i < size; i++) {
            node = (Node) list.elementAt(i);
            if (node.index == index) return node;
        }
        return null;
    }

}
