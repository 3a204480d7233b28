package app.video.timeline;

import android.graphics.SurfaceTexture;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.audio.MediaState;
import app.core.engine.media.AudioReleaseTask;
import app.core.engine.media.AudioTrack;
import app.core.engine.media.ReleaseTask;
import app.core.engine.media.VideoDecoder;

import com.faceunity.arvideo.entity.res.VideoEntity;

public class VideoPlaybackController {
    public VideoDecoder worker;
    public VideoEntity entity;
    public AudioTrack audioTrack;

    public void requestSeek(long target, long duration, PlaybackPosition position) {
        Handler handler = worker.handler;
        if (handler != null) {
            // drop pending requests before queuing this one
            handler.removeMessages(1);
            worker.handler.removeMessages(2);
            Bundle bundle = new Bundle();
            bundle.putLong(VideoDecoder.KEY_TARGET, target);
            bundle.putLong(VideoDecoder.KEY_DURATION, duration);
            Message message = worker.handler.obtainMessage(3);
            message.setData(bundle);
            worker.handler.sendMessage(message);
            worker.seekPosition = position;
        }
    }

    public void start() {
        worker.stopFrame();
        worker.cancelRender();
        worker.handler.post(new ReleaseTask(worker));
        if (audioTrack != null) {
            audioTrack.cancel();
            Handler handler = audioTrack.handler;
            if (handler != null) handler.post(new AudioReleaseTask(audioTrack));
        }
    }

    public void seekTo(long target, long duration) {
        Handler handler = worker.handler;
        boolean playing = true;
        if (handler != null) {
            // drop pending requests before queuing this one
            handler.removeMessages(1);
            worker.handler.removeMessages(2);
            Bundle bundle = new Bundle();
            bundle.putLong(VideoDecoder.KEY_TARGET, target);
            bundle.putLong(VideoDecoder.KEY_DURATION, duration);
            Message message = worker.handler.obtainMessage(2);
            message.setData(bundle);
            worker.handler.sendMessage(message);
        }
        if (audioTrack != null) {
            if (audioTrack != null) {
                if (audioTrack.released || !audioTrack.playing) playing = false;
            } else {
                playing = !worker.paused;
            }
            if (!playing) audioTrack.seek(target, duration);
        }
    }

    public VideoPlaybackController(VideoEntity entity, SurfaceTexture surfaceTexture, float rate, MediaState mediaState) {
        this.entity = entity;
        worker = new VideoDecoder(entity, surfaceTexture, rate);
        if (this.entity.isHaveAudio())
            audioTrack = new AudioTrack(entity.audioPath(), mediaState);
    }

}
