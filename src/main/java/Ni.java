import java.io.DataOutputStream;
import java.io.IOException;

import javax.microedition.io.Connector;
import javax.microedition.io.StreamConnection;

/**
 * 与游戏服务器的连接. Opened on first use at the "server" system property (default
 * socket://localhost:7001) and kept; each message is the id (int), the body length (int) and the
 * body.
 */
public class Ni {

    private StreamConnection con;
    private DataOutputStream out;

    /**
     * On an IOException the connection is dropped, so the next send opens a new one.
     */
    public synchronized void send(int id, byte[] body) throws IOException {
        try {
            if (con == null) {
                String url = System.getProperty("server");
                con = (StreamConnection) Connector.open(url == null ? "socket://localhost:7001" : url);
                out = con.openDataOutputStream();
            }
            out.writeInt(id);
            out.writeInt(body.length);
            out.write(body);
            out.flush();
        } catch (IOException e) {
            try {
                if (out != null) {
                    out.close();
                }
                if (con != null) {
                    con.close();
                }
            } catch (IOException ignored) {
            }
            con = null;
            out = null;
            throw e;
        }
    }
}
