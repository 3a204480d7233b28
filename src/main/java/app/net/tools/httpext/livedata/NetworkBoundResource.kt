/*
 * Only a holder: the three callbacks start null and the caller must assign them, processResponse
 * returns its input unchanged, and nothing in this class runs them.
 */
package app.net.tools.httpext.livedata

import androidx.lifecycle.LiveData

/**
 * 一次先读缓存、再请求网络的资源请求：[loadCache] 读缓存，[fetch] 请求网络，[saveCache] 把网络结果写回缓存
 */
class NetworkBoundResource<T> {
    var loadCache: (() -> LiveData<T?>?)? = null
    var fetch: (suspend () -> T?)? = null
    var saveCache: ((T) -> Unit)? = null

    /** 网络结果交给调用方之前的处理，默认原样返回 */
    fun processResponse(response: T): T? = response
}
