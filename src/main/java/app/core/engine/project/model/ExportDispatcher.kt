/*
 * Thin wrapper over the default EventBus. Every post variant goes through postSticky, so the last
 * event of each type stays cached until removed and can be read later with getStickyEvent.
 * instance and EventBus both refer to this object, for Java callers.
 */
package app.core.engine.project.model

import org.greenrobot.eventbus.EventBus as Bus

/**
 * 应用内唯一的事件总线入口（EventBus 默认实例）。
 * 事件都以粘性事件发出：接收方的页面往往在发出之后才创建（相册、编辑页）。
 */
object ExportDispatcher {
    @JvmField
    val instance: ExportDispatcher = this

    @JvmField
    val EventBus: ExportDispatcher = this

    @JvmStatic
    fun post(event: Any) = Bus.getDefault().postSticky(event)

    @JvmStatic
    fun postSticky(event: Any) = post(event)

    @JvmStatic
    fun dispatch(event: Any) = post(event)

    @JvmStatic
    fun postEvent(event: Any) = post(event)

    @JvmStatic
    fun <T> getStickyEvent(type: Class<T>): T? = Bus.getDefault().getStickyEvent(type)

    @JvmStatic
    fun removeStickyEvent(event: Any) {
        Bus.getDefault().removeStickyEvent(event)
    }

    @JvmStatic
    fun remove(event: Any) = removeStickyEvent(event)

    @JvmStatic
    fun removeEvent(event: Any) = removeStickyEvent(event)

    @JvmStatic
    fun register(subscriber: Any) {
        // Skips subscribers that are already registered, since EventBus throws on a second
        // register.
        if (!Bus.getDefault().isRegistered(subscriber)) {
            Bus.getDefault().register(subscriber)
        }
    }

    @JvmStatic
    fun unregister(subscriber: Any) {
        Bus.getDefault().unregister(subscriber)
    }
}
