import java.io.IOException;

import javax.microedition.midlet.MIDlet;

import xmlui.ResManager;
import xmlui.XCanvas;
import xmlui.XTable;
import xmlui.gscript.Lib;

/**
 * 主画布: loads the main form and talks to the game server through ni.
 */
public class MainCanvas extends XCanvas {

    // 与游戏服务器的连接
    public static Ni ni = new Ni();
    // Message id of a tab change; its body is the new tab (byte).
    public static final int TILE_MSG_ID = 0x10;
    // 当前 Tab 栏, ResManager.TITIL_MAIN .. TITIL_OTHSPACE
    public byte tile = ResManager.TITIL_MAIN;

    public MainCanvas(MIDlet midlet) {
        super(midlet);
        res = new MyResManager();
        ResManager.creatForm(this, getClass().getResourceAsStream("/main.xml"), new MyXActionListener(), null,
                new Lib[]{new MyScriptLib()});
        new Thread(this).start();
    }

    /**
     * Asks the server for a table's page: id = the table's conet value, body = its name and page.
     */
    public void uiConnect(XTable xt, byte type, short page, boolean isnext) {
        try {
            ByteArray out = new ByteArray();
            out.writeUTF(xt.getName());
            out.writeShort(page);
            ni.send(type, out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Key 12 steps to the tab before, 13 to the next, wrapping; the new tab is sent to the server.
     */
    public void doTile(byte key) {
        if (key == 12) {
            tile = (byte) (tile == ResManager.TITIL_MAIN ? ResManager.TITIL_OTHSPACE : tile - 1);
        } else if (key == 13) {
            tile = (byte) (tile == ResManager.TITIL_OTHSPACE ? ResManager.TITIL_MAIN : tile + 1);
        }
        try {
            ByteArray out = new ByteArray();
            out.writeByte(tile);
            ni.send(TILE_MSG_ID, out.toByteArray());
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
