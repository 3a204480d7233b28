// Stand-in for FaceUnity's FUAI face SDK (com.faceunity.fuai.FUFace, native code that can't be had here).
// It finds no face, unless a test hands it the faces to report with setResults.
package com.faceunity.fuai;

public final class FUFace {
    private static float[][][] results = {};

    /** For tests: the faces every processed frame reports, each as {rect, rotation, landmarks}. */
    public static void setResults(float[][]... faces) {
        results = faces;
    }

    public static String version() {
        return "stand-in";
    }

    public static void setMaxFaces(long processor, int maxFaces) {
    }

    public static void processFaceProcessor(long processor, long image) {
    }

    public static int getNumResults(long processor) {
        return results.length;
    }

    public static float[] getResultRect(long processor, int index) {
        return results[index][0].clone();
    }

    public static float[] getResultRotation(long processor, int index) {
        return results[index][1].clone();
    }

    public static float[] getResultLandmarks(long processor, int index) {
        return results[index][2].clone();
    }

    public static void deleteImageView(long image) {
    }

    public static void deleteFaceProcessor(long processor) {
    }
}
