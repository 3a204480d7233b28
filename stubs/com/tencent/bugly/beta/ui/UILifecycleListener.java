// Stand-in for Tencent Bugly's upgrade dialog listener (com.tencent.bugly.beta.ui.UILifecycleListener).
package com.tencent.bugly.beta.ui;

import android.content.Context;
import android.view.View;

public interface UILifecycleListener {
    void onCreate(Context context, View view, Object info);

    void onStart(Context context, View view, Object info);

    void onResume(Context context, View view, Object info);

    void onPause(Context context, View view, Object info);

    void onStop(Context context, View view, Object info);

    void onDestroy(Context context, View view, Object info);
}
