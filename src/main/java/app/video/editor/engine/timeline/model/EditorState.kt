package app.video.editor.engine.timeline.model

/**
 * 编辑器的状态位：0x01/0x02 贴纸下载中/已下载，0x20 隐藏编辑控件，0x40 面跟踪中。
 */
object EditorState {
    @JvmField
    var flags = 0
}
