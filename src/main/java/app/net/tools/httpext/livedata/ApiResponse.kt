/*
 * Sealed and covariant, so EmptyApiResponse and ApiErrorResponse, typed Nothing, fit any
 * ApiResponse<T>.
 */
package app.net.tools.httpext.livedata

/**
 * 一次网络请求的结果：有数据、没有数据或出错
 */
sealed class ApiResponse<out T>

class ApiSuccessResponse<T>(val body: T) : ApiResponse<T>()

class EmptyApiResponse : ApiResponse<Nothing>()

class ApiErrorResponse(val throwable: Throwable) : ApiResponse<Nothing>()
