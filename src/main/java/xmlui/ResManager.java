/*
 * Routes integer image ids either to a fixed set of system images or to a subclass, and bundles
 * static text and drawing helpers. The constructor calls loadImg, which fills the static sysImg
 * array shared by every instance. getImage, draw, getImgW and getImgH then route each id: ids
 * 0..17 go through IMG_IDS to an image slot and frame, ids 18..9999 go to the abstract methods
 * with 18 subtracted, and ids from 10000 get fixed handling. drawRegion emulates region drawing by
 * clipping and drawing a whole image through Nokia DirectGraphics.
 */
package xmlui;

import com.nokia.mid.ui.DirectGraphics;
import com.nokia.mid.ui.DirectUtils;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UTFDataFormatException;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import xmlui.gscript.Lib;

/**
 * Concrete subclasses implement the abstract ...A methods for their own images; the final methods
 * decide which ids reach them and with what index.
 */
public abstract class ResManager {


    //系统常用图片id索引
    // 第一位图片索引,第二位帧索引
    private static byte IMG_IDS[][] = {
            {0, 0}, {0, 1}, {0, 2}, {0, 3}, {0, 4}, {0, 5}, {0, 6}, {0, 7}, {0, 8}, {0, 9}, {1, 0}, {2, 0}, {3, 0}, {4, 0},
            {5, 0},
            {6, 0}, {7, 0}, {8, 0}
    };

    //0选择框帧布局:第0帧未选,1帧选择,2x,3+,4-,5.Go,6刷新,7>,8版主认证,9大v认证
    //系统常用图片实际数量
    public static final int SYSTEM_IMG_REAL_COUNT = 9;

    //系统图片id数量
    public static final int SYSTEM_IMG_COUNT = 18;

    //系统图标分隔标识符
    public static final int SYS_IMG = 10000;
    public static final int SYS_IMG_1 = 10001;
    public static final int SYS_IMG_3 = 10020;
    public static final int SYS_IMG_2 = 10010;
    public static final int SYS_IMG_WIDTH = 16;
    public static final int SYS_IMG_HEIGHT = 16;
    //Tab栏
    public static final byte TITIL_MAIN = 0;
    public static final byte TITIL_UAFMSG = 1;
    public static final byte TITIL_FIREND = 2;
    public static final byte TITIL_FOLLOW = 3;
    public static final byte TITIL_REVERT = 4;
    public static final byte TITIL_MYSPACE = 5;
    public static final byte TITIL_DMESSAGE = 6;
    public static final byte TITIL_MYDMESSAGE = 7;
    public static final byte TITIL_LOOKA = 8;
    public static final byte TITIL_OTHSPACE = 9;
    public static byte[][] imgStreamArray;
    public static String[] imgName;
    /**
     * Shared by all instances and replaced by each loadImg call; slot k holds image file k, and a
     * slot whose XImage constructor threw stays null.
     */
    static XImage sysImg[] = null;

    /**
     * The final routing methods call these with mapid minus SYSTEM_IMG_COUNT, so mapid 18 arrives
     * here as index 0 and mapid 25 as index 7.
     */
    public abstract XImage getImageA(int index);

    public abstract void drawA(Graphics g, int index, int offsetX, int offsetY,
                               int transform);

    public abstract int getImgWA(int index);

    public abstract int getImgHA(int index);

    /**
     * The public draw for short[] ids passes its arguments through in order, so the parameter
     * named x receives w, y receives h, and x1 and y1 receive offsetX and offsetY.
     */
    public abstract void drawA(Graphics g, short[] eq, int x, int y, int x1, int y1,
                               int anchor);

    public abstract int getImgWA(short[] eq);

    public abstract int getImgHA(short[] eq);

    public ResManager(String resHomeDir) {
        // Because sysImg is static, creating any subclass instance reloads the system images for
        // every existing instance too.
        loadImg(resHomeDir);
    }

    public final XImage getImage(int mapid) {
        // For ids 0..17, IMG_IDS entry [0] picks the sysImg slot, so mapid 3 gives sysImg[0] and
        // mapid 12 gives sysImg[3]. Ids 10000..10019 give null, ids from 10020 give sysImg[8], and
        // ids 18..9999 go to getImageA, e.g. mapid 20 as index 2.
        if (mapid >= SYS_IMG && mapid < SYS_IMG_3) {
            return null;
        } else if (mapid >= SYS_IMG_3) {
            return sysImg[8];
        } else if (mapid < SYSTEM_IMG_COUNT) {
            return sysImg[IMG_IDS[mapid][0]];
        } else {
            return getImageA(mapid - SYSTEM_IMG_COUNT);
        }
    }

    public final void draw(Graphics g, int mapid, int offsetX, int offsetY,
                           int transform) {
        // Ids 10000..10009 paint nothing. Exactly 10020 is tested before the broader range and
        // paints a 16 by 16 outline. Other ids from 10010 paint frame 0 of sysImg[8]. Ids 0..17
        // paint the frame in IMG_IDS entry [1], e.g. mapid 5 paints frame 5 of sysImg[0].
        if (mapid >= SYS_IMG && mapid < SYS_IMG_2) {
            return;
        } else if (mapid == SYS_IMG_3) {
            g.setColor(0xffff);
            g.drawRect(offsetX, offsetY, getImgW(mapid), getImgH(mapid));
        } else if (mapid >= SYS_IMG_2) {
            sysImg[8].draw(g, offsetX, offsetY, 0, transform);
        } else if (mapid < SYSTEM_IMG_COUNT) {
            sysImg[IMG_IDS[mapid][0]].draw(g, offsetX, offsetY,
                    IMG_IDS[mapid][1], transform);
        } else {
            drawA(g, mapid - SYSTEM_IMG_COUNT, offsetX, offsetY, transform);
        }
    }

    public final void draw(Graphics g, short[] eq, int w, int h, int offsetX,
                           int offsetY, int anchor) {
        // short[] ids skip the integer-id routing and always reach the subclass.
        drawA(g, eq, w, h, offsetX, offsetY, anchor);
    }

    public final int getImgW(short[] eq) {
        return getImgWA(eq);
    }

    public final int getImgH(short[] eq) {
        return getImgHA(eq);
    }

    public final int getImgW(int mapid) {
        // Every id from SYS_IMG up reports the fixed SYS_IMG_WIDTH. Ids below 18 report the frame
        // width of their IMG_IDS image, and the rest report the subclass width for mapid minus 18;
        // getImgH uses the same ranges.
        if (mapid >= SYS_IMG) {
            return SYS_IMG_WIDTH;
        } else if (mapid >= SYS_IMG_2) {
            return sysImg[8].frame_w;
        } else if (mapid < SYSTEM_IMG_COUNT) {
            return sysImg[IMG_IDS[mapid][0]].frame_w;
        } else {
            return getImgWA(mapid - SYSTEM_IMG_COUNT);
        }
    }

    public final int getImgH(int mapid) {
        if (mapid >= SYS_IMG) {
            return SYS_IMG_HEIGHT;
        } else if (mapid >= SYS_IMG_2) {
            return sysImg[8].frame_h;
        } else if (mapid < SYSTEM_IMG_COUNT) {
            return sysImg[IMG_IDS[mapid][0]].frame_h;
        } else {
            return getImgHA(mapid - SYSTEM_IMG_COUNT);
        }
    }

    public void loadImg(String resHome) {
        // Each file is resHome + "xmlui/" + i + ".png" for i = 0..8, and only image 0 is built
        // with the extra (5, 7) arguments. A failed load is printed and leaves an empty image in its
        // slot, so later draws of that id paint nothing.
        sysImg = new XImage[SYSTEM_IMG_REAL_COUNT];
        for (int i = 0; i < SYSTEM_IMG_REAL_COUNT; i++) {
            try {
                // Normalisation changes resHome only on the first pass, so a null home gives
                // "/xmlui/0.png" and "res" gives "res/xmlui/3.png" for i = 3.
                if (resHome == null) {
                    resHome = "/";
                }
                if (!resHome.endsWith("/")) {
                    resHome += "/";
                }
                String p = resHome + "xmlui/" + i + ".png";
                if (i == 0) {
                    sysImg[i] = new XImage(p, 5, 7);
                } else {
                    sysImg[i] = new XImage(p);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void drawRim(Graphics g, int x, int y, int w, int h, int rimStyle) {
        // Style 1 paints two solid black bars at the top and bottom of the box. Style 2 paints a
        // double outline with shaded edges and corner pieces. Any other style paints nothing.
        switch (rimStyle) {
            case 1://虚线框触屏移动的输入!!!
                // Bars are one font height plus 2 pixels tall, e.g. 14 pixels with a 12-pixel
                // font, and x++ with w -= 2 insets them one pixel on each side.
                int aw = Para.fontH;
                w -= 2;
                x++;
                g.setColor(0);
                g.fillRect(x, y, w, aw + 2);
                g.fillRect(x, y + h - aw - 2, w, aw + 2);
                break;
            case 2://普通框
                //边框
                g.setColor(0);
                g.drawRect(x, y, w, h);
                g.drawRect(x + 2, y + 2, w - 4, h - 4);
                //上
                g.setColor(0xffcd54);
                g.drawLine(x + 1, y + 1, x + w - 2, y + 1);
                g.setColor(0xdd9e31);
                //左
                g.drawLine(x + 1, y + 1, x + 1, y + h - 2);
                //右
                g.drawLine(x + w - 1, y + 1, x + w - 1, y + h - 1);
                g.setColor(0xab5400);
                // After this edge, mapid 5 (frame 5 of sysImg[0]) is drawn in each corner, flipped
                // or rotated. Subtracting getImgW(5) - 1 and getImgH(5) - 1 aligns each piece's
                // far edge with the outer outline's column x + w or row y + h.
                g.drawLine(x + 1, y + h - 1, x + w - 2, y + h - 1);
                //左上
                draw(g, 5, x, y, 0);
                //左下
                draw(g, 5, x, y + h - getImgH(5) + 1, FLIP_VERTICAL);
                //右上
                draw(g, 5, x + w - getImgW(5) + 1, y, FLIP_HORIZONTAL);
                //右下
                draw(g, 5, x + w - getImgW(5) + 1, y + h - getImgH(5) + 1, ROTATE_180);
                break;
        }
    }

    //按数字的顺序排放,整齐排放!
    public void drawNumber(Graphics g, int n, int x, int y) {
        byte num[] = new byte[3];
        // Splits n into hundreds, tens and units, then marks up to two leading zeros as -1 so they
        // are skipped; the units digit is always drawn, even for 0. E.g. 7 gives {-1, -1, 7} and
        // 105 gives {1, 0, 5}.
        num[0] = (byte) (n / 100);
        num[1] = (byte) ((n % 100) / 10);
        num[2] = (byte) (n % 10);
        for (int i = 0; i < 2 && num[i] == 0; i++) {
            num[i] = -1;
        }
        // Each digit is used directly as a mapid, so digits draw frames 0..9 of sysImg[0], 4
        // pixels apart. Without a hundreds digit, x moves left 4: 42 draws 4 at x and 2 at x + 4,
        // and 7 draws only at x + 4.
        if (num[0] > 0) {
            draw(g, num[0], x, y, 0);
        } else {
            x -= 4;
        }
        if (num[0] > 0 || num[1] > 0) {
            draw(g, num[1], x + 4, y, 0);
        }
        draw(g, num[2], x + 8, y, 0);
    }

    public void drawNumbers(Graphics g, int x, int y, int w) {
        // Draws ids 0..8 (frames 0..8 of sysImg[0]) in a row, starting at x + 2 with a step of w
        // pixels.
        for (int i = 0; i < 9; i++) {
            draw(g, i, x + w * i + 2, y, 0);
        }
    }

    //获取ui图片顺序
    public static int getUI(int i) {
        int cn = XComponent.SysC;
        // XComponent.SysC values above 3 are treated as 0, which leaves every i unchanged.
        if (cn > 3) {
            cn = 0;
        }
        if (i > 0 && i < 5 && cn > 0) {
            // For i from 1 to 4 and a SysC of 1 to 3, each SysC value selects its own block of
            // four ids; e.g. i = 2 with SysC 3 gives 2 + 161 + 8 = 171. Every other i is returned
            // as given.
            return i + 161 + (cn - 1) * 4;
        }
        return i;
    }


    //从流中读取一个经异或解密的utf8字符,返回int值对应一个字符,流结束或格式错误返回-1
    public static int readUtf8Char(InputStream is) {
        int tmpChar;
        int ch = 0;
        try {
            tmpChar = 0;
            tmpChar = is.read();
            if (tmpChar == -1) {
                return tmpChar;
            } else {
                // Every stored byte, continuation bytes included, is XORed with 0xff before the
                // UTF-8 rules apply; e.g. a stored 0xbe becomes 0x41, the letter A.
                tmpChar ^= 0xff;
                int char1 = tmpChar & 0xff;
                switch (char1 >> 4) {
                    case 0: // 0xxxxxxx
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        ch = (char) char1;
                        break;

                    case 12: // 110xxxxx
                    case 13: // 110xxxxx

                    {
                        // A missing byte reads as -1, which the XOR turns into 0xffffff00. Those
                        // bits fail the 10xxxxxx test, so a truncated sequence also returns -1.
                        int char2 = is.read() ^ 0xff;
                        if ((char2 & 0xc0) != 0x80) {
                            throw new UTFDataFormatException();
                        }
                        ch = (char) (((char1 & 0x1f) << 6) |
                                ((char2 & 0x3f) << 0));
                        break;
                    }

                    case 14: // 1110xxxx
                    {
                        int char2 = is.read() ^ 0xff;
                        int char3 = is.read() ^ 0xff;
                        if (((char2 & 0xc0) != 0x80) ||
                                ((char3 & 0xc0) != 0x80)) {
                            throw new UTFDataFormatException();
                        }
                        ch = (char) (((char1 & 0x0f) << 12) |
                                ((char2 & 0x3f) << 6) |
                                ((char3 & 0x3f) << 0));
                        break;
                    }
                    // Lead bytes of form 10xxxxxx or 1111xxxx are rejected, so only characters up
                    // to U+FFFF decode. End of stream and bad input both give -1 and can't be told
                    // apart.
                    default:
                        throw new UTFDataFormatException();
                }
            }

        } catch (Exception e) {
            return -1;
        }
        return ch;
    }

    //不解密!!!
    public static int readUtf8CharO(InputStream is) {
        // Same decoding as readUtf8Char, but on bytes as stored, matching the streams built by
        // str2utf8is.
        int tmpChar;
        int ch = 0;
        try {
            tmpChar = 0;
            tmpChar = is.read();
            if (tmpChar == -1) {
                return tmpChar;
            } else {
                int char1 = tmpChar & 0xff;
                switch (char1 >> 4) {
                    case 0: // 0xxxxxxx
                    case 1:
                    case 2:
                    case 3:
                    case 4:
                    case 5:
                    case 6:
                    case 7:
                        ch = (char) char1;
                        break;

                    case 12: // 110xxxxx
                    case 13: // 110xxxxx

                    {
                        int char2 = is.read();
                        // Here a missing byte stays -1, and -1 & 0xc0 is 0xc0, not 0x80, so a
                        // truncated sequence returns -1.
                        if ((char2 & 0xc0) != 0x80) {
                            throw new UTFDataFormatException();
                        }
                        ch = (char) (((char1 & 0x1f) << 6) |
                                ((char2 & 0x3f) << 0));
                        break;
                    }

                    case 14: // 1110xxxx
                    {
                        int char2 = is.read();
                        int char3 = is.read();
                        if (((char2 & 0xc0) != 0x80) ||
                                ((char3 & 0xc0) != 0x80)) {
                            throw new UTFDataFormatException();
                        }
                        ch = (char) (((char1 & 0x0f) << 12) |
                                ((char2 & 0x3f) << 6) |
                                ((char3 & 0x3f) << 0));
                        break;
                    }
                    default:
                        throw new UTFDataFormatException();
                }
            }

        } catch (Exception e) {
            return -1;
        }
        return ch;
    }

    public static final String replace(String s, String s1, String s2) {
        String result = s;
        try {
            // Any null argument returns s as given. An exception while rebuilding returns the text
            // as replaced so far.
            if (result == null || s1 == null || s2 == null) {
                return result;
            }
            // Each s1 is replaced once, left to right; the search goes on after the inserted s2.
            for (int i = result.indexOf(s1); -1 != i; i = result.indexOf(s1, i + s2.length())) {
                // Resuming the search at i + s2.length() keeps inserted text out of it:
                // replace("a-b", "-", "--") gives "a--b", and replace("a-b-c", "-", "+") gives
                // "a+b+c".
                result = (new StringBuffer()).append(result.substring(0, i)).
                        append(s2).append(
                        result.substring(i + s1.length())).
                        toString();
            }
        } catch (Exception e) {
        }
        return result;
    }

    //字符串->utf8输入流
    public static InputStream str2utf8is(String s) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        DataOutputStream dos = new DataOutputStream(baos);
        try {
            // writeUTF writes a two-byte length before the modified UTF-8 bytes.
            dos.writeUTF(s);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
        // Dropping those two length bytes leaves only the character bytes, ready for
        // readUtf8CharO. E.g. "hi" keeps 2 of 4 bytes, and "中" keeps 3.
        byte[] tmpb = new byte[baos.size() - 2];
        System.arraycopy(baos.toByteArray(), 2, tmpb, 0, tmpb.length);
        return new ByteArrayInputStream(tmpb);
    }

    // 取第i个字段 i>=0
    public static String getField(String s, int i) {
        // Fields are separated by ':'. Characters are kept while exactly i colons have been seen,
        // and the scan stops at the first non-colon character after field i. E.g.
        // getField("a:bc:d", 1) gives "bc"; a null s or an index past the last field gives "".
        StringBuffer newsb = new StringBuffer();
        if (s != null) {
            try {
                int counter = 0;
                int len = s.length();
                for (int p = 0; p < len; p++) {
                    char curch = s.charAt(p);
                    if (curch == ':') {
                        counter++;
                    } else {
                        if (i == counter - 1) {
                            break;
                        } else if (i == counter) {
                            newsb.append(curch);
                        }
                    }
                } // next for
            } catch (Exception e) {
            }
        } // end if s!=null
        return newsb.toString();
    }

    //设置第i个字段的值 i>=0
    public static String setField(String s, int i, String n) {
        // Copies s but swaps field i for n, writing back the ':' that opens field i. E.g.
        // setField("a:bc:d", 1, "X") gives "a:X:d", and setField("a:b", 0, "X") gives "X:b". If s
        // is null, empty or has fewer than i + 1 fields, n is never written.
        StringBuffer newsb = new StringBuffer();
        boolean isadd = false;
        if (s != null) {
            try {
                int counter = 0;
                int len = s.length();
                for (int p = 0; p < len; p++) {
                    char curch = s.charAt(p);
                    if (curch == ':') {
                        counter++;
                    }
                    if (i == counter) {
                        if (!isadd) {
                            isadd = true;
                            if (i != 0) {
                                newsb.append(":");
                            }
                            newsb.append(n);
                        }
                    } else {
                        newsb.append(curch);
                    }
                } // next for
            } catch (Exception e) {
            }
        } // end if s!=null
        return newsb.toString();
    }

    /**
     * Held in a static field and fetched afresh from the Graphics on each transformed draw.
     */
    private static DirectGraphics dg = null;
    //绘制区域函数所使用的常用变换常数。
   /**
    * Performs no transformation.
    */
   public static int NO_TRANSFORM = 0;

   /**
    * Flips the source rectangle horizontally.
    */
   public static int FLIP_HORIZONTAL = 8192;

   /**
    * Flips the source rectangle vertically.
    */
   public static int FLIP_VERTICAL = 16384;

   /**
    * Rotates the source rectangle by 90 degrees.
    */
   public static int ROTATE_90 = 90;

   /**
    * Rotates the source rectangle by 180 degrees.
    */
   public static int ROTATE_180 = 180;

   /**
    * Rotates the source rectangle by 270 degrees.
    */
   public static int ROTATE_270 = 270;

   /**
    * Combines a horizontal flip with a rotation by 90 degrees.
    */
   public static int ROTATE_90_FLIP_HORIZ = ROTATE_90 | FLIP_HORIZONTAL;

   /**
    * Combines a vertical flip with a rotation by 90 degrees.
    */
   public static int ROTATE_90_FLIP_VERT = ROTATE_90 | FLIP_VERTICAL;

          
    public static void drawRegion(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor){       
        // Emulates drawing one source rectangle by clipping to its destination box and drawing the
        // whole image through drawRegionMap. For the 90 and 270 degree variants the box is height
        // by width, e.g. a 16 by 8 region rotated 90 clips to 8 by 16. Other transform values keep
        // the current clip.
        if((transform == NO_TRANSFORM)||(transform == FLIP_HORIZONTAL)||(transform == FLIP_VERTICAL)||(transform == ROTATE_180)){
            g.setClip(x_dest,y_dest,width, height);
        }
        else if(
            (transform == ROTATE_90)||
            (transform == ROTATE_270)||
            (transform == ROTATE_90_FLIP_HORIZ)||
            (transform == ROTATE_90_FLIP_VERT)
        )
        {
            g.setClip(x_dest,y_dest,height, width);
        }
        g.setColor(0xff0000);
        drawRegionMap(g,img,x_src,y_src,width, height,transform, x_dest, y_dest,anchor);  
        
        // The clip is then set to the whole screen, replacing whatever clip the caller had.
        g.setClip(0,0,XCanvas.screenW,XCanvas.screenH);
    }       
    
    //偏移量只取源坐标,不按图片尺寸换算
    public static void drawRegionMap1(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor){
        // Because the offsets need no image size, its placement matches drawRegionMap only for
        // NO_TRANSFORM and ROTATE_90_FLIP_VERT.
        int xOffset = 0;
        int yOffset = 0;
        if(transform==NO_TRANSFORM){
            {
                xOffset = x_src;
                yOffset = y_src;
                g.drawImage(img, x_dest-xOffset, y_dest-yOffset,Graphics.TOP|Graphics.LEFT);
            }
        }else{
            dg = DirectUtils.getDirectGraphics(g);
            if(transform == FLIP_HORIZONTAL){
                xOffset = x_src;                
                yOffset = y_src;
            }else if(transform == FLIP_VERTICAL){
                xOffset = x_src;
                yOffset = y_src;
            }else if(transform == ROTATE_90){
                xOffset = y_src;                
                yOffset = x_src;
            }else if(transform == ROTATE_180){
                xOffset = x_src;                
                yOffset = y_src;
            }else if(transform == ROTATE_270){
                xOffset = y_src;                
                yOffset = x_src;
            }else if(transform == ROTATE_90_FLIP_HORIZ){
                xOffset = y_src;                
                yOffset = x_src;
            }else if(transform == ROTATE_90_FLIP_VERT){
                xOffset = y_src;                
                yOffset = x_src;
            }
            dg.drawImage(img, x_dest-xOffset, y_dest-yOffset, Graphics.TOP|Graphics.LEFT, transform);
        }
    }
        
    public static void drawRegionMap(Graphics g, Image img, int x_src, int y_src, int width, int height, int transform, int x_dest, int y_dest, int anchor){
        // Draws the entire image, transformed, offset so that the chosen source rectangle lands on
        // (x_dest, y_dest); the clip hides the rest. Transform values not listed draw with zero
        // offset.
        int xOffset = 0;
        int yOffset = 0;
        if(transform==NO_TRANSFORM){
            {
                xOffset = x_src;
                yOffset = y_src;
                
                
                
                g.drawImage(img, x_dest-xOffset, y_dest-yOffset,Graphics.TOP|Graphics.LEFT);
            }
        }else{
            dg = DirectUtils.getDirectGraphics(g);
            if(transform == FLIP_HORIZONTAL){
                // Mirroring moves the region to the opposite side. In a 64-pixel-wide image, x_src
                // 16 with width 16 lands at 64 - 16 - 16 = 32, so the image is drawn 32 pixels
                // left of x_dest.
                xOffset = img.getWidth() - x_src - width;
                yOffset = y_src;
            }else if(transform == FLIP_VERTICAL){
                xOffset = x_src;
                yOffset = img.getHeight() - y_src - height;
            }else if(transform == ROTATE_90){
                // For a 90 degree turn, the x offset comes from y_src and the y offset from the
                // image width. E.g. a 64 by 32 image with region (16, 8, 16, 8) gives offsets 8
                // and 32.
                xOffset = y_src;
                yOffset = img.getWidth() - x_src - width;
            }else if(transform == ROTATE_180){
                xOffset = img.getWidth() - x_src - width;
                yOffset = img.getHeight() - y_src - height;
            }else if(transform == ROTATE_270){
                xOffset = img.getHeight() - y_src - height;
                yOffset = x_src;
            }else if(transform == ROTATE_90_FLIP_HORIZ){
                xOffset = img.getHeight() - y_src - height;
                yOffset = img.getWidth() - x_src - width;
            }else if(transform == ROTATE_90_FLIP_VERT){
                xOffset = y_src;
                yOffset = x_src;
            }
            dg.drawImage(img, x_dest-xOffset, y_dest-yOffset, Graphics.TOP|Graphics.LEFT, transform);
        }
    }
    
    //清除Image Data
    public static void clearImageRes() {
        // Drops both static buffers and asks for garbage collection; afterwards imgStreamArray and
        // imgName read as null.
        imgStreamArray = null;
        imgName = null;
        System.gc();
    }
    
    private static byte[] compagesPng(byte[][] result, int[] splitLen) throws Exception{
        // Sizes the output by the full lengths of chunks 0..2. It then stores splitLen[0] bytes of
        // chunk 0, then splitLen[2] of chunk 2, then splitLen[1] of chunk 1, each byte b turned
        // into 127 - b (100 gives 27, -1 wraps to -128).
        int len = 0;
        for(int j = 0; j < 3; j++){
            len += result[j].length;
        }
        byte[] pngBytes = new byte[len];
        for(int i = 0; i < splitLen[0]; i++){
            pngBytes[i] = (byte)(127 - result[0][i]);
        }
        for(int i = 0; i < splitLen[2]; i++){
            pngBytes[i+splitLen[0]] = (byte)(127 - result[2][i]);
        }
        for(int i = 0; i < splitLen[1]; i++){
            pngBytes[i+splitLen[0]+splitLen[2]] = (byte)(127 - result[1][i]);
        }
        return pngBytes;
    }
    protected static short compagesShortBytes(byte[] bytes) {
        // Little-endian: bytes[0] is the low byte, so {0x34, 0x12} gives 0x1234; values above
        // 0x7fff turn negative in the short cast.
        int tempi = (bytes[1] & 0xFF) << 8;
        tempi |= bytes[0] & 0xFF;
        return (short) tempi;
    }
    
    protected static int compagesBytes(byte[] bytes) {
        // Little-endian four-byte read, e.g. {1, 0, 0, 0} gives 1.
        int tempi = (bytes[3] & 0xFF) << 24;
        tempi |= (bytes[2] & 0xFF) << 16;
        tempi |= (bytes[1] & 0xFF) << 8;
        tempi |= bytes[0] & 0xFF;
        return tempi;
    }
    
    public static String[] split(String str, int width, char token) {
        return split(str, width, token, true);
    }
    
    /**
     * 字符串分割
     *
     * @param str 原字符串
     * @param width 文本长度
     * @param token 特定字符
     * @param flag true强制换行,false不强制换行
     * @return 分割后的字符串数组
     */
    public static String[] split(String str, int width, char token, boolean flag) {
        // Builds pieces of at most width characters, ending one early at token or, with flag, at
        // '\n'. The final replace and trim drop the token, the added "\n" and spaces at piece
        // edges. E.g. split("abcdef", 4, ',') gives "abcd" and "ef"; an empty str or a width below
        // 1 gives an empty array.
        int length = str.length();
        Vector tmp = new Vector();
        char c;
        for (int i = 0; i < length; i++) {
            String string = "";
            int j = 0;
            while (j < width) {
                c = str.charAt(i);
                string += c;
                if (i == length - 1) {
                    tmp.addElement(string);
                    break;
                } else if (c == '\n' && flag || c == token) {
                    tmp.addElement(string);
                    break;
                } else if (j == width - 1) {
                    if (flag) {
                        string += "\n";
                    }
                    tmp.addElement(string);
                    break;
                }
                // The inner i++ advances the outer index too. After a break, the outer i++ steps
                // past the last character used, so no character is read twice.
                i++;
                j++;
            }
        }
        String[] result = new String[tmp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((String) tmp.elementAt(i)).replace(token, ' ').trim();
        }
        return result;
    }
    
    public static String[] split(String str, char token) {
        // Cuts after each token and after the last character. E.g. "a,b,c" gives "a", "b", "c",
        // and "a,,b" gives "a", "", "b". A trailing token adds no empty piece, so "a," gives just
        // "a".
        int length = str.length();
        Vector tmp = new Vector();
        char c;
        for (int i = 0; i < length; i++) {
            String string = "";
            for (int j = 0; j < length; j++) {
                c = str.charAt(i);
                string += c;
                if (i == length - 1) {
                    tmp.addElement(string);
                    break;
                }
                if (c == token) {
                    tmp.addElement(string);
                    break;
                }
                i++;
            }
        }
        String[] result = new String[tmp.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = ((String) tmp.elementAt(i)).replace(token, ' ').trim();
        }
        return result;
    }
    
    public static XForm creatForm(XCanvas xc, InputStream is,
            XActionListener listener,
            XCustomPanel cp, Lib[] libs) {
        // Any exception from parseXml is printed and null is returned, with nothing attached to
        // the canvas.
        XForm xf = new XForm(xc, listener);
        try {
            xf.parseXml(is, "form");
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
        if (xf.getUsePanel()) {
            xf.setUpAdapter(cp);
        }
        // If the canvas already has a frontmost form, the new form is set as that form's front
        // form; otherwise it becomes the canvas's front form.
        if (xc.getFrontestForm() != null) {
            xc.getFrontestForm().setFrontForm(xf);
        } else {
            xc.setFrontForm(xf);
        }
        // Each library is registered with the form's getInp() object in array order; a null libs
        // skips this.
        if (libs != null) {
            for (int i = 0; i < libs.length; i++) {
                xf.getInp().register(libs[i]);
            }
        }
        return xf;
    }
}
