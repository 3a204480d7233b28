/*
 * Base activity that ties EventBus registration to the activity's lifetime: subscribers register
 * once in onCreate and unregister in onDestroy.
 */
package app.base

import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import org.greenrobot.eventbus.EventBus

/**
 * 所有页面的基类：[isEventBusEnabled] 为 true 时在 EventBus 上注册自己。
 * 子类以属性或函数两种写法覆写该开关，两者都归到 [isEventBusEnabled]()。
 */
abstract class BaseActivity : AppCompatActivity() {

    /**
     * The property and the function would both compile to a JVM method named isEventBusEnabled, so
     * each gets its own JVM name to avoid a clash.
     */
    @Suppress("INAPPLICABLE_JVM_NAME")
    @get:JvmName("eventBusEnabledValue")
    protected open val isEventBusEnabled: Boolean
        get() = false

    @Suppress("INAPPLICABLE_JVM_NAME")
    @JvmName("eventBusEnabled")
    open fun isEventBusEnabled(): Boolean = isEventBusEnabled

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The isRegistered check keeps a second registration from reaching EventBus, which rejects
        // a subscriber registered twice.
        if (isEventBusEnabled() && !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onDestroy() {
        // Unregistering does not depend on the flag, so a subscriber that registered in any way is
        // removed.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
        super.onDestroy()
    }

    fun findCachedView(id: Int): View? = findViewById(id)
}
