package app.core.fuai;

/** The mesh track parameters' handle, made from the mask (MeshTrackControl.initParam). */
public class MaskHandle {
    public long handle;
}
