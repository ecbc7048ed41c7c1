import static org.junit.Assert.*;

import java.util.Vector;

import javax.microedition.lcdui.Image;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xmlui.Para;
import xmlui.XAction;
import xmlui.XCanvas;
import xmlui.XComponent;
import xmlui.XForm;
import xmlui.XInput;
import xmlui.XTd;
import xmlui.XTr;
import xmlui.gscript.DataType;
import xmlui.gscript.Interpreter;
import xmlui.gscript.Lib;

/**
 * The app started in the emulator, driven by keys and taps.
 */
public class AppTest {
    static final Vector log = new Vector();

    /** rec(x) notes x, so scripts show what they saw. */
    static class Rec extends Lib {
        public String[] getMethodNames() {
            return new String[]{"rec"};
        }

        public DataType call(Interpreter inp, Vector para, int methodID) {
            log.addElement(Interpreter.vPopBack(para).toString());
            return null;
        }
    }

    static XForm open(String xml) {
        return Emulator.open(xml, (source, command) -> log.addElement("action " + command), null, new Rec());
    }

    /** Sixty times the same seven CJK characters, each time followed by sep. */
    static String longText(String sep) {
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < 60; i++) {
            sb.append("很长的一段文字").append(sep);
        }
        return sb.toString();
    }

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    @Before
    public void clear() {
        log.removeAllElements();
    }

    @Test
    public void startShowsMainForm() {
        XForm main = Emulator.canvas.getFrontForm();
        assertEquals("主页", main.title);
        assertTrue(main.isMain);
        assertTrue(main.getFocus() instanceof XInput);
        int[] px = Emulator.screen();
        // the title's rule, and the "退出" label drawn on the black strip at the bottom right
        assertTrue(Emulator.count(px, 0xEFD99F, 0, 0, XCanvas.screenW, 14) > 0);
        assertTrue(Emulator.count(px, 0, XCanvas.screenW - 50, XCanvas.screenH - 16, 50, 16) < 50 * 16);
    }

    @Test
    public void formLayout() {
        XForm xf = open("<form nm='lay' tl='lay' isback='1'><tb nm='t'><tr><td w='30%' tc='ff0000'><a cmd='a'>A</a></td>"
                + "<td w='20'><a cmd='b'>B</a></td><td><a cmd='c'>C</a></td></tr></tb>" + longText("") + "<br/>" + longText("<br/>") + "</form>");
        XTr tr = (XTr) ((xmlui.XTable) xf.find("t")).elementAt(0);
        XTd a = (XTd) tr.elementAt(0), b = (XTd) tr.elementAt(1), c = (XTd) tr.elementAt(2);
        assertEquals(tr.viewW * 30 / 100, a.viewW);
        assertEquals(20, b.viewW);
        assertEquals(tr.viewW - a.viewW - b.viewW, c.viewW);
        assertEquals(a.viewX + a.viewW, b.viewX);
        assertTrue(tr.maxTrH > 0);
        int[] px = Emulator.screen();
        assertEquals(0xff0000, px[(a.viewY + 1) * XCanvas.screenW + a.viewX + a.viewW - 2] & 0xffffff);
        // the run of 420 CJK characters, fontW wide each, wraps into lines of width / fontW
        XAction run = (XAction) xf.elementAt(1);
        int perLine = run.width / Para.fontW;
        assertEquals((420 + perLine - 1) / perLine, run.pointerBox.length);
        // sixty lines ended by br make the page taller than the view, so it gets a scroll bar
        int barX = xf.x + xf.width - XForm.SCROLL_WIDTH - 2;
        assertEquals(0x9D7D49, px[(xf.viewY + xf.viewH / 2) * XCanvas.screenW + barX] & 0xffffff);
        Emulator.close(xf);

        XForm small = open("<form nm='s' tl='s' x='10%' y='20' w='100' h='60'>short</form>");
        assertEquals(XCanvas.screenW / 10, small.x);
        assertEquals(20, small.y);
        px = Emulator.screen();
        assertNotEquals(0x9D7D49, px[(small.viewY + small.viewH / 2) * XCanvas.screenW + small.x + small.width - 8] & 0xffffff);
        Emulator.close(small);
        // a stream without a form, or with a broken one, makes no form
        assertNull(open("<x/>"));
        assertNull(open("<form nm='broken'><a>"));
        XForm ld = open("<form nm='ld' pl='ld' w='100' h='60'>low</form>");
        assertEquals(2, ld.x);
        assertEquals(XCanvas.screenH - ld.height - 2, ld.y);
        Emulator.close(ld);
    }

    @Test
    public void scrollingAndCentredText() {
        // centred text keeps its lines in the layout while it is scrolled out of the view
        XForm xf = open("<form nm='mid' isback='1'><a nm='a' cmd='a'>A</a><br/><a pl='min'>" + longText("") + "</a><br/>"
                + "<a nm='b' cmd='b'>B</a>" + longText("<br/>") + "<a nm='z' cmd='z'>Z</a></form>");
        XComponent a = xf.find("a"), b = xf.find("b"), z = xf.find("z");
        int gap = b.y - a.y;
        xf.setFocus(z);
        Emulator.waitFor(() -> z.y > xf.viewY && z.y < xf.viewY + xf.viewH);
        Emulator.frames(2);
        assertEquals(gap, b.y - a.y);
        Emulator.close(xf);
        // scrolling text far wider than 127 pixels passes by twice, then its form closes
        XForm s = open("<form nm='scroll' tl='s' w='120' h='60'><a pl='s'>" + longText("").substring(0, 42) + "</a></form>");
        Image img = Image.createImage(XCanvas.screenW, XCanvas.screenH);
        Emulator.onAppThread(() -> {
            for (int i = 0; i < 4000 && Emulator.canvas.getFrontestForm() == s; i++) {
                Emulator.display.paint(img.getGraphics());
            }
        });
        assertNotSame(s, Emulator.canvas.getFrontestForm());
    }

    /** Red pixels on a link's first line box and its edges, where its focus frame runs. */
    static int mark(XComponent link) {
        short[] box = link.pointerBox[0];
        return Emulator.count(Emulator.screen(), 0xff0000, box[0] - 1, box[1] - 1, box[2] - box[0] + 2, box[3] - box[1] + 2);
    }

    @Test
    public void keysMoveFocusAndScroll() {
        XForm xf = open("<form nm='nav' isback='1'><tb><tr><td><a cmd='a1' alt='提示'>A1</a></td><td><a cmd='b1'>B1</a></td></tr>"
                + "<tr><td><a cmd='a2'>A2</a></td><td><a cmd='b2'>B2</a></td></tr></tb>" + longText("<br/>") + "<a nm='end' cmd='end'>END</a></form>");
        XComponent a1 = xf.getFocus();
        assertEquals("a1", ((XAction) a1).getCmd());
        // the tip shows a second after the focus moved
        Emulator.waitFor(() -> Emulator.count(Emulator.screen(), 0xFBF8B1, 0, 0, XCanvas.screenW, XCanvas.screenH) > 0);
        // the focused link has a red frame; it moves with the focus
        assertTrue(mark(a1) > 0);
        Emulator.press(Emulator.RIGHT);
        assertEquals("b1", ((XAction) xf.getFocus()).getCmd());
        assertEquals(0, mark(a1));
        assertTrue(mark(xf.getFocus()) > 0);
        Emulator.press(Emulator.DOWN);
        assertEquals("b2", ((XAction) xf.getFocus()).getCmd());
        Emulator.press(Emulator.LEFT);
        Emulator.press(Emulator.UP);
        assertEquals("a1", ((XAction) xf.getFocus()).getCmd());
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.DOWN);
        XComponent end = xf.find("end");
        assertSame(end, xf.getFocus());
        Emulator.frames(2);
        assertTrue(end.y >= xf.viewY && end.y + end.height <= xf.viewY + xf.viewH);
        Emulator.close(xf);
    }

    @Test
    public void linkActivation() {
        XForm xf = open("<form nm='act' tl='act' isback='1'><s>\nsub done()\nrec(\"oc \" + cmd)\nret\n</s>"
                + "<i nm='who' t='n' s='7' v='7'/><a cmd='buy' hk='3' oc='done'>Buy</a></form>");
        xf.setOption("opt");
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE);
        assertEquals("[action buy:who=7:opt, oc buy:who=7:opt]", log.toString());
        Emulator.press(Emulator.SOFT_LEFT);
        Emulator.press(Emulator.UP);
        Emulator.press('3');
        assertEquals(6, log.size());
        assertTrue(xf.getFocus() instanceof XAction);
        // pointer: the focused link acts on a tap, an unfocused one only takes the focus
        short[] box = xf.getFocus().pointerBox[0];
        Emulator.tap(box[0] + 2, box[1] + 2);
        assertEquals(8, log.size());
        Emulator.press(Emulator.UP);
        Emulator.tap(box[0] + 2, box[1] + 2);
        assertEquals(8, log.size());
        Emulator.tap(box[0] + 2, box[1] + 2);
        assertEquals(10, log.size());
        // a tap in the bottom left corner acts as the left soft key, the right corner as back
        Emulator.tap(14 + xmlui.Para.fontW, XCanvas.screenH - 2);
        assertEquals(12, log.size());
        Emulator.tap(XCanvas.screenW - 14 - xmlui.Para.fontW, XCanvas.screenH - 2);
        assertNull(Emulator.canvas.getFrontForm().getFrontForm());
    }

    @Test
    public void hiddenForms() {
        XForm host = open("<form nm='host' tl='host' isback='1'><a cmd='m:pop:42'>Open</a>"
                + "<form nm='pop' tl='pop' w='120' h='80' open='o' ob='b' close='c'><s>\nsub o()\nrec(\"open\")\nret\n"
                + "sub b()\nrec(\"back\")\nret\nsub c()\nrec(\"close\")\nret\n</s><a cmd='x'>X</a></form></form>");
        XForm pop = host.getHideForm("pop");
        pop.getInp().register(new Rec());
        Emulator.press(Emulator.FIRE);
        assertSame(pop, host.getFrontForm());
        Emulator.waitFor(() -> log.contains("open"));
        Emulator.press(Emulator.FIRE);
        assertEquals("[open, action x:42]", log.toString());
        Emulator.press(Emulator.SOFT_RIGHT);
        assertNull(host.getFrontForm());
        assertEquals("[open, action x:42, back, close]", log.toString());
        // the host now takes the keys again
        Emulator.press(Emulator.FIRE);
        assertSame(pop, host.getFrontForm());
        Emulator.close(pop);
        Emulator.close(host);
    }

    @Test
    public void pointerDragScrolls() {
        XForm xf = open("<form nm='drag' isback='1'><a nm='top' cmd='t'>T</a><br/>" + longText("<br/>") + "</form>");
        XComponent top = xf.find("top");
        int y0 = top.y;
        int x = xf.viewX + xf.viewW / 2, y = xf.viewY + xf.viewH / 2;
        Emulator.display.pointerPressed(x, y);
        Emulator.display.pointerDragged(x, y - 40);
        Emulator.frames(2);
        assertEquals(y0 - 40, top.y);
        Emulator.display.pointerReleased(x, y - 40);
        Emulator.close(xf);
    }

    @Test
    public void customPanel() {
        final int[] box = new int[4];
        XForm xf = Emulator.open("<form nm='pan' tl='pan' w='120' h='120'><up w='50' h='30' t='b'/>text</form>",
                new MyXActionListener(), (form, g, x, y, w, h) -> {
                    box[0] = x;
                    box[1] = y;
                    box[2] = w;
                    box[3] = h;
                }, new Rec());
        assertEquals(30, box[3]);
        assertEquals(xf.width - 4, box[2]);
        assertEquals(xf.viewY + xf.viewH, box[1]);
        assertEquals(xf.y + xf.height - 2 - 30, box[1]);
        Emulator.close(xf);
    }
}
