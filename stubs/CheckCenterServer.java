// Stand-in for the check_center server's servlet/InterFace WebSocket, which is not part of this project.
// It answers each text with the path and query (otsize, key) of the connection's request and the text itself.
import java.net.InetSocketAddress;
import java.net.URI;

import org.java_websocket.WebSocket;
import org.java_websocket.handshake.ClientHandshake;
import org.java_websocket.server.WebSocketServer;

public class CheckCenterServer extends WebSocketServer {
    public CheckCenterServer(int port) {
        super(new InetSocketAddress("localhost", port));
    }

    public static void main(String[] args) {
        new CheckCenterServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080).start();
    }

    @Override
    public void onMessage(WebSocket conn, String message) {
        URI request = URI.create(conn.getResourceDescriptor());
        conn.send("{\"path\":\"" + request.getPath() + "\",\"query\":\"" + request.getQuery() + "\",\"received\":" + message + "}");
    }

    @Override
    public void onStart() {
        System.out.println("check_center stand-in on ws://localhost:" + getPort() + "/check_center/servlet/InterFace");
    }

    @Override
    public void onOpen(WebSocket conn, ClientHandshake handshake) {
    }

    @Override
    public void onClose(WebSocket conn, int code, String reason, boolean remote) {
    }

    @Override
    public void onError(WebSocket conn, Exception ex) {
        ex.printStackTrace();
    }
}
