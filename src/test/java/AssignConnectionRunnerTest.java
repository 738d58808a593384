/*
 * Tests AssignConnectionRunner against a local CheckCenterServer that answers each text with the
 * request path, query and the text itself. Each test connects with the map built in setUp and
 * reads replies from the queue that the overridden mage fills. The tests check what the runner
 * sends, its reconnects, its stop, and its fallback message when Gson fails.
 */
import com.google.gson.Gson;
import com.torreto.java_websocket.client.AssignConnectionRunner;

import java.net.ServerSocket;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

import static org.junit.Assert.*;

public class AssignConnectionRunnerTest {
    private final BlockingQueue<String> replies = new LinkedBlockingQueue<String>();
    private final Map map = new HashMap();
    private CheckCenterServer server;
    private AssignConnectionRunner runner;
    private volatile Thread worker;

    @Before
    public void setUp() throws Exception {
        int port;
        // Binding port 0 gets a free port; the socket closes before CheckCenterServer binds the
        // same port.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        server = new CheckCenterServer(port);
        runner = new AssignConnectionRunner("http://localhost:" + port + "/check_center") {
            @Override
            public void mage(String message) {
                replies.add(message);
            }

            @Override
            public Map sendParam() {
                // Records the thread that calls sendParam so a test can join it; volatile because
                // that thread writes it and the test thread reads it.
                worker = Thread.currentThread();
                return super.sendParam();
            }
        };
        map.put("c", "connection");
        map.put("frequency_connect", "100");
        map.put("frequency_getdata", "200");
    }

    @After
    public void tearDown() throws Exception {
        runner.stop();
        server.stop();
    }

    @Test
    public void connectSendsTheMapAndHandsTheReplyToMage() throws Exception {
        server.start();
        runner.setKey("k1");
        runner.setOtsize(32768);
        runner.connect(map);
        // Both sides serialize the same HashMap with Gson, so the key order matches; the query
        // must list otsize before key.
        assertEquals("{\"path\":\"/check_center/servlet/InterFace\",\"query\":\"otsize=32768&key=k1\",\"received\":"
                + new Gson().toJson(map) + "}", replies.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void reconnectsWhenTheServerComesUpLater() throws Exception {
        runner.connect(map);
        // The server is down for the first attempts, so a reply within 5 seconds shows a later
        // retry succeeded.
        Thread.sleep(500);
        server.start();
        assertNotNull(replies.poll(5, TimeUnit.SECONDS));
    }

    @Test
    public void stopSendsNothingMore() throws Exception {
        server.start();
        runner.connect(map);
        assertNotNull(replies.poll(5, TimeUnit.SECONDS));
        runner.stop();
        // The first sleep lets in-flight replies land before the clear; the second is the window
        // that must stay silent.
        Thread.sleep(500);
        replies.clear();
        Thread.sleep(1000);
        assertTrue(replies.isEmpty());
    }

    @Test
    public void stopWakesTheSleepingWorkerAndClosesTheConnection() throws Exception {
        // Raised far above setUp's 200, so a worker that ends within the 2000 ms join shows stop
        // cut its wait short.
        map.put("frequency_getdata", "60000");
        server.start();
        runner.connect(map);
        assertNotNull(replies.poll(5, TimeUnit.SECONDS));
        runner.stop();
        worker.join(2000);
        assertFalse(worker.isAlive());
        Thread.sleep(500);
        assertTrue(server.getConnections().isEmpty());
    }

    @Test
    public void mapGsonCannotConvertSendsTheErrorMessage() throws Exception {
        // Gson cannot serialize a Class value, so the runner sends its status "0" error object
        // instead of the map.
        map.put("type", Object.class);
        server.start();
        runner.connect(map);
        assertTrue(replies.poll(5, TimeUnit.SECONDS)
                .endsWith("\"received\":{\"AssignC_status\":\"0\",\"AssignC_mess\":\"参数json转换出现问题\"}}"));
    }
}
