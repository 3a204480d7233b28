package app.common.util.text;

import java.nio.charset.StandardCharsets;

/** The app's string decoder: each byte XOR the key's characters in turn, the result read as UTF-8. */
public final class StringDecoder {

    private StringDecoder() {
    }

    public static String decode(byte[] data, String key) {
        if (key.isEmpty()) {
            return new String(data, StandardCharsets.UTF_8);
        }
        byte[] out = new byte[data.length];
        for (int i = 0; i < data.length; i++) {
            out[i] = (byte) (data[i] ^ key.charAt(i % key.length()));
        }
        return new String(out, StandardCharsets.UTF_8);
    }
}
