/*
 * Runs a dedicated rendering thread behind a TextureView. The view's own SurfaceTexture callbacks
 * run on the UI thread; under the shared sGLThreadManager lock they hand the texture and its size
 * to GLThread and wake it. On its first frame the thread creates the EGL display, config and
 * context, and it creates a window surface whenever it has none. In each round the thread runs one
 * queued event, or else draws one frame if it is not paused, has a texture with positive size and
 * renderMode is 1. setRenderer must come first: setRenderMode and queueEvent dereference glThread.
 */
package com.faceunity.arvideo.ui.view

import android.content.Context
import android.graphics.SurfaceTexture
import android.opengl.EGL14
import android.opengl.EGLConfig
import android.opengl.EGLContext
import android.opengl.EGLDisplay
import android.opengl.EGLExt
import android.opengl.EGLSurface
import android.util.AttributeSet
import android.view.TextureView

/**
 * 像 GLSurfaceView 一样带独立 GL 线程的 TextureView：线程建好 EGL 上下文与窗口表面后
 * 回调 [Renderer]，连续渲染模式下不停地画；[queueEvent] 的任务在 GL 线程上执行。
 * 线程的等待与唤醒都以 [sGLThreadManager] 为锁。
 */
class GLTextureView(context: Context, attrs: AttributeSet?) : TextureView(context, attrs), TextureView.SurfaceTextureListener {

    /**
     * Called on the GL thread with the context current. onSurfaceCreated runs once, right after
     * the context is made. onSurfaceChanged runs on that same frame and again whenever the size
     * changed. onDrawFrame runs every frame.
     */
    interface Renderer {
        fun onSurfaceCreated(config: EGLConfig)

        fun onSurfaceChanged(width: Int, height: Int)

        fun onDrawFrame()
    }

    /**
     * Lets the caller build the context. When no factory is set, createContext makes an ES context
     * of clientVersion, and releaseContext destroys it with EGL14.
     */
    interface EGLContextFactory {
        fun createContext(display: EGLDisplay, config: EGLConfig): EGLContext

        fun destroyContext(display: EGLDisplay, context: EGLContext)
    }

    @JvmField
    var glThread: GLThread? = null
    private var renderer: Renderer? = null
    private var contextFactory: EGLContextFactory? = null
    /**
     * Read by GLThread only when it creates the context on its first frame, so a later change has
     * no effect. A value of 3 or more selects the ES3 renderable bit.
     */
    private var clientVersion = 2

    init {
        // The view listens to its own texture, so the callbacks below are what feed the GL thread.
        surfaceTextureListener = this
    }

    fun setEGLContextClientVersion(version: Int) {
        clientVersion = version
    }

    fun setEGLContextFactory(factory: EGLContextFactory) {
        contextFactory = factory
    }

    fun setRenderer(renderer: Renderer) {
        // A second call throws IllegalStateException. The thread starts here but builds its
        // context on its first frame, so the client version and factory may still be set until
        // then.
        check(glThread == null) { "setRenderer has already been called for this instance." }
        this.renderer = renderer
        glThread = GLThread().also { it.start() }
    }

    fun setRenderMode(renderMode: Int) {
        synchronized(sGLThreadManager) {
            // Throws NullPointerException before setRenderer. With any mode other than 1 the
            // thread stops drawing at its next check but still runs queued events.
            glThread!!.renderMode = renderMode
            lock.notifyAll()
        }
    }

    fun queueEvent(r: Runnable) {
        synchronized(sGLThreadManager) {
            // Events run first in, first out on the GL thread, one per round and ahead of any
            // further frame.
            glThread!!.eventQueue.add(r)
            lock.notifyAll()
        }
    }

    /**
     * The texture and size are kept only if a thread exists, so setRenderer must be called before
     * the texture becomes available.
     */
    override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
        synchronized(sGLThreadManager) {
            glThread?.let {
                it.surfaceTexture = surface
                it.width = width
                it.height = height
                // Makes the next frame call onSurfaceChanged with the new size.
                it.sizeChanged = true
            }
            lock.notifyAll()
        }
    }

    override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
        synchronized(sGLThreadManager) {
            glThread?.let {
                it.width = width
                it.height = height
                it.sizeChanged = true
            }
            lock.notifyAll()
        }
    }

    override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
        synchronized(sGLThreadManager) {
            // With no thread there is no EGL surface to wait for.
            val thread = glThread ?: return true
            // A null texture with a live eglSurface makes the GL thread's wait loop release that
            // surface and notify.
            thread.surfaceTexture = null
            lock.notifyAll()
            // 等 GL 线程放下窗口表面后再交还 SurfaceTexture
            while (thread.eglSurface != null && !thread.finished) {
                try {
                    // The wait ends once eglSurface is null or the thread has finished. An
                    // interrupt restores the interrupt flag and stops waiting early.
                    lock.wait()
                } catch (e: InterruptedException) {
                    Thread.currentThread().interrupt()
                    break
                }
            }
        }
        // Returning true lets TextureView release the SurfaceTexture itself.
        return true
    }

    override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {
    }

    override fun onDetachedFromWindow() {
        synchronized(sGLThreadManager) {
            // requestExit is checked before the event queue, so the thread leaves even with events
            // pending; run's finally then frees EGL.
            glThread?.requestExit = true
            lock.notifyAll()
        }
        super.onDetachedFromWindow()
    }

    inner class GLThread : Thread("GLTextureView") {
        /** 由外部置位请求暂停；[stopped] 表示线程已停下不再绘制，[finished] 表示线程已退出。 */
        @JvmField
        var requestPause = false
        @JvmField
        var stopped = false
        @JvmField
        var finished = false
        /**
         * The internal fields below are written by the view's callbacks and read by the thread,
         * always under sGLThreadManager.
         */
        internal var requestExit = false
        internal var renderMode = 1
        internal var surfaceTexture: SurfaceTexture? = null
        internal var width = 0
        internal var height = 0
        internal var sizeChanged = false
        internal val eventQueue = ArrayList<Runnable>()
        /**
         * Also read by onSurfaceTextureDestroyed to learn when the surface has been dropped.
         */
        internal var eglSurface: EGLSurface? = null
        /**
         * display, config and eglContext are set by createContext on the first frame and used only
         * on this thread.
         */
        private var display: EGLDisplay? = null
        private var config: EGLConfig? = null
        private var eglContext: EGLContext? = null

        /**
         * Whether guardedRun returns, is interrupted or throws from a renderer or an event, the
         * finally block frees EGL and sets finished. That wakes a UI thread blocked in
         * onSurfaceTextureDestroyed.
         */
        override fun run() {
            try {
                guardedRun()
            } catch (ignore: InterruptedException) {
            } finally {
                synchronized(sGLThreadManager) {
                    // The surface goes first, because releaseContext ends with eglTerminate on the
                    // display the surface belongs to.
                    releaseSurface()
                    releaseContext()
                    finished = true
                    lock.notifyAll()
                }
            }
        }

        /**
         * Each round picks one unit of work under the lock and performs it outside the lock, so
         * the UI callbacks are not held up while the renderer draws.
         */
        private fun guardedRun() {
            while (true) {
                var event: Runnable? = null
                var surface: SurfaceTexture? = null
                var changed = false
                var w = 0
                var h = 0
                synchronized(sGLThreadManager) {
                    while (true) {
                        if (requestExit) {
                            return
                        }
                        if (eventQueue.isNotEmpty()) {
                            // Taking from the head keeps events in the order they were queued.
                            event = eventQueue.removeAt(0)
                            break
                        }
                        // stopped follows requestPause and waiters are told. While paused, events
                        // still run but no frame is drawn.
                        if (stopped != requestPause) {
                            stopped = requestPause
                            lock.notifyAll()
                        }
                        // The surface must be released here on the GL thread, which owns the EGL
                        // calls; notifyAll then frees the waiting UI thread.
                        if (surfaceTexture == null && eglSurface != null) {
                            releaseSurface()
                            lock.notifyAll()
                        }
                        // Example: after onSurfaceTextureAvailable(t, 1080, 1920), unpaused and in
                        // mode 1, the round takes t, 1080×1920 and changed = true. Clearing
                        // sizeChanged means only this frame reports the change.
                        if (!stopped && surfaceTexture != null && width > 0 && height > 0 && renderMode == 1) {
                            surface = surfaceTexture
                            changed = sizeChanged
                            sizeChanged = false
                            w = width
                            h = height
                            break
                        }
                        // Each setter above calls notifyAll, so any change of state ends this
                        // wait.
                        lock.wait()
                    }
                }
                val task = event
                if (task != null) {
                    task.run()
                    // An event round draws nothing; the loop goes back for the next event or
                    // frame.
                    continue
                }
                // The wait loop breaks without an event only after assigning surface, so it is
                // non-null here.
                drawFrame(surface!!, changed, w, h)
            }
        }

        /**
         * The context is made once per thread and kept across surfaces. Only the window surface is
         * recreated, for instance after the texture was replaced or a swap failed.
         */
        private fun drawFrame(surface: SurfaceTexture, changed: Boolean, w: Int, h: Int) {
            var created = false
            if (eglContext == null) {
                createContext()
                created = true
            }
            if (eglSurface == null) {
                eglSurface = EGL14.eglCreateWindowSurface(display, config, surface, intArrayOf(EGL14.EGL_NONE), 0)
            }
            // Made current on every frame, because the surface may have been recreated since the
            // last one.
            EGL14.eglMakeCurrent(display, eglSurface, eglSurface, eglContext)
            val r = renderer!!
            if (created) {
                r.onSurfaceCreated(config!!)
            }
            if (created || changed) {
                r.onSurfaceChanged(w, h)
            }
            r.onDrawFrame()
            if (!EGL14.eglSwapBuffers(display, eglSurface)) {
                // 表面已失效：放下它，等新的 SurfaceTexture
                synchronized(sGLThreadManager) {
                    // If surfaceTexture is still set, the next frame builds a fresh window surface
                    // from it. onSurfaceChanged is not repeated unless the size changed.
                    releaseSurface()
                    lock.notifyAll()
                }
            }
        }

        /**
         * Initialises the default display and asks for one RGBA 8-8-8-8 config with a 16-bit depth
         * buffer.
         */
        private fun createContext() {
            val egl = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY)
            val version = IntArray(2)
            EGL14.eglInitialize(egl, version, 0, version, 1)
            // Example: clientVersion 3 gives the ES3 bit and an ES 3 context. Version 2 gives the
            // ES2 bit and an ES 2 context.
            val renderableType = if (clientVersion >= 3) EGLExt.EGL_OPENGL_ES3_BIT_KHR else EGL14.EGL_OPENGL_ES2_BIT
            val attributes = intArrayOf(
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_DEPTH_SIZE, 16, EGL14.EGL_RENDERABLE_TYPE, renderableType, EGL14.EGL_NONE
            )
            val configs = arrayOfNulls<EGLConfig>(1)
            val count = IntArray(1)
            EGL14.eglChooseConfig(egl, attributes, 0, configs, 0, 1, count, 0)
            // With no matching config this throws. The thread's finally still marks it finished
            // before the exception ends the thread.
            val chosen = configs[0] ?: throw IllegalStateException("No EGL config for OpenGL ES $clientVersion")
            display = egl
            config = chosen
            // A factory's context replaces the default one, and releaseContext hands it back to
            // that same factory.
            eglContext = contextFactory?.createContext(egl, chosen)
                ?: EGL14.eglCreateContext(egl, chosen, EGL14.EGL_NO_CONTEXT, intArrayOf(EGL14.EGL_CONTEXT_CLIENT_VERSION, clientVersion, EGL14.EGL_NONE), 0)
        }

        private fun releaseSurface() {
            val surface = eglSurface ?: return
            // Unbinds the context before destroying the surface, so the surface is not current
            // when it goes.
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT)
            EGL14.eglDestroySurface(display, surface)
            eglSurface = null
        }

        private fun releaseContext() {
            val context = eglContext ?: return
            val factory = contextFactory
            if (factory != null) factory.destroyContext(display!!, context) else EGL14.eglDestroyContext(display, context)
            // Ends the display connection as well; this runs only when the thread is finishing.
            EGL14.eglTerminate(display)
            eglContext = null
        }
    }

    companion object {
        /** GL 线程与界面线程共用的锁。 */
        @JvmField
        val sGLThreadManager = Any()

        /**
         * Casts the lock to java.lang.Object so Kotlin can call wait and notifyAll on it. These
         * are legal only inside synchronized blocks on this same object, as every call site is.
         */
        private val lock get() = sGLThreadManager as Object
    }
}
