// Stand-in for FaceUnity's FUAI surface (mesh) tracker and smart selection (com.faceunity.fuai.MeshTrackControl,
// native code that can't be had here). It selects nothing and tracks no mesh, unless a test hands it a result with setResult.
package com.faceunity.fuai;

import android.graphics.Bitmap;

public final class MeshTrackControl {
    public static int SEG_LENGTH;
    public static int initState;
    private static int[] lengthParam = {0, 0, 0};
    private static float[] vertex = {};
    private static int[] tri = {};
    private static int selection;

    /** For tests: the mesh every track reports: {points per row, quads, rows}, the vertices (x, y) and the quads (4 indices each). */
    public static void setResult(int[] lengthParam, float[] vertex, int[] tri) {
        MeshTrackControl.lengthParam = lengthParam;
        MeshTrackControl.vertex = vertex;
        MeshTrackControl.tri = tri;
    }

    public static long createFUAIImage(Bitmap bitmap, long image) {
        return image;
    }

    public static long createFUAISnapping() {
        return 0;
    }

    public static void releaseFUAISnapping(long snapping) {
    }

    /** For tests: the strength (0..255) at which every smart selection selects the whole image. */
    public static void setSelection(int selection) {
        MeshTrackControl.selection = selection;
    }

    /** The selected surface, one value per pixel of the stroke mask: none here, unless a test sets one. */
    public static int[] calcRedBlue(long image, long snapping, Bitmap mask) {
        int[] result = new int[mask.getWidth() * mask.getHeight()];
        java.util.Arrays.fill(result, selection);
        return result;
    }

    public static void bitmapToGrayImageView(Bitmap bitmap, long image, int channels) {
    }

    public static long initParam(int pointCount, int meshSize, int mode, int frameCount, int startFrame, long mask, Object options) {
        return 0;
    }

    public static long initTrack(long param) {
        return 0;
    }

    public static int sendImage(long track, long param, long image) {
        return 0;
    }

    public static int[] getResultLengthParam(long track, long param, int frameCount) {
        return lengthParam.clone();
    }

    public static float[] getResultVertex(long track, long param, int[] lengthParam) {
        return vertex.clone();
    }

    public static int[] getResultTri(long track, long param, int[] lengthParam) {
        return tri.clone();
    }

    public static void release(long track) {
    }
}
