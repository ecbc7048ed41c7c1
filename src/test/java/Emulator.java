import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import xmlui.ResManager;
import xmlui.XActionListener;
import xmlui.XCanvas;
import xmlui.XCustomPanel;
import xmlui.XForm;
import xmlui.gscript.Lib;

/**
 * Starts MainMIDlet once per test JVM in MicroEmulator's headless mode and drives it as a user:
 * keys and taps go in through the emulator, frames come from the app's own repaint thread.
 */
public class Emulator {
    // key codes of MicroEmulator's default device
    public static final int UP = -1, DOWN = -2, LEFT = -3, RIGHT = -4, FIRE = -5, SOFT_LEFT = -6, SOFT_RIGHT = -7, CLEAR = -8;

    public static DisplayAccess display;
    public static MainCanvas canvas;

    public static synchronized MainCanvas start() {
        if (canvas == null) {
            Headless.main(new String[]{"--appclassloader", "system", "MainMIDlet"});
            display = MIDletBridge.getMIDletAccess(MIDletBridge.getCurrentMIDlet()).getDisplayAccess();
            waitFor(() -> display.getCurrent() instanceof MainCanvas);
            canvas = (MainCanvas) display.getCurrent();
            waitFor(() -> canvas.getFrontForm().getFocus() != null);
        }
        return canvas;
    }

    /** Puts a form in front of the frontmost one, as the app's own forms are made. */
    public static XForm open(String xml) {
        return open(xml, new MyXActionListener(), null, new MyScriptLib());
    }

    public static XForm open(String xml, XActionListener listener, XCustomPanel panel, Lib lib) {
        XForm[] made = new XForm[1];
        onAppThread(() -> made[0] = ResManager.creatForm(canvas, new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)),
                listener, panel, new Lib[]{lib}));
        frames(2);
        return made[0];
    }

    /** Takes a form out of the chain between frames, as the app's own code does. */
    public static void close(XForm xf) {
        onAppThread(xf::disap);
    }

    /** Runs r on the app's event thread, between frames and key events, and waits for it. */
    public static void onAppThread(Runnable r) {
        AtomicBoolean done = new AtomicBoolean();
        Display.getDisplay(canvas.midlet).callSerially(() -> {
            r.run();
            done.set(true);
        });
        waitFor(done::get);
    }

    /** Presses a key and waits until a form has taken it. */
    public static void press(int keyCode) {
        display.keyPressed(keyCode);
        waitFor(() -> !canvas.isPressed());
        frames(2);
    }

    public static void tap(int x, int y) {
        display.pointerPressed(x, y);
        display.pointerReleased(x, y);
        frames(2);
    }

    /** Waits for n frames of the app's repaint thread. */
    public static void frames(int n) {
        try {
            Thread.sleep(110L * n);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 5000;
        while (!condition.getAsBoolean()) {
            Assert.assertTrue("timed out", System.currentTimeMillis() < end);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The screen as ARGB pixels. */
    public static int[] screen() {
        Image img = Image.createImage(XCanvas.screenW, XCanvas.screenH);
        display.paint(img.getGraphics());
        int[] px = new int[XCanvas.screenW * XCanvas.screenH];
        img.getRGB(px, 0, XCanvas.screenW, 0, 0, XCanvas.screenW, XCanvas.screenH);
        return px;
    }

    /** Counts the pixels of a colour inside a box of the screen. */
    public static int count(int[] px, int rgb, int x, int y, int w, int h) {
        int n = 0;
        for (int j = y; j < y + h; j++) {
            for (int i = x; i < x + w; i++) {
                if ((px[j * XCanvas.screenW + i] & 0xffffff) == rgb) {
                    n++;
                }
            }
        }
        return n;
    }
}
