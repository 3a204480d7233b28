/*
 * Robolectric tests that open the editor activity and drive it through its bottom menu and dialogs
 * to add text, stickers and pictures, then check what lands on the project's second track
 * (sedTimeLineList). The top-level helpers wrap EditorFixture, and every test builds on them:
 * openEditor opens a fresh project and imports one picture as the main clip, tap presses a menu
 * item by its visible label, and idle lets posted work finish before an assertion. setUp runs
 * AppSetup.init, then seeds the Catalogue with a config and a font file, and only then opens the
 * editor. tearDown closes that editor again. addText is shared by the text tests and returns the
 * single entity it puts on the second track.
 */
package com.faceunity.arvideo.editor

import android.app.Application
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import androidx.lifecycle.ViewModelProvider
import app.filter.resource.FilterResourcesKt.getFontPath
import app.sticker.sort.ResourceViewModel
import com.faceunity.arvideo.Catalogue
import com.faceunity.arvideo.album.waitFor
import app.filter.resource.BottomItemCatalog
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.entity.StickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.SingleFragmentActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.junit.After
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Each test calls this after a click or tap and before asserting, so that the work the click
 * posted has finished.
 */
fun idle() = EditorFixture.idle()

/** Posts the album's result for one picture, as SingleFragmentActivity does when the user picks it. */
fun importPicture() = EditorFixture.import(EditorFixture.picture())

/** Closes the editor opened last, so that nothing of it runs on in the next test. */
fun closeEditor() { EditorFixture.last!!.pause().stop().destroy() }

/** Opens the editor as ProjectActivity's new-project button does, then imports one picture as the main clip. */
fun openEditor(): MainActivity = EditorFixture.open(ProjectEntity().apply { id = 4242L }).also { importPicture() }

/**
 * The bottom menu is looked up by R.id.jq each time it is read, so it always gives the layout the
 * activity currently holds.
 */
val MainActivity.bottom: MainBottomLayout get() = findViewById(R.id.jq)
/**
 * The !! throws if the activity has no timeLineLayout yet, so this is only usable after
 * openEditor.
 */
val MainActivity.project: ProjectEntity get() = timeLineLayout!!.projectEntity

/**
 * Menu items are addressed by their shown text, such as "文本" or "贴纸", so a changed label breaks
 * the lookup.
 */
fun MainActivity.tap(name: String) = EditorFixture.tap(this, name)

/**
 * Collects the view tree's EditTexts depth-first. A view that is neither an EditText nor a
 * ViewGroup adds nothing. For a dialog holding one input this gives a one-element list, which
 * addText's single() needs, because zero or two inputs make it throw.
 */
private fun edits(v: View): List<EditText> =
    if (v is EditText) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { edits(v.getChildAt(it)) } else emptyList()

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class OverlayJobsTest {
    private lateinit var app: Application
    private lateinit var main: MainActivity

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        // Runs before the catalogue is seeded and before openEditor, so each test starts from a
        // freshly set-up app.
        AppSetup.init(app)
        // the remote catalogue the editor loads as it opens: one font not yet on the device
        Catalogue.files["/default_config.json"] = """{"music":[],"sound":[],"sticker":[],"version":"2.3.0",
            "font":[{"icon":"","name":"快乐体","resource":"${Catalogue.url}kuaile.ttf"}]}""".toByteArray()
        // These are the bytes served at the font's resource URL, and the font test compares the
        // downloaded file with them.
        Catalogue.files["/kuaile.ttf"] = "kuaile".toByteArray()
        main = openEditor()
    }

    @After
    fun tearDown() = closeEditor()

    private fun addText(): TimeLineTextEntity {
        main.tap("文本")
        // This is called before the dialog is searched, since the existing note ties the text's
        // renderer to this frame.
        main.timeLineLayout!!.renderPreview() // the GL thread's frame builds the text's renderer
        // The latest dialog is the one the 文本 tap opened, and it must contain exactly one
        // EditText.
        val input = edits(ShadowDialog.getLatestDialog().window!!.decorView).single()
        input.setText("你好")
        // Submits the text the way the keyboard's action key would. The idle after it lets the
        // result reach the project.
        input.onEditorAction(0)
        idle()
        // openEditor's picture went to the main list, so the second track holds only this text,
        // and single() fails otherwise.
        return main.project.sedTimeLineList.single() as TimeLineTextEntity
    }

    @Test
    fun textTypedInItsDialogLandsOnTheTimelineAndATapOnThePreviewSelectsIt() {
        assertEquals("你好", addText().textEntity.text)
        val tl = main.timeLineLayout!!
        // Adding the text leaves it selected, so this keeps its view for the final assertSame.
        val textView = tl.selectedView
        // The selection rectangle is read while the text is still selected, and its centre is used
        // for the tap below.
        val r = tl.glPreviewManager.selectedState!!.rect
        // The main clip is selected first, so the tap on the preview has to select the text again.
        tl.setSelectedView(tl.mainContainer[0]); idle()
        // a tap on the text whose finger sends one move event 1 px from the press
        EditorFixture.touch(r.centerX(), r.centerY(), 0f to 1f)
        idle()
        assertSame(textView, tl.selectedView)
    }

    @Test
    fun textShadowParametersShowTheirListSeekBarAndColourTabAndSetTheShadow() {
        val text = addText()
        main.tap("阴影")
        main.tap("透明度")
        // The shadow transparency parameter must show both the seek bar and the R.id.h1 view.
        assertTrue(main.bottom.requireSeekBar().isShown && main.findViewById<View>(R.id.h1).isShown)
        // The listener is called directly with 30, as a drag of the slider would call it.
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 30f)
        assertEquals(30f, text.textEntity.shadowTransparency, 0.01f)
    }

    @Test
    fun textBackgroundSizeShowsItsSeekBarAndSetsTheBackground() {
        val text = addText()
        main.tap("背景")
        main.bottom.simulateClick(BottomItemCatalog.textStyleItems[2]) // its 参数 tab, as the tab's click does
        main.tap("尺寸")
        assertTrue(main.bottom.requireSeekBar().isShown)
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 20f)
        assertEquals(20f, text.textEntity.textBgSize, 0.01f)
    }

    @Test
    fun fontFromTheOnlineCatalogueIsDownloadedAndAppliedToTheText() {
        val text = addText()
        // A ViewModelProvider on the same activity returns the instance the activity already
        // holds, so its loaded state is visible here.
        val vm = ViewModelProvider(main)[ResourceViewModel::class.java]
        // The test waits for the catalogue to load so that 快乐体 is listed when the font menu is
        // tapped.
        waitFor { vm.categories.value != null }
        main.tap("字体")
        main.tap("快乐体")
        // The download and the applying of the font finish asynchronously, so the test polls until
        // the id is set.
        waitFor { text.textEntity.textTypeFace == 1906 }
        assertEquals(1906, text.textEntity.textTypeFace)
        assertArrayEquals("kuaile".toByteArray(), File(getFontPath(1906)).readBytes())
    }

    @Test
    fun stickerFromTheMainMenuLandsOnTheTimelineWithItsPanel() {
        main.tap("贴纸")
        // After 贴纸, the second track holds exactly one sticker entity.
        assertTrue(main.project.sedTimeLineList.single() is TimeLineStickerEntity)
        // copied before a picture is picked: no bitmap to copy yet
        main.findViewById<android.view.View>(R.id.jy).performClick(); idle()
        // The copy adds a second entry, so the count goes from 1 to 2.
        assertEquals(2, main.project.sedTimeLineList.size)
        // the catalogue's next answer lists a sticker already on the device as downloaded
        val url = Catalogue.url + "s.png"
        // This replaces the config for the next load: the font list is now empty and one sticker
        // album is listed.
        Catalogue.files["/default_config.json"] = """{"music":[],"sound":[],"font":[],"version":"2.3.0",
            "sticker":[{"name":"热门","items":["$url"]}]}""".toByteArray()
        // Writes a file at the sticker's download path, creating its folder first, so the sticker
        // already exists on the device.
        File(StickerEntity.Sticker.createSticker("s.png", url, url).downloadPath()).apply { parentFile!!.mkdirs(); writeText("png") }
        val vm = ViewModelProvider(main)[ResourceViewModel::class.java]
        // Reloads the resources so the replaced config is read.
        vm.loadResources(true)
        waitFor { vm.albums.value?.containsKey("热门") == true }
        assertTrue(vm.albums.value!!["热门"]!!.single().isDownload)
    }

    @Test
    fun pictureInPictureOpensTheAlbumAndAddsThePickToTheSecondTrack() {
        main.tap("画中画")
        // 画中画 starts SingleFragmentActivity, the album, as the next activity.
        assertEquals(SingleFragmentActivity::class.java.name, shadowOf(main).nextStartedActivity.component!!.className)
        importPicture()
        // The main list keeps only openEditor's picture, and the new pick goes to the second
        // track.
        assertEquals(1, main.project.mainTimeLineList.size)
        assertTrue(main.project.sedTimeLineList.single() is TimeLinePictureEntity)
    }

    @Test
    fun layerOrderListsThePictureLayersAndATapMovesTheSelectedOne() {
        // Adds two pictures in turn, with the selection cleared before each 画中画 tap.
        repeat(2) { main.timeLineLayout!!.setSelectedView(null); idle(); main.tap("画中画"); importPicture() }
        // The picture added last is selected, at layer position 1.
        assertEquals(1, main.timeLineLayout!!.selectManager.selectedPosition.x)
        main.tap("图层顺序")
        assertFalse(main.bottom.requireSeekBar().isShown)
        main.tap("底层")
        // 底层 moves the selected picture from position 1 to position 0.
        assertEquals(0, main.timeLineLayout!!.selectManager.selectedPosition.x)
    }

    @Test
    fun undoTakesAnAddedOverlayAwayAndRedoBringsItBack() {
        main.tap("贴纸")
        // R.id.k5 takes the added sticker away (1 to 0), and R.id.k4 below brings it back (0 to
        // 1).
        main.findViewById<android.view.View>(R.id.k5).performClick(); idle()
        assertEquals(0, main.project.sedTimeLineList.size)
        main.findViewById<android.view.View>(R.id.k4).performClick(); idle()
        assertEquals(1, main.project.sedTimeLineList.size)
    }
}
