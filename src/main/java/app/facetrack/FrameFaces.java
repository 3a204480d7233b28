/*
 * Groups the faces detected in one video frame under that frame's index; the list starts empty and
 * is filled by the caller.
 */
package app.facetrack;

import java.util.ArrayList;
import java.util.List;

public class FrameFaces {
    public int frameIndex;
    public List<FaceResult> faces;

    public FrameFaces(int frameIndex, int faceNum) {
        this.frameIndex = frameIndex;
        faces = new ArrayList<>();
    }
}
