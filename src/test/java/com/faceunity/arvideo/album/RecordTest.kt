package com.faceunity.arvideo.album

import android.app.Application
import android.media.AudioRecord
import app.audio.AudioRecorder
import app.audio.CleanupTask
import app.audio.RecordTask
import com.faceunity.arvideo.AppSetup
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * The microphone, as Robolectric's ShadowAudioRecord but with a device's frame-aligned minimum buffer (its own gives
 * 22050 bytes for 44.1 kHz stereo, which AudioRecord rejects): three buffers of a ramp, then silence.
 */
@Implements(AudioRecord::class)
class Mic {
    companion object {
        @Volatile var fed = 0

        @JvmStatic @Implementation
        fun native_get_min_buff_size(rate: Int, channels: Int, format: Int) = rate / 10 * channels * 2
    }

    @Implementation
    fun native_start(event: Int, session: Int) = 0

    @Implementation
    fun native_read_in_direct_buffer(buffer: Any, size: Int, blocking: Boolean): Int {
        if (fed >= 3) { Thread.sleep(5); return 0 }
        repeat(size) { (buffer as ByteBuffer).put(it, (it % 100).toByte()) }
        fed++
        return size
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [Mic::class])
class RecordTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    @Test
    fun voiceOverRecordsTheMicrophoneIntoAWavFileForTheEditor() {
        val data = CountDownLatch(1)
        val stopped = CountDownLatch(1)
        val wav = File(app.cacheDir, "voice.wav").path
        // as RecordAudioMenuItem starts and stops it
        val recorder = AudioRecorder(wav, object : AudioRecorder.RecordListener {
            override fun onData(seconds: Float, buf: ByteArray) { if (Mic.fed >= 3) data.countDown() }
            override fun onStop(seconds: Float) = stopped.countDown()
        })
        recorder.handler.post(RecordTask(recorder))
        assertTrue(data.await(10, TimeUnit.SECONDS))
        recorder.isRecording = false
        recorder.handler.post(CleanupTask(recorder))
        assertTrue(stopped.await(10, TimeUnit.SECONDS))
        recorder.workerThread.join(5000)

        val bytes = File(wav).readBytes()
        val head = ByteBuffer.wrap(bytes).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals("RIFFWAVEfmt data", String(bytes, 0, 4) + String(bytes, 8, 8) + String(bytes, 36, 4))
        assertEquals(bytes.size - 8, head.getInt(4))
        assertEquals(2, head.getShort(22).toInt())
        assertEquals(44100, head.getInt(24))
        assertEquals(44100 * 4, head.getInt(28))
        assertEquals(3 * recorder.buffer.capacity(), head.getInt(40))
        assertArrayEquals(ByteArray(100) { it.toByte() }, bytes.copyOfRange(44, 144))
        assertFalse(File(AudioRecorder.rawFilePath).exists())
    }
}
