package com.valdarex.extern.webserver;

// Web server listener
public interface WebServerListener {
    
    // on server started
    void onServerStarted();
    
    // on port changed after a bind failure
    void onServerPortChanged();
    
    // on server failed to start
    void onServerFailed();
    
    // on data received
    void onDataReceived(byte[] data);
    
    // on message
    void onMessage(String msg);
}
