/*
 * Process-wide slot for one layout; reading it before bind throws
 * UninitializedPropertyAccessException.
 */
package app.editor.core.util

import com.faceunity.arvideo.ui.time_line.TimeLineLayout

/**
 * 编辑页当前的时间线。
 */
object TimeLineHolder {
    lateinit var timeLineLayout: TimeLineLayout

    fun bind(layout: TimeLineLayout) {
        timeLineLayout = layout
    }
}
