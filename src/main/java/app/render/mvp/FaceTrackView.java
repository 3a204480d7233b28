package app.render.mvp;

 public final class FaceTrackView {

    public static int VALUE = 0;
}
