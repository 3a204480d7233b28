/*
 * INIT_EFFECT is a property over the field initialized, which starts true.
 */
package app.core.engine

/**
 * 撤销/重做改写条目期间置为 false：此时条目的值变化不记成关键帧的修改。
 */
object ConfigLoader {
    @JvmField
    var initialized = true

    var INIT_EFFECT: Boolean
        get() = initialized
        set(value) {
            initialized = value
        }
}
