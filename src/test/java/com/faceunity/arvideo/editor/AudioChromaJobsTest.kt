package com.faceunity.arvideo.editor

import android.app.Application
import android.graphics.Bitmap
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import app.facetrack.overlay.TouchEditor
import app.timeline.effect.BaseMusicFragment
import app.timeline.effect.MaskCallbacks
import com.faceunity.arvideo.AppSetup
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AudioChromaJobsTest {
    @Before
    fun setUp() = AppSetup.init(RuntimeEnvironment.getApplication())

    @After
    fun tearDown() = closeEditor()

    @Test
    fun chromaKeyTakesTheColourPickedOnThePreviewAndTheStrengthFromItsSeekBar() {
        val main = openEditor()
        val tl = main.timeLineLayout!!
        tl.setSelectedView(tl.mainContainer[0]); idle()
        main.tap("抠像")
        main.tap("取色")
        val r = tl.canvasRect
        val x = r.left + r.width / 2f; val y = r.top + r.height / 2f
        val t = SystemClock.uptimeMillis()
        TouchEditor.getTouchView()!!.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        val view = tl.mainContainer[0] as MaskCallbacks
        assertTrue(view.bitmapCallbackPending)
        // the GL thread's next frame reads the clip's texture back and hands the bitmap on
        BaseMusicFragment(view).onBitmap(Bitmap.createBitmap(2000, 2000, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GREEN) })
        idle()
        main.tap("强度")
        main.bottom.seekBarListener.onValueChanged(main.bottom.requireSeekBar(), 60f)
        val chroma = (main.project.mainTimeLineList[0] as TimeLinePictureEntity).chromaEntity
        assertEquals(Color.GREEN, chroma.color)
        assertTrue(chroma.isUse)
        assertEquals(0.6f, chroma.scope, 0.001f)
    }
}
