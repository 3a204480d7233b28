/*
 * Holds the helpers the export tests share and one end-to-end export test. openExportDialog walks
 * the first run from SplashActivity through ProjectActivity into MainActivity and shows an
 * ExportDialog on it. idle drains the main looper, and runExporterUntil lets the exporter's own
 * looper run while polling a condition. The test picks 720, starts the export on a paused exporter
 * to inspect the session, the watermark and the encoder format, then lets it run, finishes it by
 * hand and checks the saved file and the share intent. Each click or post is followed by idle so
 * its effects are visible to the assertions.
 */
package com.faceunity.arvideo.export

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.net.Uri
import android.media.MediaFormat
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.core.engine.media.export.GlExportTask
import app.core.engine.project.FileUtils
import app.core.engine.project.PreferencesCache
import app.timeline.effect.MaskCallbacks as TimeLinePictureView
import app.export.dialog.ExportDialog
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.R
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.ProjectActivity
import com.faceunity.arvideo.ui.SplashActivity
import com.faceunity.arvideo.ui.view.ExportLoading
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowToast
import java.io.File

/** The first run, MainActivity as ProjectActivity opens it for a new project, and the export dialog as its export button opens it. */
internal fun openExportDialog(): ExportDialog {
    // Granting the splash screen's checked permissions up front and clearing the cached
    // preferences makes every call start from the same first-run state.
    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(*SplashActivity.checkItems)
    PreferencesCache.getInstance().prefs.edit().clear().commit()
    val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
    idle()
    // ProjectActivity is built from the intent the splash screen started, and MainActivity from
    // the one ProjectActivity started, so each receives the extras passed along.
    val project = Robolectric.buildActivity(ProjectActivity::class.java, shadowOf(splash).nextStartedActivity).setup().get()
    project.findViewById<View>(R.id.mt).performClick()
    idle()
    val main = Robolectric.buildActivity(MainActivity::class.java, shadowOf(project).nextStartedActivity).setup().get()
    idle()
    main.findViewById<View>(R.id.k2).performClick()
    idle()
    // Here the click only yields this toast, so the dialog is then built and shown directly on
    // MainActivity.
    assertEquals("请先导入", ShadowToast.getTextOfLatestToast())
    val dialog = ExportDialog(main)
    dialog.show()
    idle()
    return dialog
}

internal fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Lets the exporter's GL thread run until [done] (no real codecs: the encoder never reports the end of its stream). */
internal fun runExporterUntil(done: () -> Boolean) {
    // The exporter's looper stays unpaused after this returns, whether or not done became true.
    shadowOf(FUARVideoApp.moduleHolder.handlerThread.looper).unPause()
    // Polls at most 100 times, 50 ms apart, so about 5 s; if done never holds it returns quietly
    // and the caller's next assertion fails.
    for (i in 0 until 100) {
        idle()
        if (done()) return
        Thread.sleep(50)
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExportTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    @Test
    fun exportDialogExportsTheTimelineAtTheChosenResolutionAndSavesIt() {
        val dialog = openExportDialog()
        // 1080 is the height the dialog starts with.
        assertEquals(1080, dialog.exportResolution)
        dialog.findViewById<View>(R.id.gh).performClick()
        idle()
        assertEquals(720, dialog.exportResolution)

        val exporter = FUARVideoApp.moduleHolder
        // Pausing the exporter's looper holds the export right after it starts, so session is
        // still set when read below.
        shadowOf(exporter.handlerThread.looper).pause()
        dialog.findViewById<View>(R.id.gk).performClick()
        idle()
        val session = exporter.session!!
        // the watermark (on by default) is the image the first run put in the media folder
        val watermark = exporter.layoutRef.get()!!.viewContainerManager.sedContainer.items
            .map { (it as TimeLinePictureView).timeLinePictureEntity.pictureEntity }.single()
        assertEquals(FileUtils.mediaDir + "/water_mark.png", watermark.originPath)
        assertEquals(240 to 80, watermark.originWidth to watermark.originHeight)
        val output = exporter.outputDir
        assertEquals(FileUtils.exportDir, output.parent)
        // The name has to be 8, 6 and 3 digits joined by underscores and end in .mp4; it is also
        // the assertion message, so a mismatch shows it.
        assertTrue(output.name, output.name.matches(Regex("\\d{8}_\\d{6}_\\d{3}\\.mp4")))
        // The output file already exists while the export is held, before any frame is encoded.
        assertTrue(output.exists())
        val format = (session.videoTask as GlExportTask).codec.inputFormat
        assertEquals("video/avc", format.getString(MediaFormat.KEY_MIME))
        assertEquals(720, format.getInteger(MediaFormat.KEY_HEIGHT))
        assertEquals(1280, format.getInteger(MediaFormat.KEY_WIDTH))
        assertEquals(30, format.getInteger(MediaFormat.KEY_FRAME_RATE))
        // No audio task is made for this timeline.
        assertNull(session.audioTask)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.go).visibility)

        // Once the session clears, the progress view has to read 100.
        runExporterUntil { exporter.session == null }
        assertEquals(100, dialog.findViewById<ExportLoading>(R.id.gn).progress)
        // the muxer runs this once the encoder has written the file
        session.finishTask.run()
        // Waits for the dialog to set sourceFile after the finished file is saved.
        runExporterUntil { dialog.sourceFile != null }
        assertEquals(output.name, dialog.sourceFile.name)
        assertTrue(dialog.sourceFile.exists())
        assertEquals("视频已保存到相册", dialog.findViewById<TextView>(R.id.gt).text)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.gs).visibility)
        assertEquals(View.VISIBLE, dialog.findViewById<View>(R.id.gm).visibility)

        // share: the media store refuses a _data insert, so the file provider's uri goes to the chooser
        // (FileUtils.dcimPath is read once per JVM: the external storage it lies in, as on a device)
        ShadowEnvironment.setExternalStorageDirectory(File(FileUtils.dcimPath).parentFile!!.toPath())
        val send = Intent("android.intent.action.SEND").setType("video/*")
        // Registers an activity for the SEND intent so the package manager resolves the share
        // request.
        shadowOf(RuntimeEnvironment.getApplication().packageManager).addResolveInfoForIntent(send,
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "share"; name = "Share" } })
        dialog.findViewById<View>(R.id.gs).performClick()
        idle()
        // The chooser is the next activity started from the dialog's Activity; its EXTRA_INTENT is
        // the SEND intent, whose EXTRA_STREAM is the shared uri.
        val chooser = shadowOf(dialog.context as Activity).nextStartedActivity
        val shared = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        assertEquals("content://com.faceunity.arvideo.fileProvider", "${shared.scheme}://${shared.authority}")
        // The uri's path ends in the output file's name, so it points at the exported file.
        assertTrue(shared.path!!.endsWith(output.name))
    }
}
