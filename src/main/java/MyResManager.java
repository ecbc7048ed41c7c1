/*
 * ResManager rooted at "/". All of its A-suffixed image hooks are stubs: the image lookup returns
 * null, widths and heights are 0, and both draw overloads do nothing.
 */
import javax.microedition.lcdui.Graphics;

import xmlui.ResManager;
import xmlui.XImage;

public class MyResManager extends ResManager {


    public MyResManager() {
        super("/");
    }

    public XImage getImageA(int resId) {
        return null;
    }

    public void drawA(Graphics g, int resId, int x, int y, int transfor) {
    }

    public int getImgWA(int resId) {
        return 0;
    }

    public int getImgHA(int resId) {
        return 0;
    }

    public void drawA(Graphics g, short[] resEq, int x, int y, int width, int height, int transfor) {
    }


    public int getImgWA(short[] resEq) {
        return 0;
    }

    public int getImgHA(short[] resEq) {
        return 0;
    }


}
