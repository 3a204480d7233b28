package com.faceunity.arvideo

import android.app.Application
import android.util.DisplayMetrics
import android.view.WindowManager
import app.core.engine.TimelineExporter
import app.core.engine.project.AppContextHolder
import app.core.engine.project.FileUtils
import app.core.engine.project.TimelineGeometryKt
import app.core.engine.project.TransitionNames
import app.facetrack.overlay.TouchEditor
import app.filter.resource.BottomItemCatalog
import app.net.tools.httpext.livedata.ViewUtils
import app.timeline.menu.ScopeSeekItem
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.util.concurrent.ConcurrentHashMap
import java.util.Locale

/**
 * Tests start behind FUARVideoApp's signature check: with a plain Application they set up, through the app's own
 * calls, what FUARVideoApp.onCreate sets up before the check (context, screen size, folders, exporter, Glide,
 * transitions and their menu items). The SDK stand-ins it also initialises keep no state.
 */
object AppSetup {
    /**
     * Menu items go into process-wide lists, so adding them again on every test would duplicate
     * them.
     */
    private var transitionsLoaded = false

    fun init(app: Application) {
        FUARVideoApp.appContext = app
        AppContextHolder.applicationContext = app
        val metrics = DisplayMetrics()
        (app.getSystemService("window") as WindowManager).defaultDisplay.getMetrics(metrics)
        // These are sized from the test display. For example, 720 px wide gives toastCount 360.
        ViewUtils.toastGravity = metrics.widthPixels
        ViewUtils.toastCount = metrics.widthPixels / 2
        ViewUtils.toastYOffset = metrics.heightPixels
        // as in a new process: Robolectric's clock starts again at each test, and no editor is open yet
        ViewUtils::class.java.getDeclaredField("lastClickTime").apply { isAccessible = true }.setLong(null, 0L)
        TouchEditor.timeLineLayout = null
        TimelineGeometryKt.timeLineLayout = null

        // External directories are null when storage is unavailable, so the internal ones are used
        // instead.
        FileUtils.cacheFolder = (app.externalCacheDir ?: app.cacheDir).absolutePath
        FileUtils.fileNameBase = (app.getExternalFilesDir(null) ?: app.filesDir).absolutePath
        val base = FileUtils.fileNameBase + File.separator
        FileUtils.albumDir = base + "album"
        FileUtils.mediaDir = base + "media"
        FileUtils.bitmapDir = base + "bitmap"
        FileUtils.imageDir = base + "image"
        FileUtils.galleryDir = base + "gallery"
        FileUtils.videoDir = base + "video"
        FileUtils.defaultDir = base + "project"
        FileUtils.photoDir = base + "photo"
        FileUtils.thumbDir = base + "thumb"
        // export, cache and temp live under gallery, not directly under the base.
        FileUtils.exportDir = FileUtils.galleryDir + File.separator + "export"
        FileUtils.cacheRoot = FileUtils.galleryDir + File.separator + "cache"
        FileUtils.tempDir = FileUtils.galleryDir + File.separator + "temp"
        FileUtils.downloadDir = base + "download"
        FileUtils.rootDir = app.cacheDir.absolutePath + File.separator + "root"
        // Every folder is created up front so code that writes into them finds them present.
        listOf(FileUtils.cacheFolder, FileUtils.albumDir, FileUtils.mediaDir, FileUtils.bitmapDir, FileUtils.imageDir,
            FileUtils.galleryDir, FileUtils.videoDir, FileUtils.defaultDir, FileUtils.photoDir, FileUtils.thumbDir,
            FileUtils.exportDir, FileUtils.cacheRoot, FileUtils.tempDir, FileUtils.downloadDir, FileUtils.rootDir)
            .forEach { FileUtils.ensureDirectory(it) }

        // ApiClient reads the catalogue's address once, before the first editor asks for it: the local one, empty here
        System.setProperty("arvideo.api.url", Catalogue.url)
        // Bodies registered by one test are cleared so they cannot answer requests in the next
        // test.
        Catalogue.files.clear()

        FUARVideoApp.moduleHolder = TimelineExporter()
        // 6 is Log.ERROR, so Glide logs errors only.
        Glide.init(app, GlideBuilder().apply { setLogLevel(6) })

        if (!transitionsLoaded) {
            transitionsLoaded = true
            app.assets.list("transitions")?.forEach { name ->
                TransitionNames.transitionMap[name] = app.assets.open("transitions/$name").bufferedReader().readText()
            }
            val items = BottomItemCatalog.placeholderItems
            var id = 10000
            // Only transitions named in transitionNames, compared case-insensitively, get a menu
            // item. Their ids count up from 10000 in map order.
            TransitionNames.transitionMap.forEach { (key, _) ->
                if (TransitionNames.transitionNames.map { it.lowercase(Locale.getDefault()) }.contains(key.lowercase(Locale.getDefault()))) {
                    items.add(ScopeSeekItem(id, R.drawable.m5, key))
                    id++
                }
            }
            BottomItemCatalog.slideDirections.addAll(items)
        }
    }
}

/** The remote resource catalogue (fonts, music, sounds, stickers) served from this machine: path → body, else 404. */
object Catalogue {
    /**
     * Keys are request paths with a leading slash; tests put bodies here before the code fetches
     * them.
     */
    val files = ConcurrentHashMap<String, ByteArray>()
    /**
     * Port 0 picks a free port. The server starts on first use of Catalogue and runs for the rest
     * of the JVM.
     */
    private val server = HttpServer.create(InetSocketAddress("localhost", 0), 0).apply {
        createContext("/") { ex ->
            val body = files[ex.requestURI.path]
            // A length of -1 sends a 404 with no body; a 200 sends the exact body length.
            ex.sendResponseHeaders(if (body == null) 404 else 200, body?.size?.toLong() ?: -1)
            ex.responseBody.use { out -> body?.let { out.write(it) } }
        }
        start()
    }
    val url = "http://localhost:${server.address.port}/"
}
