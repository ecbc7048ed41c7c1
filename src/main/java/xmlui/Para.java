/*
 * Keeps a layout cursor with its current line height, the top form's visible band, and one static
 * font with its glyph cell size that every instance shares.
 */
package xmlui;

import javax.microedition.lcdui.Font;

public class Para {
    //格式参数
    public short drawX = 0;//当前绘制点参数
    public short drawY = 0;//当前绘制点参数

    public short curLineHeight = 0;//当前行高
    public short topFormViewY = 0;
    public short topFormViewH = 0;

    // 当前行是否落在顶层表单的可视区域内
    public boolean canVisable() {
        // Hidden only when the line ends above the band or starts at or below its bottom.
        if ((topFormViewY > drawY + curLineHeight) ||
                (drawY >= (topFormViewY + topFormViewH))) {
            return false;
        } else {
            return true;
        }
    }


    //字体参数
    public static Font font;
    public static byte fontW = 12;
    public static byte fontH = 12;

    ResManager       res     = null;

    public Para() {
        // Each new instance resets the static font for all instances.
        setFont(Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Font.SIZE_SMALL));
    }

    public static void setFont(Font f) {
        font = f;
        fontW = (byte) font.charWidth('中');
        fontH = (byte) font.getHeight();
    }
}
