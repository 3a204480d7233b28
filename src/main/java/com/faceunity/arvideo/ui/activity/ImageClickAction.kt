/*
 * Finishes the given activity when invoked, as a no-argument function that can serve as a click
 * action.
 */
package com.faceunity.arvideo.ui.activity

import android.app.Activity

/**
 * 标题栏返回按钮：关闭页面
 */
class ImageClickAction(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
