/*
 * Plain mutable counter pair; both stay zero until a caller sets them.
 */
package app.editor.core.util

/**
 * 预览限帧的计数：自 [startTime]（纳秒）起已画的帧数。
 */
class FrameRateLimiter {
    var frameCount = 0
    var startTime = 0L
}
