import static org.junit.Assert.*;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Vector;

import org.junit.BeforeClass;
import org.junit.Test;

import xmlui.Para;
import xmlui.XCanvas;
import xmlui.XComponent;
import xmlui.XForm;
import xmlui.gscript.DataType;
import xmlui.gscript.Interpreter;
import xmlui.gscript.Lib;
import xmlui.gscript.Str;

/**
 * Form scripts run from the form and link attributes, the "sm" status strip and
 * setOperation; and the script language's rules.
 */
public class ScriptTest {
    /** rec(a, b, ...) logs "a,b;"; typ(x) gives x's value class; b() must lose to a sub named b. */
    static class Rec extends Lib {
        final StringBuffer log = new StringBuffer();

        public String[] getMethodNames() {
            return new String[]{"rec", "typ", "b"};
        }

        public DataType call(Interpreter inp, Vector para, int id) {
            if (id == 1) {
                return new Str(Interpreter.vPopBack(para).getClass().getSimpleName());
            }
            String s = ";";
            while (!para.isEmpty()) {
                s = "," + Interpreter.vPopBack(para) + s;
            }
            log.append(id == 0 ? s.substring(1) : "LIB");
            return null;
        }
    }

    @BeforeClass
    public static void start() {
        Emulator.start();
    }

    static final String SUBS = "<s>sub o()\nrec(\"open\")\nret\nsub r()\nrec(\"r\")\nret\nsub c()\nrec(\"close\")\nret\n"
            + "sub b()\nrec(\"back\")\nret\nsub k()\nrec(cmd)\nret</s>";

    @Test
    public void formScriptsRunFromAttributes() {
        XForm f = Emulator.open("<form tl=\"F\" w=\"200\" h=\"200\"><s>sub t()\nrec(\"ot\")\nret</s>"
                + "<a cmd=\"m:h:opt\">go</a><a cmd=\"m:g\">lc</a>"
                + "<form nm=\"h\" tl=\"H\" w=\"150\" h=\"120\" open=\"o\" run=\"r\" close=\"c\" ob=\"b\">" + SUBS
                + "<a cmd=\"x\" oc=\"k\" ot=\"t\">one</a><br/><a cmd=\"y\" pic=\"10000\" of=\"k\">two</a></form>"
                + "<form nm=\"g\" tl=\"G\" w=\"150\" h=\"120\" lc=\"1\" ob=\"b:0\">" + SUBS + "G</form></form>");
        Rec rec = new Rec();
        XForm h = f.getHideForm("h"), g = f.getHideForm("g");
        f.getInp().register(rec);
        h.getInp().register(rec);
        g.getInp().register(rec);

        Emulator.press(Emulator.FIRE); // "m:h:opt": h comes to the front, its open sub runs, then run each frame
        Emulator.waitFor(() -> rec.log.indexOf("r;r;") >= 0);
        assertSame(h, f.getFrontForm());
        Emulator.press(Emulator.FIRE); // oc on h with cmd, then ot on f
        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE); // pic="10000": only of
        Emulator.press(Emulator.SOFT_RIGHT); // ob sub, then close sub, and h closes
        assertNull(f.getFrontForm());
        String log = rec.log.toString();
        assertEquals("open;x:opt;ot;y:opt;back;close;", log.replace("r;", ""));
        Emulator.frames(3);
        assertEquals("run stops once closed", log, rec.log.toString());

        Emulator.press(Emulator.DOWN);
        Emulator.press(Emulator.FIRE); // g: back runs ob "b:0", which keeps it open; lc then unlinks it
        Emulator.press(Emulator.SOFT_RIGHT);
        assertSame(g, f.getFrontForm());
        assertTrue(rec.log.toString().endsWith("back;close;back;"));
        Emulator.waitFor(() -> f.getFrontForm() == null);
        Emulator.close(f);
    }

    @Test
    public void statusStripStopsKeysUntilScriptTurnsThemOn() {
        XForm s = Emulator.open("<form tl=\"S\" w=\"200\" h=\"150\"><s>sub on()\nsetOperation(1)\nret</s>"
                + "<a cmd=\"a\">a</a><br/><a cmd=\"b\">b</a></form>");
        XComponent a = s.getFocus();
        assertNotNull(a);
        try {
            XForm strip = Emulator.open("<form type=\"sm\" tl=\"wait\"></form>");
            assertEquals(2, strip.y);
            assertEquals(Para.fontH + 4, strip.height);
            assertTrue(strip.x >= 0 && strip.x + strip.width <= XCanvas.screenW);
            Emulator.close(strip);
            // the strip is gone, yet the form now in front still takes no key
            Emulator.display.keyPressed(Emulator.DOWN);
            Emulator.frames(3);
            assertSame(a, s.getFocus());
            Emulator.canvas.resetKey();

            s.runScript("on");
            Emulator.press(Emulator.DOWN);
            assertNotSame(a, s.getFocus());
            assertNotNull(s.getFocus());
        } finally {
            s.setOperation(true);
            Emulator.close(s);
        }
    }

    @Test
    public void interpreterRules() throws Exception {
        Interpreter inp = new Interpreter();
        Rec rec = new Rec(), second = new Rec();
        inp.register(rec);
        inp.register(second);
        inp.loadFromString("sub a()\n  g = 40 + 2\n  b()\nret\nsub b()\n"
                + "rec(g, \"x\" + g, 1 + 2 + \"y\", \"y\" + 1 + 2, typ(g), typ(g + \"\"), cmd)\nret\n"
                + "sub u1()\nrec(nope)\nret\nsub u2()\nnope(1)\nret");
        inp.putGolVar("cmd", new Str("hi"));
        inp.callSub("a");
        // arguments in call order; text wins '+' from where it appears; globals shared; sub before Lib
        assertEquals("42,x42,3y,y12,Int,Str,hi;", rec.log.toString());
        assertEquals("only the first Lib of a name is called", "", second.log.toString());
        for (String sub : new String[]{"zz", "u1", "u2"}) { // unknown sub, name, function
            try {
                inp.callSub(sub);
                fail(sub);
            } catch (RuntimeException expected) {
            }
        }

        PrintStream out = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buf, true, "UTF-8"));
        try {
            Emulator.canvas.getFrontForm().runScript("zz");
        } finally {
            System.setOut(out);
        }
        assertTrue(buf.toString("UTF-8").contains("zz"));
    }
}
