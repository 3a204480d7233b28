/*
 * Lets a connection opened under one address be checked against a configured host name instead.
 */
package app.http.connect;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * 域名验证逻辑：始终按构造时给定的域名校验
 */
public final class HostnameVerifierWrapper implements HostnameVerifier {
    public final String mHost;

    public HostnameVerifierWrapper(String host) {
        mHost = host;
    }

    @Override
    public boolean verify(String hostname, SSLSession session) {
        // The hostname argument is ignored and the JDK default verifier's matching rules apply to
        // mHost. For example, a connection made to an IP address passes if the certificate matches
        // mHost.
        return HttpsURLConnection.getDefaultHostnameVerifier()
                .verify(mHost, session);
    }
}
