/*
 * Holds static references to the current mask-tracking and face-tracking controllers.
 */
package app.sticker.track;

public final class TrackViewHolder {

    public static MaskTrackController mainView;
    public static FaceTrackController trackHost;
}
