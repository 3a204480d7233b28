/*
 * Click action for settings items: indices 0 to 2 open the web page activity with a fixed address
 * and title, and index 3 opens the thanks page.
 */
package com.faceunity.arvideo.ui.activity

import android.app.Activity
import org.jetbrains.anko.startActivity

/**
 * 设置页条目点击：0 用户服务协议，1 隐私政策，2 意见反馈，3 致谢
 */
class ItemClickAction(private val index: Int, private val activity: Activity) : () -> Unit {
    override fun invoke() {
        // Any other index does nothing.
        when (index) {
            0 -> activity.startActivity<WebViewActivity>("url" to "http://www.vendor.example/UserAgreement.html", "title" to "用户服务协议")
            1 -> activity.startActivity<WebViewActivity>("url" to "http://www.vendor.example/PrivacyPolicy.html", "title" to "隐私政策")
            2 -> activity.startActivity<WebViewActivity>("url" to "http://www.vendor.example/Feedback.html", "title" to "意见反馈")
            3 -> activity.startActivity<ThanksActivity>()
        }
    }
}
