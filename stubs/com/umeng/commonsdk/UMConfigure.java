// Stand-in for UMeng's analytics set-up (com.umeng.commonsdk.UMConfigure): sends and keeps nothing.
package com.umeng.commonsdk;

import android.content.Context;

public class UMConfigure {
    public static final int DEVICE_TYPE_PHONE = 1;

    public static void preInit(Context context, String appKey, String channel) {
    }

    public static void init(Context context, String appKey, String channel, int deviceType, String pushSecret) {
    }

    public static void setProcessEvent(boolean enabled) {
    }

    /**
     * The flag is ignored here; UMeng's real call switches its SDK log output.
     */
    public static void setLogEnabled(boolean enabled) {
    }
}
