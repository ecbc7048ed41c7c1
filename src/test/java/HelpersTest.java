import static org.junit.Assert.*;
import static xmlui.ResManager.*;

import java.io.ByteArrayInputStream;
import java.util.Vector;
import java.util.function.IntUnaryOperator;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import org.junit.BeforeClass;
import org.junit.Test;

import xmlui.*;
import xmlui.gscript.*;

/** ResManager's and XImage's public helpers; editing forms and containers. */
public class HelpersTest {
    static final int W = 0xffffff, MARK = 0xff00ff;

    /** Reaches the protected helpers; keeps the app's system images. */
    static class Res extends MyResManager {
        public void loadImg(String home) {}

        static int i(int... v) { return compagesBytes(bytes(0, v)); }

        static int s(int... v) { return compagesShortBytes(bytes(0, v)); }
    }

    /** Script function rec(x). */
    static class Rec extends Lib {
        static String last;

        public String[] getMethodNames() { return new String[]{"rec"}; }

        public DataType call(Interpreter inp, Vector para, int id) {
            last = "" + para.get(0);
            return null;
        }
    }

    static byte[] bytes(int xor, int... v) {
        byte[] b = new byte[v.length];
        for (int i = 0; i < v.length; i++) b[i] = (byte) (v[i] ^ xor);
        return b;
    }

    static Image rgb(int w, int h, IntUnaryOperator colour) {
        int[] a = new int[w * h];
        for (int i = 0; i < a.length; i++) a[i] = 0xff000000 | colour.applyAsInt(i);
        return Image.createRGBImage(a, w, h, false);
    }

    /** The RGB of a square image. */
    static int[] px(Image img, int w) {
        int[] p = new int[w * w];
        img.getRGB(p, 0, w, 0, 0, w, w);
        for (int i = 0; i < p.length; i++) p[i] &= W;
        return p;
    }

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Test(timeout = 10000)
    public void fieldsAndSplit() {
        assertEquals("c", getField("a:b:c", 2));
        assertEquals("", getField("a::c", 1) + getField("a:b", 2) + getField(null, 0));
        assertEquals("X:b", setField("a:b", 0, "X"));
        assertEquals("a:X:c", setField("a::c", 1, "X"));
        assertEquals("a:b", setField("a:b", 2, "X") + setField(null, 0, "X"));
        assertEquals("abab", replace("aa", "a", "ab")); // one pass, left to right, though s2 holds s1
        assertArrayEquals(new String[]{"a b", "", "c"}, split("a b,,c,", ','));
        assertArrayEquals(new String[]{"ab", "cde", "f"}, split("ab,cdef", 3, ','));
        assertArrayEquals(new String[]{"a", "bc"}, split("a\nbc", 3, ',', true));
        assertArrayEquals(new String[]{"a\nb", "c"}, split("a\nbc", 3, ',', false));
        // {style, id, result}: styles 1..3 move ids 1..4 to 162.., 166.., 170..
        for (int[] c : new int[][]{{0, 3, 3}, {1, 1, 162}, {1, 5, 5}, {3, 4, 173}, {4, 3, 3}}) {
            XComponent.SysC = c[0];
            assertEquals(c[2], getUI(c[1]));
        }
        XComponent.SysC = 0;
    }

    @Test
    public void decoding() throws Exception {
        byte[] u = "Aé中".getBytes("UTF-8");
        ByteArrayInputStream x = new ByteArrayInputStream(bytes(0xff, u[0], u[1], u[2], u[3], u[4], u[5]));
        java.io.InputStream p = str2utf8is("Aé中\0");
        for (int c : new int[]{'A', 'é', '中', -1}) {
            assertEquals(c, readUtf8Char(x));
            assertEquals(Math.max(c, 0), readUtf8CharO(p));
        }
        assertEquals(-1, readUtf8CharO(p));
        // no continuation byte, a 4-byte lead, cut short
        for (int[] b : new int[][]{{0xC3, 0x41}, {0xF0, 0x9F, 0x98, 0x80}, {0xE4, 0xB8}}) {
            assertEquals(-1, readUtf8Char(new ByteArrayInputStream(bytes(0xff, b))));
            assertEquals(-1, readUtf8CharO(new ByteArrayInputStream(bytes(0, b))));
        }
        assertEquals(0x800080FF, Res.i(0xFF, 0x80, 0, 0x80));
        assertEquals(0x1280, Res.s(0x80, 0x12));
        assertEquals(-32768, Res.s(0, 0x80));
    }

    @Test
    public void drawRegionFlipsAndRotates() {
        // source 6x5 coloured 0..29; the region at (1,1), 3x2, holds  a b c
        //                                                            d e f
        int[] ts = {NO_TRANSFORM, FLIP_HORIZONTAL, FLIP_VERTICAL, ROTATE_180, ROTATE_90, ROTATE_270,
                ROTATE_90_FLIP_HORIZ, ROTATE_90_FLIP_VERT};
        String[] want = {"abc/def", "cba/fed", "def/abc", "fed/cba", "cf/be/ad", "da/eb/fc", "fc/eb/da", "ad/be/cf"};
        for (int t = 0; t < 8; t++) {
            Image dst = Image.createImage(9, 9);
            drawRegion(dst.getGraphics(), rgb(6, 5, i -> i), 1, 1, 3, 2, ts[t], 2, 3, 0);
            int[] p = px(dst, 9);
            String got = "";
            for (int i = 0; i < 81; i++) {
                if (p[i] != W) {
                    got += (got.isEmpty() ? i + ":" : i % 9 == 2 ? "/" : "") + (char) ('a' + p[i] / 6 * 3 + p[i] % 6 - 4);
                }
            }
            assertEquals("29:" + want[t], got); // from (2,3), column 2 on
        }
    }

    @Test
    public void numbersRimAndFrames() {
        Res res = new Res();
        XImage digits = res.getImage(0); // the app's ten 5x7 frames, frame d for digit d
        Image old = digits.img;
        // now a 5x2 grid: digit d in colour d + 1, marked at its top-left pixel
        digits.img = rgb(25, 14, i -> i % 5 + i / 25 % 7 == 0 ? MARK : i % 25 / 5 + i / 175 * 5 + 1);
        digits.cols = 5;
        try {
            Image img = Image.createImage(40, 40);
            Graphics g = img.getGraphics();
            res.drawNumber(g, 57, 10, 0);
            res.drawNumber(g, 7, 30, 0);
            res.drawNumbers(g, 0, 10, 4);
            res.drawRim(g, 2, 20, 30, 18, 2);
            int[] p = px(img, 40);
            // a digit drawn at x shows at x + 2: row 3 at x 8, 12, 16, 28, 32, 36
            assertArrayEquals(new int[]{W, 6, 8, W, W, 8}, new int[]{p[128], p[132], p[136], p[148], p[152], p[156]});
            for (int d = 0; d < 9; d++) assertEquals(d + 1, p[524 + 4 * d]); // row 13 at x 4, 8, ..
            // the rim's lines at (2,30) (3,30); digit 5 flipped into each corner (3,21), its mark on
            // the outer corners (2,20) (2,38) (32,20) (32,38)
            assertArrayEquals(new int[]{0, 0xdd9e31, 6, MARK, MARK, MARK, MARK}, new int[]{p[1202], p[1203], p[843],
                    p[802], p[1522], p[832], p[1552]});
            // a middle zero is drawn too
            res.drawNumber(g, 105, 0, 0);
            p = px(img, 40);
            assertArrayEquals(new int[]{2, 1}, new int[]{p[122], p[126]});
            // an image that fails to load has no frames and draws nothing
            for (XImage none : new XImage[]{new XImage("/none.png", 5, 7), new XImage("/none.png")}) {
                assertEquals(0, none.frames);
                none.draw(g, 0, 0, 0, 0);
            }
        } finally {
            digits.img = old;
            digits.cols = 10;
        }
    }

    static XAction link(String name) {
        XAction a = new XAction(null);
        a.elementName = name;
        a.setCmd(name);
        return a;
    }

    @Test
    public void containers() {
        XForm f = Emulator.open("<form><form nm=\"h\"><a nm=\"a\" cmd=\"x\">A</a><a nm=\"b\" cmd=\"y\">B</a><tb><tr>"
                + "<td><a nm=\"c\" cmd=\"z\">C</a><a nm=\"d\">D</a></td></tr></tb></form></form>");
        XForm h = f.findForm("H"); // hidden, so never drawn while it changes
        XComponent a = h.find("a"), b = h.find("b"), c = h.find("c");
        XContainer td = (XContainer) c.parents;
        XAction s = link("s"), t = link("t"), u = link("u");
        h.add(u);
        h.insert(s, 0); // the fifth child: the array grows
        h.insert(t, 6); // past the end: ignored
        assertArrayEquals(new Object[]{s, a, b, u, null, h}, new Object[]{h.elementAt(0), h.elementAt(1),
                h.elementAt(2), h.elementAt(4), h.elementAt(5), s.parents});
        h.remove(a);
        h.remove(c); // found inside the cell
        h.remove(0);
        b.x = 7;
        assertTrue(h.subst("b", s) && h.subst("d", t));
        assertFalse(h.subst("b", u) || h.subst(null, u) || h.find("zz") != null);
        assertArrayEquals(new Object[]{3, 7, s, t, td}, new Object[]{h.size(), (int) s.x, h.elementAt(0),
                td.elementAt(0), t.parents});
        h.initFocus();
        assertSame(s, h.getFocus());
        h.removeall();
        assertNull(h.find("u"));
        Emulator.close(f);
    }

    @Test
    public void formMethods() {
        XForm main = Emulator.canvas.getFrontForm();
        String xml = "<form nm=\"F1\" tl=\"t\" close=\"c\"><s>sub r()\nrec(cmd)\nret\nsub c()\nrec(0)\nret</s>"
                + "<a nm=\"top\" cmd=\"go\" oc=\"r\">Go</a>";
        for (int i = 0; i < 60; i++) xml += i == 30 ? "<a nm=\"mid\" cmd=\"m\">m</a><br/>" : "line<br/>";
        XForm f = Emulator.open(xml + "</form>");
        XComponent top = f.find("top"), mid = f.find("mid");
        f.getInp().register(new Rec());
        assertSame(f, main.findForm("f1"));
        assertSame(f, main.findFrontForm("F1"));
        assertNull(main.findFrontForm("f1"));
        f.runScript("zz"); // reported, not thrown
        f.runScript("c");
        assertEquals("0", Rec.last);
        f.setOption("o:p");
        Emulator.press(Emulator.FIRE);
        assertEquals("go:o:p", Rec.last);

        f.setFocus(mid);
        Emulator.waitFor(() -> mid.y > f.viewY && mid.y < f.viewY + f.viewH);
        Emulator.frames(2);
        // down the bar: 0 off it, 1 thumb, 2 track above the thumb, 3 track below it
        int x = f.x + f.width - 3;
        String bar = "";
        for (int y = f.viewY; y < f.viewY + f.viewH; y++) bar += (char) ('1' + f.pointerInScorll(x, y));
        assertTrue(bar, bar.matches("0+2+0?1+0?3+0*"));
        // the thumb and the track are drawn where they are hit
        int[] px = Emulator.screen(), at = {bar.lastIndexOf('2') - 2, bar.indexOf('1') + 2, bar.lastIndexOf('1') - 3,
                bar.indexOf('3') + 2};
        for (int i = 0; i < 4; i++) {
            assertEquals(i % 3 == 0 ? 0x9D7D49 : 0x1F1605, px[(f.viewY + at[i]) * XCanvas.screenW + x - 2] & W);
        }
        f.initFocus();
        Emulator.waitFor(() -> top.y >= f.viewY);
        assertSame(top, f.getFocus());

        XForm f2 = Emulator.open("<form>y</form>");
        Emulator.close(f); // disap runs its close sub and joins its back and front
        assertEquals("0", Rec.last);
        assertSame(f2, main.getFrontForm());
        assertSame(main, f2.getBackForm());
        Emulator.close(f2);
        assertNull(main.getFrontForm());
        // blends toward black by alpha / 256 and drops the alpha
        int[] p = new int[2];
        main.returnColor(128, Image.createRGBImage(new int[]{0xffc86432, W}, 2, 1, true)).getRGB(p, 0, 2, 0, 0, 2, 1);
        assertArrayEquals(new int[]{0xff643219, 0xff7f7f7f}, p);
    }
}
