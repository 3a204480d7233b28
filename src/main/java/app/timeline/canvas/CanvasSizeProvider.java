/*
 * Reads the canvas width and height from projectEntity on every call and exposes the result under
 * several method names that all return the same value. projectEntity must be set before any call.
 */
package app.timeline.canvas;

import com.faceunity.arvideo.entity.ProjectEntity;

/**
 * 提供视频画布的宽高。
 *
 * 画布尺寸不在本类保存,每次被问到时都从 [ProjectEntity] 直接读出。
 */
public final class CanvasSizeProvider {

    public ProjectEntity projectEntity;

    /** 视频画布的宽高,每次从 [projectEntity] 读出。 */
    public CanvasSize getCanvasSize() {
        // Each call returns a new object, so results should be compared with equals rather than by
        // identity.
        return new CanvasSize(
                projectEntity.canvasWidth(),
                projectEntity.canvasHeight());
    }

    // 着色器取画布尺寸时用的其他名字
    public CanvasSize getCanvasInfo() {
        return getCanvasSize();
    }

    public CanvasSize getRenderConfig() {
        return getCanvasSize();
    }

    public CanvasSize getMaskResources() {
        return getCanvasSize();
    }

    public CanvasSize canvasSize() {
        return getCanvasSize();
    }
}
