/*
 * Checks the bytes the app sends over a socket by running a local server that stands in for the
 * real one. The listening socket is opened once for the class, and its address goes into the
 * "server" system property before Emulator starts. The app's single connection is accepted on the
 * first read and kept in a static stream for every later test. Each message arrives as an int id,
 * an int length and then that many body bytes, and msg checks the id before returning the body.
 */
import static org.junit.Assert.*;

import java.io.*;
import java.net.ServerSocket;
import java.net.Socket;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import xmlui.XAction;
import xmlui.XCanvas;
import xmlui.XForm;
import xmlui.XTable;

/**
 * What the app sends to a server of the test's own.
 */
public class ServerTest {
    /**
     * Port 0 lets the system pick a free port, and getLocalPort later reports which one it chose.
     */
    static ServerSocket server;
    /**
     * Stays null until the first msg call accepts the connection, then is shared by all tests, so
     * a test's leftover bytes carry into the next one.
     */
    static DataInputStream in;

    @BeforeClass
    public static void start() throws IOException {
        server = new ServerSocket(0);
        // Without this timeout, accept would block forever if the app never connects; with it,
        // accept throws SocketTimeoutException after five seconds.
        server.setSoTimeout(5000);
        // Set before Emulator.start so the property is already there when the emulator starts.
        System.setProperty("server", "socket://localhost:" + server.getLocalPort());
        Emulator.start();
    }

    /** Drops what a failed test left unread. */
    @Before
    public void drain() throws IOException {
        if (in != null) {
            // Only drops bytes that have already arrived, so a message still in transit is not
            // removed.
            in.skip(in.available());
        }
    }

    /** Reads the next message, which must have this id, and returns its body. */
    static byte[] msg(int id) throws IOException {
        if (in == null) {
            Socket s = server.accept();
            // Reads time out after five seconds instead of hanging when an expected message never
            // comes.
            s.setSoTimeout(5000);
            in = new DataInputStream(s.getInputStream());
        }
        assertEquals(id, in.readInt());
        // For "1B|b:7" the frame is id 0x1B, length 1, body {7}.
        byte[] body = new byte[in.readInt()];
        in.readFully(body);
        return body;
    }

    /** Reads a page request of the table "list" and returns its page. */
    static int page() throws IOException {
        // The body must hold exactly a UTF name and a short; for "list" page 2 that is 2+4+2 = 8
        // bytes.
        DataInputStream d = new DataInputStream(new ByteArrayInputStream(msg(3)));
        assertEquals("list", d.readUTF());
        int page = d.readShort();
        assertEquals(0, d.available());
        return page;
    }

    static void tile(int tab) throws IOException {
        // The body is the tab index as one byte, and the canvas must show the same tab.
        assertArrayEquals(new byte[]{(byte) tab}, msg(0x10));
        assertEquals(tab, Emulator.canvas.tile);
    }

    @Test
    public void sendMsgSendsOneMessageAndNothingForABadField() throws IOException {
        XForm xf = Emulator.open("<form nm=\"s\" tl=\"s\"><s><![CDATA[\nsub go()\n"
                + "sendMsg(\"1A|i:5|b:1|s:2|l:3|str:hi|base64:aGk=\")\nsendMsg(\"1A|i5\")\nsendMsg(\"1B|b:7\")\n"
                + "ret\n]]></s><a cmd=\"x\" oc=\"go\">go</a></form>");
        PrintStream err = System.err;
        ByteArrayOutputStream report = new ByteArrayOutputStream();
        // Stderr is captured so the test can check that the malformed field was reported.
        System.setErr(new PrintStream(report, true));
        try {
            Emulator.press(Emulator.FIRE);
            ByteArrayOutputStream b = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(b);
            // The expected body has i as an int, b as a byte, s as a short and l as a long, and
            // both str and base64 are written as the UTF string "hi".
            d.writeInt(5);
            d.writeByte(1);
            d.writeShort(2);
            d.writeLong(3);
            d.writeUTF("hi");
            d.writeUTF("hi");
            assertArrayEquals(b.toByteArray(), msg(0x1A));
            // the malformed "1A|i5" sent nothing: the next message is the good one after it
            assertArrayEquals(new byte[]{7}, msg(0x1B));
            assertTrue(report.toString().contains("Exception"));
        } finally {
            // Restored in finally so later tests print to the real stderr even after a failure.
            System.setErr(err);
            Emulator.close(xf);
        }
    }

    @Test
    public void tableAsksForItsPageOnceAndNeverBelowOne() throws IOException {
        XForm xf = Emulator.open("<form nm=\"p\" tl=\"p\"><s><![CDATA[\nsub n()\nsetNowPage(\"list\", 3, 1)\nret\n"
                + "sub b()\nsetNowPage(\"list\", 3, 0)\nret\nsub m()\nsendMsg(\"1C\")\nret\n]]></s>"
                + "<tb nm=\"list\" conet=\"3\"><tr><td><a cmd=\"n\" hk=\"1\" oc=\"n\">n</a></td>"
                + "<td><a cmd=\"b\" hk=\"2\" oc=\"b\">b</a></td></tr></tb>"
                + "<a cmd=\"m\" hk=\"3\" oc=\"m\">m</a><a nm=\"listd\">next</a></form>");
        try {
            // Opening the form alone must request page 1.
            assertEquals(1, page());
            Emulator.press('1');
            assertEquals(2, page());
            // one request only: the next message is the marker
            Emulator.press('3');
            assertEquals(0, msg(0x1C).length);
            XAction next = (XAction) xf.find("listd");
            assertFalse(next.canSelected());
            Emulator.press('2');
            assertEquals(1, page());
            assertEquals("", next.getCmd());
            assertEquals("6下一页", next.getText());
            // back from page 1 stays there and sends nothing
            Emulator.press('2');
            Emulator.press('3');
            assertEquals(0, msg(0x1C).length);
            assertEquals(1, ((XTable) xf.find("list")).nowpage);
        } finally {
            Emulator.close(xf);
        }
    }

    @Test
    public void leftAndRightSwitchTabsWithWrapping() throws IOException {
        XForm xf = Emulator.open("<form nm=\"t\" tl=\"t\" dtl=\"1\"><a cmd=\"x\">x</a></form>");
        try {
            assertEquals(0, Emulator.canvas.tile);
            // Going left from tab 0 wraps to 9, and right from 9 wraps to 0, which gives ten tabs.
            Emulator.press(Emulator.LEFT);
            tile(9);
            Emulator.press(Emulator.RIGHT);
            tile(0);
            Emulator.press(Emulator.RIGHT);
            tile(1);
            // taps on the left and right halves of the top strip
            Emulator.tap(10, 5);
            tile(0);
            Emulator.tap(XCanvas.screenW - 10, 5);
            tile(1);
        } finally {
            Emulator.close(xf);
        }
    }

    @Test
    public void noTabSwitchWithoutDtl() throws IOException {
        XForm xf = Emulator.open("<form nm=\"n\" tl=\"n\"><s><![CDATA[\nsub m()\nsendMsg(\"1D\")\nret\n]]></s>"
                + "<a cmd=\"m\" oc=\"m\">m</a></form>");
        byte tab = Emulator.canvas.tile;
        try {
            Emulator.press(Emulator.LEFT);
            Emulator.press(Emulator.FIRE);
            // FIRE sends 0x1D after LEFT, so if LEFT had switched tabs, a 0x10 message would come
            // first and this id check would fail.
            assertEquals(0, msg(0x1D).length);
            assertEquals(tab, Emulator.canvas.tile);
        } finally {
            // Restores the tab so that a failure here does not shift the tab the other tests start
            // from.
            Emulator.canvas.tile = tab;
            Emulator.close(xf);
        }
    }
}
