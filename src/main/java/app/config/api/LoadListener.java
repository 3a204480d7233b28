package app.config.api;

/***
 * 加载下载监听
 */
public interface LoadListener {
    void onStart();

    void onError(Exception error);

    void onProgress(float progress);
}
