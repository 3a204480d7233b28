/*
 * Receives decoded video frames from a recorder, feeds them to a native mesh tracker for one mask,
 * and exports the tracked mesh when recording stops. Calls are expected in the order onStart,
 * onFrame per frame, then onStop. onFrame wraps each frame in a new ImageBuffer kept in the shared
 * TrackState; a non-zero tracker code marks the session failed, and later frames are then ignored.
 * onStop reads vertex and triangle results up to nextFrame and writes them as JSON files for the
 * video entity. It releases the native resources whether or not the session failed, and reports
 * completion only on success.
 */
package app.facetrack;

import kotlin.io.FilesKt;
import kotlin.jvm.internal.Intrinsics;

import android.util.Pair;

import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.fuai.FUFace;
import com.faceunity.fuai.MeshTrackControl;
import com.google.gson.Gson;

import java.io.File;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import app.sticker.json.JsonManager;
import app.audio.RecorderCallback;
import app.timeline.effect.VideoTrackView;
import app.sticker.track.MaskTrackController;
import app.core.fuai.ImageBuffer;
import app.core.fuai.MaskHandle;
import app.core.fuai.MeshHandle;

public final class MaskTrackSession implements RecorderCallback {
    public final TrackState state;
    public final TrackCallback callback;
    public final int trackIndex;
    public final VideoTrackView videoView;
    public final String maskId;

    /**
     * One past the last frame the tracker accepted; onStop passes it to getResultLengthParam.
     */
    public int nextFrame;
    /**
     * Set by the first failed send and never cleared; it blocks further frames and skips both the
     * export and onComplete.
     */
    public boolean failed;

    public MaskTrackSession(TrackState state,
                            TrackCallback callback,
                            int trackIndex,
                            VideoTrackView videoView,
                            String maskId) {
        this.state = state;
        this.callback = callback;
        this.trackIndex = trackIndex;
        this.videoView = videoView;
        this.maskId = maskId;
    }

    @Override
    public void onStart() {
        TrackCallback callback = this.callback;
        if (callback != null) {
            callback.onTrackStart(trackIndex);
        }
    }

    @Override
    public void onFrame(int frameIndex,
                        int alignment,
                        int width,
                        int rotationDegrees,
                        int format,
                        ByteBuffer pixels) {
        if (failed) {
            return;
        }
        TrackState state = this.state;
        // Each frame gets its own buffer, and every buffer is kept in state.frames until onStop
        // deletes it, so native memory grows with the number of frames.
        ImageBuffer imageBuffer = new ImageBuffer();
        state.imageBuffer = imageBuffer;
        Intrinsics.checkNotNull(imageBuffer);
        // The first two fill arguments are state.originWidth and this callback's width parameter.
        // Rotation is degrees/90, so 90 gives 1, unlike FaceTracker's mapping, and alignment is
        // passed as the stride.
        imageBuffer.fill(state.originWidth, width, rotationDegrees / 90, format, pixels, alignment);
        MeshHandle meshHandle = state.meshHandle;
        MaskHandle maskData;
        final int code;
        // Without both native handles nothing is sent and code stays 0, so the frame still counts
        // as sent.
        if (meshHandle != null && (maskData = state.maskData) != null) {
            ImageBuffer current = state.imageBuffer;
            code = MeshTrackControl.sendImage(meshHandle.handle, maskData.handle, current.handle);
        } else {
            code = 0;
        }
        // The buffer is stored even when the send failed, so onStop can still delete it.
        state.frames.add(state.imageBuffer);

        if (code == 0) {
            TrackCallback callback = this.callback;
            if (callback != null) {
                callback.onFrameSent(frameIndex);
            }
            nextFrame = frameIndex + 1;
        } else {
            MaskTrackController.EmptyState errorInfo = this.state.errorInfo;
            TrackCallback callback = this.callback;
            if (callback != null) {
                // Every non-zero code produces the same message prefixed with the code, saying the
                // drawing area is too small.
                callback.onError(code + "：绘制区域过小");
            }
            failed = true;
        }
    }

    @Override
    public void onStop() {
        VideoTrackView view = videoView;
        String maskId = this.maskId;
        // 导出遮罩
        if (!failed) {
            final VideoTrackView videoView = view;
            final String maskID = maskId;
            // Result lengths are queried for nextFrame, one past the last accepted frame; if no
            // frame was accepted, this is 0.
            final int id = nextFrame;
            Intrinsics.checkNotNullParameter(videoView, "videoView");
            Intrinsics.checkNotNullParameter(maskID, "maskID");
            MeshHandle meshHandle = state.meshHandle;
            MaskHandle maskData = state.maskData;

            final int[] lengthInfo = MeshTrackControl.getResultLengthParam(meshHandle.handle, maskData.handle, id);

            // lengthInfo[0] is points per list, [1] the triangle count and [2] the number of point
            // lists; vertexInfo holds the x,y pairs in sequence, so with 3 lists of 2 points it
            // has 12 floats and list 1 starts at index 4.
            List<List<Pair<Float, Float>>> normals = new ArrayList<>(lengthInfo[2]);
            float[] vertexInfo = MeshTrackControl.getResultVertex(meshHandle.handle, maskData.handle, lengthInfo);
            for (int i = 0, size = 0; i < lengthInfo[2]; i++) {
                List<Pair<Float, Float>> item = new ArrayList<>(lengthInfo[0]);
                for (int j = 0; j < lengthInfo[0]; ++j) {
                    Pair<Float, Float> pair = new Pair<>(vertexInfo[size], vertexInfo[size + 1]);
                    size += 2;
                    item.add(pair);
                }
                normals.add(item);
            }

            // Each triangle record takes four consecutive ints from the flat array, so record i is
            // triIndexInfo[4i] through triIndexInfo[4i+3].
            int[][] triInfo = new int[lengthInfo[1]][4];
            int[] triIndexInfo = MeshTrackControl.getResultTri(meshHandle.handle, maskData.handle, lengthInfo);
            for (int i = 0; i < lengthInfo[1]; i++) {
                for (int j = 0; j < 4; ++j) {
                    triInfo[i][j] = triIndexInfo[i * 4 + j];
                }
            }

            {
                final List<? extends List<? extends Pair<Float, Float>>> info = normals;
                final VideoTrackView videoView1 = videoView;
                final String maskID1 = maskID;
                Intrinsics.checkNotNullExpressionValue(normals, "exportInfo.vertexList");
                Intrinsics.checkNotNullParameter(videoView1, "videoView");
                Intrinsics.checkNotNullParameter(maskID1, "maskID");
                Intrinsics.checkNotNullParameter(info, "info");
                TimeLineVideoEntity timeLineVideoEntity = videoView1.getTimeLineVideoEntity();
                Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");
                // The vertex lists are written as UTF-8 JSON to the path the video entity gives
                // for this mask's mesh track info, overwriting any earlier file.
                String meshTrackInfo = timeLineVideoEntity.getVideoEntity().meshTrackInfo(maskID1);
                File meshTrackInfo1 = new File(meshTrackInfo);
                Gson gson = JsonManager.gson;
                String json = gson.toJson(info);
                Intrinsics.checkNotNullExpressionValue(json, "JsonManager.gson.toJson(info)");
                FilesKt.writeText(meshTrackInfo1, json, kotlin.text.Charsets.UTF_8);
            }

            {
                final int[][] info = triInfo;
                Intrinsics.checkNotNullExpressionValue(triInfo, "exportInfo.triInfo");
                Intrinsics.checkNotNullParameter(videoView, "videoView");
                Intrinsics.checkNotNullParameter(maskID, "maskID");
                Intrinsics.checkNotNullParameter(info, "info");
                TimeLineVideoEntity timeLineVideoEntity = videoView.getTimeLineVideoEntity();
                Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");
                // Triangle records are written the same way to a separate triangle-info path for
                // the same mask.
                String meshTrackTriInfo = timeLineVideoEntity.getVideoEntity().meshTrackTriInfo(maskID);
                File meshTrackTriInfo1 = new File(meshTrackTriInfo);
                String json = JsonManager.gson.toJson(info);
                Intrinsics.checkNotNullExpressionValue(json, "JsonManager.gson.toJson(info)");
                FilesKt.writeText(meshTrackTriInfo1, json, kotlin.text.Charsets.UTF_8);
            }
        }

        {
            TrackState state = this.state;
            MeshHandle meshHandle = state.meshHandle;
            // Cleanup runs whether or not the session failed: each stored buffer is deleted, and
            // the list and handles are cleared.
            MeshTrackControl.release(meshHandle.handle);
            for (ImageBuffer buffer : state.frames) {
                if (buffer != null) {
                    FUFace.deleteImageView(buffer.handle);
                }
            }
            state.frames.clear();
            state.imageBuffer = null;
            state.meshHandle = null;
            state.maskData = null;
        }
        // A failed session ends here without onComplete; its error was already reported from
        // onFrame.
        if (failed) {
            return;
        }

        TrackCallback callback = this.callback;
        if (callback != null) {
            callback.onComplete(maskId);
        }
    }
}
