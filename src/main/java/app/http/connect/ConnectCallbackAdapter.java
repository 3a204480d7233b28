/*
 * Implements SessionCallback without adding any behaviour, and the constructor does not store its
 * AudioWaveform argument.
 */
package app.http.connect;

import network.http.session.SessionCallback;

/**
 * 适配请求的回调接口
 */
public class ConnectCallbackAdapter implements SessionCallback {

    public ConnectCallbackAdapter(AudioWaveform audioWaveform) {
    }

}
