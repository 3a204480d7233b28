/*
 * Runs face tracking for stickers on the timeline. extractFaceInfo finds the video under the
 * current time and shows a cancellable spinner. A background thread then decodes the video with a
 * frame extractor and stores the face data in the video's face-info file, and the video view loads
 * it before UI setup runs. detectFacesAt takes the faces known at a given time and hands the video
 * view a bitmap callback, which crops a region around each face to fill the sticker fragment's
 * face list. reset undoes tracking UI state, including static holder fields. timeLineLayout and
 * bottomLayout must be assigned first, and videoView must be set by extractFaceInfo before
 * getVideoView or detectFacesAt are used.
 */
package app.sticker.track;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.RectF;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;

import androidx.recyclerview.widget.RecyclerView;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.res.VideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicBoolean;

import app.core.engine.media.FrameExtractThread;
import app.core.engine.media.MediaDefaults;
import app.core.engine.media.TrackSelector;
import app.audio.DebugLog;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.FileUtils;
import app.core.engine.project.TraceLog;
import app.core.engine.project.error.ValidationException;
import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.TimeLineFaceTrackView;
import app.timeline.effect.VideoTrackView;
import app.render.mvp.FaceTrackView;
import app.render.mvp.MVPTransform;
import app.timeline.canvas.ChildViewManager;
import app.facetrack.sticker.StickerFragment;
import app.facetrack.sticker.StickerFragment.FaceState;
import app.facetrack.sticker.StickerFragment.FaceTrackItem;
import app.export.dialog.SpinnerDialog;
import kotlin.concurrent.ThreadsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.jvm.internal.MutablePropertyReference1Impl;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Reflection;
import kotlin.properties.Delegates;
import kotlin.properties.ReadWriteProperty;
import kotlin.reflect.KProperty;
import org.jetbrains.anko.AsyncKt;
import app.common.util.text.StringDecoder;

public final class FaceTrackController extends StickerBase {
    /**
     * Describes the videoView property so the delegate's getValue and setValue calls can identify
     * which property they serve.
     */
    public static final KProperty[] videoViewProperties =
            {Reflection.mutableProperty1(new MutablePropertyReference1Impl(FaceTrackController.class, "videoView", "getVideoView()Lcom/faceunity/arvideo/ui/time_line/TimeLineVideoView;", 0))};

    public final ReadWriteProperty videoViewDelegate = Delegates.INSTANCE.notNull();
    /**
     * LinkedHashMap keeps insertion order, so reset removes these timeline views from the
     * container in the order they were added.
     */
    public final Map<Integer, TimeLineFaceTrackView> timeLineEntries = new LinkedHashMap<>();
    /**
     * The fragment whose face list and state detectFacesAt updates; while it is null,
     * detectFacesAt does nothing.
     */
    public StickerFragment faceState;
    public MainBottomLayout bottomLayout;
    public TimeLineLayout timeLineLayout;

    /**
     * Returns the assigned layout, or throws UninitializedPropertyAccessException naming tlLayout
     * when the field was never set.
     */
    public final TimeLineLayout getTimeLineLayout() {
        TimeLineLayout timeLineLayout = this.timeLineLayout;
        if (timeLineLayout != null) {
            return timeLineLayout;
        }
        Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
        throw null;
    }

    public final VideoTrackView getVideoView() {
        return (VideoTrackView) videoViewDelegate.getValue(this, videoViewProperties[0]);
    }

    /**
     * The map is cleared only after the loop, so the entry iterator is not invalidated while views
     * are being removed.
     */
    public final void reset() {
        Iterator<Map.Entry<Integer, TimeLineFaceTrackView>> it = timeLineEntries.entrySet().iterator();
        while (it.hasNext()) {
            getTimeLineLayout().viewContainerManager.removeItem(it.next().getValue(), true);
        }
        timeLineEntries.clear();
        FaceTrackView.flags = 0;
        // If bottomLayout or timeLineLayout is unset, this throws after the views were already
        // removed and the flags reset, leaving reset half done.
        MainBottomLayout mainBottomLayout = this.bottomLayout;
        if (mainBottomLayout != null) {
            mainBottomLayout.removeCurrentFragment();
            MainBottomLayout mainBottomLayout2 = this.bottomLayout;
            if (mainBottomLayout2 != null) {
                mainBottomLayout2.updateControlLayout();
                TimeLineLayout timeLineLayout = this.timeLineLayout;
                if (timeLineLayout != null) {
                    timeLineLayout.getMMainHandler().sendEmptyMessage(900);
                    getTimeLineLayout().setSelectedView(null);
                    // Clears the static TrackViewHolder references so no tracked view stays
                    // reachable after reset.
                    TrackViewHolder.trackHost = null;
                    TrackViewHolder.mainView = null;
                    return;
                }
                Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
                throw null;
            }
            Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
            throw null;
        }
        Intrinsics.throwUninitializedPropertyAccessException("bottomLayout");
        throw null;
    }

    /**
     * force true reruns tracking even when the face-info file already exists. With no video at the
     * current time, the holder statics are cleared and a ValidationException is thrown instead.
     */
    public final void extractFaceInfo(final boolean force) {
        VideoTrackView videoView = getTimeLineLayout().getFaceTrackManager().findVideoViewAtCurrentTime();
        if (videoView != null) {
            // Stored before the task starts because the background task reads the view back
            // through getVideoView.
            videoViewDelegate.setValue(this, videoViewProperties[0], videoView);
            // A mutable flag shared with the dialog's cancel callback and the background task. The
            // task reads it only after tracking and loading finish, so cancelling skips just the
            // final timeline setup.
            final Ref.BooleanRef cancelled = new Ref.BooleanRef();
            cancelled.element = false;
            TimeLineLayout tlLayout = this.timeLineLayout;
            if (tlLayout != null) {
                Context context = tlLayout.getContext();
                final SpinnerDialog spinnerDialog = new SpinnerDialog(context);
                Context appContext = AppContextHolder.applicationContext;
                if (appContext == null) {
                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                    throw null;
                }
                // The dialog is shown on the UI thread through the application context, since this
                // method may run elsewhere.
                AsyncKt.runOnUiThread(appContext, new ShowDetectingAction(spinnerDialog));
                spinnerDialog.setOnCancelCallback(new DismissCallback(spinnerDialog, cancelled));
                final class FaceTrackTask extends Lambda<Unit> implements Function0<Unit> {
                    public FaceTrackTask() {
                        super(0);
                    }

                    @Override
                    public Unit invoke() {
                        try {
                            // 获取当前时间轴下的视频数据
                            TimeLineVideoEntity timeLineVideoEntity = FaceTrackController.this.getVideoView().getTimeLineVideoEntity();
                            final VideoEntity videoEntity = timeLineVideoEntity.getVideoEntity();
                            final SpinnerDialog dialog = spinnerDialog;
                            File file = new File(videoEntity.faceInfoPath());
                            // Tracking runs when no cached face data exists or when force is set;
                            // otherwise the cached file is loaded directly.
                            if (!file.exists() || force) {
                                TraceLog.startTimer();
                                // The frame-timestamp count is the total the progress updater
                                // reports against.
                                final int size = videoEntity.getFrameTimeStamps().size();
                                final Context extractContext = AppContextHolder.applicationContext;
                                if (extractContext == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                                    throw null;
                                }
                                int frlVideoFps = MediaDefaults.defaultFps;
                                String originPath = videoEntity.getOriginPath();
                                Integer outputWidth = videoEntity.getOutputWidth();
                                Integer outputHeight = videoEntity.getOutputHeight();
                                Integer outputWidth2 = videoEntity.getOutputWidth();
                                Integer outputHeight2 = videoEntity.getOutputHeight();
                                // The frame rate handed to the extractor below is fixed at 30.
                                Integer frlVideoFps2 = 30;
                                final TrackingProgressUpdater trackingProgressUpdater = new TrackingProgressUpdater(dialog, size);
                                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                                retriever.setDataSource(originPath);
                                // extractMetadata returns null for a missing key, and parseInt
                                // then throws NumberFormatException, which the outer catch turns
                                // into a dismissed dialog.
                                int videoWidth = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                                int videoHeight = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                                int rotation = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_BITRATE));
                                Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
                                retriever.release();
                                // 预计输出尺寸 默认原尺寸
                                int targetWidth = outputWidth == null ? videoWidth : outputWidth.intValue();
                                int targetHeight = outputHeight == null ? videoHeight : outputHeight.intValue();
                                int outputWidthShrink = targetWidth / 2;
                                int outputHeightShrink = targetHeight / 2;
                                MediaExtractor mediaExtractor = new MediaExtractor();
                                mediaExtractor.setDataSource(originPath);
                                // The extractor is pointed at the chosen track and rewound to time
                                // 0 so decoding starts from the first sample.
                                int trackIndex = TrackSelector.selectTrackIndex(mediaExtractor, false);
                                mediaExtractor.selectTrack(trackIndex);
                                mediaExtractor.seekTo(0L, 0);
                                final AtomicBoolean stopFlag = new AtomicBoolean(false);
                                final CountDownLatch doneSignal = new CountDownLatch(1);
                                // 获取视频总帧数
                                int totalFrames = TrackSelector.countFrames(originPath);
                                // Fallback when the frame count is not positive: the duration in
                                // seconds rounded up, e.g. 4.2 s gives 5.
                                if (totalFrames <= 0) {
                                    totalFrames = (int) Math.ceil(TrackSelector.getDurationSeconds(originPath));
                                }
                                final FrameExtractThread fext = new FrameExtractThread(extractContext,
                                        videoWidth,
                                        videoHeight,
                                        rotation,
                                        mediaExtractor,
                                        null,
                                        null,
                                        totalFrames,
                                        frlVideoFps2 == null ? MediaDefaults.defaultFps : frlVideoFps2.intValue(),
                                        null,
                                        true,
                                        trackIndex,
                                        stopFlag,
                                        trackingProgressUpdater);
                                // The extractor thread owns mediaExtractor until it finishes; join
                                // blocks this worker thread until then.
                                fext.start();
                                try {
                                    long start = System.currentTimeMillis();
                                    fext.join();
                                    long end = System.currentTimeMillis();
                                    long afterJoin = System.currentTimeMillis();
                                    DebugLog.logWarning(String.format(StringDecoder.decode(new byte[]{-33, -34, -9, -116, -107, -58, -33, -62, -32, 94, 23, 1, 85, 17, 77, -115, -83, -42, -47, -64, -16, 94, 23, 1, 85, 17}, "8bad2e"), Long.valueOf(end - start), Long.valueOf(afterJoin - start)));
                                } catch (InterruptedException e) {
                                    e.printStackTrace();
                                }
                                // 释放资源
                                try {
                                    // Released only after join so the extractor thread is done
                                    // with it; a release error is logged and does not abort the
                                    // task.
                                    mediaExtractor.release();
                                } catch (Exception e) {
                                    DebugLog.logThrowable(e);
                                }
                                // A failure recorded by the extractor thread is rethrown here,
                                // which skips the file copy and reaches the dismiss path in the
                                // outer catch.
                                Exception exc = fext.failure;
                                if (exc != null) {
                                    throw exc;
                                }
                                TraceLog.stopTimer("人脸追踪");
                                // The temporary JSON written during extraction is copied to the
                                // video's face-info file, so later calls without force reuse it.
                                FileUtils.copyFile(new File(FileUtils.cacheFolder + "/temp_face_json"), file);
                            }
                            // Runs for both fresh and cached face data, so the view always reloads
                            // from the file.
                            FaceTrackController.this.getVideoView().loadFaceInfo();
                            if (!cancelled.element) {
                                Context finishContext = AppContextHolder.applicationContext;
                                if (finishContext == null) {
                                    Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                                    throw null;
                                }
                                // Timeline setup gets the dialog and this controller and runs on
                                // the UI thread.
                                AsyncKt.runOnUiThread(finishContext, new TimeLineSetupAction(spinnerDialog, FaceTrackController.this));
                            }
                            return Unit.INSTANCE;
                        } catch (Throwable thrown) {
                            thrown.printStackTrace();
                            Context errorContext = AppContextHolder.applicationContext;
                            if (errorContext != null) {
                                AsyncKt.runOnUiThread(errorContext, new Function1<Context, Unit>() {
                                    @Override
                                    public Unit invoke(Context ctx) {
                                        spinnerDialog.dismiss();
                                        return Unit.INSTANCE;
                                    }
                                });
                            }
                            return Unit.INSTANCE;
                        }
                    }
                }
                // Starts a new non-daemon thread right away with no class loader or name; priority
                // -1 leaves the default priority.
                ThreadsKt.thread(true, false, null, null, -1, new FaceTrackTask());
                return;
            }
            Intrinsics.throwUninitializedPropertyAccessException("tlLayout");
            throw null;
        }
        TrackViewHolder.trackHost = null;
        TrackViewHolder.mainView = null;
        throw new ValidationException("请在主图层添加视频");
    }

    /**
     * Requires videoView to have been set by extractFaceInfo, since getVideoView throws otherwise.
     * With zero faces at the time, the fragment is switched to NoFace right away and no capture is
     * requested.
     */
    public final void detectFacesAt(float time) {
        if (this.faceState != null) {
            final List<MVPTransform> facesAtTime = getVideoView().getFacesAtTime(time);
            if (facesAtTime.size() == 0) {
                StickerFragment stickerFragment = this.faceState;
                stickerFragment.state = FaceState.NoFace;
                stickerFragment.updateStateViews();
                return;
            }
            VideoTrackView videoView = getVideoView();
            // Nothing is cropped here; this work happens only when the video view calls onBitmap
            // or onError on the stored callback.
            MaskCallbacks.BitmapCallback callback = new MaskCallbacks.BitmapCallback() {
                @Override
                public void onError(String str) {
                    TraceLog.logDebug(str);
                }

                @Override
                public void onBitmap(Bitmap bitmap) {
                    final List<FaceTrackItem> faceItems = new ArrayList<>();
                    int index = 0;
                    for (MVPTransform faceInfo : facesAtTime) {
                        int nextIndex = index + 1;
                        Bitmap faceBitmap = null;
                        // Guards against the index overflowing past Integer.MAX_VALUE while
                        // numbering faces.
                        if (index < 0) {
                            CollectionsKt.throwIndexOverflow();
                            throw null;
                        }
                        RectF bounds = faceInfo.bounds;
                        RectF boundsCopy = new RectF(bounds);
                        // 以人脸中心裁剪两倍人脸大小的区域
                        float factor = 2;
                        float width = (boundsCopy.width() / FaceTrackController.this.getTimeLineLayout().getCanvasScale()) * factor;
                        if (width > ((float) bitmap.getWidth())) {
                            width = (float) bitmap.getWidth();
                        }
                        float height = (boundsCopy.height() / FaceTrackController.this.getTimeLineLayout().getCanvasScale()) * factor;
                        if (height > ((float) bitmap.getHeight())) {
                            height = (float) bitmap.getHeight();
                        }
                        // Dividing by factor (2) centres the crop on the face. If the crop
                        // overruns an edge, it is shifted back inside the bitmap. For example,
                        // centerX 650, width 200 on a 720-wide bitmap gives left 550; since 550 +
                        // 200 > 720, left becomes 520.
                        float left = faceInfo.centerX - (width / factor);
                        float top = faceInfo.centerY - (height / factor);
                        if (left + width > ((float) bitmap.getWidth())) {
                            left = ((float) bitmap.getWidth()) - width;
                        } else if (left < 0.0f) {
                            left = 0.0f;
                        }
                        if (top + height > ((float) bitmap.getHeight())) {
                            top = ((float) bitmap.getHeight()) - height;
                        } else if (top < 0.0f) {
                            top = 0.0f;
                        }
                        // Bitmap.createBitmap rejects sizes below 1, so a crop that truncates to 0
                        // is widened to 1 pixel.
                        if (((int) width) <= 0) {
                            width = 1.0f;
                        }
                        if (((int) height) <= 0) {
                            height = 1.0f;
                        }
                        // If cropping still fails, the caller info is logged and the whole frame
                        // is used as this face's image.
                        try {
                            faceBitmap = Bitmap.createBitmap(bitmap, (int) left, (int) top, (int) width, (int) height);
                        } catch (Exception e) {
                            TraceLog.buildCallerInfo(e.getStackTrace());
                        }
                        if (faceBitmap == null) {
                            faceBitmap = bitmap;
                        }
                        // The item's index is the face's position in facesAtTime, starting at 0.
                        faceItems.add(new FaceTrackItem(faceBitmap, index, faceInfo));
                        index = nextIndex;
                    }
                    Context appContext = AppContextHolder.applicationContext;
                    if (appContext == null) {
                        Intrinsics.throwUninitializedPropertyAccessException("applicationContext");
                        throw null;
                    }
                    final class FaceTrackControllerRefreshFaceListAction extends Lambda<Unit> implements Function1<Context, Unit> {

                        public FaceTrackControllerRefreshFaceListAction() {
                            super(1);
                        }

                        @Override
                        public Unit invoke(Context context) {
                            // Runs on the UI thread: the fragment's face list is replaced
                            // wholesale and the adapter notified, so stale faces from an earlier
                            // time never remain.
                            StickerFragment stickerFragment = FaceTrackController.this.faceState;
                            stickerFragment.faceItems.clear();
                            stickerFragment.faceItems.addAll(faceItems);
                            RecyclerView recyclerView = (RecyclerView) stickerFragment.getRootView().findViewById(R.id.h7);
                            RecyclerView.Adapter adapter = recyclerView.getAdapter();
                            if (adapter != null) {
                                adapter.notifyDataSetChanged();
                            }
                            // A selection counts only if it points inside the new list. For
                            // example, with 2 faces and selectedIndex 2, or with -1, the state
                            // becomes HaveFaceNotSelect.
                            stickerFragment.state = (-1 == stickerFragment.selectedIndex || stickerFragment.selectedIndex >= stickerFragment.faceItems.size()) ? FaceState.HaveFaceNotSelect : FaceState.HaveFaceAndSelect;
                            stickerFragment.updateStateViews();
                            return Unit.INSTANCE;
                        }
                    }
                    AsyncKt.runOnUiThread(appContext, new FaceTrackControllerRefreshFaceListAction());
                }
            };
            // The callback is stored on the view together with pendingCapture; the face list
            // updates only after the view delivers a bitmap through it.
            videoView.pendingCapture = true;
            videoView.cachedView = callback;
        }
    }
}
