/*
 * Turns a NetworkBoundResource into LiveData of Resource values: cached data is relayed first when
 * available, then start, then an error or processed success from the fetch, and finally complete
 * carrying the processed result or null.
 */
package app.net.tools.httpext.livedata

import androidx.lifecycle.LiveData
import androidx.lifecycle.LiveDataScope
import androidx.lifecycle.Transformations
import androidx.lifecycle.liveData
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * The liveData builder runs the block only while the returned LiveData has active observers.
 */
inline fun <reified T> requestLiveData(request: NetworkBoundResource<T>): LiveData<Resource<T>> =
    liveData(block = NetworkResourceBlock(request))

/**
 * 以 LiveData 发射请求结果 [Resource]：
 * 先代理缓存数据，再依次发射开始、网络结果（成功或错误）与完成状态。
 */
class NetworkResourceBlock<T>(private val request: NetworkBoundResource<T>) : suspend (LiveDataScope<Resource<T>>) -> Unit {
    override suspend fun invoke(scope: LiveDataScope<Resource<T>>) = with(scope) {
        var result: T? = null
        //step 2 读缓存
        request.loadCache?.let {
            val dbSource = it()
            if (dbSource != null) {
                val originData =
                    Transformations.map(dbSource) { Resource.success(it, totalLoad = true) }
                emitSource(originData)
            }
        }
        // In LiveDataScope, emit removes the source added by emitSource, so cached values stop
        // flowing from this point on.
        emit(Resource.start())
        //step 3
        val apiResponse = try {
            // A missing fetch and a null response both become EmptyApiResponse, which emits
            // nothing before complete.
            val response = request.fetch?.invoke()
            if (response != null)
                ApiSuccessResponse(response)
            else EmptyApiResponse()
        } catch (e: Throwable) {
            ApiErrorResponse(e)
        }
        when (apiResponse) {
            is EmptyApiResponse -> {
                //空认为是没有更多
            }
            is ApiErrorResponse -> {
                //异常是发射异常
                emit(Resource(Status.ERROR, null, false, apiResponse.throwable))
            }
            is ApiSuccessResponse -> {
                result = request.processResponse(apiResponse.body)
                // Only a non-null processed result is saved, on the IO dispatcher, and success is
                // emitted after saving finishes.
                result?.let { oData ->
                    request.saveCache?.let {
                        withContext(Dispatchers.IO) {
                            it(oData)
                        }
                    }
                }
                emit(Resource.success(result))
            }
        }
        // step 4
        emit(Resource.complete(result))
    }
}
