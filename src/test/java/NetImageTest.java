/*
 * Serves one 8x8 red PNG from a local HTTP server and counts each request to it. A form is then
 * opened whose link points at that image, and the test waits until the emulator's screen turns red
 * inside the link. It checks that the image was fetched only once and that the cell holding it is
 * 40 wide. It then turns the global image switch off, expecting the red to go and the cell to
 * shrink to width 1.
 */
import static org.junit.Assert.*;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.util.concurrent.atomic.AtomicInteger;

import javax.imageio.ImageIO;

import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

import xmlui.XAction;
import xmlui.XCanvas;
import xmlui.XForm;
import xmlui.XTd;

/**
 * A link with iurl shows the image fetched once over HTTP.
 */
public class NetImageTest {
    @Test
    public void linkShowsFetchedImage() throws Exception {
        BufferedImage red = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int i = 0; i < 64; i++) {
            red.setRGB(i % 8, i / 8, 0xff0000);
        }
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(red, "png", png);
        AtomicInteger gets = new AtomicInteger();
        // Port 0 lets the system pick a free port, which is read back when the URL is built.
        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", 0), 0);
        http.createContext("/x.png", exchange -> {
            gets.incrementAndGet();
            exchange.sendResponseHeaders(200, png.size());
            exchange.getResponseBody().write(png.toByteArray());
            exchange.close();
        });
        http.start();
        try {
            Emulator.start();
            String url = "http://localhost:" + http.getAddress().getPort();
            XForm xf = Emulator.open("<form nm='img' tl='img' isback='1'><tb><tr><td nm='showi' w='40'>"
                    + "<a nm='pic' pic='10' iurl='" + url + "/x.png' cmd='x'/></td><td>text</td></tr></tb>"
                    // an unreachable address is reported and the form keeps working
                    + "<a pic='10' iurl='http://localhost:1/none.png' cmd='y'/></form>");
            XAction pic = (XAction) xf.find("pic");
            // Polls the screen at a point 4 pixels into the link until it turns red, failing after
            // waitFor's 5 seconds.
            Emulator.waitFor(() -> {
                int[] px = Emulator.screen();
                return (px[(pic.y + 4) * XCanvas.screenW + pic.x + 4] & 0xffffff) == 0xff0000;
            });
            // The extra frames repaint the link, so a count of 1 shows that repaints reuse the
            // fetched image.
            Emulator.frames(3);
            assertEquals(1, gets.get());
            XTd cell = (XTd) xf.find("showi");
            assertEquals(40, cell.viewW);

            // A static flag read by every form, so it is set back on before the form closes.
            XCanvas.isShwoImage = false;
            Emulator.frames(2);
            int[] px = Emulator.screen();
            assertNotEquals(0xff0000, px[(pic.y + 4) * XCanvas.screenW + pic.x + 4] & 0xffffff);
            assertEquals(1, cell.viewW);
            XCanvas.isShwoImage = true;
            Emulator.close(xf);
        } finally {
            // Runs even when an assertion fails, so the server never outlives the test.
            http.stop(0);
        }
    }
}
