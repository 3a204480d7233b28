/*
 * Builds one shared Retrofit stack during class initialization: an OkHttp client with a logging
 * interceptor and fixed timeouts, a lenient Gson converter, and then the ConfigService proxy that
 * getService returns.
 */
package app.config.api;

import com.google.gson.GsonBuilder;

import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import app.common.util.text.StringDecoder;

public final class ApiClient {
    public static final ApiClient INSTANCE = new ApiClient();

    public static final HttpLoggingInterceptor loggingInterceptor = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
        @Override
        public void log(String message) {
            StringDecoder.decode(new byte[]{0, 70, 12, 80, 17, 10}, "f3b5e0");
        }
    }).setLevel(HttpLoggingInterceptor.Level.NONE);

    /**
     * Connects and writes time out after 10 seconds, and reads time out after 30.
     */
    public static final OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder().addInterceptor(loggingInterceptor).connectTimeout(10, TimeUnit.SECONDS).writeTimeout(10, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS);

    public static final Retrofit retrofit;

    static {
        GsonBuilder gsonBuilder = new GsonBuilder();
        // Lenient parsing lets Gson accept slightly malformed JSON from the server.
        gsonBuilder.setLenient();
        // 资源服务地址：系统属性 arvideo.api.url（以 / 结尾），未设置时用默认地址
        retrofit = new Retrofit.Builder().addConverterFactory(GsonConverterFactory.create(gsonBuilder.create())).baseUrl(System.getProperty("arvideo.api.url", "https://service.example/")).client(clientBuilder.build()).build();
    }

    /**
     * Static fields initialize in source order, so this line must stay below the static block;
     * placed above it, retrofit would still be null here.
     */
    public static final ConfigService service = retrofit.create(ConfigService.class);

    public final ConfigService getService() {
        return service;
    }

}
