package org.java_websocket.drafts;

public class Draft_6455_WebRTC extends Draft_6455 {
    @Override
    public Draft copyInstance() {
        return new Draft_6455_WebRTC();
    }
}
