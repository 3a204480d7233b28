package system.util;

import android.os.Build;

public class SdkVersion {

    /**
     * 1 on API 23 or later, 2 below; 0 until first computed
     */
    public static int version;

    public static int getVersion() {
        if (version != 0) {
            return version;
        }

        version = Build.VERSION.SDK_INT >= 23 ? 1 : 2;
        return version;
    }
}
