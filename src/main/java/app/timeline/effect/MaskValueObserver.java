/*
 * Forwards each entity value-change notification to the video track view by calling
 * getCalcMaskEntity, ignoring any result it returns.
 */
package app.timeline.effect;

import com.faceunity.arvideo.entity.core.EntityObserver;

public final class MaskValueObserver implements EntityObserver {
    public final VideoTrackView videoTrackView;

    public MaskValueObserver(VideoTrackView VideoTrackView) {
        this.videoTrackView = VideoTrackView;
    }

    @Override
    public final void onValueChange() {
        this.videoTrackView.getCalcMaskEntity();
    }
}
