/*
 * Window surface over a caller-supplied surface object. createSurface builds it from the core's
 * display and config, then checks it.
 */
package app.core.engine.gl.egl;

import android.opengl.EGL14;

/**
 * 窗口 Surface：画到 Surface / SurfaceTexture 上，例如编码器的输入 Surface。
 */
public class WindowSurface extends EglSurfaceBase {
    public final Object surface;

    public WindowSurface(EglCore eglCore, Object surface) {
        super(eglCore);
        this.surface = surface;
    }

    @Override
    public void createSurface() {
        // The attribute list is empty apart from its EGL_NONE terminator.
        eglSurface = EGL14.eglCreateWindowSurface(eglCore.eglDisplay, eglCore.eglConfig, surface,
                new int[]{EGL14.EGL_NONE}, 0);
        checkSurface("eglCreateWindowSurface");
    }
}
