/*
 * Represents a video clip on the timeline and renders it in the GL preview. setup binds a mode-1
 * TimeLineVideoEntity, attaches a TransitionPreviewView and change observers, and loads stored
 * face data. applyMask drives rendering. layoutContent makes sure the shared OES texture and
 * decoder exist, latches the newest decoded frame, optionally draws a blurred background, and then
 * draws the frame through the MVP transform, chroma keyed or plain. When a frame was drawn, the
 * mask shader runs, followed by either blending or the transition. Playback callbacks convert
 * timeline time to video time and tell the layout's media manager to play, pause or seek. Clips of
 * one video share the surfaces and textures maps, which recycleResources clears only when hasVideo
 * no longer reports the video.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.SurfaceTexture;
import android.opengl.GLES11Ext;
import android.opengl.GLES20;
import android.opengl.Matrix;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.google.gson.reflect.TypeToken;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.common.util.text.StringDecoder;
import app.core.engine.project.BitmapUtils;
import app.core.engine.project.TimelineGeometryKt;
import app.facetrack.FaceResult;
import app.facetrack.FrameFaces;
import app.filter.adjust.BeautyFilter;
import app.filter.adjust.BlendFilter;
import app.filter.adjust.ChromaProgram;
import app.filter.adjust.ExternalTextureFilter;
import app.filter.adjust.MaskEffectShader;
import app.filter.resource.FilterResourcesKt;
import app.render.mvp.FaceTracker;
import app.render.mvp.MVPProvider;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.MVPTransform;
import app.render.mvp.MvpFilterHolder;
import app.render.mvp.MvpTransform;
import app.render.mvp.TransformState;
import app.sticker.json.JsonManager;
import app.video.timeline.MediaEntityManager;
import app.video.timeline.VideoPlaybackController;
import app.video.timeline.VideoTrackItem;

/**
 * 视频片段（mode 1）：解码到 OES 纹理，按 MVP 画到画布上，支持抠像、蒙版、混合与转场；
 * 时间轴上画抽帧缩略图；提供人脸检测结果。
 */
public class VideoTrackView extends TimeLineItemView implements FaceTracker {

    /** 同一个视频（分割后的多个片段）共用一个解码器与它的 SurfaceTexture */
    public static final Map<VideoEntity, SurfaceTexture> surfaces = new HashMap<>();
    /**
     * Holds the GL id each shared SurfaceTexture was created on; in this class both maps are
     * changed only while synchronized on surfaces.
     */
    public static final Map<VideoEntity, Integer> textures = new HashMap<>();

    public TimeLineVideoEntity timeLineEntity;
    /**
     * Points to the same entity as timeLineEntity after setup.
     */
    public TimeLineVideoEntity mTimeLineVideoEntity;
    /**
     * Copied from textures in ensurePlayer and 0 until then.
     */
    public int videoTextureId;
    public SurfaceTexture surfaceTexture;
    /**
     * Refilled from the SurfaceTexture on each layoutContent call.
     */
    public final float[] transformMatrix = new float[16];
    /** 需要按当前时间重新定位解码位置 */
    public boolean pendingTouchUpdate = true;
    /**
     * When true, layoutContent captures the next drawn frame and then resets the flag.
     */
    public boolean pendingCapture;
    public MaskCallbacks.BitmapCallback cachedView;
    public BeautyFilter videoFilter;
    public BeautyFilter chromaOutputFilter;
    public ChromaProgram chromaFilter;
    public BlendFilter blendingFilter;
    public MaskEffectShader maskFilter;
    /**
     * Recomputed in each applyMask from the view container. It chooses blending over the
     * transition and is required for face tracking.
     */
    public boolean hasBlending;
    /** 模糊背景：视频帧先拷成 2D 纹理 */
    public ExternalTextureFilter frameCopy;
    public MvpFilterHolder backgroundBlurFilter = new MvpFilterHolder();
    /**
     * Created in the first layoutContent call; while it is null, getFacesAtTime returns no faces
     * and the transform getters return null.
     */
    public MvpTransform mTools;
    /**
     * Reused as the output of getCalcMaskEntity.
     */
    public MaskEntity calcMaskEntity = MaskEntity.createEmptyMaskEntity();
    /** 网格追踪蒙版的 id */
    public String maskId;
    /** 人脸检测结果，按帧号 */
    public final Map<Integer, List<FaceResult>> faceFrames = new HashMap<>();
    /**
     * True from the moment the manager is told to play this clip's range until it is paused.
     */
    public boolean playing;

    public VideoTrackView(Context context) {
        super(context, null, 0);
        // Identity, so the matrix is valid before the first frame arrives.
        Matrix.setIdentityM(transformMatrix, 0);
    }

    public TimeLineVideoEntity getTimeLineVideoEntity() {
        return timeLineEntity;
    }

    public VideoEntity videoEntity() {
        return timeLineEntity.getVideoEntity();
    }

    @Override
    public int getPaintColorId() {
        return R.color.c1;
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity entity, boolean showIndicator) {
        // Any entity whose mode is not 1 is rejected with an exception.
        if (entity.getMode() != 1)
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        this.timeLineEntity = (TimeLineVideoEntity) entity;
        this.mTimeLineVideoEntity = timeLineEntity;
        super.setup(layout, entity, showIndicator);
        // The transition view is created once per item and added to the layout; later setup calls
        // reuse it with the new entity.
        if (transitionsView == null) {
            transitionsView = new TransitionPreviewView(getContext());
            this.layout.addView(transitionsView);
        }
        transitionsView.setTransitionData(this, timeLineEntity.getTransitionsEntity());
        timeLineEntity.getMvpEntity().addChangeObserver(new MaskValueObserver(this));
        timeLineEntity.getMaskEntity().addChangeObserver(new MaskEntityObserver(this));
        // Makes the next frame seek to the playhead.
        pendingTouchUpdate = true;
        loadFaceInfo();
    }

    @Override
    public void removeFromLayout() {
        super.removeFromLayout();
        // Removes the transition view that setup added.
        layout.removeView(transitionsView);
    }

    @Override
    public TimeLineItemView createCopy() {
        VideoTrackView copy = new VideoTrackView(getContext());
        // The copy gets a clone of the entity, not the same object.
        copy.setup(layout, timeLineEntity.clone(), true);
        return copy;
    }

    @Override
    public String getPage() {
        return videoEntity().pagePath();
    }

    @Override
    public Bitmap getFirstBitmap() {
        // Thumbnail at the clip's start position in the source video.
        return layout.stickyOffset.getFrame(videoEntity().getMd5Hashcode(), timeLineEntity.getStartVideoTime());
    }

    @Override
    public int getResWidth() {
        return videoEntity().videoWidth();
    }

    @Override
    public int getResHeight() {
        return videoEntity().videoHeight();
    }

    /** 时间轴时间 → 视频内时间，毫秒 */
    public float videoTimeAt(float time) {
        // Example: start 1000, speed 2, startVideoTime 500; timeline time 1500 gives
        // (1500-1000)*2+500 = 1500 ms in the video.
        return (time - timeLineEntity.getStartTime()) * timeLineEntity.getSpeed() + timeLineEntity.getStartVideoTime();
    }

    public MaskEntity getCalcMaskEntity() {
        // Recomputes the mask from the current MVP into the reused object on every call.
        TimelineGeometryKt.applyMvpToMask(calcMaskEntity, timeLineEntity.getMaskEntity(), timeLineEntity.getMvpEntity());
        return calcMaskEntity;
    }

    public void setMaskId(String maskId) {
        this.maskId = maskId;
    }

    /** 按当前时间重新取一帧 */
    public void refreshFrame() {
        pendingTouchUpdate = true;
        invalidate();
    }

    //region 人脸

    /** 读取人脸检测结果（检测时写入 faceInfoPath 的 json） */
    public void loadFaceInfo() {
        // Cleared first, so a missing or unreadable file leaves no stale faces.
        faceFrames.clear();
        File file = new File(videoEntity().faceInfoPath());
        if (!file.exists()) {
            return;
        }
        try (FileReader reader = new FileReader(file)) {
            // The anonymous TypeToken keeps the List element type for Gson.
            List<FrameFaces> frames = JsonManager.gson.fromJson(reader, new TypeToken<List<FrameFaces>>() {
            }.getType());
            if (frames != null) {
                for (FrameFaces frame : frames) {
                    // Keyed by frame index; a repeated index keeps the last list.
                    faceFrames.put(frame.frameIndex, frame.faces);
                }
            }
        } catch (IOException | RuntimeException e) {
            // Read and parse errors are only logged, and the map then stays empty.
            e.printStackTrace();
        }
    }

    /** 时间轴时间处这一帧的人脸，换算到预览坐标 */
    public List<MVPTransform> getFacesAtTime(float time) {
        List<MVPTransform> result = new ArrayList<>();
        List<Long> stamps = videoEntity().getFrameTimeStamps();
        if (stamps == null || stamps.isEmpty() || mTools == null) {
            return result;
        }
        // Multiplied by 1000 before searching, so the stamps are compared in microseconds.
        long videoTimeUs = (long) (videoTimeAt(time) * 1000);
        int index = Collections.binarySearch(stamps, videoTimeUs);
        if (index < 0) {
            // When the time is not found, binarySearch returns -(insertion point)-1, so -index-2
            // is the last stamp before it. Example: stamps [0, 33333, 66666] and time 50000 give
            // -3 and then 1; a time before the first stamp clamps to 0.
            index = Math.max(0, -index - 2);
        }
        // The stamp's position serves as the frame number in faceFrames.
        List<FaceResult> faces = faceFrames.get(index);
        if (faces == null) {
            return result;
        }
        MVPEntity mvp = timeLineEntity.getMvpEntity();
        // Bounds, angle, rotation, mirror and flip come from the current state, so the face boxes
        // follow the clip on the canvas.
        TransformState state = new TransformState(mTools.getBounds(), mvp.getAngle(), videoEntity().getRotation(),
                mvp.isMirror(), mvp.isFlip());
        for (FaceResult face : faces) {
            result.add(new MVPTransform(face, state, layout.getCanvasScale(), layout.getCanvasRect()));
        }
        return result;
    }

    @Override
    public MVPEntity getMVPEntity() {
        // The track entity replaces the normal one only while isFaceTracked holds.
        return isFaceTracked() ? timeLineEntity.getMvpTrackEntity() : timeLineEntity.getMvpEntity();
    }

    @Override
    public MVPTransform getFaceInfo() {
        List<MVPTransform> list = layout.getFaceTrackManager().getFaces();
        int trackFaceId = timeLineEntity.getTrackEntity().getTrackFaceId();
        // An id at or past the list size gives null.
        return list != null && list.size() > trackFaceId ? list.get(trackFaceId) : null;
    }

    @Override
    public boolean isFaceTracked() {
        // Needs blending, as set in applyMask, as well as track type 2801.
        return hasBlending && getTrackType() == 2801;
    }

    @Override
    public int getTrackType() {
        return timeLineEntity.getTrackEntity().getTrackType();
    }

    @Override
    public void setTrackType(int type) {
        timeLineEntity.getTrackEntity().setTrackType(type);
    }

    @Override
    public void setTrackFaceId(int faceId) {
        timeLineEntity.getTrackEntity().setTrackFaceId(faceId);
    }
    //endregion

    //region 播放

    /** GL 线程：建好解码输出的 OES 纹理与解码器 */
    public void ensurePlayer() {
        VideoEntity video = videoEntity();
        // Lookup and creation share one lock, so two clips of the same video cannot create two
        // textures.
        synchronized (surfaces) {
            surfaceTexture = surfaces.get(video);
            if (surfaceTexture == null) {
                int[] ids = new int[1];
                GLES20.glGenTextures(1, ids, 0);
                GLES20.glBindTexture(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, ids[0]);
                // External OES textures do not take mipmap filters; linear is used for both.
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MIN_FILTER, GLES20.GL_LINEAR);
                GLES20.glTexParameteri(GLES11Ext.GL_TEXTURE_EXTERNAL_OES, GLES20.GL_TEXTURE_MAG_FILTER, GLES20.GL_LINEAR);
                surfaceTexture = new SurfaceTexture(ids[0]);
                surfaces.put(video, surfaceTexture);
                textures.put(video, ids[0]);
            }
            // Every clip of this video gets the same texture id.
            videoTextureId = textures.get(video);
        }
        MediaEntityManager manager = layout.stickyOffset;
        // A controller is created and registered under the video only when hasVideo reports none
        // for this entity, and then a seek is requested.
        if (!manager.hasVideo(timeLineEntity)) {
            VideoPlaybackController controller = new VideoPlaybackController(video, surfaceTexture,
                    timeLineEntity.getSpeed(), new VideoTrackItem(manager, timeLineEntity));
            synchronized (manager.videoSessions) {
                manager.videoSessions.put(video, controller);
            }
            pendingTouchUpdate = true;
        }
    }

    @Override
    public void onPlayTimeUpdate(float time) {
        // Both ends of the clip are inclusive.
        boolean inside = time >= timeLineEntity.getStartTime() && time <= timeLineEntity.endTime();
        // Starts or re-syncs only when entering the range or when an update is pending, not on
        // every tick.
        if (inside && (!playing || pendingTouchUpdate)) {
            playing = true;
            pendingTouchUpdate = false;
            layout.stickyOffset.setPlaybackParams(videoEntity(), videoTimeAt(time), timeLineEntity.getSpeed());
            // The range runs from the current video position to the clip end: start 0, end 4000,
            // speed 1, startVideoTime 2000 and time 1000 give 3000 to 6000.
            layout.stickyOffset.setRange(videoEntity(), (long) videoTimeAt(time),
                    (long) videoTimeAt(timeLineEntity.endTime()));
        } else if (!inside && playing) {
            // Leaving the range pauses once, because playing is then false.
            onPlayStop();
        }
    }

    @Override
    public void onPlayStop() {
        if (playing) {
            playing = false;
            layout.stickyOffset.pause(videoEntity());
        }
        // Set even when nothing was playing, so the next frame or play re-seeks.
        pendingTouchUpdate = true;
    }

    /** 未播放时拖动时间轴：解码到播放头处的那一帧 */
    @Override
    public void onLayoutChange() {
        // While playing, onPlayTimeUpdate handles the position.
        if (playing) {
            return;
        }
        float time = layout.getCurrentTime();
        if (time >= timeLineEntity.getStartTime() && time <= timeLineEntity.endTime()) {
            layout.stickyOffset.seek(videoEntity(), (long) videoTimeAt(time));
        }
    }
    //endregion

    //region 渲染

    @Override
    public int applyMask(int texture, int texWidth, int texHeight) {
        // Membership in the view container decides blending for this frame.
        hasBlending = layout.viewContainerManager.container.views.containsKey(this);
        if (hasBlending) {
            // The blend tool is recreated when the parameter asks for an update or none exists;
            // the old one is released first.
            if (timeLineEntity.getShaderParameter().isNeedUpdateBlending() || blendingFilter == null) {
                if (blendingFilter != null) blendingFilter.release();
                blendingFilter = FilterResourcesKt.createEditTool(timeLineEntity.getShaderParameter().getBlendingKey());
            }
            blendingFilter.clearColor();
        }
        int outTexture = texture;
        // Zero sizes or an item outside the viewport skip drawing.
        if (texWidth > 0 && texHeight > 0 && isInViewport()) {
            maskHelper.setSize(texWidth, texHeight);
            layoutContent(texture, texWidth, texHeight);
            outTexture = maskHelper.getTextureId();
        }
        // When nothing was drawn, the input comes back untouched and mask, blend and transition
        // are all skipped.
        if (outTexture == texture) return texture;

        // Created once, with the canvas info and the mask entity computed at that moment.
        if (maskFilter == null) {
            maskFilter = new MaskEffectShader();
            maskFilter.setCanvasInfo(layout.getLocalDataManager().getCanvasInfo());
            maskFilter.setMaskEntity(getCalcMaskEntity());
        }
        outTexture = maskFilter.renderMask(outTexture, texWidth, texHeight);
        if (hasBlending) {
            // Mixes the incoming texture with this clip's masked output, using the value stored
            // for the blend key; a blended clip skips its transition.
            outTexture = blendingFilter.render(texture, outTexture,
                    timeLineEntity.getShaderParameter().getShaderValue(timeLineEntity.getShaderParameter().getBlendingKey()),
                    texWidth, texHeight);
        } else {
            // Otherwise the incoming texture is the "previous clip" side of the transition.
            outTexture = transitionsView.applyTransition(outTexture, texture, texWidth, texHeight);
        }
        return outTexture;
    }

    @Override
    public void layoutContent(int texture, int texWidth, int texHeight) {
        // The shared texture and decoder must exist before updateTexImage.
        ensurePlayer();
        // A pending seek is done here when paused, so scrubbing shows the right frame.
        if (pendingTouchUpdate && !playing) {
            pendingTouchUpdate = false;
            onLayoutChange();
        }
        // updateTexImage latches the newest decoded frame into the OES texture on the thread
        // holding the GL context, and the transform matrix read next belongs to that frame.
        surfaceTexture.updateTexImage();
        surfaceTexture.getTransformMatrix(transformMatrix);
        // Bound to GL_TEXTURE_EXTERNAL_OES because decoded frames arrive in that texture type.
        if (videoFilter == null)
            videoFilter = new BeautyFilter(getContext(), GLES11Ext.GL_TEXTURE_EXTERNAL_OES, timeLineEntity.getShaderParameter());
        videoFilter.setSize(texWidth, texHeight, getResWidth(), getResHeight());
        if (mTools == null) {
            mTools = new MvpTransform(timeLineEntity.getMvpEntity(), this);
        }
        // Sizes are refreshed on each call, so changes to the canvas or resource size take effect
        // at once.
        mTools.updateSize(texWidth, texHeight, getResWidth(), getResHeight());
        // Skipped for blended clips; otherwise the project's background-blur setting decides.
        if (!hasBlending && layout.getLocalDataManager().projectEntity.getIsNeedBackgroundBlur()) {
            // 模糊视频帧作为背景，同图片片段
            if (frameCopy == null) frameCopy = new ExternalTextureFilter();
            int frame = frameCopy.renderToTexture(videoTextureId, getResWidth(), getResHeight());
            backgroundBlurFilter.drawBlurredBackground(frame, mTools, texWidth, texHeight, getResWidth(), getResHeight(), maskHelper);
        } else {
            maskHelper.removeFromLayout();
        }

        if (pendingCapture) {
            // Uses the current MVP and OES transform, so the bitmap matches what is drawn; the
            // flag allows one capture.
            BitmapUtils.captureTexture(videoTextureId, mTools.getMvpMatrix(), transformMatrix, texWidth, texHeight,
                    getResWidth(), getResHeight(), new GLPreviewManager(this), true);
            pendingCapture = false;
        }

        // With chroma keying on, the keyed 2D result is drawn through a separate 2D filter and the
        // plain draw below is skipped.
        if (timeLineEntity.getChromaEntity().isUse()) {
            if (chromaFilter == null) {
                // Color and scope are read only when the program is first created; later changes
                // to the chroma entity are not picked up here.
                chromaFilter = new ChromaProgram(GLES11Ext.GL_TEXTURE_EXTERNAL_OES);
                chromaFilter.color = timeLineEntity.getChromaEntity().getColor();
                chromaFilter.scope = timeLineEntity.getChromaEntity().getScope();
            }
            int keyed = chromaFilter.applyChroma(videoTextureId, texWidth, texHeight);
            if (chromaOutputFilter == null)
                chromaOutputFilter = new BeautyFilter(getContext(), GLES20.GL_TEXTURE_2D, timeLineEntity.getShaderParameter());
            chromaOutputFilter.setSize(texWidth, texHeight, getResWidth(), getResHeight());
            // Uses the default texture matrix instead of the OES transform matrix.
            chromaOutputFilter.drawTexture(keyed, MaskCallbacks.DEFAULT_TEXTURE_MATRIX, mTools.getMvpMatrix(), false);
            return;
        }
        // The OES transform matrix maps the decoder's texture coordinates, and the MVP places the
        // frame on the canvas.
        videoFilter.drawTexture(videoTextureId, transformMatrix, mTools.getMvpMatrix(), false);
    }

    /** 时间轴上的抽帧缩略图，每格一帧 */
    @Override
    public void drawContent(Canvas canvas, int left, int top, int right, int bottom) {
        // Slots are as wide as the row is tall; the max guards against zero height.
        int slotWidth = Math.max(bottom - top, 1);
        int scrollX = layout.getScrollX();
        // Starts at the first slot boundary in view: scroll 250, left 100 and slot 60 give
        // 150/60*60 = 120.
        int start = Math.max(scrollX - getLeft(), 0) / slotWidth * slotWidth;
        // Stops at the item's right edge or at the end of the visible window.
        int end = Math.min(right, scrollX - getLeft() + layout.getWidth());
        // Equals 1 because slotWidth is this same height, so the crop below is square.
        float slotRatio = slotWidth / (float) Math.max(bottom - top, 1);
        String md5 = videoEntity().getMd5Hashcode();
        for (int l = start; l < end; l += slotWidth) {
            // Slot offset in px becomes ms through pixelPerMSRatio and then video time through
            // speed: l 120, ratio 0.1, speed 1 and start 0 give 1200 ms.
            float videoTime = timeLineEntity.getStartVideoTime() + l / layout.pixelPerMSRatio * timeLineEntity.getSpeed();
            Bitmap frame = layout.stickyOffset.getFrame(md5, videoTime);
            // Missing or recycled thumbnails leave the slot blank.
            if (frame == null || frame.isRecycled()) {
                continue;
            }
            // 居中裁出与格子同比例的一块
            int fw = frame.getWidth();
            int fh = frame.getHeight();
            Rect src;
            // Wider frames are cropped in width and taller ones in height; a 1920x1080 frame in a
            // square slot uses x 420 to 1500.
            if (fw > fh * slotRatio) {
                int w = (int) (fh * slotRatio);
                src = new Rect((fw - w) / 2, 0, (fw + w) / 2, fh);
            } else {
                int h = (int) (fw / slotRatio);
                src = new Rect(0, (fh - h) / 2, fw, (fh + h) / 2);
            }
            // The last slot is cut off at the right edge.
            canvas.drawBitmap(frame, src, new Rect(l, top, Math.min(l + slotWidth, right), bottom), null);
        }
    }

    @Override
    public MVPProvider getGLTransformControl() {
        // Null before the first layoutContent call.
        return mTools;
    }

    @Override
    public MVPRectProvider getGLTouchControl() {
        return mTools;
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        // Each filter is released only if it was created.
        if (videoFilter != null) videoFilter.release();
        if (chromaOutputFilter != null) chromaOutputFilter.release();
        if (chromaFilter != null) chromaFilter.release();
        if (blendingFilter != null) blendingFilter.release();
        if (maskFilter != null) maskFilter.release();
        if (frameCopy != null) frameCopy.release();
        if (backgroundBlurFilter.blurFilter != null) backgroundBlurFilter.blurFilter.release();
        if (backgroundBlurFilter.renderer != null) backgroundBlurFilter.renderer.release();
        VideoEntity video = videoEntity();
        // The shared SurfaceTexture and OES texture are freed only when hasVideo no longer reports
        // the video, because other clips of the same video share them.
        if (!layout.stickyOffset.hasVideo(timeLineEntity)) {
            synchronized (surfaces) {
                SurfaceTexture texture = surfaces.remove(video);
                Integer id = textures.remove(video);
                if (texture != null) texture.release();
                // glDeleteTextures needs the GL context, so this has to run on the GL thread, as
                // RemoveItemTask allows.
                if (id != null) GLES20.glDeleteTextures(1, new int[]{id}, 0);
            }
        }
    }
    //endregion
}
