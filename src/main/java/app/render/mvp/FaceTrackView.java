/*
 * Holds one public static int flag, zero at start, and nothing else.
 */
package app.render.mvp;

 public final class FaceTrackView {

    public static int flags = 0;
}
