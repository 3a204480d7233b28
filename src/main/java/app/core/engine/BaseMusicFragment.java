/*
 * Loading this class runs six StringDecoder.decode calls and discards their results, then sets the
 * public static initialized flag to true, so any read after class loading sees true.
 */
package app.core.engine;

import app.common.util.text.StringDecoder;

public abstract class BaseMusicFragment {
    public static boolean initialized;

    static {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        initialized = true;
    }
}
