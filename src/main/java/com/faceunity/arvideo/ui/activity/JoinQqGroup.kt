/*
 * Tries to open a group profile in an external messaging app through a custom-scheme URI with
 * ACTION_VIEW. When no activity can handle it, a long toast shows the group number instead.
 */
package com.faceunity.arvideo.ui.activity

import android.app.Activity
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.widget.Toast

/**
 * 打开手机 QQ 的用户反馈群资料页，没有安装 QQ 时提示群号
 */
class JoinQqGroup(private val activity: Activity) : () -> Unit {
    override fun invoke() {
        val uri = Uri.parse("mqqapi://card/show_pslcard?src_type=internal&version=1&card_type=group&source=qrcode&uin=123456789")
        try {
            activity.startActivity(Intent(Intent.ACTION_VIEW, uri))
        } catch (e: ActivityNotFoundException) {
            Toast.makeText(activity, "未安装QQ，请手动添加群号：123456789", Toast.LENGTH_LONG).show()
        }
    }
}
