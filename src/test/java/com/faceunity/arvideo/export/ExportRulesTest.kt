/*
 * Robolectric tests of the export dialog and the exporter it drives: resolution options,
 * GlExportTask's size and bitrate, an encoder that fails to start, cancelling, and back presses
 * during export. The state is checked on FUARVideoApp.moduleHolder, the exporter: its session,
 * cancelled flag, outputDir and progressMs.
 */
package com.faceunity.arvideo.export

import android.app.Application
import android.media.MediaFormat
import android.view.View
import app.core.engine.media.export.ExportSessionHolder
import app.core.engine.media.export.GlExportTask
import app.core.engine.project.FileUtils
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ExportRulesTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    @Test
    fun eachResolutionOptionSetsTheOutputHeightAndTheSizeAndBitrateFollowIt() {
        val dialog = openExportDialog()
        // The R.id.gp option sets the height to -1, and the others set 1080, 720 and 540.
        mapOf(R.id.gp to -1, R.id.gb to 1080, R.id.gh to 720, R.id.ge to 540).forEach { (id, height) ->
            dialog.findViewById<View>(id).performClick()
            idle()
            assertEquals(height, dialog.exportResolution)
        }
        // width keeps the canvas ratio; both sides are even
        val task = GlExportTask(ExportSessionHolder(File(FileUtils.exportDir, "t.mp4").path), null, 1080, 1920, 541)
        assertEquals(540, task.height)
        assertEquals(304, task.width)
        task.prepare()
        // The bitrate is 0.25 * 30 * 304 * 540 = 1,231,200.
        assertEquals((0.25f * 30 * 304 * 540).toInt(), task.codec.inputFormat.getInteger(MediaFormat.KEY_BIT_RATE))
    }

    @Test
    fun anEncoderThatFailsToStartCancelsTheExportAndFreesTheExporter() {
        val dialog = openExportDialog()
        val exportDir = FileUtils.exportDir
        // The export folder is pointed at a sub-folder that does not exist, so the encoder fails
        // to start.
        FileUtils.exportDir = File(exportDir, "missing").path
        dialog.findViewById<View>(R.id.gk).performClick()
        idle()
        val exporter = FUARVideoApp.moduleHolder
        // The toast names the output folder's path.
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains(exporter.outputDir.path))
        assertNull(exporter.session)
        assertTrue(exporter.cancelled)
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.go).visibility)

        FileUtils.exportDir = exportDir
        // With the exporter's looper paused, the second export stays started, so its session can
        // be checked.
        shadowOf(exporter.handlerThread.looper).pause()
        dialog.findViewById<View>(R.id.gk).performClick()
        idle()
        assertNotNull(exporter.session)
        assertFalse(exporter.cancelled)
    }

    @Test
    fun cancelEndsTheRunningExportWithoutSavingAndASecondStartWaitsForIt() {
        val dialog = openExportDialog()
        val exporter = FUARVideoApp.moduleHolder
        // With the looper paused the export cannot finish, so a second start click finds it still
        // running.
        shadowOf(exporter.handlerThread.looper).pause()
        dialog.findViewById<View>(R.id.gk).performClick()
        idle()
        val session = exporter.session
        val output = exporter.outputDir
        dialog.findViewById<View>(R.id.gk).performClick()
        idle()
        // The second start keeps the running session and output folder instead of creating new
        // ones.
        assertSame(session, exporter.session)
        assertSame(output, exporter.outputDir)

        dialog.findViewById<View>(R.id.gl).performClick()
        idle()
        assertTrue(exporter.cancelled)
        runExporterUntil { exporter.session == null }
        // finishTask is run by hand, which lets the dialog hide its R.id.go view.
        session!!.finishTask.run()
        runExporterUntil { dialog.findViewById<View>(R.id.go).visibility == View.GONE }
        assertEquals(View.GONE, dialog.findViewById<View>(R.id.go).visibility)
        // A cancelled export leaves no source file.
        assertNull(dialog.sourceFile)
    }

    @Test
    fun backIsRefusedWhileFramesAreBeingExported() {
        val dialog = openExportDialog()
        // A progress of 0 counts as exporting, while -1 lets back close the dialog.
        FUARVideoApp.moduleHolder.progressMs = 0f
        dialog.onBackPressed()
        assertEquals("正在导出,请勿退出界面", ShadowToast.getTextOfLatestToast())
        assertTrue(dialog.isShowing)
        FUARVideoApp.moduleHolder.progressMs = -1f
        dialog.onBackPressed()
        assertFalse(dialog.isShowing)
    }
}
