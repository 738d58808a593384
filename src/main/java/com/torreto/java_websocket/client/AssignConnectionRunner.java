/*
 * Keeps a WebSocket client connected to the URL built by the parent class and, while the socket is
 * open, sends the parameter map as JSON at a fixed interval. connect stores the map and starts run
 * on a new thread. run rebuilds the client after it closes, waits between attempts, and hands
 * every incoming text message to the subclass's mage. stop ends both loops through the shared
 * volatile runstatus flag, interrupting any sleep and closing the client.
 */
package com.torreto.java_websocket.client;

import java.net.URI;
import java.net.URISyntaxException;
import java.nio.channels.NotYetConnectedException;
import java.util.Map;

import org.java_websocket.WebSocket;
import org.java_websocket.client.WebSocketClient;
import org.java_websocket.drafts.Draft_6455;
import org.java_websocket.handshake.ServerHandshake;

public abstract class AssignConnectionRunner extends AssignConnectiontop implements Runnable {
    /**
     * Parameter map returned by sendParam; it stays null until connect stores it.
     */
    private Map map=null;
    private int frequency_connect=60000;//connect失败或者断线 重连频率
    private int frequency_getdata=60000;//get数据频率
    private Thread thread;

    public AssignConnectionRunner(String url) {
        super(url);
    }
    @Override
    public Map sendParam(){
        return map;
    }

    /**
     * Takes seconds and stores milliseconds, so 5 becomes a 5000 ms wait before reconnecting.
     */
    public void setFrequency_connect(int frequency_connect) {
        this.frequency_connect = frequency_connect*1000;
    }

    /**
     * Converts seconds to milliseconds, so 10 gives a 10000 ms pause after each send.
     */
    public void setFrequency_getdata(int frequency_getdata) {
        this.frequency_getdata = frequency_getdata*1000;
    }

    public void connect(Map map){
        try {
            // Map values under these keys override the setters as raw milliseconds, not seconds. A
            // missing key hands Integer.valueOf a null string, whose NumberFormatException is
            // swallowed, so the current value stays; if only the second key fails, the first
            // override still stands.
            frequency_connect=Integer.valueOf((String) map.get("frequency_connect"));
            frequency_getdata=Integer.valueOf((String) map.get("frequency_getdata"));
        }catch (NumberFormatException e){

        }
        // The map is stored before the thread starts because run reads it through sendParam.
        this.map=map;
        thread=new Thread(this);
        thread.start();
    }

    public void stop(){
        // The flag is cleared first so that, once the interrupt wakes a sleep, both loop
        // conditions fail and run returns.
        this.runstatus=false;
        if(thread!=null){
            thread.interrupt();
        }
        if(client!=null){
            client.close();
        }
    }
    @Override
    public void run() {

        // Mutates the shared url field once per run; for example, otsize 32768 with no key set
        // appends ?otsize=32768&key=null.
        url+="?otsize="+otsize+"&key="+key;
        while (runstatus){
            // Prints only the part before &key= so the key never reaches stdout.
            System.out.println(url.substring(0, url.indexOf("&key=")));
            try {
                // A new client is built only when none exists or the previous one is CLOSED; any
                // other existing client is kept.
                if(client==null||client.getReadyState().equals(WebSocket.READYSTATE.CLOSED)){
                    if (client!=null&&!client.isClosed()){
                        client.close();
                    }
                    client=null;
                    // Each incoming text frame is logged and passed to mage; open, error and close
                    // only log.
                    client=new WebSocketClient(new URI(url),new Draft_6455()){
                        @Override
                        public void onOpen(ServerHandshake serverHandshake) {
                            System.out.println("open");
                        }

                        @Override
                        public void onMessage(String s) {
                            System.out.println("getmess:"+s);
                            mage(s);

                        }

                        @Override
                        public void onError(Exception e) {
                            e.printStackTrace();
                            System.out.println("oerror");
                        }

                        @Override
                        public void onClose(int i, String s, boolean b) {
                            System.out.println("onclose");
                        }
                    };
                }
            } catch (URISyntaxException e) {
                e.printStackTrace();
                // A malformed URL cannot change on a later pass, so the thread ends here.
                return;
            }
            // A freshly built client is not yet connected and a CLOSED one was just replaced, so
            // this wait applies to a kept client that is CLOSING; an interrupt only shortens it.
            if(runstatus&&(client==null||client.getReadyState().equals(WebSocket.READYSTATE.CLOSED)||client.getReadyState().equals(WebSocket.READYSTATE.CLOSING))){
                try {
                    Thread.sleep(frequency_connect);
                } catch (InterruptedException interruptedException) {
                }
            }
            System.out.println("start get");
            client.connect();

            // send the parameters periodically while the connection is open
            while (runstatus&&client!=null){
                // Until the handshake completes, the loop polls every 500 ms; a CLOSED state waits
                // frequency_connect and then breaks to the outer loop, which builds a new client.
                if(runstatus&&!client.getReadyState().equals(WebSocket.READYSTATE.OPEN)){
                    if(client.getReadyState().equals(WebSocket.READYSTATE.CLOSED))
                    {
                        try {
                            Thread.sleep(frequency_connect);
                            break;
                        } catch (InterruptedException ex) {
                            break;
                        }

                    }
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException interruptedException) {
                    }
                    continue;
                }
                String param="";
                try {
                    // If serialization throws, a fixed status-0 JSON message is sent instead, so
                    // the server still gets a message every cycle.
                    param=gson.toJson(sendParam());
                }catch (Exception e) {
                    param="{\"AssignC_status\":\"0\",\"AssignC_mess\":\"参数json转换出现问题\"}";
                }
                try {
                    // The socket can drop between the state check and this send; the resulting
                    // exception is only logged.
                    client.send(param);
                }catch (NotYetConnectedException e) {
                    e.printStackTrace();
                }
                try {
                    // This is the pause between sends; an interrupt from stop ends it early, and
                    // the loop condition then exits.
                    Thread.sleep(frequency_getdata);
                } catch (InterruptedException interruptedException) {
                }
            }
        }
    }

}
