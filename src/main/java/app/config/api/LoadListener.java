/*
 * Callbacks through which a load or download reports progress, completion or failure.
 */
package app.config.api;

/***
 * 加载下载监听
 */
public interface LoadListener {
    void onComplete();

    void onError(Exception error);

    void onProgress(float progress);
}
