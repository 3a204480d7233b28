/*
 * Runs face detection over a sequence of video frames and collects the per-frame results for later
 * serialization. The constructor creates a processor capped at eight faces and one image buffer
 * that is reused for every frame. processFrame refills that buffer, runs detection, and appends a
 * FrameFaces entry. In that entry, coordinates are normalised to 0..1 and the rect is remapped by
 * rotationDegree. release frees both native handles and writes every collected frame as JSON to a
 * cache file, so it must come after the last processFrame call.
 */
package app.facetrack;

import android.content.Context;

import com.faceunity.fuai.FUFace;
import com.google.gson.Gson;

import java.io.FileWriter;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.core.engine.project.FileUtils;
import app.core.fuai.FaceProcessor;
import app.core.fuai.ImageBuffer;
import com.google.gson.reflect.TypeToken;
import app.common.util.text.StringDecoder;

public class FaceTracker {
    public FaceProcessor faceProcessor;
    public ImageBuffer imageBuffer;
    public List<FrameFaces> frames;

    public FaceTracker(Context context) {
        faceProcessor = new FaceProcessor(context);
        // Limits detection to at most eight faces per frame.
        FUFace.setMaxFaces(faceProcessor.handle, 8);
        imageBuffer = new ImageBuffer();
        frames = new ArrayList<>();
    }

    public void release() {
        // The image view and processor handles are freed first; after this the tracker cannot
        // process more frames, though the frames list is still read below.
        FUFace.deleteImageView(imageBuffer.handle);
        FUFace.deleteFaceProcessor(faceProcessor.handle);
        try {
            // The output file is overwritten on each release; an IOException is only printed, so
            // callers get no signal that the write failed.
            FileWriter writer = new FileWriter(FileUtils.cacheFolder + "/temp_face_json");
            Gson gson = new com.google.gson.Gson();
            writer.write(gson.toJson(frames, new TypeToken<List<FrameFaces>>() {
            }.getType()));
            writer.flush();
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void processFrame(int frameIndex, int width, int height, int rotationDegree, int fuImageFormat, ByteBuffer y) {
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");

        // Maps clockwise degrees to the engine's rotation code: 90 becomes 3, 180 becomes 2, 270
        // becomes 1, and any other value, including 0, stays 0.
        int rotation = 0;
        switch (rotationDegree) {
            case 90:
                rotation = 3;
                break;
            case 180:
                rotation = 2;
                break;
            case 270:
                rotation = 1;
                break;
        }

        // The stride argument is width, so rows of y are expected to be tightly packed with no
        // padding.
        imageBuffer.fill(width, height, rotation, fuImageFormat, y, width);
        FUFace.processFaceProcessor(faceProcessor.handle, imageBuffer.handle);

        int numFaces = FUFace.getNumResults(faceProcessor.handle);
        // Frames with no faces add nothing, so frames holds only frames where a face was found,
        // and frameIndex is what ties each entry back to its video frame.
        if (numFaces > 0) {
            FrameFaces frameFaces = new FrameFaces(frameIndex, numFaces);
            for (int j = 0; j < numFaces; j++) {
                float[] rect = FUFace.getResultRect(faceProcessor.handle, j);
                // Pixel x,y pairs become fractions of the frame: for a 1280x720 frame, x=640
                // becomes 0.5 and y=360 becomes 0.5.
                for (int k = 0; k < rect.length; k += 2) {
                    rect[k] = rect[k] / width;
                    rect[k + 1] = rect[k + 1] / height;
                }
                // The copy is needed because each case reads the original values while overwriting
                // rect in place; at 90 degrees, copy [0.1,0.2,0.3,0.4] yields rect
                // [0.6,0.1,0.8,0.3].
                float[] copy = rect.clone();
                switch (rotationDegree) {
                    case 90:
                        rect[0] = 1 - copy[3];
                        rect[1] = copy[0];
                        rect[2] = 1 - copy[1];
                        rect[3] = copy[2];
                        break;
                    case 180:
                        rect[0] = 1 - copy[2];
                        rect[1] = 1 - copy[3];
                        rect[2] = 1 - copy[0];
                        rect[3] = 1 - copy[1];
                        break;
                    case 270:
                        rect[0] = copy[1];
                        rect[1] = 1 - copy[2];
                        rect[2] = copy[3];
                        rect[3] = 1 - copy[0];
                        break;
                }
                // Rotation values are stored as returned; landmarks are normalised like the rect
                // but not remapped for rotationDegree.
                float[] faceRotation = FUFace.getResultRotation(faceProcessor.handle, j);
                float[] landmark = FUFace.getResultLandmarks(faceProcessor.handle, j);
                for (int k = 0; k < landmark.length; k += 2) {
                    landmark[k] = landmark[k] / width;
                    landmark[k + 1] = landmark[k + 1] / height;
                }
                frameFaces.faces.add(new FaceResult(j, rect, faceRotation, landmark));
            }
            frames.add(frameFaces);
        }
    }
}
