package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.recyclerview.widget.RecyclerView
import app.album.audio.EffectItem
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.ImportResource
import app.core.engine.project.model.LoadProject
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.SingleFragmentActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.junit.After
import org.robolectric.shadows.ShadowDialog
import java.io.File

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Posts the album's result for one picture, as SingleFragmentActivity does when the user picks it. */
fun importPicture(app: Application, name: String) {
    val png = File(app.cacheDir, "$name.png")
    png.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
    val item = EffectItem("", name, "", png.path, "", 0L, EffectItem.TAG_TEXT).apply { resEntity = PictureEntity(png.path, 64, 48) }
    ExportDispatcher.post(ImportResource(arrayListOf(item)))
    idle()
}

private lateinit var editor: ActivityController<MainActivity>

/** Closes the editor opened last, so that nothing of it runs on in the next test. */
fun closeEditor() { editor.pause().stop().destroy() }

/** Opens the editor as ProjectActivity's new-project button does, then imports one picture as the main clip. */
fun openEditor(app: Application): MainActivity {
    ExportDispatcher.post(LoadProject(ProjectEntity().apply { id = 4242L }, true, false))
    editor = Robolectric.buildActivity(MainActivity::class.java).setup()
    val main = editor.get()
    // no EGL here, so the GL thread never sizes the preview: fit it as MainActivity.onDrawFrame does
    val layout = main.timeLineLayout!!
    layout.localDataManager.canvasSize().let { layout.glPreviewManager.previewFrame!!.fitRect(it.width, it.height, 720, 720) }
    importPicture(app, "clip")
    return main
}

val MainActivity.bottom: MainBottomLayout get() = findViewById(R.id.jq)
val MainActivity.project: ProjectEntity get() = timeLineLayout!!.projectEntity

/** Taps the item named [name] of the bottom menu's list now shown (bar or panel), through its adapter's click. */
fun MainActivity.tap(name: String) {
    val adapter = bottom.getActiveAdapter()!!
    val pos = adapter.items.indexOfFirst { it.name == name }
    assertTrue("$name not in ${adapter.items.map { it.name }}", pos >= 0)
    val list = lists(window.decorView).first { it.adapter === adapter }
    list.measure(View.MeasureSpec.makeMeasureSpec(200 * adapter.itemCount, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY))
    list.layout(0, 0, 200 * adapter.itemCount, 300)
    val holder = list.findViewHolderForAdapterPosition(pos)!!
    holder.itemView.performClick()
    idle()
}

private fun edits(v: View): List<EditText> =
    if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()

private fun lists(v: View): List<RecyclerView> =
    if (v is RecyclerView) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { lists(v.getChildAt(it)) } else emptyList()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayJobsTest {
    private lateinit var app: Application
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        main = openEditor(app)
    }

    @After
    fun tearDown() = closeEditor()

    @Test
    fun textTypedInItsDialogLandsOnTheTimeline() {
        main.tap("文本")
        main.timeLineLayout!!.renderPreview() // the GL thread's frame builds the text's renderer
        val input = edits(ShadowDialog.getLatestDialog().window!!.decorView).single()
        input.setText("你好")
        input.onEditorAction(0)
        idle()
        val text = main.project.sedTimeLineList.single() as TimeLineTextEntity
        assertEquals("你好", text.textEntity.text)
    }

    @Test
    fun stickerFromTheMainMenuLandsOnTheTimelineWithItsPanel() {
        main.tap("贴纸")
        assertTrue(main.project.sedTimeLineList.single() is TimeLineStickerEntity)
    }

    @Test
    fun pictureInPictureOpensTheAlbumAndAddsThePickToTheSecondTrack() {
        main.tap("画中画")
        assertEquals(SingleFragmentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        importPicture(app, "pip")
        assertEquals(1, main.project.mainTimeLineList.size)
        assertTrue(main.project.sedTimeLineList.single() is TimeLinePictureEntity)
    }

    @Test
    fun undoTakesAnAddedOverlayAwayAndRedoBringsItBack() {
        main.tap("贴纸")
        main.findViewById<android.view.View>(R.id.k5).performClick(); idle()
        assertEquals(0, main.project.sedTimeLineList.size)
        main.findViewById<android.view.View>(R.id.k4).performClick(); idle()
        assertEquals(1, main.project.sedTimeLineList.size)
    }
}
