package app.core.engine.media;

/**
 * 媒体处理的默认值
 */
public class MediaDefaults {
    /**
     * 视频没有给出帧率时使用的帧率
     */
    public static final int defaultFps = 30;
}
