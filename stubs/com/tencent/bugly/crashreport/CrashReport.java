// Stand-in for Tencent Bugly's crash reporter (com.tencent.bugly.crashreport.CrashReport): sends and keeps nothing.
// testJavaCrash() crashes the app, as the real one does.
package com.tencent.bugly.crashreport;

import android.content.Context;

public class CrashReport {
    public static void testJavaCrash() {
        throw new RuntimeException("CrashReport.testJavaCrash()");
    }

    public static class UserStrategy {
        public UserStrategy(Context context) {
        }

        public void setAppChannel(String channel) {
        }
    }
}
