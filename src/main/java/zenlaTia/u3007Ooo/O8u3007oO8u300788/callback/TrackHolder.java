/*
 * Exposes MediaItem tracks, a parent TrackHolder and an owning Class.
 */
package zenlaTia.u3007Ooo.O8u3007oO8u300788.callback;

import app.media.track.MediaItem;

public interface TrackHolder {
    MediaItem[] getTracks();

    TrackHolder getParent();

    Class<?> getOwnerClass();
}
