/*
 * Disables the view on click, re-enables it interval milliseconds later through a posted runnable,
 * and then forwards the click to listener.
 */
package com.faceunity.arvideo.ui

import android.view.View

/**
 * 防重复点击：点击后按钮在 interval 毫秒内不可用
 */
class DebounceClickListener(
    private val view: View,
    private val interval: Long,
    private val listener: View.OnClickListener
) : View.OnClickListener {
    override fun onClick(v: View) {
        view.isEnabled = false
        view.postDelayed({ view.isEnabled = true }, interval)
        listener.onClick(v)
    }
}
