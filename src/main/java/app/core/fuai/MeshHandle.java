package app.core.fuai;

/** The mesh tracker's handle (MeshTrackControl.initTrack). */
public class MeshHandle {
    public long handle;
}
