/*
 * Draws one stroke in the painter opened by openPainter and checks, through state(), how undo,
 * redo and reset change the stroke counts and which buttons are enabled. The test destroys the
 * painter itself, as this class has no teardown.
 */
package com.faceunity.arvideo.pelreto

import android.app.Application
import android.view.View
import com.faceunity.arvideo.*
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class DoodleTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    /** strokes, undone strokes, enabled undo / redo / reset */
    private fun DrawPelreToActivity.state() = listOf(doodleView.itemCount, doodleView.redoItemCount) +
        listOf(R.id.fu, R.id.fl, R.id.fb).map { if (findViewById<View>(it).isEnabled) 1 else 0 }

    @Test
    fun penStrokeUndoRedoAndReset() {
        val painter = openPainter(app)
        val activity = painter.get()
        // Tapping this view switches to pen mode before drawing.
        activity.tap(R.id.fk)
        assertEquals(DrawPelreToActivity.PenMode.Pen, activity.penMode)
        assertEquals(listOf(0, 0, 0, 0, 0), activity.state())
        activity.stroke()
        // One stroke gives item count 1, nothing to redo, and the first and third buttons enabled;
        // undo then moves it to the redo count, redo moves it back.
        assertEquals(listOf(1, 0, 1, 0, 1), activity.state())
        activity.tap(R.id.fu)
        assertEquals(listOf(0, 1, 0, 1, 1), activity.state())
        activity.tap(R.id.fl)
        assertEquals(listOf(1, 0, 1, 0, 1), activity.state())
        activity.tap(R.id.fb)
        // Reset empties both counts, disables all three buttons and drops the mask bitmap.
        assertEquals(listOf(0, 0, 0, 0, 0), activity.state())
        assertNull(activity.doodleView.maskBitmap)
        painter.pause().stop().destroy()
    }
}
