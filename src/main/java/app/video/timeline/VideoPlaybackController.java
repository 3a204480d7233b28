/*
 * Drives one video entity's playback through an AudioTimeLineView worker and, when the entity has
 * audio, a separate AudioTrack. Seek requests are sent as messages to the worker's decode handler
 * after pending messages of kinds 1 and 2 are removed, so earlier queued requests of those kinds
 * are dropped. start tears both sides down by posting release tasks on their own handlers.
 */
package app.video.timeline;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.audio.MediaState;
import app.core.engine.media.AudioReleaseTask;
import app.core.engine.media.AudioTrack;
import app.core.engine.media.ReleaseTask;
import app.core.engine.media.AudioTimeLineView;

import com.faceunity.arvideo.entity.res.VideoEntity;

public class VideoPlaybackController {
    public AudioTimeLineView worker;
    public VideoEntity entity;
    public AudioTrack audioTrack;

    /**
     * Queues a kind-3 message carrying target and duration, then stores position as the worker's
     * frameSync; does nothing when the decode handler is null.
     */
    public void requestSeek(long target, long duration, PlaybackPosition position) {
        Handler handler = worker.decodeHandler;
        if (handler != null) {
            // drop pending requests before queuing this one
            handler.removeMessages(1);
            worker.decodeHandler.removeMessages(2);
            Bundle bundle = new Bundle();
            bundle.putLong(AudioTimeLineView.KEY_TARGET, target);
            bundle.putLong(AudioTimeLineView.KEY_DURATION, duration);
            Message message = worker.decodeHandler.obtainMessage(3);
            message.setData(bundle);
            worker.decodeHandler.sendMessage(message);
            worker.frameSync = position;
        }
    }

    public void start() {
        worker.stop();
        worker.pause();
        // Posting the release to the decode handler lets it run after messages already queued
        // there.
        worker.decodeHandler.post(new ReleaseTask(worker));
        if (audioTrack != null) {
            audioTrack.cancel();
            Handler handler = audioTrack.handler;
            if (handler != null) handler.post(new AudioReleaseTask(audioTrack));
        }
    }

    public void seekTo(long target, long duration) {
        Handler handler = worker.decodeHandler;
        boolean playing = true;
        if (handler != null) {
            // drop pending requests before queuing this one
            handler.removeMessages(1);
            worker.decodeHandler.removeMessages(2);
            Bundle bundle = new Bundle();
            bundle.putLong(AudioTimeLineView.KEY_TARGET, target);
            bundle.putLong(AudioTimeLineView.KEY_DURATION, duration);
            Message message = worker.decodeHandler.obtainMessage(2);
            message.setData(bundle);
            worker.decodeHandler.sendMessage(message);
        }
        if (audioTrack != null) {
            if (audioTrack != null) {
                // Audio is seeked only when it is released or not playing; while it plays, only
                // the video seek message is sent.
                if (audioTrack.released || !audioTrack.playing) playing = false;
            } else {
                playing = !worker.inputEos;
            }
            if (!playing) audioTrack.seek(target, duration);
        }
    }

    public VideoPlaybackController(VideoEntity entity, SurfaceTexture surfaceTexture, float rate, MediaState mediaState) {
        this.entity = entity;
        worker = new AudioTimeLineView(entity, surfaceTexture, rate);
        // Without audio, audioTrack stays null, which start and seekTo both check for.
        if (this.entity.isHaveAudio())
            audioTrack = new AudioTrack(entity.audioPath(), mediaState);
    }

}
