/*
 * Handles a tap on the keyframe control. Depending on TimeLineHelper's current edit action, it
 * either saves a frame or deletes the selected view's frame at the last recorded time, then
 * refreshes the timeline and preview. Before and after the edit it takes a cloned snapshot of the
 * selected entity, hands both with a label to HistoryDiffer, and reports a statistics event.
 * invoke builds a fresh instance and runs invokeSuspend straight away.
 */
package app.filter.resource;

import android.view.View;

import kotlin.ResultKt;
import app.core.engine.project.model.StatisticsReporter;
import app.timeline.effect.TimeLineItemView;
import app.timeline.view.HistoryDiffer;
import app.timeline.view.TimeLineHelper;

import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.utils.event.StatisticEvent;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.jvm.functions.Function3;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import kotlinx.coroutines.CoroutineScope;

@DebugMetadata(c = "com.faceunity.arvideo.ui.main_bottom.MainBottomLayout$initSelectControlView$1", f = "MainBottomLayout.kt", l = {}, m = "invokeSuspend")
public final class KeyFrameToggleAction extends SuspendLambda implements Function3<CoroutineScope, View, Continuation<? super Unit>, Object> {
    public KeyFrameToggleAction(Continuation continuation) {
        // The arity 3 passed up matches the three Function3 inputs: scope, view and continuation.
        super(3, continuation);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        String lable;
        // Rethrows if the incoming result is a failure; invoke always passes Unit, so the body
        // runs.
        ResultKt.throwOnFailure(obj);
        TimeLineHelper timeLineHelper = TimeLineHelper.INSTANCE;
        TimeLineItemView selectedItem = HistoryDiffer.INSTANCE.getSelectedView();
        // Stays null when no view is selected after the edit.
        TimeLineEntity after = null;
        TimeLineEntity previousEntity = selectedItem == null ? null : selectedItem.getTimeLineEntity();
        // Snapshot from before the edit; null when nothing is selected or the view has no entity.
        TimeLineEntity before = previousEntity == null ? null : previousEntity.clone();
        // Ordinal 0 adds a frame and ordinal 1 removes one; any other ordinal edits nothing but
        // still records history with an empty label.
        switch (timeLineHelper.getEditAction().ordinal()) {
            case 0:
                timeLineHelper.saveFrame();
                lable = "\u6dfb\u52a0\u5e27\u52a8\u753b";
                break;
            case 1:
                TimeLineItemView selectedView = timeLineHelper.getTimeLineView().getSelectedView();
                // The labeled block lets a missing frame time skip every step below while still
                // taking the delete label. A null selected view skips only the removal.
                removeFrame:
                {
                    if (selectedView != null) {
                        Float frameTime = timeLineHelper.getLastTime();
                        // without a selected frame time the timeline is left untouched
                        if (frameTime == null) {
                            break removeFrame;
                        }
                        // Frames are keyed by their time, so this drops the frame at the last
                        // recorded time.
                        selectedView.getFrameMap().remove(frameTime);
                    }
                    timeLineHelper.setCachedTime(null);
                    TimeLineItemView currentView = timeLineHelper.getTimeLineView().getSelectedView();
                    if (currentView != null) {
                        // Redraws at the current time and seeks the timeline drive to that same
                        // time, so view and playback agree.
                        currentView.updateFrameValue(timeLineHelper.getTimeLineView().getCurrentTime());
                        timeLineHelper.getTimeLineView().invalidateAllViews();
                        timeLineHelper.getTimeLineView().invalidateSelectedViews();
                        timeLineHelper.getTimeLineView().getTimeLineDrive().seekTo(timeLineHelper.getTimeLineView().getCurrentTime());
                        timeLineHelper.getTimeLineView().invalidate();
                    }
                    timeLineHelper.refreshPreview();
                }
                lable = "\u5220\u9664\u5e27\u52a8\u753b";
                break;
            default:
                lable = "";
                break;
        }
        // Read again because the edit may have changed the selection or its entity.
        TimeLineItemView updatedItem = HistoryDiffer.INSTANCE.getSelectedView();
        if (updatedItem != null) {
            TimeLineEntity currentEntity = updatedItem.getTimeLineEntity();
            after = currentEntity == null ? null : currentEntity.clone();
        }
        HistoryDiffer.INSTANCE.recordChange(before, after, lable);
        StatisticsReporter.report(StatisticEvent.Edit_MenuBar_KeyFrame_click);
        return Unit.INSTANCE;
    }

    @Override
    @Nullable
    public final Object invoke(@NotNull CoroutineScope scopeType, @Nullable View view, @NotNull Continuation<? super Unit> continuation) {
        // Each call gets its own instance bound to the given continuation; scope and view are not
        // used.
        KeyFrameToggleAction keyFrameToggleAction = new KeyFrameToggleAction(continuation);
        Unit unit = Unit.INSTANCE;
        keyFrameToggleAction.invokeSuspend(unit);
        return unit;
    }
}
