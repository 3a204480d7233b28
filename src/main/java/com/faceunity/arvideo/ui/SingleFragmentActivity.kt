/*
 * Activity whose only content is the fragment carried by a sticky LoadFragment event, received on
 * the main thread while registered with the default EventBus.
 */
package com.faceunity.arvideo.ui

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import app.core.engine.project.model.LoadFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 只显示一个页面的 Activity（相册导入等）：显示粘性事件 [LoadFragment] 带来的 Fragment。
 * 调用方先启动本页再发出事件，所以事件以粘性事件送达。
 */
class SingleFragmentActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Sticky events that were already posted are delivered on registration, so the event may
        // arrive before this activity existed.
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        EventBus.getDefault().unregister(this)
        super.onDestroy()
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun onLoadFragment(event: LoadFragment) {
        // Removing the sticky event keeps it from being delivered again to a later registered
        // instance.
        EventBus.getDefault().removeStickyEvent(event)
        supportFragmentManager.beginTransaction().replace(android.R.id.content, event.fragment).commit()
    }
}
