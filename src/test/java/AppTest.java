import static org.junit.Assert.*;

import org.junit.BeforeClass;
import org.junit.Test;

import xmlui.XAction;
import xmlui.XCanvas;
import xmlui.XForm;
import xmlui.XInput;

/**
 * Jobs 1, 2, 3, 5 and 9: the app started in the emulator, driven by keys and taps.
 */
public class AppTest {
    @BeforeClass
    public static void start() {
        Emulator.start();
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
}
