package com.faceunity.arvideo.album

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.album.audio.AlbumPhotoFragment
import app.album.audio.ImageSelectFragment
import app.video.timeline.VideoFrameExtractor
import com.faceunity.arvideo.entity.res.VideoEntity
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import app.core.engine.project.model.EmptyMarker
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.ImportResource
import app.core.engine.project.model.LoadFragment
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.SingleFragmentActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.android.controller.ActivityController
import org.greenrobot.eventbus.EventBus
import java.io.File

/** MediaStore's "media" provider: rows per table, as the album's queries read them (_data as a NUL-ended blob). */
class MediaRows : ContentProvider() {
    companion object { val rows = HashMap<String, MutableList<Array<Any?>>>() }
    val columns = arrayOf("_id", "_display_name", "_data", "title", "date_added", "mime_type", "duration", "artist")
    override fun onCreate() = true
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(columns).apply { rows[uri.pathSegments[1]]?.forEach { addRow(it) } }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, values: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/** Fills the media provider with files written under the app's folders; opens the album and waits for its jobs. */
object Media {
    private val opened = ArrayList<ActivityController<SingleFragmentActivity>>()

    /** EventBus outlives a test: close the albums (they unsubscribe) and drop the sticky events. */
    fun reset() {
        opened.forEach { it.pause().stop().destroy() }
        opened.clear()
        EventBus.getDefault().removeAllStickyEvents()
        MediaRows.rows.clear()
    }

    fun add(app: Application, table: String, name: String, added: Long, mime: String, duration: Long = 0): File {
        val file = File(app.filesDir, "DCIM/$name").apply { parentFile!!.mkdirs() }
        file.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        MediaRows.rows.getOrPut(table) { ArrayList() }
            .add(arrayOf(1, name, (file.path + "\u0000").toByteArray(), name, added, mime, duration, "me"))
        return file
    }

    /** As MainActivity.openSingleFragment starts it: the album fragment as a sticky event, then the activity. */
    fun openAlbum(mode: Int): ImageSelectFragment {
        ExportDispatcher.post(LoadFragment(ImageSelectFragment(mode, false)))
        val activity = Robolectric.buildActivity(SingleFragmentActivity::class.java).setup().also { opened.add(it) }.get()
        shadowOf(Looper.getMainLooper()).idle()
        val album = activity.supportFragmentManager.fragments.single() as ImageSelectFragment
        waitFor { album.listFragment != null }
        album.listFragment.rootView.findViewById<RecyclerView>(R.id.bt).apply { measure(1080, 1920); layout(0, 0, 1080, 1920) }
        return album
    }

    fun tap(album: ImageSelectFragment, position: Int) = album.listFragment.rootView.findViewById<RecyclerView>(R.id.bt)
        .findViewHolderForAdapterPosition(position)!!.itemView.findViewById<View>(R.id.bu).performClick()

    fun waitFor(done: () -> Boolean) {
        val end = System.currentTimeMillis() + 10000
        while (!done() && System.currentTimeMillis() < end) {
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        Media.reset()
        Robolectric.setupContentProvider(MediaRows::class.java, "media")
        shadowOf(app).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
    }

    @After
    fun tearDown() = Media.reset()

    @Test
    fun albumListsTheMediaStoreNewestFirstAndHandsThePickedPictureToTheEditor() {
        Media.add(app, "images", "old.png", 100, "image/png")
        val newest = Media.add(app, "images", "new.png", 300, "image/png")
        val album = Media.openAlbum(0)
        val activity = album.requireActivity()
        assertNull(ExportDispatcher.getStickyEvent(LoadFragment::class.java))
        assertEquals(listOf("new.png", "old.png"), album.listFragment.albumResources!!.map { it.author })
        Media.tap(album, 0)
        album.listFragment.rootView.findViewById<View>(R.id.bl).performClick()
        Media.waitFor { ExportDispatcher.getStickyEvent(ImportResource::class.java) != null }
        val picked = ExportDispatcher.getStickyEvent(ImportResource::class.java)!!.items.single()
        assertEquals(newest.path, picked.path)
        assertEquals(40, (picked.resEntity as PictureEntity).originWidth)
        // the editor posts EmptyMarker once it has taken them: the album reopens it and closes
        ExportDispatcher.post(EmptyMarker())
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun videoThumbnailsAreCutFromFramesKeptOnDiskAndStandInForFramesNotYetRendered() {
        val path = File(app.filesDir, "clip.mp4").apply { writeText("x") }.path
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, "320")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, "240")
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION, "1000")
        val stamps = (0L until 12L).map { it * 80000L }
        stamps.forEach { ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), it, 160, 120,
            Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)) }
        val video = VideoEntity(path).apply { frameTimeStamps = ArrayList(stamps) }
        val frames = VideoFrameExtractor(video)
        // six evenly spaced frames and the last are cut to 120x120 squares and stored under the video's folder
        assertEquals(7, File(video.srcPath()).list()!!.size)
        // frame 1 is not rendered yet: its nearest rendered neighbour stands in while the worker renders it
        val shown = frames.getFrameBitmap(0f)!!
        assertEquals(120, shown.width)
        assertTrue(shown.sameAs(frames.frameLoader.loadCached(path, stamps[2])))
        Media.waitFor { frames.timeStampByIndex.get(1) != null }
        frames.release()
        // a new session finds them on disk, without the retriever
        ShadowMediaMetadataRetriever.reset()
        assertEquals(120, VideoFrameExtractor(video).getFrameBitmap(100f)?.height)
    }
}
