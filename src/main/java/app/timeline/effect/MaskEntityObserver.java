/*
 * Reacts to entity value changes by calling the owning track view's getCalcMaskEntity and
 * discarding the result; key filtering is left to the interface default.
 */
package app.timeline.effect;

import com.faceunity.arvideo.entity.core.EntityObserver;

public final class MaskEntityObserver implements EntityObserver {
    public final VideoTrackView maskOwner;

    public MaskEntityObserver(VideoTrackView owner) {
        this.maskOwner = owner;
    }

    @Override
    public boolean isObserver(String key) {
        return EntityObserver.super.isObserver(key);
    }

    @Override
    public final void onValueChange() {
        this.maskOwner.getCalcMaskEntity();
    }
}
