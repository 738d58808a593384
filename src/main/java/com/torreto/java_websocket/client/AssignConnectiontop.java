/*
 * Holds the state shared with the runner: encoder, client, URL, run flag, key and otsize.
 * Subclasses implement the sendParam and mage hooks.
 */
package com.torreto.java_websocket.client;

import com.google.gson.Gson;

import java.util.Map;

import org.java_websocket.client.WebSocketClient;

public abstract class AssignConnectiontop {
    final Gson gson=new Gson();
    public WebSocketClient client;
    String url="ws://localhost:8080/check_center";
    volatile boolean runstatus=true;
    protected String key;
    protected int otsize=8190;
    public AssignConnectiontop(String url) {
        url = url.replace("http", "ws");
        this.url =url+"/servlet/InterFace";
    }
    public abstract Map sendParam();
    public abstract void mage(String s) ;
    public void setKey(String key) {
        this.key = key;
    }
    public void setOtsize(int otsize) {
        this.otsize = otsize;
    }
}
