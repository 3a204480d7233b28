/*
 * Pbuffer surface of a fixed width and height. createSurface builds it from the core's display and
 * config, then checks it.
 */
package app.core.engine.gl.egl;

import android.opengl.EGL14;

/**
 * 离屏 pbuffer Surface：只为让上下文成为当前，画面都画进 FBO。
 */
public class OffscreenSurface extends EglSurfaceBase {
    public final int width;
    public final int height;

    public OffscreenSurface(EglCore eglCore, int width, int height) {
        super(eglCore);
        this.width = width;
        this.height = height;
    }

    @Override
    public void createSurface() {
        // EGL attribute lists are key and value pairs ending with EGL_NONE.
        int[] attributes = {EGL14.EGL_WIDTH, width, EGL14.EGL_HEIGHT, height, EGL14.EGL_NONE};
        eglSurface = EGL14.eglCreatePbufferSurface(eglCore.eglDisplay, eglCore.eglConfig, attributes, 0);
        checkSurface("eglCreatePbufferSurface");
    }
}
