/**
 * A* 寻路节点: index is row * cols + col, F = G + H.
 */
public class Node {
    public int index;
    public int G;
    public int H;
    public int F;
    public Node parent;

    public Node(int index, int G, int H) {
        this.index = index;
        this.G = G;
        this.H = H;
        F = G + H;
    }
}
