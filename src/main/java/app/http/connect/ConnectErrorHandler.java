/*
 * Reacts to a connection failure on behalf of an AudioWaveform owner. It first reports status 5
 * with no payload. If the owner has a session stat, it then records the failure type as that
 * stat's error code. Finally it finishes the owner, so the status report happens before the owner
 * is finished.
 */
package app.http.connect;

import app.http.Connector;
import app.http.stat.SessionStat;

/**
 * 处理连接失败
 */
public class ConnectErrorHandler implements Connector.FailCallback {

    public final AudioWaveform owner;

    public ConnectErrorHandler(AudioWaveform owner) {
        this.owner = owner;
    }

    @Override
    public void onConnectFail(int connectFailType, String msg) {
        owner.notifyStatus(5, null);

        SessionStat taskRequest = owner.sessionStat;
        if (taskRequest != null) {
            owner.sessionStat.errorCode = connectFailType;
        }
        owner.finish();
    }

}
