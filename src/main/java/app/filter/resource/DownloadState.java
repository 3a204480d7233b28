package app.filter.resource;

/**
 * 下载状态
 */
public enum DownloadState {
    /**
     * 下载状态 - 已处理不需要下载
     */
    Normal,
    /**
     * 下载状态 - 需要下载
     */
    NeedDownload,
    /**
     * 下载状态 - 正在下载中
     */
    Downloading
}
