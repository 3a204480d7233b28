/*
 * Shows a bottom sheet for exporting the current timeline. From it the user picks an output
 * height, starts or cancels the export, closes it when finished, or shares the result. The export
 * starts in the storage permission callback. That callback reports an analytics event, then sets
 * up the shared exporter held in moduleHolder. It opens an export session that has a GL video task
 * and, if there are audio clips, an audio task. The resolution containers keep exactly one item
 * selected through updateExportSelection. getExportResolution reads that selection back as a
 * height.
 */
package app.export.dialog;

import android.animation.ValueAnimator;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.media.MediaCodec;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.faceunity.arvideo.FUARVideoApp;
import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.SplashActivity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.utils.event.StatisticEvent;
import com.google.android.material.button.MaterialButton;
import com.umeng.analytics.MobclickAgent;
import org.jetbrains.anko.DimensionsKt;
import org.jetbrains.anko.sdk27.coroutines.Sdk27CoroutinesListenersWithCoroutinesKt;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import kotlin.Pair;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;
import kotlin.jvm.internal.Intrinsics;

import kotlinx.coroutines.CoroutineScope;

import app.core.engine.TimelineExporter;
import app.core.engine.media.export.AudioExportTask;
import app.core.engine.media.export.ExportSessionHolder;
import app.core.engine.media.export.GlExportTask;
import app.core.engine.media.export.TimelineClip;
import app.core.engine.project.FileUtils;
import app.core.engine.project.PermissionRequester;
import app.core.engine.project.PreferencesCache;
import app.core.engine.project.TraceLog;
import app.core.engine.project.error.ValidationException;
import app.core.engine.project.model.StatisticsReporter;
import app.net.tools.httpext.livedata.ViewUtils;
import kotlin.ResultKt;
import app.timeline.view.HistoryDiffer;
import app.timeline.view.TimeLineSelectionHelper;

import androidx.fragment.app.FragmentActivity;
import app.common.util.text.StringDecoder;

/**
 * 导出页面
 */
public final class ExportDialog extends BaseDialog {
    public ValueAnimator tipAnimator;
    /**
     * File handed to other apps by the share button. When it is null, the share click shows a
     * short toast and returns without building an intent.
     */
    public File sourceFile;
    /**
     * Asks for the storage items listed in SplashActivity.checkItems. Its callback is the only
     * place where an export session is started.
     */
    public final PermissionRequester permissionRequester;

    /**
     * The context is cast to FragmentActivity for the permission requester, so this dialog must be
     * built from a FragmentActivity or the cast throws ClassCastException.
     */
    public ExportDialog(Context context) {
        super(context);
        this.permissionRequester = new PermissionRequester((FragmentActivity) context,
                SplashActivity.checkItems,
                "ARVideo需要访问您的存储空间，才能进行视频编辑",
                "ARVideo需要访问您的存储空间才能进行视频编辑");
        // Only onPermissionsResult does work. onStart and onCancel are empty, so a cancelled
        // permission request leaves the dialog unchanged.
        permissionRequester.callback = new PermissionRequester.PermissionCallback() {
            @Override
            public void onStart() {

            }

            @Override
            public void onPermissionsResult(boolean success) {
                // Reveals the R.id.go layout, whose click handler leads to onBackPressed.
                ViewUtils.visible(findViewById(R.id.go));
                // Outside taps no longer dismiss the dialog once the export starts. The Cancel
                // handler turns this back on.
                setCanceledOnTouchOutside(false);
                // The selected height is read before the analytics block and read again below for
                // the exporter. Both reads see the same selection because nothing in between
                // changes it.
                final int exportResolution = getExportResolution();
                {
                    final HistoryDiffer historyDiffer = HistoryDiffer.INSTANCE;
                    final ProjectEntity projectEntity = historyDiffer.requireTimeLineLayout().getProjectEntity();
                    final TimeLineLayout timeLineLayout = historyDiffer.requireTimeLineLayout();
                    StatisticEvent event = StatisticEvent.ExportVideoInfo;

                    // Counts timeline entries whose mode is 12. The count is reported under the
                    // trackFaceNum key.
                    List<TimeLineEntity> sedTimeLineList = projectEntity.getSedTimeLineList();
                    ArrayList<TimeLineEntity> arrayList = new ArrayList<>();
                    for (TimeLineEntity first : sedTimeLineList) {
                        TimeLineEntity timeLineEntity = first;
                        if (timeLineEntity.getMode() == 12) {
                            arrayList.add(first);
                        }
                    }

                    int size = arrayList.size();

                    // Same pass as above for mode 11, reported as trackSurfaceNum. For example,
                    // three mode-12 entries and one mode-11 entry give 3 and 1.
                    List<TimeLineEntity> sedTimeLineList2 = projectEntity.getSedTimeLineList();
                    ArrayList<TimeLineEntity> arrayList2 = new ArrayList<>();
                    for (TimeLineEntity second : sedTimeLineList2) {
                        TimeLineEntity timeLineEntity = second;

                        if (timeLineEntity.getMode() == 11) {
                            arrayList2.add(second);
                        }
                    }

                    int size2 = arrayList2.size();
                    Float measuredDuration = timeLineLayout.getMeasuredDuration();
                    // The watermark preference defaults to true when unset and is sent as 1 or 0
                    // rather than a boolean.
                    Integer valueOf = PreferencesCache.getInstance().prefs.getBoolean("Is_Add_Water_Mark", true) ? 1 : 0;
                    // The map holds five keys, and the duration value is the layout's measured
                    // duration as a Float.
                    Map<String, Object> map = kotlin.collections.MapsKt.mapOf(
                            new Pair<String, Object>("resolution", exportResolution),
                            new Pair<String, Object>("trackFaceNum", Integer.valueOf(size)),
                            new Pair<String, Object>("trackSurfaceNum", Integer.valueOf(size2)),
                            new Pair<String, Object>("duration", measuredDuration),
                            new Pair<String, Object>("useWatermark", valueOf)
                    );
                    String name = event.name();
                    MobclickAgent.onEventObject(FUARVideoApp.appContext, name, map);
                }
                TimelineExporter exporter = FUARVideoApp.moduleHolder;
                int resolution = getExportResolution();
                // Receives the exporter's listener callbacks for this dialog and is installed as
                // exporter.listener below.
                ExportPresenter exportCallback = new ExportPresenter(ExportDialog.this);
                // Only one export session may run at a time
                if (exporter.session == null) {
                    // If there is no layout, nothing is started and nothing is aborted. The dialog
                    // simply stays open with the go layout visible.
                    TimeLineLayout layout = exporter.layoutRef.get();
                    if (layout != null) {
                        String errorMessage;
                        try {
                            // The watermark is added to the layout before the GL task is created,
                            // so it is part of what gets exported.
                            if (PreferencesCache.getInstance().prefs.getBoolean("Is_Add_Water_Mark", true)) {
                                layout.viewContainerManager.addWatermark();
                            }
                            // Clears any earlier Cancel click, since CancelClick sets this flag to
                            // true and only this line sets it back to false.
                            exporter.cancelled = false;
                            exporter.listener = exportCallback;
                            // Each export writes a new timestamped .mp4 in FileUtils.exportDir.
                            // The path is kept in outputDir and passed to the session holder.
                            String fileName = FileUtils.buildTimestampedName(".mp4");
                            File file = exporter.outputDir = new File(FileUtils.exportDir, fileName);
                            exporter.session = new ExportSessionHolder(file.getAbsolutePath());
                            // -1 is the original size: keep the canvas height
                            int outputHeight = resolution == -1 ? layout.getProjectEntity().canvasHeight() : resolution;
                            new GlExportTask(exporter.session,
                                    exporter.taskListener,
                                    layout.getProjectEntity().canvasWidth(),
                                    layout.getProjectEntity().canvasHeight(), outputHeight);
                            // pendingCount records how many tasks were created for this session: 2
                            // with an audio task, 1 for video only.
                            List<TimelineClip> audioClips = exporter.collectAllClips();
                            if (!audioClips.isEmpty()) {
                                exporter.pendingCount = 2;
                                new AudioExportTask(exporter.session,
                                        exporter.taskListener, audioClips, layout.getDuration());
                            } else {
                                exporter.pendingCount = 1;
                            }
                            // busy is set only after both tasks exist, so a failure during
                            // construction leaves it unset before abort.
                            exporter.busy = true;
                            // prepare is called before start on the same session.
                            exporter.session.prepare();
                            exporter.session.start();
                            // Returning skips the abort below, which runs only when one of the
                            // catches has set errorMessage.
                            return;
                        } catch (IOException e) {
                            TraceLog.logStackTrace(e.getStackTrace());
                            errorMessage = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
                        } catch (MediaCodec.CodecException e) {
                            TraceLog.logStackTrace(e.getStackTrace());
                            errorMessage = StringDecoder.decode(new byte[]{}, "");
                        } catch (IllegalArgumentException e) {
                            TraceLog.logStackTrace(e.getStackTrace());
                            errorMessage = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
                        } catch (Exception e) {
                            TraceLog.logStackTrace(e.getStackTrace());
                            errorMessage = StringDecoder.decode(new byte[]{}, "") + e.getMessage();
                        }
                        // Every failure while setting up ends the session through abort, passing
                        // the message built by whichever catch ran.
                        exporter.abort(errorMessage);
                    }
                }
            }

            @Override
            public void onCancel() {

            }
        };
        // Read back through getGravity, so the sheet sits at the bottom of the screen.
        gravity = Gravity.BOTTOM;
    }

    @Override
    public void onBackPressed() {
        // A progressMs of zero or more counts as an export in progress. The back press is then
        // swallowed and a long toast tells the user not to leave.
        if (FUARVideoApp.moduleHolder.progressMs >= 0) {
            ViewUtils.makeLongToast(context, "正在导出,请勿退出界面").show();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public int getDialogHeight() {
        // The dialog height comes from a dimension resource rather than from its content.
        return DimensionsKt.dimen(context,
                R.dimen.arc);
    }

    @Override
    public void initViews() {
        // Preselects the 1080 container, so an untouched dialog exports at 1080 through
        // getExportResolution.
        findViewById(R.id.gb).setSelected(true);
        {
            MaterialButton export_btn = getRootView().findViewById(R.id.gk);
            // The album export button runs ExportAlbumAction, built with this dialog and no
            // continuation.
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_btn,
                    new ExportAlbumAction(null, this));
        }
        {
            FrameLayout export_now_layout = findViewById(R.id.go);

            // Each click class follows the same coroutine listener pattern. invoke builds a fresh
            // instance bound to the supplied continuation and runs invokeSuspend with Unit, so no
            // state carries over between clicks.
            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$2", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class ExportNowClick extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                ExportNowClick(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    ExportNowClick exportNowClick = new ExportNowClick(continuation);
                    return exportNowClick.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    // Rethrows if the resumed value is a failure result; otherwise the value is
                    // ignored.
                    ResultKt.throwOnFailure(obj);
                    // Reuses the back-press rule: during an export it only shows the warning
                    // toast, otherwise it closes the dialog.
                    onBackPressed();
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_now_layout,
                    new ExportNowClick(null));
        }
        {
            TextView export_cancel = findViewById(R.id.gl);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$3", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class CancelClick extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                CancelClick(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    CancelClick cancelClick = new CancelClick(continuation);
                    return cancelClick.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    // Allows outside taps to dismiss the dialog again and raises the shared
                    // cancelled flag on the exporter. The flag stays true until the next export
                    // start clears it.
                    setCanceledOnTouchOutside(true);
                    ViewUtils.makeLongToast(ExportDialog.this.context, "").show();
                    FUARVideoApp.moduleHolder.cancelled = true;
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_cancel,
                    new CancelClick(null));
        }
        {
            MaterialButton export_completed = findViewById(R.id.gm);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$4", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class CompletedClick extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                CompletedClick(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    CompletedClick completedClick = new CompletedClick(continuation);
                    return completedClick.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    // Dismisses first, then reports the finish click event.
                    ExportDialog.this.dismiss();
                    StatisticsReporter.report(StatisticEvent.Edit_ExportDialog_Finish_click);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_completed,
                    new CompletedClick(null));
        }
        {
            MaterialButton export_share = findViewById(R.id.gs);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$5", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class ShareClick extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                ShareClick(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    ShareClick shareClick = new ShareClick(continuation);
                    return shareClick.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    File file = sourceFile;
                    if (file == null) {
                        ViewUtils.showShortToast("源文件找不到");
                        return Unit.INSTANCE;
                    }
                    Context context = ExportDialog.this.context;
                    Intent intent = new Intent("android.intent.action.SEND");
                    Uri uri;
                    if (Build.VERSION.SDK_INT >= 24) {
                        if (Intrinsics.areEqual("video/*", "video/*")) {
                            // Prefer the media store entry of the file, then a new entry, then the file provider
                            String absolutePath = file.getAbsolutePath();
                            // Looks up the media store row whose _data column equals the file's
                            // absolute path, asking only for _id.
                            Cursor cursor = context.getContentResolver()
                                    .query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=?",
                                            new String[]{absolutePath}, null);
                            uri = null;
                            if (cursor != null) {
                                if (cursor.moveToFirst()) {
                                    int id = cursor.getInt(cursor.getColumnIndex("_id"));
                                    uri = Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
                                }
                                // The cursor is closed whether or not a row was found.
                                cursor.close();
                            }
                            if (uri == null) {
                                ContentValues values = new ContentValues();
                                values.put("_data", absolutePath);
                                try {
                                    uri = context.getContentResolver()
                                            .insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
                                } catch (Exception e) {
                                    // Android 10+ refuses _data: the file provider is the next link
                                    e.printStackTrace();
                                }
                            }
                            if (uri == null) {
                                StringBuilder builder = new StringBuilder();
                                String packageName;
                                try {
                                    // The authority is the package name plus ".fileProvider". For
                                    // example, a package app.demo gives app.demo.fileProvider. If
                                    // getPackageName fails, the authority is just ".fileProvider".
                                    packageName = context.getPackageName();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    packageName = "";
                                }
                                // FileProvider.getUriForFile throws IllegalArgumentException when
                                // the file lies outside the paths configured for that authority.
                                // That exception is not caught here.
                                uri = FileProvider.getUriForFile(context,
                                        builder.append(String.valueOf(packageName)).append(".fileProvider").toString(),
                                        file);
                            }
                            // A ValidationException is thrown when no step produced a URI.
                            if (uri == null) {
                                throw new ValidationException("");
                            }
                        } else {
                            StringBuilder builder = new StringBuilder();
                            String packageName;
                            try {
                                packageName = context.getPackageName();
                            } catch (Exception e) {
                                e.printStackTrace();
                                packageName = "";
                            }
                            uri = FileProvider.getUriForFile(context,
                                    builder.append(String.valueOf(packageName)).append(".fileProvider").toString(), file);
                        }
                        // Lets the receiving app read the content URI. The pre-24 file URI path
                        // does not need this flag.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    } else {
                        uri = Uri.fromFile(file);
                    }
                    // The video type is set on the inner intent, which the chooser wraps.
                    intent.putExtra("android.intent.extra.STREAM", uri);
                    intent.setType("video/*");
                    Intent chooser = Intent.createChooser(intent, "");
                    // The check runs on the inner intent, not the chooser. With no app able to
                    // handle a video SEND, nothing opens, but the share event below is still
                    // reported.
                    if (intent.resolveActivity(context.getPackageManager()) != null) {
                        context.startActivity(chooser);
                    }
                    StatisticsReporter.report(StatisticEvent.Edit_ExportDialog_Share_click);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_share,
                    new ShareClick(null));
        }
        {
            View export_original_container = findViewById(R.id.gp);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$6", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class OriginalClick extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                OriginalClick(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    OriginalClick originalClick = new OriginalClick(continuation);
                    return originalClick.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    // Each resolution click finds its container by id again and passes it to
                    // updateExportSelection, which marks it as the only selected one.
                    View export_original_container = ExportDialog.this.findViewById(R.id.gp);
                    ExportDialog.updateExportSelection(ExportDialog.this, export_original_container);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_original_container,
                    new OriginalClick(null));
        }
        {
            View export_1080_container = findViewById(R.id.gb);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$7", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class Resolution1080Click extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                Resolution1080Click(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    Resolution1080Click resolution1080Click = new Resolution1080Click(continuation);
                    return resolution1080Click.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    View export_1080_container = ExportDialog.this.findViewById(R.id.gb);
                    ExportDialog.updateExportSelection(ExportDialog.this, export_1080_container);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_1080_container,
                    new Resolution1080Click(null));
        }
        {
            View export_720_container = findViewById(R.id.gh);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$8", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class Resolution720Click extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                Resolution720Click(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    Resolution720Click resolution720Click = new Resolution720Click(continuation);
                    return resolution720Click.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    View export_720_container = ExportDialog.this.findViewById(R.id.gh);
                    ExportDialog.updateExportSelection(ExportDialog.this, export_720_container);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_720_container,
                    new Resolution720Click(null));
        }
        {
            View export_540_container = findViewById(R.id.ge);

            @DebugMetadata(c = "com.faceunity.arvideo.ui.view.dialog.ExportDialog$afterCreate$9", f = "ExportDialog.kt", l = {}, m = "invokeSuspend")
            final class Resolution540Click extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
                Resolution540Click(Continuation completion) {
                    super(3, completion);
                }

                @Override
                public final Object invoke(CoroutineScope scope, View view, Continuation<? super Unit> continuation) {
                    Resolution540Click resolution540Click = new Resolution540Click(continuation);
                    return resolution540Click.invokeSuspend(Unit.INSTANCE);
                }

                @Override
                public final Object invokeSuspend(Object obj) {
                    ResultKt.throwOnFailure(obj);
                    View export_540_container = ExportDialog.this.findViewById(R.id.ge);
                    ExportDialog.updateExportSelection(ExportDialog.this, export_540_container);
                    return Unit.INSTANCE;
                }
            }
            Sdk27CoroutinesListenersWithCoroutinesKt.onClick(export_540_container,
                    new Resolution540Click(null));
        }
    }

    /**
     * Sets each of the four containers selected only if it is the given view, so at most one stays
     * selected. A view that is none of them clears all four, and getExportResolution then returns
     * -1.
     */
    public static final void updateExportSelection(ExportDialog exportDialog, View view) {
        View export_original_container = exportDialog.findViewById(R.id.gp);
        export_original_container.setSelected(Intrinsics.areEqual(view, exportDialog.findViewById(R.id.gp)));
        View export_1080_container = exportDialog.findViewById(R.id.gb);
        export_1080_container.setSelected(Intrinsics.areEqual(view, exportDialog.findViewById(R.id.gb)));
        View export_720_container = exportDialog.findViewById(R.id.gh);
        export_720_container.setSelected(Intrinsics.areEqual(view, exportDialog.findViewById(R.id.gh)));
        View export_540_container = exportDialog.findViewById(R.id.ge);
        export_540_container.setSelected(Intrinsics.areEqual(view, exportDialog.findViewById(R.id.ge)));
    }

    @Override
    public int getLayoutId() {
        // Layout resource inflated by the base dialog.
        return R.layout.aw;
    }

    @Override
    public int getGravity() {
        return gravity;
    }

    /**
     * Set to Gravity.BOTTOM in the constructor and returned by getGravity.
     */
    public int gravity;

    /**
     * Checks the containers in a fixed order, original, 1080, 720, 540, and the first selected one
     * wins. Original returns -1, and no selection also returns -1, which the export start turns
     * into the canvas height.
     */
    public final int getExportResolution() {
        View export_original_container = findViewById(R.id.gp);
        if (export_original_container.isSelected()) {
            return -1;
        } else {
            View export_1080_container = findViewById(R.id.gb);
            if (export_1080_container.isSelected()) {
                return 1080;
            } else {
                View export_720_container = findViewById(R.id.gh);
                if (export_720_container.isSelected()) {
                    return 720;
                } else {
                    View export_540_container = findViewById(R.id.ge);
                    if (export_540_container.isSelected()) {
                        return 540;
                    }
                }
            }
        }
        return -1;
    }
}
