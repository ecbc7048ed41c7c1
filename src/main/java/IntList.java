/**
 * 可增长的 int 列表
 */
public class IntList {
    private int[] data = new int[8];
    private int len = 0;

    /**
     * Inserts value at index, moving the later ones back.
     */
    public void addAt(int index, int value) {
        if (len == data.length) {
            int[] tmp = new int[len << 1];
            System.arraycopy(data, 0, tmp, 0, len);
            data = tmp;
        }
        System.arraycopy(data, index, data, index + 1, len - index);
        data[index] = value;
        len++;
    }

    public int size() {
        return len;
    }

    public int get(int i) {
        return data[i];
    }
}
