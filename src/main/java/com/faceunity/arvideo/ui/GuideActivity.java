/*
 * Shows the guide pages when this activity is the task root, runs one-time setup on first launch,
 * then moves on to ProjectActivity. onCreate builds a GuidePageController whose listener drives
 * the flow: completion opens the project screen and finishes, while leaving sets pendingResume so
 * onResume shows the guide again.
 */
package com.faceunity.arvideo.ui;

import app.common.lib.base.BaseActivity;
import app.common.lib.util.FirstLaunchInitializer;
import app.common.lib.util.PreferenceHelper;
import app.common.lib.util.GuidePageController;

import android.content.Intent;
import android.os.Bundle;

import com.faceunity.arvideo.R;

import app.common.util.text.StringDecoder;

/**
 * 引导页入口 Activity。
 * Entry activity for the guide flow.
 */
public class GuideActivity extends BaseActivity {

    public static String[] pageNames = {
            StringDecoder.decode(new byte[]{}, ""),
            StringDecoder.decode(new byte[]{}, "")
    };

    public GuidePageController guideController;
    /**
     * Set by the listener's onLeave and cleared in onResume after the guide is re-shown.
     */
    public boolean pendingResume = false;

    /**
     * Passing 0, 0 to overridePendingTransition after finish means neither screen animates during
     * the switch.
     */
    public static void openProjectAndFinish(GuideActivity activity) {
        activity.startActivity(new Intent(activity, ProjectActivity.class));
        activity.finish();
        activity.overridePendingTransition(0, 0);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 检查是否在一个新的 Task 上被启动
        if (!isTaskRoot()) {
            // A non-root instance closes at once, so only the activity that started the task shows
            // the guide.
            finish();
            return;
        }
        setContentView(R.layout.a3);

        // 首次启动初始化
        PreferenceHelper prefs = PreferenceHelper.getInstance();
        // The flag defaults to true when unset, so the initializer runs once and later launches
        // skip it after it is stored as false.
        if (prefs.getBoolean(PreferenceHelper.KEY_FIRST_LAUNCH, true)) {
            StringDecoder.decode(new byte[]{}, "");
            FirstLaunchInitializer.initialize(this);
            PreferenceHelper.getInstance().putBoolean(PreferenceHelper.KEY_FIRST_LAUNCH, false);
        }

        guideController = new GuidePageController(
                this,
                pageNames,
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, "")
        );
        guideController.listener = new GuidePageController.GuidePageListener() {
            @Override
            public void onLeave() {
                GuideActivity.this.pendingResume = true;
            }

            @Override
            public void onComplete(boolean done) {
                GuideActivity.openProjectAndFinish(GuideActivity.this);
            }

            @Override
            public void onReset() {
                // no-op
            }
        };
        guideController.show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The guide is re-shown once per leave; clearing the flag keeps later resumes from showing
        // it again.
        if (pendingResume) {
            guideController.show();
            pendingResume = false;
        }
    }

}
