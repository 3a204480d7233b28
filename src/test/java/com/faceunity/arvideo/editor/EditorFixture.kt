package com.faceunity.arvideo.editor

import android.graphics.Bitmap
import android.os.Looper
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.album.audio.EffectItem
import app.edit.track.action.BottomItemNode
import app.facetrack.overlay.TouchEditor
import app.core.engine.project.FileUtils
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.ImportResource
import app.core.engine.project.model.LoadProject
import app.filter.resource.BottomBarAdapter
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.entity.res.PictureEntity
import com.faceunity.arvideo.entity.res.VideoEntity
import com.faceunity.arvideo.ui.MainActivity
import org.greenrobot.eventbus.EventBus
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import java.io.File
import java.time.Duration

/** Opens the editor as the app does and hands it media as the album does. */
object EditorFixture {
    /**
     * Runs main-looper tasks that fall due within 100 ms of the paused clock. Tasks posted with a
     * longer delay stay queued.
     */
    fun idle() = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))

    /** As ProjectClickTask: LoadProject posted, then MainActivity started. */
    fun open(project: ProjectEntity = ProjectEntity().apply { id = 42L }, isInit: Boolean = true): MainActivity {
        last?.let { EventBus.getDefault().unregister(it.get()) } // an earlier test's editor must not take this one's events
        // The load is posted before the activity is built, in the order ProjectClickTask uses.
        ExportDispatcher.post(LoadProject(project, isInit, false))
        // setup() takes the activity through create, start and resume. The controller is kept in
        // last for closeEditor and for the next open.
        val a = Robolectric.buildActivity(MainActivity::class.java).setup().also { last = it; idle() }.get()
        // no EGL here, so the GL thread never sizes the preview: fit it as MainActivity.onDrawFrame does
        val layout = a.timeLineLayout!!
        // Fits the preview frame into 720×720 using the project's canvas size.
        layout.localDataManager.canvasSize().let { layout.glPreviewManager.previewFrame!!.fitRect(it.width, it.height, 720, 720) }
        return a
    }

    /**
     * Null until the first open. Each open replaces it.
     */
    var last: ActivityController<MainActivity>? = null

    fun picture(): EffectItem {
        // nanoTime in the name gives each call a new file, so no two items share a path.
        val f = File(FileUtils.cacheFolder, "p${System.nanoTime()}.png")
        // The PictureEntity below repeats this 64×48 size.
        f.outputStream().use { Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, it) }
        return EffectItem("", "", "", f.path, "", 0L, EffectItem.TAG_TEXT, 0L).apply { resEntity = PictureEntity(f.path, 64, 48) }
    }

    /** A video as MediaLoadTask describes it (the file isn't decoded: no codecs here). */
    fun video(ms: Float = 3000f): EffectItem {
        // The file only needs to exist. It holds its own name, and nothing decodes it.
        val f = File(FileUtils.cacheFolder, "v${System.nanoTime()}.mp4").apply { writeText(name) }
        val v = VideoEntity(f.path).apply {
            // 1280×720 at 30 fps. With the default 3000 ms, that is 90 frames.
            duration = ms; originWidth = 1280; originHeight = 720; outputWidth = 1280; outputHeight = 720; frameRate = 30f
        }
        return EffectItem("", "", "", f.path, "", 0L, EffectItem.LABEL_TEXT, 0L).apply { resEntity = v }
    }

    /** The album's result, as ImageSelectFragment posts it. */
    fun import(vararg items: EffectItem) {
        // The items reach the timeline in the order given.
        ExportDispatcher.post(ImportResource(arrayListOf(*items)))
        idle()
    }

    /** Taps the bottom menu item named [name] in whichever menu list shows it. */
    fun tap(a: MainActivity, name: String) = tap(a) { it.name == name }

    fun tap(a: MainActivity, item: (BottomItemNode) -> Boolean) {
        // Searches the view tree depth-first for the first shown list with a matching item. If no
        // shown list matches, the cast of null throws.
        val rv = find(a.window.decorView) { it is RecyclerView && it.isShown && (it.adapter as? BottomBarAdapter)?.items?.any(item) == true } as RecyclerView
        // If several items match, the first one is tapped.
        val i = (rv.adapter as BottomBarAdapter).items.indexOfFirst(item)
        rv.scrollToPosition(i)
        // A fixed 4000×200 layout pass binds the holder at i, so the lookup below finds it.
        rv.measure(View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        rv.layout(0, 0, 4000, 200)
        rv.findViewHolderForAdapterPosition(i)!!.itemView.performClick()
        idle()
    }

    /** One finger on the preview's GLTouchView: the press at ([x], [y]), a move to each offset from it, 20 ms apart, the release at the last. */
    fun touch(x: Float, y: Float, vararg moves: Pair<Float, Float>) {
        val t = SystemClock.uptimeMillis()
        // Offsets are relative to the press. The release is at the last offset, or at the press
        // point when there are no moves.
        val events = listOf(MotionEvent.ACTION_DOWN to (0f to 0f)) + moves.map { MotionEvent.ACTION_MOVE to it } +
            (MotionEvent.ACTION_UP to (moves.lastOrNull() ?: (0f to 0f)))
        // Event i is stamped t + 20·i ms, so the down event is at t.
        events.forEachIndexed { i, (action, d) ->
            TouchEditor.getTouchView()!!.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20L, action, x + d.first, y + d.second, 0))
        }
    }

    private fun find(v: View, p: (View) -> Boolean): View? {
        if (p(v)) return v
        // Children are searched in index order, and the first match wins.
        if (v is ViewGroup) for (i in 0 until v.childCount) find(v.getChildAt(i), p)?.let { return it }
        return null
    }
}
