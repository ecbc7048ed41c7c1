/*
 * Stand-in for the Nokia UI API's DirectUtils (no registry serves it): only getDirectGraphics,
 * whose DirectGraphics hands each manipulation on to MIDP 2.0 Graphics.drawRegion with the
 * Sprite transform that puts every pixel where xmlui.ResManager.drawRegionMap expects it.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

public class DirectUtils {
    private static final int FLIP_HORIZONTAL = 0x2000;
    private static final int FLIP_VERTICAL = 0x4000;

    public static DirectGraphics getDirectGraphics(final Graphics g) {
        return new DirectGraphics() {
            public void drawImage(Image img, int x, int y, int anchor, int manipulation) {
                g.drawRegion(img, 0, 0, img.getWidth(), img.getHeight(), transform(manipulation), x, y, anchor);
            }
        };
    }

    /**
     * Sprite's rotations are clockwise, so 90 counter-clockwise is TRANS_ROT270 and so on.
     */
    static int transform(int manipulation) {
        switch (manipulation) {
            case FLIP_HORIZONTAL:
                return Sprite.TRANS_MIRROR;
            case FLIP_VERTICAL:
                return Sprite.TRANS_MIRROR_ROT180;
            case 90:
                return Sprite.TRANS_ROT270;
            case 180:
                return Sprite.TRANS_ROT180;
            case 270:
                return Sprite.TRANS_ROT90;
            case FLIP_HORIZONTAL | 90:
                return Sprite.TRANS_MIRROR_ROT90;
            case FLIP_VERTICAL | 90:
                return Sprite.TRANS_MIRROR_ROT270;
            default:
                return Sprite.TRANS_NONE;
        }
    }
}
