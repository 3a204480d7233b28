/*
 * Base for EGL surfaces bound to one EglCore. A subclass's createSurface fills eglSurface,
 * makeCurrent binds it, and release destroys it.
 */
package app.core.engine.gl.egl;

import android.opengl.EGL14;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;

/**
 * 属于某个 EglCore 的 EGL Surface：createSurface() 创建，makeCurrent() 后在其上绘制。
 */
public abstract class EglSurfaceBase {
    public final EglCore eglCore;
    /**
     * Starts as EGL_NO_SURFACE and returns to it after release, so release on a surface never
     * created does nothing.
     */
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;

    protected EglSurfaceBase(EglCore eglCore) {
        this.eglCore = eglCore;
    }

    public abstract void createSurface();

    /**
     * Throws with the latest EGL error code when creation left no usable surface; subclasses call
     * it right after creating one.
     */
    protected final void checkSurface(String what) {
        if (eglSurface == null || eglSurface == EGL14.EGL_NO_SURFACE) {
            throw new RuntimeException(what + " failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public void makeCurrent() {
        // Uses the same surface for drawing and reading, with the core's context.
        if (!EGL14.eglMakeCurrent(eglCore.eglDisplay, eglSurface, eglSurface, eglCore.eglContext)) {
            throw new RuntimeException("eglMakeCurrent failed: 0x" + Integer.toHexString(EGL14.eglGetError()));
        }
    }

    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(eglCore.eglDisplay, eglSurface);
    }

    /**
     * 下一帧交给编码器时的时间戳（纳秒）
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(eglCore.eglDisplay, eglSurface, nsecs);
    }

    /**
     * Resetting to EGL_NO_SURFACE makes a second release do nothing.
     */
    public void release() {
        if (eglSurface != EGL14.EGL_NO_SURFACE) {
            EGL14.eglDestroySurface(eglCore.eglDisplay, eglSurface);
            eglSurface = EGL14.EGL_NO_SURFACE;
        }
    }
}
