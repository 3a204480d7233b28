/*
 * Declares Retrofit suspend endpoints that load the default or a per-version JSON config as a
 * Resource and stream any file by absolute URL.
 */
package app.config.api

import app.resource.model.Resource
import okhttp3.ResponseBody
import retrofit2.http.GET
import retrofit2.http.Path
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * app.config.api 文件
 *
 * 1. 配置服务 Retrofit 接口
 */
internal interface ConfigService {

    @GET("default_config.json")
    suspend fun fetchDefaultConfig(): Resource

    @GET("{version}.json")
    suspend fun fetchVersionConfig(@Path("version") version: String): Resource

    /**
     * Streaming leaves the body unbuffered, so the caller must read and close the ResponseBody.
     */
    @Streaming
    @GET
    suspend fun fetchFile(@Url url: String): ResponseBody
}
