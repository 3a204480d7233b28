/*
 * Shared mutable state for one mask-tracking run: the native mesh and mask handles, the current
 * frame buffer, and every frame buffer created, which are kept so onStop can free them.
 */
package app.facetrack;

import java.util.ArrayList;
import java.util.List;

import app.sticker.track.MaskTrackController;
import app.core.fuai.ImageBuffer;
import app.core.fuai.MaskHandle;
import app.core.fuai.MeshHandle;

public final class TrackState {
    public MaskTrackController.EmptyState errorInfo;
    public final List<ImageBuffer> frames = new ArrayList<>();

    public int originWidth;
    public MeshHandle meshHandle;
    public MaskHandle maskData;
    public ImageBuffer imageBuffer;

}
