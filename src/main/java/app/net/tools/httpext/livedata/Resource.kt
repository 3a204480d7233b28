/*
 * A Resource is one snapshot that pairs a Status with optional data and an optional error. The
 * companion factories build START, SUCCESS and COMPLETE snapshots, each with a null throwable, and
 * of them only success can set totalLoad.
 */
package app.net.tools.httpext.livedata

/**
 * 请求过程中发射的一个状态：[status] 与此时的数据 [data]（[totalLoad] 为 true 时是缓存里的完整数据）或错误 [throwable]
 */
class Resource<T>(val status: Status, val data: T?, val totalLoad: Boolean, val throwable: Throwable?) {

    /** 有数据时交给 block */
    fun consumeData(block: (T) -> Unit) {
        // Null data skips the block, so a start() snapshot never calls it.
        data?.let(block)
    }

    companion object {
        fun <T> start(): Resource<T> = Resource(Status.START, null, false, null)

        fun <T> success(data: T?, totalLoad: Boolean = false): Resource<T> = Resource(Status.SUCCESS, data, totalLoad, null)

        fun <T> complete(data: T?): Resource<T> = Resource(Status.COMPLETE, data, false, null)
    }
}

enum class Status {
    START, SUCCESS, ERROR, COMPLETE
}
