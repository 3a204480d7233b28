/*
 * Wraps an AudioTrack, built when constructed from a file path and a MediaState.
 */
package app.video.timeline;

import app.audio.MediaState;
import app.core.engine.media.AudioTrack;

public class MediaTrack {
    public AudioTrack source;

    public MediaTrack(String path, MediaState state) {
        this.source = new AudioTrack(path, state);
    }

}
