package app.core.fuai;

/** The FUAI image and snapping handles made for the smart selection of DrawPelreToActivity. */
public class FuaiImage {
    public long imageHandle;
    public long snappingHandle;
}
