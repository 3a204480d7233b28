/*
 * Runs a connection asynchronously in callback style. The connection, MaskEditor, ConnectStat and
 * BeautyPanelFragment listener are kept in public fields, and run passes the connection to
 * StringDecoder.execute together with a ConnectTaskCallback built from this task. Unlike
 * ConnectRunnable, run never inspects a status code itself.
 */
package app.http.connect;

import app.http.MaskEditor;
import app.http.conn.Connection;
import app.http.stat.ConnectStat;
import app.common.util.text.StringDecoder;

public class ConnectTask implements Runnable {

    public final Connection connection;
    public final MaskEditor callback;

    public final ConnectStat request;

    public final BeautyPanelFragment listener;

    public ConnectTask(BeautyPanelFragment beautyPanelFragment, Connection connection, MaskEditor callback, ConnectStat request) {
        this.listener = beautyPanelFragment;
        this.connection = connection;
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void run() {
        // the time and the stat's start time are read but not recorded
        long startTime = System.currentTimeMillis();
        long statStartTime = connection.connectStat.startTime;

        // Any reporting of the result depends on ConnectTaskCallback; run returns right after this
        // call.
        StringDecoder.execute(connection, new ConnectTaskCallback(this));

    }


}
