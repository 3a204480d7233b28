/*
 * Handles a detection session's connect result. It records the connect time once. On success it
 * builds a probe request to the session host plus the configured path and sends it through the
 * session manager with a BaseTexture callback. On failure it wakes any thread waiting on the
 * ConnectStat monitor.
 */
package network.detector;

import net.melroro.AudioTimeLineView;
import net.melroro.callback.SessionEvent;
import net.melroro.callback.SessionListener;
import net.melroro.events.Endpoint;
import net.melroro.request.Request;
import net.melroro.session.SessionManager;
import net.melroro.stat.ConnectStat;
import app.url.HttpUrl;
import net.melroro.url.Logger;

public final class ConnectCallback implements SessionListener {

    public final ConnectStat session;
    public final long startTime;
    public final String url;
    public final Endpoint config;
    public final SessionManager sessionManager;

    public ConnectCallback(ConnectStat session, long startTime, String url, Endpoint config, SessionManager sessionManager) {
        this.session = session;
        this.startTime = startTime;
        this.url = url;
        this.config = config;
        this.sessionManager = sessionManager;
    }

    @Override
    public void onSessionResult(AudioTimeLineView session, int status, SessionEvent sessionResult) {
        // Only the first result counts: a nonzero connectTime means a result was already recorded,
        // so later calls return without notifying.
        if (this.session.connectTime != 0L) {
            return;
        }
        // Elapsed milliseconds since startTime; for example, started at 1000 and called at 1250
        // gives 250.
        this.session.connectTime = System.currentTimeMillis() - startTime;
        // status 1 means the session is connected
        if (status == 1) {
            Logger.debug("awcn.NetworkDetector", "tnetSpdySession connect success", url);

            HttpUrl httpUrl = HttpUrl.parse(session.host + config.path);
            if (httpUrl == null) {
                return;
            }
            Request.Builder builder = new Request.Builder();
            builder.url = httpUrl;
            builder.body = null;
            // A port of zero or less leaves the builder's own default port.
            if (this.config.settings.port > 0) {
                builder.port = this.config.settings.port;
            }
            builder.autoRedirect = false;
            builder.seq = url;
            Request task = builder.build();
            sessionManager.send(task, new BaseTexture(this));
        } else {
            synchronized (this.session) {
                this.session.notify();
            }
        }
    }
}
