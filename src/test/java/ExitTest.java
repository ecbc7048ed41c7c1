import static org.junit.Assert.*;

import org.junit.Test;

/**
 * Back on the main form exits the app.
 */
public class ExitTest {
    @Test
    public void backOnMainFormExits() {
        MainCanvas canvas = Emulator.start();
        Emulator.display.keyPressed(Emulator.SOFT_RIGHT);
        Emulator.waitFor(() -> canvas.getFrontForm() == null);
        assertNull(org.microemu.MIDletBridge.getMIDletContext(canvas.midlet));
    }
}
