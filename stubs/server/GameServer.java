/*
 * Stand-in for the game server (the real one can't be had). Started by hand:
 *   java stubs/server/GameServer.java [port]      (default port 7001)
 * It listens on localhost, reads the app's messages (int id, int length, body) and prints each
 * on a line: id in hex and decimal, length, body bytes in hex. It sends no replies.
 */
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

public class GameServer {
    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 7001;
        try (ServerSocket server = new ServerSocket(port, 50, InetAddress.getLoopbackAddress())) {
            System.out.println("game server stand-in listening on localhost:" + port);
            while (true) {
                Socket socket = server.accept();
                new Thread(() -> serve(socket)).start();
            }
        }
    }

    private static void serve(Socket socket) {
        try (DataInputStream in = new DataInputStream(socket.getInputStream())) {
            while (true) {
                int id = in.readInt();
                byte[] body = new byte[in.readInt()];
                in.readFully(body);
                StringBuilder hex = new StringBuilder();
                for (byte b : body) {
                    hex.append(String.format(" %02x", b));
                }
                System.out.println(String.format("message id 0x%X (%d), length %d, body:%s", id, id, body.length, hex));
            }
        } catch (EOFException e) {
            System.out.println("connection closed");
        } catch (IOException e) {
            System.out.println("connection lost: " + e);
        }
    }
}
