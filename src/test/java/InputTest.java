import static org.junit.Assert.*;

import java.lang.reflect.Field;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.TextBox;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.device.ui.CommandUI;

import xmlui.XForm;
import xmlui.XInput;

/**
 * List, editor and keypad input boxes driven by keys through the emulator,
 * then XInput's rules (numeric bound, multi-tap timing, illegal characters, password mask).
 */
public class InputTest {
    static XForm main;

    @BeforeClass
    public static void start() {
        main = Emulator.start().getFrontForm();
    }

    @After
    public void closeAll() {
        if (Emulator.display.getCurrent() != Emulator.canvas) {
            Emulator.display.setCurrent(Emulator.canvas);
            Emulator.waitFor(() -> Emulator.display.getCurrent() == Emulator.canvas);
        }
        // back (right soft key) closes each form on the app's own thread
        for (int i = 0; i < 3 && Emulator.canvas.getFrontestForm() != main; i++) {
            Emulator.press(Emulator.SOFT_RIGHT);
        }
        assertSame(main, Emulator.canvas.getFrontestForm());
    }

    /** The box's value and shown text, "value|shown". */
    static String box(XForm xf, String name) throws Exception {
        XInput in = (XInput) xf.find(name);
        return field(in, "valueStr") + "|" + field(in, "showStr");
    }

    static Object field(XInput in, String name) throws Exception {
        Field f = XInput.class.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(in);
    }

    static void focus(XForm xf, String name) {
        xf.setFocus(xf.find(name));
        Emulator.frames(1);
    }

    static void keys(int... codes) {
        for (int c : codes) {
            Emulator.press(c);
        }
    }

    static final int N0 = Canvas.KEY_NUM0;

    /** Presses the current screen's command of that type, as the phone's soft key does. */
    static void command(int type) {
        Displayable d = Emulator.display.getCurrent();
        for (Object o : Emulator.display.getCurrentUI().getCommandsUI()) {
            Command c = ((CommandUI) o).getCommand();
            if (c.getCommandType() == type) {
                Emulator.display.commandAction(c, d);
                return;
            }
        }
        fail("no command " + type + " on " + d);
    }

    /** Opens the focused box's TextBox with key k. */
    static TextBox open(int k) {
        Emulator.press(k);
        Emulator.waitFor(() -> Emulator.display.getCurrent() instanceof TextBox);
        return (TextBox) Emulator.display.getCurrent();
    }

    /** Types s and presses OK; true when an Alert came (then dismissed, back on the TextBox). */
    static boolean enter(TextBox tb, String s) {
        tb.setString(s);
        command(Command.OK);
        if (Emulator.display.getCurrent() instanceof Alert) {
            command(Command.OK);
            Emulator.waitFor(() -> Emulator.display.getCurrent() == tb);
            return true;
        }
        Emulator.waitFor(() -> Emulator.display.getCurrent() == Emulator.canvas);
        Emulator.frames(1);
        return false;
    }

    @Test
    public void listBoxFilledFromHiddenForm() throws Exception {
        XForm xf = Emulator.open("<form isback=\"1\" tl=\"L\">城市<i nm=\"city\" t=\"t:listform:item\" w=\"1000\" s=\"One\" v=\"v1\"/>"
                + "<form nm=\"listform\" w=\"100\" h=\"80\"><a nm=\"one\" cmd=\"s:v1\">One</a><br/>"
                + "<a nm=\"item\" cmd=\"s:v2\">Two</a></form></form>");
        XInput in = (XInput) xf.find("city");
        // the box is as wide as the view, so it wraps below its label: x and y are where it is drawn
        assertTrue(in.pointerInBox(in.x + 1, in.y + 1));
        keys(Emulator.FIRE);
        XForm list = xf.getHideForm("listform");
        assertSame(list, Emulator.canvas.getFrontestForm());
        assertSame(list.find("item"), list.getFocus());
        assertEquals(in.y + in.height, list.y);
        keys(Emulator.FIRE);
        assertSame(xf, Emulator.canvas.getFrontestForm());
        assertEquals("v2|Two", box(xf, "city"));
    }

    @Test
    public void textAndPasswordInEditor() throws Exception {
        XForm xf = Emulator.open("<form isback=\"1\" tl=\"T\"><i nm=\"pw\" t=\"p\"/><br/><i nm=\"nick\" isno=\"1\"/></form>");
        assertFalse(enter(open(Emulator.FIRE), "x:1"));
        assertEquals("x：1|***", box(xf, "pw"));
        focus(xf, "nick");
        assertFalse(enter(open(Emulator.FIRE), "你好Ab9"));
        assertEquals("你好Ab9|你好Ab9", box(xf, "nick"));
        TextBox tb = open(Emulator.FIRE);
        assertTrue(enter(tb, "a<b"));
        assertEquals("你好Ab9|你好Ab9", box(xf, "nick"));
        tb.setString("new");
        command(Command.BACK);
        Emulator.waitFor(() -> Emulator.display.getCurrent() == Emulator.canvas);
        assertEquals("你好Ab9|你好Ab9", box(xf, "nick"));
    }

    @Test
    public void keypadBoxesEditInPlace() throws Exception {
        XForm xf = Emulator.open("<form isback=\"1\" tl=\"K\"><i nm=\"n\" t=\"n\" len=\"100\"/><br/><i nm=\"e\" t=\"e\"/><br/>"
                + "<i nm=\"l\" t=\"l\" s=\"ab\" v=\"ab\"/><br/><i nm=\"big\" t=\"n\" s=\"999999999999999999\"/></form>");
        keys(N0, N0 + 5);
        assertEquals("5|5", box(xf, "n"));
        keys(N0 + 5, N0);
        assertEquals("100|100", box(xf, "n"));
        keys(Emulator.CLEAR);
        assertEquals("10|10", box(xf, "n"));
        focus(xf, "e");
        String[] taps = {"a", "b", "c", "2"};
        for (String t : taps) {
            keys(N0 + 2);
            assertEquals(t + "|" + t, box(xf, "e"));
        }
        Thread.sleep(1100);
        keys(N0 + 2);
        assertEquals("2a|2a", box(xf, "e"));
        keys(Emulator.CLEAR);
        assertEquals("2|2", box(xf, "e"));
        focus(xf, "l");
        keys(N0 + 7, Emulator.CLEAR);
        assertEquals("a|a", box(xf, "l"));
        // a number too long for a long is clamped like any number above the bound
        focus(xf, "big");
        keys(N0 + 9);
        assertEquals("999999999999999999|999999999999999999", box(xf, "big"));
        // a tap on the focused box edits it in the TextBox, and the keys go on from that text
        focus(xf, "n");
        XInput n = (XInput) xf.find("n");
        Emulator.tap(n.x + 2, n.y + 2);
        Emulator.waitFor(() -> Emulator.display.getCurrent() instanceof TextBox);
        assertFalse(enter((TextBox) Emulator.display.getCurrent(), "4"));
        keys(N0 + 2);
        assertEquals("42|42", box(xf, "n"));
    }

    @Test
    public void inputRules() throws Exception {
        XForm xf = Emulator.open("<form isback=\"1\" tl=\"R\"><i nm=\"n\" t=\"n\" len=\"100\"/><br/><i nm=\"e\" t=\"e\"/><br/>"
                + "<i nm=\"c\" t=\"c\" isno=\"1\"/><br/><i nm=\"pw\" t=\"p\"/></form>");
        // numeric bound: len itself is kept, len + 1 is clamped; emptied becomes "0"
        keys(N0 + 1, N0, N0);
        assertEquals("100|100", box(xf, "n"));
        keys(Emulator.CLEAR, N0 + 1);
        assertEquals("100|100", box(xf, "n"));
        keys(Emulator.CLEAR, Emulator.CLEAR, Emulator.CLEAR);
        assertEquals("0|0", box(xf, "n"));
        // multi-tap: the fifth press wraps to 'a', another key or a clear starts a new letter
        focus(xf, "e");
        keys(N0 + 2, N0 + 2, N0 + 2, N0 + 2, N0 + 2);
        assertEquals("a|a", box(xf, "e"));
        keys(N0 + 3, N0 + 3);
        assertEquals("ae|ae", box(xf, "e"));
        keys(Emulator.CLEAR, N0 + 3);
        assertEquals("ad|ad", box(xf, "e"));
        // illegal characters with isno: only letters, digits and CJK pass
        focus(xf, "c");
        TextBox tb = open(Emulator.FIRE);
        for (String bad : new String[]{"<", ">", "`", "/", "\\", "'", "\"", "-", "@", "。", "a.b", "a b<"}) {
            assertTrue(bad, enter(tb, bad));
        }
        assertEquals("|", box(xf, "c"));
        assertFalse(enter(tb, "Zz09一龠"));
        assertEquals("Zz09一龠|Zz09一龠", box(xf, "c"));
        // password: a digit key opens the editor too; the text is trimmed, the mask one '*' a character
        focus(xf, "pw");
        assertFalse(enter(open(N0 + 7), " 密码: "));
        assertEquals("密码：|***", box(xf, "pw"));
    }
}
