/*
 * Makes one connection attempt through StringDecoder.execute with no callback and reads the status
 * code from the returned result. It then reports the outcome to a BeautyPanelFragment listener:
 * success goes to notifyEvent with event 4, and failure goes to notifyFailure with code 256.
 */
package app.http.connect;

import app.http.conn.Connection;
import app.http.event.ConnectEvent;
import app.common.util.text.StringDecoder;

/**
 * connect server once and report the result
 */

public class ConnectRunnable implements Runnable {

    public final Connection connection;
    public final BeautyPanelFragment listener;

    public ConnectRunnable(BeautyPanelFragment beautyPanelFragment, Connection connection) {
        this.listener = beautyPanelFragment;
        this.connection = connection;
    }

    @Override
    public void run() {
        // connect server
        int httpCode = StringDecoder.execute(connection, null).statusCode;
        // Only a positive status counts as success. For example, a returned 0 or -1 takes the
        // failure branch and is passed as the ConnectEvent's second argument.
        if (httpCode > 0) {
            // connect success
            listener.notifyEvent(4, new ConnectEvent(1));
        } else {
            listener.notifyFailure(256, new ConnectEvent(256, httpCode, "Http connect fail"));
        }
    }
}
