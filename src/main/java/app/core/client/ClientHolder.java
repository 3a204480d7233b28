/*
 * Holds an OkHttpClient and falls back to a default one when given null; INSTANCE starts out null.
 */
package app.core.client;

import okhttp3.OkHttpClient;
import app.common.util.text.StringDecoder;

public class ClientHolder {
    public OkHttpClient client;

    public static volatile ClientHolder INSTANCE = null;

    static {
        StringDecoder.decode(new byte[0], "34af1a");
        StringDecoder.decode(new byte[0], "e98e35");
    }

    /**
     * A null argument is replaced with a new default OkHttpClient instead of being stored.
     */
    public ClientHolder(OkHttpClient client) {
        if (client == null) {
            this.client = new OkHttpClient();
        } else {
            this.client = client;
        }
    }
}
