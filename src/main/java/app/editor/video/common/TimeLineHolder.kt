package app.editor.video.common

import app.timeline.view.HistoryDiffer
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

/**
 * 编辑页的时间线，供预览区的触摸回调与历史记录使用。
 */
object TimeLineHolder {
    lateinit var timeLineLayout: TimeLineLayout

    fun bind(layout: TimeLineLayout) {
        timeLineLayout = layout
        HistoryDiffer.INSTANCE.attachTimeLineLayout(layout)
    }
}
