/*
 * Sends each StatisticEvent to Umeng's MobclickAgent with the application context, the enum
 * constant's name as event id and an empty property map.
 */
package app.core.engine.project.model

import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.utils.event.StatisticEvent
import com.umeng.analytics.MobclickAgent

/**
 * 上报一次统计事件（友盟自定义事件，事件 id 为枚举名）。
 */
object StatisticsReporter {
    /**
     * JvmStatic lets Java callers write StatisticsReporter.report(event) without going through
     * INSTANCE.
     */
    @JvmStatic
    fun report(event: StatisticEvent) {
        MobclickAgent.onEventObject(FUARVideoApp.appContext, event.name, HashMap())
    }
}
