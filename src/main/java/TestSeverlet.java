/*
 * Runs a demo client against a local endpoint: while the socket is open it sends the two-entry map
 * as JSON every 10 seconds, waits 5 seconds before reconnecting, and prints each received message.
 */
import com.torreto.java_websocket.client.AssignConnectionRunner;

import java.util.HashMap;
import java.util.Map;

public class TestSeverlet {
    public static void main(String[] args) {
        Map map=new HashMap();
        map.put("c","connection");
        map.put("f","getinfo");

        AssignConnectionRunner as=new AssignConnectionRunner("ws://localhost:8080/check_center"){
            @Override
            public void mage(String message) {
                System.out.println(message);
            }
        };
        as.setOtsize(32768);
        as.setFrequency_connect(5);
        as.setFrequency_getdata(10);
       as.connect(map);
    }
}
