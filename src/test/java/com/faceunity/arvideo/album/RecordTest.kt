/*
 * Records with AudioRecorder against the Mic shadow, which replaces AudioRecord's native calls,
 * and checks the WAV file it writes. The test posts RecordTask to the recorder's handler and waits
 * until onData sees the third buffer. It then clears isRecording, posts CleanupTask, and waits for
 * onStop and the worker thread before reading the file. Mic.fed counts the buffers handed out and
 * is read by both the recorder thread and the listener, hence volatile; setUp resets it to 0.
 */
package com.faceunity.arvideo.album

import android.app.Application
import android.media.AudioRecord
import app.audio.AudioRecorder
import app.audio.CleanupTask
import app.audio.RecordTask
import com.faceunity.arvideo.AppSetup
import org.junit.Assert.*
import org.junit.*
import org.junit.runner.RunWith
import org.robolectric.*
import org.robolectric.annotation.*
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/** The microphone: a device's frame-aligned minimum buffer (ShadowAudioRecord's fails AudioRecord's check for
 * 44.1 kHz stereo), three buffers of a ramp, then silence. */
@Implements(AudioRecord::class)
class Mic {
    companion object {
        @Volatile var fed = 0

        /**
         * For 44,100 Hz and 2 channels this gives 4410 × 2 × 2 = 17,640 bytes: a tenth of a second
         * of 16-bit stereo, a whole number of 4-byte frames.
         */
        @JvmStatic @Implementation
        fun native_get_min_buff_size(rate: Int, channels: Int, format: Int) = rate / 10 * channels * 2
    }

    /**
     * 0 is AudioRecord.SUCCESS, so the start is reported as successful.
     */
    @Implementation
    fun native_start(event: Int, session: Int) = 0

    @Implementation
    fun native_read_in_direct_buffer(buffer: Any, size: Int, blocking: Boolean): Int {
        // After three buffers each read returns 0 bytes after a 5 ms pause, so the data chunk
        // stays exactly three buffers long however late isRecording is cleared.
        if (fed >= 3) { Thread.sleep(5); return 0 }
        // Bytes run 0 to 99 and repeat, written by absolute index so the buffer's position does
        // not move.
        repeat(size) { (buffer as ByteBuffer).put(it, (it % 100).toByte()) }
        fed++
        return size
    }
}

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class, shadows = [Mic::class])
class RecordTest {
    @Before fun setUp() { AppSetup.init(RuntimeEnvironment.getApplication()); Mic.fed = 0 }

    @Test
    fun voiceOverRecordsTheMicrophoneIntoAWavFileForTheEditor() {
        val (data, stopped) = CountDownLatch(1) to CountDownLatch(1)
        val wav = File(RuntimeEnvironment.getApplication().cacheDir, "voice.wav").path
        // started and stopped as RecordAudioMenuItem does
        val recorder = AudioRecorder(wav, object : AudioRecorder.RecordListener {
            override fun onData(seconds: Float, buf: ByteArray) = if (Mic.fed >= 3) data.countDown() else Unit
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
        // Offsets follow the WAV header: RIFF at 0, WAVE and fmt at 8 to 15, data at 36, with
        // samples from byte 44.
        assertEquals("RIFFWAVEfmt data", String(bytes, 0, 4) + String(bytes, 8, 8) + String(bytes, 36, 4))
        assertEquals(2, head.getShort(22).toInt())
        // RIFF size is the file length less 8, then 44,100 Hz, a byte rate of 44,100 × 4 for 2
        // channels of 2 bytes, and a data size of 3 buffers.
        assertEquals(listOf(bytes.size - 8, 44100, 44100 * 4, 3 * recorder.buffer.capacity()), listOf(4, 24, 28, 40).map { head.getInt(it) })
        assertArrayEquals(ByteArray(100) { it.toByte() }, bytes.copyOfRange(44, 144))
        // No raw file is left behind at AudioRecorder.rawFilePath.
        assertFalse(File(AudioRecorder.rawFilePath).exists())
    }
}
