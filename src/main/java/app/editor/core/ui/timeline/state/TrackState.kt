/*
 * One process-wide mutable index that starts at 0 and that any caller may overwrite.
 */
package app.editor.core.ui.timeline.state

/**
 * 正在做面跟踪的视频在主轨/画中画中的下标。
 */
object TrackState {
    @JvmField
    var trackIndex = 0
}
