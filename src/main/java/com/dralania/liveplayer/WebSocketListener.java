package com.dralania.liveplayer;

/**
 * Events of the connections of a WebSocketClient, each with the guid the connection was opened
 * under. They arrive on the connection's reader thread.
 */
public interface WebSocketListener {

    void onOpen(Object guid);

    void onMessage(Object guid, String data);

    void onClose(Object guid);

    void onError(Object guid, String error);
}
