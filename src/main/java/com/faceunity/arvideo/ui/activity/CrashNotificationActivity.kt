/*
 * Error screen shown after a crash. It reads the CustomActivityOnCrash configuration from the
 * launching intent and builds, in code, a centred message with one action button. The button
 * restarts the app when the configuration allows a restart and names a restart activity; otherwise
 * it closes the app.
 */
package com.faceunity.arvideo.ui.activity

import android.os.Bundle
import android.view.Gravity
import app.base.BaseActivity
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import com.faceunity.arvideo.R
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 崩溃提示页面（CustomActivityOnCrash 的错误页）：重新启动应用或关闭应用
 */
class CrashNotificationActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val config = CustomActivityOnCrash.getConfigFromIntent(intent)
        // Without a crash configuration in the intent there is nothing to act on, so the screen
        // closes at once.
        if (config == null) {
            finish()
            return
        }
        verticalLayout {
            backgroundColorResource = R.color.ah
            gravity = Gravity.CENTER
            textView("很抱歉，应用出现了错误") {
                textColorResource = R.color.hm
                textSizeDimen = R.dimen.j5
            }.lparams(wrapContent, wrapContent)
            // The same two-part condition picks both the label here and the action in the click
            // handler, so the two always agree.
            textView(if (config.isShowRestartButton && config.restartActivityClass != null) "重新启动" else "关闭应用") {
                textColorResource = R.color.hl
                textSizeDimen = R.dimen.j5
                onClick {
                    if (config.isShowRestartButton && config.restartActivityClass != null) {
                        CustomActivityOnCrash.restartApplication(this@CrashNotificationActivity, config)
                    } else {
                        CustomActivityOnCrash.closeApplication(this@CrashNotificationActivity, config)
                    }
                }
            }.lparams(wrapContent, wrapContent) {
                topMargin = dimen(R.dimen.aob)
            }
        }.let { setContentView(it) }
    }
}
