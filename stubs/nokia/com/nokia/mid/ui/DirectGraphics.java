/*
 * Stand-in for the Nokia UI API's DirectGraphics (no registry serves it): only the member that
 * xmlui.ResManager calls. DirectUtils.getDirectGraphics hands out the working implementation.
 */
package com.nokia.mid.ui;

import javax.microedition.lcdui.Image;

public interface DirectGraphics {
    /**
     * Draws the whole image, flipped and/or rotated by manipulation, with its top-left at x, y.
     * Rotations are counter-clockwise and come before the flips.
     */
    void drawImage(Image img, int x, int y, int anchor, int manipulation);
}
