/*
 * Holds one detected face from a frame: its index in that frame's results, a bounding box,
 * rotation values and flattened landmark pairs, all stored by reference as passed in.
 */
package app.facetrack;

import java.util.Arrays;

import app.common.util.text.StringDecoder;

public class FaceResult {
    public int faceId;
    public float[] rect; // 脸部Rect, 4个值[x1, y1, x2, y2]
    public float[] rotation;
    public float[] landmarks;

    public FaceResult(int faceId, float[] rect, float[] rotation, float[] landmarks) {
        this.faceId = faceId;
        this.rect = rect;
        this.rotation = rotation;
        this.landmarks = landmarks;
    }

    @Override
    public String toString() {
        // The text form includes faceId, rect and rotation but leaves landmarks out.
        return StringDecoder.decode(new byte[]{}, "") + faceId + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(rect) + StringDecoder.decode(new byte[]{}, "") + Arrays.toString(rotation) + "";
    }
}
