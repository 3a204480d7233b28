// Stand-in for Tencent Bugly (crash reports and upgrade checks, com.tencent.bugly): sends and keeps nothing.
package com.tencent.bugly;

import android.content.Context;

import com.tencent.bugly.crashreport.CrashReport;

public class Bugly {
    public static void init(Context context, String appId, boolean debug, CrashReport.UserStrategy strategy) {
    }
}
