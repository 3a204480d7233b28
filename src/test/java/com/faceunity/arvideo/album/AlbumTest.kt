/*
 * Fakes MediaStore with MediaRows, a ContentProvider whose query returns each table's rows from a
 * shared map. Against it, the tests exercise the album screen ImageSelectFragment: its listing
 * order, handing the pick to the editor, asking for storage across a recreate, and
 * VideoFrameExtractor's thumbnails. The top-level helpers are shared by the other test classes in
 * this package. setUpMedia installs the provider and grants storage, resetMedia replaces the
 * EventBus default and empties the rows, addMedia writes a small PNG plus its row, and openAlbum
 * posts LoadFragment and starts SingleFragmentActivity. Clicks go through later, and waitFor polls
 * for work done off the main thread.
 */
package com.faceunity.arvideo.album

import android.app.Application
import android.content.ContentProvider
import android.content.ContentValues
import android.database.MatrixCursor
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever.*
import android.net.Uri
import android.os.Looper
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.album.audio.ImageSelectFragment
import app.core.engine.project.model.*
import app.net.tools.httpext.livedata.ViewUtils
import app.video.timeline.VideoFrameExtractor
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.res.*
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.SingleFragmentActivity
import org.greenrobot.eventbus.EventBus
import org.junit.*
import org.junit.Assert.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowMediaMetadataRetriever
import org.robolectric.shadows.util.DataSource
import java.io.File
import java.time.Duration

/** MediaStore's provider: rows per table as the album reads them (_data a NUL-ended blob). */
class MediaRows : ContentProvider() {
    /**
     * Keyed by table name and held in a companion, so it outlives each test until resetMedia
     * clears it. query picks the list by the uri's second path segment, and a table never added to
     * gives an empty cursor.
     */
    companion object { val rows = HashMap<String, MutableList<Array<Any?>>>() }
    override fun onCreate() = true
    /**
     * Projection, selection, arguments and sort order are all ignored. Every row of the table
     * comes back in insertion order under the eight fixed columns, so any other order the album
     * shows is its own.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "_display_name", "_data", "title", "date_added", "mime_type", "duration", "artist")).apply { rows[uri.pathSegments[1]]?.forEach { addRow(it) } }
    override fun getType(uri: Uri) = null
    override fun insert(uri: Uri, v: ContentValues?) = null
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
}

/**
 * A getter, so every use shadows the looper of the current Robolectric run.
 */
val mainLooper get() = shadowOf(Looper.getMainLooper())

fun setUpMedia() = RuntimeEnvironment.getApplication().let {
    // The app is initialised first, then the provider is registered under the media authority, and
    // read permission is granted so the album lists at once.
    AppSetup.init(it)
    resetMedia()
    Robolectric.setupContentProvider(MediaRows::class.java, "media")
    shadowOf(it).grantPermissions("android.permission.READ_EXTERNAL_STORAGE")
}

/** Each test gets a new EventBus: albums opened by earlier tests stay subscribed to the old one. */
fun resetMedia() {
    EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    // The rows are emptied too, because the companion map is shared by every test class using
    // these helpers.
    MediaRows.rows.clear()
}

fun addMedia(table: String, name: String, added: Long, mime: String, duration: Long = 0, w: Int = 40, h: Int = 30): File {
    // Files go under the app's filesDir/DCIM, so a name with a slash, such as x/c.mp4, gets its
    // own subfolder.
    val file = File(RuntimeEnvironment.getApplication().filesDir, "DCIM/$name").apply { parentFile!!.mkdirs() }
    // Whatever the mime argument says, the bytes are a w by h ALPHA_8 PNG, 40x30 by default. Any
    // video or audio facts have to come from shadowed metadata.
    file.outputStream().use { Bitmap.createBitmap(w, h, Bitmap.Config.ALPHA_8).compress(Bitmap.CompressFormat.PNG, 100, it) }
    MediaRows.rows.getOrPut(table) { ArrayList() }
        .add(arrayOf(1, name, (file.path + "\u0000").toByteArray(), name, added, mime, duration, "me"))
    return file
}

/** As MainActivity.openSingleFragment starts it. */
fun openAlbum(mode: Int): ImageSelectFragment {
    // The fragment is posted before the activity is built. After the idle, the activity holds
    // exactly one fragment, and its listFragment is filled later, so it is polled.
    ExportDispatcher.post(LoadFragment(ImageSelectFragment(mode, false)))
    val activity = Robolectric.buildActivity(SingleFragmentActivity::class.java).setup().get()
    mainLooper.idle()
    val album = activity.supportFragmentManager.fragments.single() as ImageSelectFragment
    waitFor { album.listFragment != null }
    return album
}

/** ViewUtils.isFastClick drops clicks within 500 ms. */
fun later(click: () -> Unit) {
    // This call, together with the one-second idle, puts the click below outside that 500 ms
    // window.
    ViewUtils.isFastClick()
    mainLooper.idleFor(Duration.ofSeconds(1))
    click()
    mainLooper.idle()
}

fun click(list: RecyclerView, position: Int, id: Int = View.NO_ID) = later {
    // Measuring and laying out at 1080x1920 creates the view holder for the position; without
    // that, findViewHolderForAdapterPosition may return null and !! fails.
    list.measure(1080, 1920); list.layout(0, 0, 1080, 1920)
    list.findViewHolderForAdapterPosition(position)!!.itemView.let { if (id == View.NO_ID) it else it.findViewById(id) }.performClick()
}

/**
 * Clicks the R.id.bu view inside the given row of the list fragment's R.id.bt list.
 */
fun tap(album: ImageSelectFragment, position: Int) = click(album.listFragment.rootView.findViewById(R.id.bt), position, R.id.bu)

fun meta(path: String, vararg keys: Pair<Int, String>) =
    keys.forEach { (key, value) -> ShadowMediaMetadataRetriever.addMetadata(path, key, value) }

fun waitFor(done: () -> Boolean) {
    // Gives up silently after 10 s of wall time, leaving the assertion that follows to report the
    // failure.
    val end = System.currentTimeMillis() + 10000
    while (!done() && System.currentTimeMillis() < end) Thread.sleep(20).also { mainLooper.idle() }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AlbumTest {
    @Before fun setUp() = setUpMedia()

    @After fun tearDown() = resetMedia()

    @Test
    fun albumListsMediaStoreNewestFirstAndHandsThePickToTheEditor() {
        addMedia("images", "old.png", 100, "image/png")
        val newest = addMedia("images", "new.png", 300, "image/png")
        val album = openAlbum(0)
        val activity = album.requireActivity()
        assertNull(ExportDispatcher.getStickyEvent(LoadFragment::class.java))
        // author holds the file name here. new.png, added at 300, comes before old.png at 100,
        // although the provider returns them in insertion order.
        assertEquals(listOf("new.png", "old.png"), album.listFragment.albumResources!!.map { it.author })
        tap(album, 0)
        album.listFragment.rootView.findViewById<View>(R.id.bl).performClick()
        // The pick reaches ImportResource only after background work, so it is polled for.
        waitFor { ExportDispatcher.getStickyEvent(ImportResource::class.java) != null }
        val picked = ExportDispatcher.getStickyEvent(ImportResource::class.java)!!.items.single()
        assertEquals(newest.path, picked.path)
        // 40 is addMedia's default width, read from the decoded file.
        assertEquals(40, (picked.resEntity as PictureEntity).originWidth)
        // once the editor has taken them it posts EmptyMarker: the album reopens it and closes
        ExportDispatcher.post(EmptyMarker())
        mainLooper.idle()
        // The next started intent shows the album brought MainActivity back before finishing.
        assertEquals(MainActivity::class.java.name, shadowOf(activity).nextStartedActivity.component!!.className)
        assertTrue(activity.isFinishing)
    }

    @Test
    fun albumAsksForStorageOnAFreshInstallAndListsOnceGranted() {
        val storage = "android.permission.READ_EXTERNAL_STORAGE"
        // Storage is denied before the album opens, so it has to ask.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(storage)
        addMedia("images", "only.png", 1, "image/png")
        addMedia("video", "v.mp4", 2, "video/mp4") // not for a pictures-only album
        ExportDispatcher.post(LoadFragment(ImageSelectFragment(1, false)))
        val controller = Robolectric.buildActivity(SingleFragmentActivity::class.java).setup()
        mainLooper.idle()
        // before is the album held by the first activity instance; recreate below replaces both.
        val before = controller.get().supportFragmentManager.fragments.filterIsInstance<ImageSelectFragment>().single()
        controller.recreate() // turned while the request is open: the new album, still for pictures, asks again
        mainLooper.idle()
        // an import the old album started ends with no screen to hand it to
        before.exportCallback.onLoaded(arrayListOf())
        assertNull(ExportDispatcher.getStickyEvent(ImportResource::class.java))
        val activity = controller.get()
        val asked = shadowOf(activity).lastRequestedPermission
        // The new activity's last request is for storage alone.
        assertArrayEquals(arrayOf(storage), asked.requestedPermissions)
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(storage)
        // The result is handed over directly; 0 is PackageManager.PERMISSION_GRANTED.
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, intArrayOf(0))
        val album = activity.supportFragmentManager.fragments.filterIsInstance<ImageSelectFragment>().single()
        waitFor { album.listFragment?.albumResources != null }
        // Only only.png is listed, as mode 1 leaves the video row out.
        assertEquals(listOf("only.png"), album.listFragment.albumResources!!.map { it.author })
    }

    @Test
    fun videoThumbnailsAreCutKeptOnDiskAndStandInForUnrenderedOnes() {
        val path = addMedia("video", "clip.mp4", 1, "video/mp4").path
        meta(path, METADATA_KEY_VIDEO_WIDTH to "320", METADATA_KEY_VIDEO_HEIGHT to "240", METADATA_KEY_DURATION to "1000")
        // Twelve timestamps, from 0 to 880000 in steps of 80000, each given a 160x120 frame in the
        // shadow retriever.
        val stamps = (0L until 12L).map { it * 80000L }
        val frame = Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888)
        stamps.forEach { ShadowMediaMetadataRetriever.addScaledFrame(DataSource.toDataSource(path), it, 160, 120, frame) }
        val video = VideoEntity(path).apply { frameTimeStamps = ArrayList(stamps) }
        // The extractor is built from the entity with its timestamps and the shadowed metadata,
        // and the files below are already on disk once construction returns.
        val frames = VideoFrameExtractor(video)
        // six evenly spaced frames and the last, cut to 120x120, kept on disk
        assertEquals(7, File(video.srcPath()).list()!!.size)
        // frame 1 isn't rendered yet: its nearest rendered neighbour stands in
        assertEquals(120, frames.getFrameBitmap(0f)?.width)
        // Waits until index 1 has been rendered in the background, so release comes after that
        // work.
        waitFor { frames.timeStampByIndex.get(1) != null }
        frames.release()
        // a new session finds them on disk, without the retriever
        ShadowMediaMetadataRetriever.reset()
        // 120 is the cut size noted above, now read back from the files on disk.
        assertEquals(120, VideoFrameExtractor(video).getFrameBitmap(100f)?.height)
    }
}
