/*
 * Lets the user draw a mask on one frame of the timeline's main video and then tracks that mask
 * across the whole video. prepareMaskExport picks the main video track, opens the drawing
 * activity, works out the frame at the playhead and a mask ID, then on a worker thread saves that
 * frame as a PNG and posts its path as an export event. exportMeshPelreTo saves the drawn bitmap
 * as the mask image; on a worker thread it rotates and gray-converts it, creates the native
 * tracking handles and decodes every frame of the source video into a tracking session. The
 * maskID, videoView and videoFrame delegates are set only by prepareMaskExport, so it must run
 * before exportMeshPelreTo or releaseResources, and setTlLayout must have been called first.
 */
package app.sticker.track;

import kotlin.jvm.internal.Reflection;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.util.Pair;
import android.view.ViewGroup;

import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.MainActivity;
import com.faceunity.arvideo.ui.activity.DrawPelreToActivity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.fuai.MeshTrackControl;

import java.io.File;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.timeline.effect.MeshTrackView;
import app.timeline.effect.VideoTrackView;
import app.timeline.canvas.ChildViewManager;
import app.render.mvp.FaceTrackView;
import app.timeline.view.MaskMeshProcessor;
import app.facetrack.sticker.ButtonFragment;
import app.facetrack.TrackCallback;
import app.facetrack.TrackState;
import app.facetrack.MaskTrackSession;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.FileUtils;
import app.core.engine.project.TraceLog;
import app.core.engine.project.error.ValidationException;
import app.core.engine.project.model.ExportDispatcher;
import app.core.engine.project.export.MaskExportEvent;
import app.core.engine.media.FrameExtractThread;
import app.core.engine.media.MediaDefaults;
import app.core.engine.media.TrackSelector;
import app.video.timeline.MediaEntityManager;
import app.video.timeline.VideoFrameExtractor;
import app.audio.DebugLog;
import app.core.fuai.ImageBuffer;
import app.core.fuai.MaskHandle;
import app.core.fuai.MeshHandle;
import app.common.util.text.BuilderStringDecoder;
import app.common.util.text.StringDecoder;

/**
 * Of the public UI fields, this class assigns only timeLineLayout (through setTlLayout); the
 * others are read here but must be set elsewhere.
 */
public final class MaskTrackController extends StickerBase {
    public MainActivity mainActivity;
    public TimeLineLayout timeLineLayout;
    public MainBottomLayout bottomLayout;
    public MeshTrackView faceTrackTask;
    public DrawPelreToActivity drawActivity;
    /**
     * Property metadata handed to the delegates, in a fixed order: index 0 maskID, 1 videoView, 2
     * videoFrame, 3 drawOriginImagePath; each getter and setter must pass the matching index.
     */
    public static final kotlin.reflect.KProperty[] propertyDelegates = new kotlin.reflect.KProperty[]{Reflection.mutableProperty1(new MutablePropertyReference1Impl(MaskTrackController.class, "maskID", "getMaskID()Ljava/lang/String;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(MaskTrackController.class, "videoView", "getVideoView()Lcom/faceunity/arvideo/ui/time_line/TimeLineVideoView;", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(MaskTrackController.class, "videoFrame", "getVideoFrame()I", 0)), Reflection.mutableProperty1(new MutablePropertyReference1Impl(MaskTrackController.class, "drawOriginImagePath", "getDrawOriginImagePath()Ljava/lang/String;", 0))};
    /**
     * Delegates.notNull throws IllegalStateException on a read before the first write; the first
     * three are written in prepareMaskExport, the image path in the frame-capture block.
     */
    public final kotlin.properties.ReadWriteProperty maskIdProperty = kotlin.properties.Delegates.INSTANCE.<String>notNull();
    public final kotlin.properties.ReadWriteProperty videoViewProperty = kotlin.properties.Delegates.INSTANCE.<VideoTrackView>notNull();
    public final kotlin.properties.ReadWriteProperty videoFrameProperty = kotlin.properties.Delegates.INSTANCE.<Integer>notNull();
    public final kotlin.properties.ReadWriteProperty drawImagePathProperty = kotlin.properties.Delegates.INSTANCE.<String>notNull();
    /**
     * A memberless marker copied into each TrackState as errorInfo; it is final and non-null, so
     * the null check in the export block always passes.
     */
    public final EmptyState exportMeshTrackInfo = new EmptyState();
    public final ButtonFragment navigationCallbacks;

    /**
     * Wires two MaskTrackAction instances, tagged 0 and 1 and bound to this controller, into the
     * prev and next handlers of a new ButtonFragment.
     */
    public MaskTrackController() {
        MaskTrackAction prevTap = new MaskTrackAction(0, this);
        MaskTrackAction nextTap = new MaskTrackAction(1, this);

        // Both arguments were just created, so these checks cannot fail.
        Intrinsics.checkNotNullParameter(prevTap, "backBlock");
        Intrinsics.checkNotNullParameter(nextTap, "nextBlock");
        ButtonFragment callbacks = new ButtonFragment();
        callbacks.onPrevClick = prevTap;
        callbacks.onNextClick = nextTap;
        this.navigationCallbacks = callbacks;
    }

    public final String getMaskID() {
        return (String) this.maskIdProperty.getValue(this, propertyDelegates[0]);
    }

    /**
     * Throws UninitializedPropertyAccessException when setTlLayout has not stored a non-null
     * layout.
     */
    public final
    TimeLineLayout getTimeLineLayout() {
        TimeLineLayout timeLineLayout = this.timeLineLayout;
        if (timeLineLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        return timeLineLayout;
    }

    /**
     * Alias of getTimeLineLayout, exposed under the property name tlLayout.
     */
    public final TimeLineLayout getTlLayout() {
        return getTimeLineLayout();
    }

    public final void setTlLayout(TimeLineLayout timeLineLayout) {
        this.timeLineLayout = timeLineLayout;
    }

    public final VideoTrackView getVideoView() {
        return (VideoTrackView) this.videoViewProperty.getValue(this, propertyDelegates[1]);
    }

    public final int getVideoFrame() {
        return (Integer) this.videoFrameProperty.getValue(this, propertyDelegates[2]);
    }

    /**
     * Throws ValidationException when the face-track manager has no video track, before any state
     * is changed or any activity is started.
     */
    public final void prepareMaskExport() {
        TimeLineLayout timeLineLayout = this.timeLineLayout;
        if (timeLineLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        VideoTrackView videoTrack = timeLineLayout.getFaceTrackManager().getVideoTrack();
        if (videoTrack == null) {
            throw new ValidationException("请在主图层添加视频");
        }
        Intrinsics.checkNotNullParameter(videoTrack, "<set-?>");
        // Must be stored before getVideoView is called a few lines below, or the notNull delegate
        // would throw.
        this.videoViewProperty.setValue(this, propertyDelegates[1], videoTrack);
        ViewGroup timeLineLayout2 = this.timeLineLayout;
        if (timeLineLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        Context context = timeLineLayout2.getContext();
        Intrinsics.checkNotNullExpressionValue(context, "tlLayout.context");
        // Starts DrawPelreToActivity with no extras; the call returns at once, so the frame
        // capture below runs while the activity is opening.
        org.jetbrains.anko.internals.AnkoInternals.internalStartActivity(context, DrawPelreToActivity.class, new kotlin.Pair[0]);

        MaskMeshProcessor processor = MaskMeshProcessor.instance;
        TimeLineVideoEntity videoEntity = getVideoView().getTimeLineVideoEntity();
        Intrinsics.checkNotNullExpressionValue(videoEntity, "videoView.timeLineVideoEntity");

        TimeLineLayout timeLineLayout3 = this.timeLineLayout;
        if (timeLineLayout3 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        float currentTime2 = timeLineLayout3.getCurrentTime();
        Intrinsics.checkNotNullParameter(videoEntity, "videoEntity");
        // Frame index from the playhead. Example with clip start 2.0 and duration 3.0: time 1.5
        // gives -2, time 5.5 gives -1 because 5.5 - 5.0 > 0, and time 3.0 is mapped to video time,
        // scaled by 1000 and looked up. A time exactly at the clip's end still takes the lookup
        // path.
        float start = currentTime2 - videoEntity.getStartTime();
        // -2: the playhead is before the clip, -1: the playhead is past its end
        int frameIndex;
        if (start < 0f) {
            frameIndex = -2;
        } else {
            if (currentTime2 - (videoEntity.getStartTime() + videoEntity.duration()) > 0f) {
                frameIndex = -1;
            } else {
                frameIndex = processor.findFrameIndex(videoEntity, processor.toVideoTime(videoEntity, currentTime2) * 1000);
            }
        }

        // The sentinels -2 and -1 are stored as they are and passed to createMaskID unchanged.
        this.videoFrameProperty.setValue(this, propertyDelegates[2], frameIndex);
        TimeLineVideoEntity timeLineVideoEntity = getVideoView().getTimeLineVideoEntity();
        Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");
        String createMaskID = timeLineVideoEntity.getVideoEntity().createMaskID(getVideoFrame());
        Intrinsics.checkNotNullExpressionValue(createMaskID, "videoView.timeLineVideoE\u2026.createMaskID(videoFrame)");
        Intrinsics.checkNotNullParameter(createMaskID, "<set-?>");
        this.maskIdProperty.setValue(this, propertyDelegates[0], createMaskID);

        // Runs on a worker thread. It decodes the frame under the playhead from the cached
        // extractor, saves it as a PNG and publishes the path.
        final class CaptureFrameBlock extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            @Override
            public Unit invoke() {
                VideoTrackView videoView = MaskTrackController.this.getVideoView();
                TimeLineLayout layout = MaskTrackController.this.getTimeLineLayout();
                float currentTime = layout.getCurrentTime();

                Intrinsics.checkNotNullParameter(videoView, "videoView");
                Intrinsics.checkNotNullParameter(videoView, "videoView");
                TimeLineVideoEntity timeLineVideoEntity = videoView.getTimeLineVideoEntity();
                Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");

                Intrinsics.checkNotNullParameter(timeLineVideoEntity, "timeLineVideoEntity");
                // Video time is startVideoTime + (currentTime - startTime) / speed; for start 2,
                // speed 2, startVideoTime 10 and playhead 4 that is 10 + 1 = 11.
                float start = (currentTime - timeLineVideoEntity.getStartTime()) / timeLineVideoEntity.getSpeed();
                Float videoTime = timeLineVideoEntity.getStartVideoTime() + start;
                Bitmap currentFrame = null;
                Float f = videoTime;
                MediaEntityManager mediaManager = layout.getmVideoParser();
                String md5Hashcode = videoView.timeLineEntity.getVideoEntity().getMd5Hashcode();

                float frameTime = f;
                // The cache map's monitor is held for both the lookup and decodeFrame, so other
                // code that locks the same map waits until this frame is decoded.
                synchronized (mediaManager.frameCaches) {
                    VideoFrameExtractor frameExtractor = mediaManager.frameCaches.get(md5Hashcode);
                    if (frameExtractor != null) {
                        currentFrame = frameExtractor.decodeFrame(frameTime);
                    }
                }
                // With no cached extractor for this md5, or a null decode, the block returns
                // early: no file is written, the image-path delegate stays unset and no event is
                // posted.
                if (currentFrame == null) {
                    return Unit.INSTANCE;
                }
                TimeLineVideoEntity timeLineVideoEntity2 = videoView.getTimeLineVideoEntity();
                Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity2, "videoView.timeLineVideoEntity");
                // The file path comes from the video time, so captures at the same time write to
                // the same file. The bitmap is recycled only after the write and must not be used
                // afterwards.
                String framePath = timeLineVideoEntity2.getVideoEntity().frameImagePath(videoTime);
                FileUtils.saveBitmapAsPng(currentFrame, new File(framePath));
                currentFrame.recycle();

                Intrinsics.checkNotNullExpressionValue(framePath, "filePath");
                Intrinsics.checkNotNullParameter(framePath, "<set-?>");
                // The path is stored first and then read back through the same delegate to build
                // the MaskExportEvent.
                MaskTrackController.this.drawImagePathProperty.setValue(MaskTrackController.this, propertyDelegates[3], framePath);
                ExportDispatcher.instance.postEvent(new MaskExportEvent((String) MaskTrackController.this.drawImagePathProperty.getValue(MaskTrackController.this, propertyDelegates[3])));
                return Unit.INSTANCE;
            }

            public CaptureFrameBlock() {
                super(0);
            }
        }

        // Starts a non-daemon thread right away with the default class loader, name and priority
        // (-1 leaves the priority unset).
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new CaptureFrameBlock());
    }

    /**
     * Writes the mask PNG on the caller's thread, then does all decoding and tracking on a worker
     * thread. Requires prepareMaskExport to have set videoView, maskID and videoFrame.
     */
    public final
    void exportMeshPelreTo(int outWidth, int outHeight, Bitmap doodleBitmap, TrackCallback cb) {
        Intrinsics.checkNotNullParameter(doodleBitmap, "doodleBitmap");
        Intrinsics.checkNotNullParameter(cb, "cb");

        TimeLineVideoEntity timeLineVideoEntity = getVideoView().getTimeLineVideoEntity();
        Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity, "videoView.timeLineVideoEntity");
        String maskImagePath = timeLineVideoEntity.getVideoEntity().meshPelreToImage(getMaskID());

        // An RGB_565 immutable copy is saved and then recycled; the caller's doodleBitmap is left
        // as it is.
        Bitmap copy = doodleBitmap.copy(Bitmap.Config.RGB_565, false);
        FileUtils.saveBitmapAsPng(copy, new File(maskImagePath));
        copy.recycle();

        // The worker body. Anything thrown inside goes through rethrowUnchecked and ends the
        // thread, so the callback hears nothing about those failures.
        final class ExportMeshBlock extends kotlin.jvm.internal.Lambda<Unit> implements kotlin.jvm.functions.Function0<Unit> {
            @Override
            public Unit invoke() {
                try {
                    int width = outWidth;
                    int height = outHeight;
                    VideoTrackView videoView = MaskTrackController.this.getVideoView();
                    String maskID = MaskTrackController.this.getMaskID();
                    int videoFrame = MaskTrackController.this.getVideoFrame();
                    TrackCallback trackCallback = cb;
                    EmptyState exportInfo = MaskTrackController.this.exportMeshTrackInfo;
                    Intrinsics.checkNotNullParameter(videoView, "videoView");
                    Intrinsics.checkNotNullParameter(maskID, "maskID");
                    TrackState trackState = new TrackState();
                    if (exportInfo != null) {
                        Intrinsics.checkNotNullParameter(exportInfo, "exportMeshTrackInfo");
                        trackState.errorInfo = exportInfo;
                    }
                    Intrinsics.checkNotNullParameter(videoView, "videoView");
                    Intrinsics.checkNotNullParameter(maskID, "maskID");
                    TimeLineVideoEntity timeLineVideoEntity1 = videoView.getTimeLineVideoEntity();
                    Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity1, "videoView.timeLineVideoEntity");
                    VideoEntity videoEntity = timeLineVideoEntity1.getVideoEntity();
                    Intrinsics.checkNotNullExpressionValue(videoEntity, "videoEntity");
                    trackState.originWidth = videoEntity.getOriginWidth();
                    videoEntity.getOriginHeight();
                    TimeLineVideoEntity timeLineVideoEntity2 = videoView.getTimeLineVideoEntity();
                    Intrinsics.checkNotNullExpressionValue(timeLineVideoEntity2, "videoView.timeLineVideoEntity");
                    Intrinsics.checkNotNullParameter(timeLineVideoEntity2, "videoEntity");
                    VideoEntity videoEntity1 = timeLineVideoEntity2.getVideoEntity();
                    Intrinsics.checkNotNullExpressionValue(videoEntity1, "videoEntity.videoEntity");
                    // The frame total comes from the entity's frame timestamps and is given to
                    // both initParam and the session.
                    int frameCount = videoEntity1.getFrameTimeStamps().size();
                    // onFinish fires here, before the mask is read or any frame is tracked; later
                    // failures still reach onError after it.
                    if (trackCallback != null) {
                        trackCallback.onFinish();
                    }
                    TraceLog.startTimer();
                    String maskPath = videoEntity.meshPelreToImage(maskID);
                    int rotation = videoEntity.getRotation();
                    // decodeFile returns null for a missing or unreadable file, which leads to the
                    // onError branch below.
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inPreferredConfig = Bitmap.Config.RGB_565;
                    Bitmap maskBitmap = BitmapFactory.decodeFile(maskPath, options);
                    ImageBuffer grayImage;
                    if (maskBitmap == null) {
                        TraceLog.logError(BuilderStringDecoder.concat("\u89e3\u6790", maskPath, " \u4e3a\u7a7a"));
                        grayImage = null;
                    } else {
                        // rotate the mask back against the video's rotation
                        Matrix matrix = new Matrix();
                        // Turns the mask back against the video's rotation: 90→270, 180→180,
                        // 270→90; any other value, 0 included, leaves it unrotated.
                        int degrees;
                        if (rotation == 90) {
                            degrees = 270;
                        } else if (rotation == 180) {
                            degrees = 180;
                        } else if (rotation == 270) {
                            degrees = 90;
                        } else {
                            degrees = 0;
                        }
                        matrix.setRotate(degrees);
                        // For 90 or 270 degrees the sides swap; a 720x1280 mask becomes 1280x720.
                        Bitmap rotated = Bitmap.createBitmap(maskBitmap, 0, 0, maskBitmap.getWidth(), maskBitmap.getHeight(), matrix, false);
                        Intrinsics.checkNotNullExpressionValue(rotated, "bitmap");
                        // The rotated bitmap is copied and recycled; only retBitmap lives on, as
                        // the source for the gray image.
                        Bitmap retBitmap = rotated.copy(rotated.getConfig(), false);
                        rotated.recycle();
                        Intrinsics.checkNotNullExpressionValue(retBitmap, "retBitmap");
                        retBitmap.getWidth();
                        retBitmap.getHeight();
                        int initState = MeshTrackControl.initState;
                        grayImage = new ImageBuffer();
                        // Fills the native buffer behind grayImage.handle from retBitmap; the last
                        // argument is passed as 1.
                        MeshTrackControl.bitmapToGrayImageView(retBitmap, grayImage.handle, 1);
                    }
                    if (grayImage == null) {
                        if (trackCallback != null) {
                            trackCallback.onError("\u89e3\u6790 mask \u5f02\u5e38");
                        }
                    } else {
                        // The timer is stopped only on the success path; when the mask fails to
                        // load it stays running.
                        TraceLog.stopTimer("\u8f6c\u6362\u7070\u5ea6\u56fe");
                        // initParam takes the output size, the frame count, the start frame index
                        // and the gray mask handle and returns a native handle; initTrack builds
                        // the tracker from that handle. Both are wrapped and stored in trackState
                        // for the session.
                        long paramHandle = MeshTrackControl.initParam(width, height, 0, frameCount, videoFrame, grayImage.handle, null);
                        MaskHandle param = new MaskHandle();
                        param.handle = paramHandle;
                        long trackHandle = MeshTrackControl.initTrack(paramHandle);
                        MeshHandle track = new MeshHandle();
                        track.handle = trackHandle;
                        Pair pair = new Pair<>(param, track);
                        trackState.maskData = (MaskHandle) pair.first;
                        trackState.meshHandle = (MeshHandle) pair.second;
                        String videoInfo = "videoInfo:" + videoEntity;
                        // Throws UninitializedPropertyAccessException when the application context
                        // holder has not been filled.
                        Context context = AppContextHolder.applicationContext;
                        if (context == null) {
                            Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                            throw null;
                        }
                        String originPath = videoEntity.getOriginPath();
                        Integer outputWidth = videoEntity.getOutputWidth();
                        Integer outputHeight = videoEntity.getOutputHeight();
                        videoEntity.getOutputWidth();
                        videoEntity.getOutputHeight();
                        Integer frameRate = (int) videoEntity.getFrameRate();
                        // The session gets the state, callback, frame count, view and mask ID, and
                        // is handed to the decode thread as the consumer of frames.
                        MaskTrackSession session = new MaskTrackSession(trackState, trackCallback, frameCount, videoView, maskID);
                        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                        retriever.setDataSource(originPath);
                        // extractMetadata returns null for a missing key, and parseInt then throws
                        // NumberFormatException. Bitrate and duration are parsed as well, so
                        // missing either one also aborts the worker.
                        int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                        int videoRotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                        Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                        retriever.release();
                        // A null output size falls back to the size in the file's metadata.
                        int targetWidth = outputWidth == null ? videoWidth : outputWidth.intValue();
                        int targetHeight = outputHeight == null ? videoHeight : outputHeight.intValue();
                        int halfWidth = targetWidth / 2;
                        int halfHeight = targetHeight / 2;
                        MediaExtractor extractor = new MediaExtractor();
                        extractor.setDataSource(originPath);
                        // Selects the video track and seeks to time 0 with mode 0 (previous sync
                        // frame), so decoding starts at the first key frame.
                        int trackIndex = TrackSelector.selectVideoTrack(extractor, false);
                        extractor.selectTrack(trackIndex);
                        extractor.seekTo(0L, 0);
                        AtomicBoolean cancelled = new AtomicBoolean(false);
                        new CountDownLatch(1);
                        int counted = TrackSelector.getFrameCount(originPath);
                        // A non-positive exact count falls back to the ceiling of an estimate; an
                        // estimate of 149.2 gives 150.
                        int totalFrames = counted <= 0 ? (int) Math.ceil(TrackSelector.estimateFrameCount(originPath)) : counted;
                        // Decodes with the metadata size and rotation, the cancel flag and the
                        // session. The entity's frame rate is truncated to an int.
                        FrameExtractThread decodeThread = new FrameExtractThread(context, videoWidth, videoHeight, videoRotation, extractor, null, null, totalFrames,
                                frameRate == null ? MediaDefaults.defaultFps : frameRate.intValue(), null, true, trackIndex, cancelled, session);
                        // join blocks this worker until decoding ends, so the extractor is
                        // released and failures are checked only after all frames are through.
                        decodeThread.start();
                        try {
                            long startMillis = System.currentTimeMillis();
                            decodeThread.join();
                            long joinedMillis = System.currentTimeMillis();
                            long endMillis = System.currentTimeMillis();
                            // Logs the two elapsed times using a format string decoded at run
                            // time. Both end stamps are taken right after join, so the two values
                            // nearly match.
                            DebugLog.logDebug(String.format(StringDecoder.decode(new byte[]{-48,
                                    -114, -95, -118, -59, -111, -48, -110, -74, 88, 71, 86, 90, 65, 27, -117, -3, -127,
                                    -34, -112, -90, 88, 71, 86, 90, 65}, "727bb2"),
                                    Long.valueOf(joinedMillis - startMillis),
                                    Long.valueOf(endMillis - startMillis)));
                        } catch (InterruptedException e) {
                            // An interrupt is only printed; release and the failure check still
                            // run.
                            e.printStackTrace();
                        }
                        try {
                            // Release errors are logged and not passed to the callback.
                            extractor.release();
                        } catch (Exception e) {
                            DebugLog.logThrowable(e);
                        }
                        // The decode thread records its own failure, which is reported here after
                        // join. String.valueOf turns a null message into "null".
                        Exception error = decodeThread.failure;
                        if (error != null) {
                            DebugLog.logThrowable(error);
                            if (trackCallback != null) {
                                trackCallback.onError(String.valueOf(error.getMessage()));
                            }
                        }
                    }
                    return Unit.INSTANCE;
                } catch (Throwable thrown) {
                    // Rethrows the original throwable without wrapping it, so checked exceptions
                    // also escape invoke.
                    throw rethrowUnchecked(thrown);
                }
            }

            public ExportMeshBlock() {
                super(0);
            }

            // rethrows checked exceptions without declaring them
            private <T extends Throwable> RuntimeException rethrowUnchecked(Throwable thrown) throws T {
                throw (T) thrown;
            }
        }

        // Same thread settings as the capture thread: started at once, non-daemon, default
        // priority.
        kotlin.concurrent.ThreadsKt.thread(true, false, null, null, -1, new ExportMeshBlock());
    }

    /**
     * Undoes the mask session's UI state. Needs timeLineLayout, bottomLayout and the videoView
     * delegate to be set, or it throws partway through with only some steps done.
     */
    public final void releaseResources() {
        MeshTrackView meshTrackView = this.faceTrackTask;
        if (meshTrackView != null) {
            TimeLineLayout timeLineLayout = this.timeLineLayout;
            if (timeLineLayout == null) {
                Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                throw null;
            }
            // The mesh track view is removed only when one is held; the second argument is passed
            // as true.
            timeLineLayout.trackContainer.removeItem(meshTrackView, true);
        }
        FaceTrackView.flags = 0;
        // Clears the mask ID on the video view; getVideoView throws if prepareMaskExport never
        // ran.
        getVideoView().setMaskId(null);
        MainBottomLayout mainBottomLayout = this.bottomLayout;
        if (mainBottomLayout == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
        // The current fragment is removed before the control layout is refreshed, so the refresh
        // sees the new fragment stack.
        mainBottomLayout.removeCurrentFragment();
        MainBottomLayout mainBottomLayout2 = this.bottomLayout;
        if (mainBottomLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
        mainBottomLayout2.updateControlLayout();
        MainActivity mainActivity = this.mainActivity;
        if (mainActivity != null) {
            // Unreachable, since the outer check already found the field non-null.
            if (mainActivity == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mainActivity");
                throw null;
            }
            mainActivity.updateControlVisibility();
        }
        Activity activity = this.drawActivity;
        if (activity != null) {
            // Closes the drawing activity when one is held; the field itself is not cleared.
            activity.finish();
        }
        TimeLineLayout timeLineLayout2 = this.timeLineLayout;
        if (timeLineLayout2 == null) {
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        timeLineLayout2.setSelectedView(null);
        // Drops both static references so they do not keep views past this session.
        TrackViewHolder.mainView = null;
        TrackViewHolder.trackHost = null;
    }

    /**
     * Has no state; one instance serves only as the non-null errorInfo marker in TrackState.
     */
    public static final class EmptyState {

    }
}
