// Stand-in for Tencent Bugly's upgrade check (com.tencent.bugly.beta.Beta): keeps its settings, checks nothing,
// so it never finds an upgrade and never shows the upgrade dialog.
package com.tencent.bugly.beta;

import android.app.Activity;

import com.tencent.bugly.beta.ui.UILifecycleListener;

import java.util.ArrayList;
import java.util.List;

public class Beta {
    public static final List<Class<? extends Activity>> canShowUpgradeActs = new ArrayList<>();
    public static boolean enableHotfix;
    public static int upgradeDialogLayoutId;
    public static UILifecycleListener upgradeDialogLifecycleListener;

    public static void checkUpgrade() {
    }
}
