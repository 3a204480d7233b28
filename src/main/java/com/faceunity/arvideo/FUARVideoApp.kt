/*
 * Boots the app process. onCreate records the application context and stores screen-size values.
 * It then builds and creates the storage directory tree and sets up crash reporting, upgrade
 * prompts, analytics, image loading and a crash screen. After that it loads transition assets into
 * the bottom menu catalog, and it checks the app signature last. Most steps write into shared
 * static holders (FileUtils, ViewUtils, TransitionNames, BottomItemCatalog) that other code reads
 * later, so the order here decides what is ready when. Both companion properties are lateinit, so
 * reading them before onCreate throws UninitializedPropertyAccessException.
 */
package com.faceunity.arvideo

import android.app.Application
import android.content.Context
import android.content.pm.PackageManager
import android.util.DisplayMetrics
import android.view.Display
import android.view.WindowManager
import kotlin.io.readText
import app.core.engine.TimelineExporter
import app.audio.DebugLog
import app.filter.resource.BottomItemCatalog
import app.timeline.menu.ScopeSeekItem
import app.core.engine.project.AppContextHolder
import app.core.engine.project.FileUtils
import app.core.engine.project.PreferencesCache
import app.core.engine.project.SignatureHasher
import app.core.engine.project.TransitionNames
import app.permission.update.UpdateDialogListener
import app.net.tools.httpext.livedata.ViewUtils
import com.bumptech.glide.Glide
import com.bumptech.glide.GlideBuilder
import app.common.util.text.BuilderStringDecoder
import com.faceunity.arvideo.ui.ProjectActivity
import com.faceunity.arvideo.ui.SplashActivity
import com.faceunity.arvideo.ui.activity.CrashNotificationActivity
import com.faceunity.fuai.FUFace
import com.tencent.bugly.Bugly
import com.tencent.bugly.beta.Beta
import com.tencent.bugly.crashreport.CrashReport
import com.umeng.analytics.MobclickAgent
import com.umeng.commonsdk.UMConfigure
import java.io.BufferedReader
import java.io.File
import java.io.InputStreamReader
import java.util.Locale
import cat.ereza.customactivityoncrash.CustomActivityOnCrash
import cat.ereza.customactivityoncrash.config.CaocConfig
import app.common.util.text.StringDecoder

class FUARVideoApp : Application() {

    companion object {
        /**
         * App 级别上下文
         */
        lateinit var appContext: Context

        /**
         * Assigned in onCreate with a new TimelineExporter; getGLContextThread just returns it, so
         * calling it before onCreate throws.
         */
        lateinit var moduleHolder: TimelineExporter

        /** 与预览共享 EGL 上下文的 GL 线程（导出器的离屏线程）。 */
        @JvmStatic
        fun getGLContextThread(): TimelineExporter = moduleHolder

        init {
            StringDecoder.decode(byteArrayOf(), "")
            StringDecoder.decode(byteArrayOf(), "")
        }
    }

    override fun onCreate() {
        super.onCreate()
        /**
         * 保存上下文
         */
        appContext = this

        /**
         * 屏幕尺寸
         */
        val systemService = getSystemService("window")
        val wm: WindowManager = systemService as WindowManager
        val metrics = DisplayMetrics()
        val display: Display = wm.defaultDisplay

        // Width and height come from the default display: on a 1080 by 2340 screen, toastGravity
        // and toastCount get 1080 and 540 and toastYOffset gets 2340.
        display.getMetrics(metrics)
        val PUBLIC_WEST_LEFT = metrics.widthPixels
        val DISPLAY_HEIGHT = metrics.heightPixels

        ViewUtils.toastGravity = PUBLIC_WEST_LEFT
        ViewUtils.toastCount = PUBLIC_WEST_LEFT / 2
        ViewUtils.toastYOffset = DISPLAY_HEIGHT
        /**
         *  FileUtils初始化
         */
        FileUtils.cacheFolder = (externalCacheDir ?: cacheDir).absolutePath
        // Both roots prefer external app-specific storage and fall back to the internal cacheDir
        // or filesDir when the external call returns null, for example when shared storage is not
        // mounted.
        FileUtils.fileNameBase = (getExternalFilesDir(null) ?: filesDir).absolutePath

        FileUtils.ensureDirectory(FileUtils.cacheFolder)
        FileUtils.ensureDirectory(FileUtils.fileNameBase)



        val file_separator = File.separator
        // Each subdirectory path is fileNameBase, the platform separator and a fixed name such as
        // "album"; all of them are assigned first and created together further down.
        FileUtils.albumDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("album")
        )
        FileUtils.mediaDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("media")
        )
        FileUtils.bitmapDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("bitmap")
        )
        FileUtils.imageDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("image")
        )

        FileUtils.galleryDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("gallery")
        )
        FileUtils.videoDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("video")
        )
        FileUtils.defaultDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("project")
        )
        FileUtils.photoDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("photo")
        )


        // ensureDirectory reads the fields, so these calls must come after the assignments above.
        FileUtils.ensureDirectory(FileUtils.albumDir)
        FileUtils.ensureDirectory(FileUtils.mediaDir)
        FileUtils.ensureDirectory(FileUtils.bitmapDir)
        FileUtils.ensureDirectory(FileUtils.imageDir)
        FileUtils.ensureDirectory(FileUtils.galleryDir)
        FileUtils.ensureDirectory(FileUtils.videoDir)
        FileUtils.ensureDirectory(FileUtils.defaultDir)
        FileUtils.ensureDirectory(FileUtils.photoDir)

        FileUtils.thumbDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("thumb")
        )
        FileUtils.ensureDirectory(FileUtils.thumbDir)

        // export, cache and temp sit under galleryDir rather than fileNameBase, so galleryDir must
        // already be assigned.
        FileUtils.exportDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.galleryDir).append(file_separator).append("export")
        )
        FileUtils.ensureDirectory(FileUtils.exportDir)
        FileUtils.cacheRoot = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.galleryDir).append(file_separator).append("cache")
        )
        FileUtils.ensureDirectory(FileUtils.cacheRoot)
        FileUtils.tempDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.galleryDir).append(file_separator).append("temp")
        )
        FileUtils.ensureDirectory(FileUtils.tempDir)
        FileUtils.downloadDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(FileUtils.fileNameBase).append(file_separator).append("download")
        )
        FileUtils.ensureDirectory(FileUtils.downloadDir)

        // rootDir is built from the internal cacheDir directly, not from cacheFolder, so it stays
        // internal even when external storage is available.
        FileUtils.rootDir = BuilderStringDecoder.appendDecoded(
            byteArrayOf(), "",
            StringBuilder().append(this.cacheDir.absolutePath).append(file_separator).append("root")
        )
        FileUtils.ensureDirectory(FileUtils.rootDir)



        val mContext: Context = applicationContext
        // For Bugly upgrades, hotfix is turned off and the upgrade dialog uses the app's own
        // layout and listener. ProjectActivity is added to the activities allowed to show that
        // dialog.
        Beta.canShowUpgradeActs.add(ProjectActivity::class.java)
        Beta.enableHotfix = false
        Beta.upgradeDialogLayoutId = R.layout.bb
        Beta.upgradeDialogLifecycleListener = UpdateDialogListener()

        val strategy = CrashReport.UserStrategy(mContext)
        val applicationInfo =
            mContext.packageManager.getApplicationInfo(mContext.packageName, PackageManager.GET_META_DATA)
        // The channel comes from the UMENG_CHANNEL manifest metadata and becomes "undefined" when
        // the bundle or key is missing; the Umeng calls below repeat the same lookup.
        val channel = applicationInfo?.metaData?.getString("UMENG_CHANNEL") ?: "undefined"
        strategy.setAppChannel(channel)
        Bugly.init(mContext, "", false, strategy)

        /**
         * Umeng 统计初始化
         */

        if (PreferencesCache.getInstance().prefs.getBoolean("is_agree_agreement", false)) {
            // Full analytics init runs only once the agreement flag in preferences is true;
            // otherwise only preInit runs with the same channel.
            UMConfigure.init(
                this,
                "",
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.metaData?.getString("UMENG_CHANNEL")
                    ?: "undefined",
                UMConfigure.DEVICE_TYPE_PHONE,
                ""
            )

        } else {
            UMConfigure.preInit(
                this,
                "",
                packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA)?.metaData?.getString("UMENG_CHANNEL")
                    ?: "undefined"
            )
        }
        // These settings run in either branch: automatic page collection, process events on, SDK
        // logging off.
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO)
        UMConfigure.setProcessEvent(true)
        UMConfigure.setLogEnabled(false)

        moduleHolder = TimelineExporter()
        AppContextHolder.applicationContext = this

        val builder = GlideBuilder().apply {
            // Level 6 equals android.util.Log.ERROR, so Glide logs only errors.
            setLogLevel(6)
        }
        // 已初始化时先释放旧实例再重新初始化
        Glide.init(this, builder)

        // Starts from a copy of the current config, so errorDrawable and eventListener keep their
        // present values; every other copied field is overwritten below.
        val current = CustomActivityOnCrash.getConfig()
        CustomActivityOnCrash.setConfig(CaocConfig().apply {
            backgroundMode = current.backgroundMode
            isEnabled = current.isEnabled
            isShowErrorDetails = current.isShowErrorDetails
            isShowRestartButton = current.isShowRestartButton
            isLogErrorOnRestart = current.isLogErrorOnRestart
            isTrackActivities = current.isTrackActivities
            minTimeBetweenCrashesMs = current.minTimeBetweenCrashesMs
            errorDrawable = current.errorDrawable
            errorActivityClass = current.errorActivityClass
            restartActivityClass = current.restartActivityClass
            eventListener = current.eventListener
            // The crash screen is enabled without error details but with a restart button that
            // relaunches SplashActivity. Errors are logged on restart, activity tracking is off,
            // and crashes must be at least 2000 ms apart.
            backgroundMode = 0
            isEnabled = true
            isShowErrorDetails = false
            isShowRestartButton = true
            isLogErrorOnRestart = true
            isTrackActivities = false
            minTimeBetweenCrashesMs = 2000
            restartActivityClass = SplashActivity::class.java
            errorActivityClass = CrashNotificationActivity::class.java
        })

        StringDecoder.decode(byteArrayOf(), "")
        FUFace.version()

        // The counter rises on every onCreate. Starting from 0 it reaches 1, which disables
        // logging; a value above 1 after the increment leaves enabled untouched.
        DebugLog.level++
        if (DebugLog.level>1) {
            StringDecoder.decode(byteArrayOf(), "")
            StringDecoder.decode(byteArrayOf(), "")
        } else{
            DebugLog.enabled= false
        }




        // Each file under assets/transitions is read whole as text and stored in transitionMap
        // under its file name; a null listing skips the loop.
        assets.list("transitions")?.forEach { fileName ->
            val input = assets.open(BuilderStringDecoder.newBuilder("transitions").append(File.separator).append(fileName).toString())
            val content = BufferedReader(InputStreamReader(input)).readText()
            TransitionNames.transitionMap[fileName.replace("", "")]=content
        }
        // items is the placeholderItems list itself, not a copy, so the entries added below also
        // land in placeholderItems. slideDirections then receives that whole list, including
        // anything it already held.
        val items = BottomItemCatalog.placeholderItems
        // 转场条目的 id 从 10000 开始递增
        var id=10000

        // Only map keys that match an entry of transitionNames, ignoring case, get a menu item,
        // and id advances only on a match. With keys "fade", "blur" and "wipe" and names "Fade"
        // and "Wipe", two items get ids 10000 and 10001.
        TransitionNames.transitionMap.forEach { (key, _) ->
            if (TransitionNames.transitionNames.map { it.lowercase(Locale.getDefault()) }.contains(key.lowercase(Locale.getDefault()))) {
                items.add(ScopeSeekItem(id, R.drawable.m5, key))
                id++
            }
        }
        BottomItemCatalog.slideDirections.addAll(items)




    // 签名校验，不一致时主动崩溃
    var verify = false
    // Both strings are trimmed of spaces and control characters (code points up to ' ') before
    // comparison. When name is null, verify stays false and the mismatch path is taken.
    val verifier = SignatureHasher(this@FUARVideoApp, StringDecoder.decode(byteArrayOf(), ""))
    if (verifier.name != null) {
        verifier.signatureHash = verifier.signatureHash.trim { it <= ' ' }
        verifier.name = verifier.name.trim { it <= ' ' }
        verify = verifier.signatureHash == verifier.name
    } else {
        StringDecoder.decode(byteArrayOf(), "")
    }
    if (verify) {
        StringDecoder.decode(byteArrayOf(), "")
    } else {
        StringDecoder.decode(byteArrayOf(), "")
        // Runs last, after Bugly and the crash screen are configured, so this crash passes through
        // those handlers.
        CrashReport.testJavaCrash()
    }



    }


}
