/*
 * Checks the editor's undo and redo against a split, a delete and a new step made after an undo,
 * each test opening its own editor on a 3000 ms video clip. The first main-track view is selected,
 * then action buttons are clicked by view id, with k5 for undo and k4 for redo. Results are read
 * as the main track's clip durations, the container's view count, the buttons' enabled states and
 * the size of the project's step history.
 */
package com.faceunity.arvideo.editor

import android.app.Application
import android.view.View
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class UndoRedoTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    @Test
    fun undoRestoresTheClipBeforeTheSplitAndRedoSplitsItAgain() {
        val a = EditorFixture.open()
        EditorFixture.import(EditorFixture.video(3000f))
        val tl = a.timeLineLayout!!
        // A lambda, so each call reads the main track as it is after the latest click.
        val durations = { tl.projectEntity.mainTimeLineList.map { it.duration() } }
        // A playhead at 1000 inside a 3000 clip means the split yields clips of 1000 and 2000.
        tl.setSelectedView(tl.mainContainer[0]); tl.setCurrentTime(1000f)
        a.findViewById<View>(R.id.ju).performClick()
        EditorFixture.idle()
        val undo = a.findViewById<View>(R.id.k5)
        val redo = a.findViewById<View>(R.id.k4)
        // After one step undo is available, while redo is not, since nothing has been undone yet.
        assertTrue(undo.isEnabled); assertFalse(redo.isEnabled)
        undo.performClick(); EditorFixture.idle()
        assertEquals(listOf(3000f), durations())
        assertEquals(1, tl.mainContainer.size())
        assertTrue(redo.isEnabled)
        redo.performClick(); EditorFixture.idle()
        assertEquals(listOf(1000f, 2000f), durations())
        // Redo has reached the newest step, so it is disabled again.
        assertFalse(redo.isEnabled)
    }

    @Test
    fun aNewStepAfterAnUndoDropsTheUndoneStep() {
        val a = EditorFixture.open()
        EditorFixture.import(EditorFixture.video(3000f))
        val tl = a.timeLineLayout!!
        tl.setSelectedView(tl.mainContainer[0]); tl.setCurrentTime(1000f)
        a.findViewById<View>(R.id.ju).performClick()
        a.findViewById<View>(R.id.k5).performClick(); EditorFixture.idle()
        // The number of steps up to and including the current one after the undo.
        val kept = tl.projectEntity.stepIndex + 1
        tl.setSelectedView(tl.mainContainer[0])
        a.findViewById<View>(R.id.jy).performClick(); EditorFixture.idle()
        // The new step replaces the undone split, so the history is exactly one longer than what
        // was kept.
        assertEquals(kept + 1, tl.projectEntity.historicalStepList.size)
        assertFalse(a.findViewById<View>(R.id.k4).isEnabled)
        a.findViewById<View>(R.id.k5).performClick(); EditorFixture.idle()
        // Undoing the new step leads back to the unsplit 3000 clip, not to the split.
        assertEquals(listOf(3000f), tl.projectEntity.mainTimeLineList.map { it.duration() })
    }

    @Test
    fun undoOfADeleteBringsTheClipBackAtItsPlace() {
        val a = EditorFixture.open()
        EditorFixture.import(EditorFixture.video(3000f), EditorFixture.picture())
        val tl = a.timeLineLayout!!
        // The first clip's class is recorded so the restored clip can be checked to be the same
        // kind.
        val first = tl.projectEntity.mainTimeLineList[0].javaClass
        tl.setSelectedView(tl.mainContainer[0])
        a.findViewById<View>(R.id.jv).performClick()
        assertEquals(1, tl.mainContainer.size())
        a.findViewById<View>(R.id.k5).performClick(); EditorFixture.idle()
        assertEquals(2, tl.mainContainer.size())
        // The restored clip is back at index 0, not appended after the remaining one.
        assertEquals(first, tl.projectEntity.mainTimeLineList[0].javaClass)
    }
}
