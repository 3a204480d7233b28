/*
 * Turns edits of a timeline item into undo history steps by comparing a previous snapshot of a
 * TimeLineEntity with the current one. recordChange is the entry point. It drops pairs that are
 * null, of different classes or unchanged, then records keyframe additions, deletions and
 * per-frame changes. Only when there are none does it fall back to diffSteps on the whole entity.
 * diffSteps emits one step per checked property that changed, each tagged with whether the
 * selected view sits in the Sed container and its index there, as found by viewState. All steps go
 * to the historical step model of the timeline layout, and recordProjectChange adds a single
 * canvas step for project-level changes.
 */
package app.timeline.view;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.step.HistoricalStep;
import com.faceunity.arvideo.entity.step.StepAnim;
import com.faceunity.arvideo.entity.step.StepCanvas;
import com.faceunity.arvideo.entity.step.StepChroma;
import com.faceunity.arvideo.entity.step.StepFilterOrBlend;
import com.faceunity.arvideo.entity.step.StepMask;
import com.faceunity.arvideo.entity.step.StepMedia;
import com.faceunity.arvideo.entity.step.StepMosaic;
import com.faceunity.arvideo.entity.step.StepShaderParameterArray;
import com.faceunity.arvideo.entity.step.StepText;
import com.faceunity.arvideo.entity.step.StepTimeLine;
import com.faceunity.arvideo.entity.step.StepTimeLineFrame;
import com.faceunity.arvideo.entity.step.StepTimeLineGLMove;
import com.faceunity.arvideo.entity.step.StepTimeLineTrackMvp;
import com.faceunity.arvideo.entity.step.StepTone;
import com.faceunity.arvideo.entity.step.StepTrack;
import com.faceunity.arvideo.entity.step.StepTransition;
import com.faceunity.arvideo.entity.time_line.TimeLineAudioEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineToneEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

import app.timeline.effect.TimeLineItemView;
import app.common.util.text.BuilderStringDecoder;
import kotlin.Pair;

/**
 * Declares no fields of its own besides INSTANCE; the timeline layout it reads and writes comes
 * from TimeLineSelectionHelper.
 */
public final class HistoryDiffer extends TimeLineSelectionHelper {

    /**
     * Shared instance; recordChange routes its helper calls through this field rather than through
     * this.
     */
    public static final HistoryDiffer INSTANCE = new HistoryDiffer();

    /**
     * Location of the layout's currently selected view; unlike diffSteps, no fallback to the
     * selected transition view is tried here.
     */
    public final Pair<Boolean, Integer> selectedViewState() {
        return viewState(getTimeLineLayout().getSelectedView());
    }

    /**
     * 返回视图是否位于 SedContainer，以及它在所在容器中的索引
     */
    public final Pair<Boolean, Integer> viewState(TimeLineItemView view) {
        // The Sed container is checked first, so a view found there is never looked up in the main
        // container.
        final boolean isSedVideo = getTimeLineLayout().getSedContainer().containsView(view);
        TimeLineLayout layout = getTimeLineLayout();
        // A view in neither container gets whatever the main container's indexOfView reports for
        // an absent view; diffSteps treats -1 as not found.
        final int index = (isSedVideo ? layout.getSedContainer() : layout.getMainContainer()).indexOfView(view);
        return new Pair<>(isSedVideo, index);
    }

    /**
     * 获取两个 TimeLineEntity 之间的差异
     */
    public final List<HistoricalStep> diffSteps(TimeLineEntity historyEntity, TimeLineEntity nowEntity) {
        // Steps are appended in a fixed order: filter, animation, then the type-specific
        // properties in the order of the branch taken.
        ArrayList<HistoricalStep> steps = new ArrayList<>();
        Pair<Boolean, Integer> state = selectedViewState();
        // A selected clip takes priority; the selected transition view is consulted only when no
        // clip was found, and if that also yields -1 the diff aborts.
        if (state.getSecond().intValue() == -1) {
            // 未找到选中视图时，查找选中的过渡视图
            state = viewState(this.getTimeLineLayout().getSelectedTransitionsView());
            if (state.getSecond().intValue() == -1) {
                // sneakyThrow rethrows the checked Exception without a throws clause; the throw
                // keyword only satisfies the compiler, since the call never returns normally.
                throw HistoryDiffer.<RuntimeException>sneakyThrow(new Exception("查找选中视图异常"));
            }
        }
        // viewParam is true when the view lives in the Sed container; every step built below
        // receives this same pair of values.
        boolean viewParam = state.getFirst().booleanValue();
        int index = state.getSecond().intValue();
        // ------- 滤镜 -------
        if (!historyEntity.getShaderParameter().equals(nowEntity.getShaderParameter())) {
            // Parameters that differ yet pass equalsNotArray are recorded as an array-only step;
            // any other difference becomes a filter-or-blend step, so at most one of the two is
            // added.
            if (!historyEntity.getShaderParameter().equalsNotArray(nowEntity.getShaderParameter())) {
                steps.add(new StepFilterOrBlend(viewParam, index, historyEntity.getShaderParameter(), nowEntity.getShaderParameter()));
            } else {
                steps.add(new StepShaderParameterArray(viewParam, index, historyEntity.getShaderParameter(), nowEntity.getShaderParameter()));
            }
        }
        // ------- 动画 -------
        if (!historyEntity.getAnimEntity().equals(nowEntity.getAnimEntity())) {
            steps.add(new StepAnim(viewParam, index, historyEntity.getAnimEntity(), nowEntity.getAnimEntity()));
        }
        // ------- 不同的 TimeLine， 差异信息不同 -------
        if (historyEntity instanceof TimeLinePictureEntity && nowEntity instanceof TimeLinePictureEntity) {
            TimeLinePictureEntity lastEntityOri = (TimeLinePictureEntity) historyEntity;
            TimeLinePictureEntity entityOri = (TimeLinePictureEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
            // 转场动画
            if (!lastEntityOri.getTransitionsEntity().equals(entityOri.getTransitionsEntity())) {
                steps.add(new StepTransition(viewParam, index, lastEntityOri.getTransitionsEntity(), entityOri.getTransitionsEntity()));
            }
            // Move信息
            if (!lastEntityOri.getMvpEntity().equals(entityOri.getMvpEntity())) {
                steps.add(new StepTimeLineGLMove(viewParam, index, lastEntityOri.getMvpEntity(), entityOri.getMvpEntity()));
            }
            // 跟踪
            if (!lastEntityOri.getTrackEntity().equals(entityOri.getTrackEntity())) {
                steps.add(new StepTrack(viewParam, index, lastEntityOri.getTrackEntity(), entityOri.getTrackEntity()));
            }
            // 跟踪Move信息
            if (!lastEntityOri.getMvpTrackEntity().equals(entityOri.getMvpTrackEntity())) {
                steps.add(new StepTimeLineTrackMvp(viewParam, index, lastEntityOri.getMvpTrackEntity(), entityOri.getMvpTrackEntity()));
            }
            // 绿幕
            if (!lastEntityOri.getChromaEntity().equals(entityOri.getChromaEntity())) {
                steps.add(new StepChroma(viewParam, index, lastEntityOri.getChromaEntity(), entityOri.getChromaEntity()));
            }
        } else if (historyEntity instanceof TimeLineVideoEntity && nowEntity instanceof TimeLineVideoEntity) {
            TimeLineVideoEntity lastEntityOri = (TimeLineVideoEntity) historyEntity;
            TimeLineVideoEntity entityOri = (TimeLineVideoEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
            // 源信息
            if (!lastEntityOri.equalsJustMedia(entityOri)) {
                // Media changes are detected with equalsJustMedia, and the step receives both
                // whole entities rather than a single sub-entity.
                steps.add(new StepMedia(viewParam, index, lastEntityOri, entityOri));
            }
            // 转场动画
            if (!lastEntityOri.getTransitionsEntity().equals(entityOri.getTransitionsEntity())) {
                steps.add(new StepTransition(viewParam, index, lastEntityOri.getTransitionsEntity(), entityOri.getTransitionsEntity()));
            }
            // Move 信息
            if (!lastEntityOri.getMvpEntity().equals(entityOri.getMvpEntity())) {
                steps.add(new StepTimeLineGLMove(viewParam, index, lastEntityOri.getMvpEntity(), entityOri.getMvpEntity()));
            }
            // 跟踪
            if (!lastEntityOri.getTrackEntity().equals(entityOri.getTrackEntity())) {
                steps.add(new StepTrack(viewParam, index, lastEntityOri.getTrackEntity(), entityOri.getTrackEntity()));
            }
            // 跟踪 Move 信息
            if (!lastEntityOri.getMvpTrackEntity().equals(entityOri.getMvpTrackEntity())) {
                steps.add(new StepTimeLineTrackMvp(viewParam, index, lastEntityOri.getMvpTrackEntity(), entityOri.getMvpTrackEntity()));
            }
            // 绿幕
            if (!lastEntityOri.getChromaEntity().equals(entityOri.getChromaEntity())) {
                steps.add(new StepChroma(viewParam, index, lastEntityOri.getChromaEntity(), entityOri.getChromaEntity()));
            }
        } else if (historyEntity instanceof TimeLineAudioEntity && nowEntity instanceof TimeLineAudioEntity) {
            TimeLineAudioEntity lastEntityOri = (TimeLineAudioEntity) historyEntity;
            TimeLineAudioEntity entityOri = (TimeLineAudioEntity) nowEntity;
            // 音频源信息
            if (!lastEntityOri.equalsJustMedia(entityOri)) {
                // Audio entries compare only their media here; mask, move and tracking are not
                // checked for this type.
                steps.add(new StepMedia(viewParam, index, lastEntityOri, entityOri));
            }
        } else if (historyEntity instanceof TimeLineToneEntity && nowEntity instanceof TimeLineToneEntity) {
            TimeLineToneEntity lastEntityOri = (TimeLineToneEntity) historyEntity;
            TimeLineToneEntity entityOri = (TimeLineToneEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
            // Tone 信息
            if (!lastEntityOri.getToneEntityList().equals(entityOri.getToneEntityList())) {
                steps.add(new StepTone(viewParam, index, lastEntityOri.getToneEntityList(), entityOri.getToneEntityList()));
            }
        } else if (historyEntity instanceof TimeLineTextEntity && nowEntity instanceof TimeLineTextEntity) {
            TimeLineTextEntity lastEntityOri = (TimeLineTextEntity) historyEntity;
            TimeLineTextEntity entityOri = (TimeLineTextEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
            // 文字信息
            if (!lastEntityOri.getTextEntity().equals(entityOri.getTextEntity())) {
                steps.add(new StepText(viewParam, index, lastEntityOri.getTextEntity(), entityOri.getTextEntity()));
            }
            // Move信息
            if (!lastEntityOri.getMvpEntity().equals(entityOri.getMvpEntity())) {
                steps.add(new StepTimeLineGLMove(viewParam, index, lastEntityOri.getMvpEntity(), entityOri.getMvpEntity()));
            }
            // 跟踪信息
            if (!lastEntityOri.getTrackEntity().equals(entityOri.getTrackEntity())) {
                steps.add(new StepTrack(viewParam, index, lastEntityOri.getTrackEntity(), entityOri.getTrackEntity()));
            }
            // 跟踪Move信息
            if (!lastEntityOri.getMvpTrackEntity().equals(entityOri.getMvpTrackEntity())) {
                steps.add(new StepTimeLineTrackMvp(viewParam, index, lastEntityOri.getMvpTrackEntity(), entityOri.getMvpTrackEntity()));
            }
        } else if (historyEntity instanceof TimeLineEffectMosaicEntity && nowEntity instanceof TimeLineEffectMosaicEntity) {
            TimeLineEffectMosaicEntity lastEntityOri = (TimeLineEffectMosaicEntity) historyEntity;
            TimeLineEffectMosaicEntity entityOri = (TimeLineEffectMosaicEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
            // 特效信息
            if (!lastEntityOri.equalsJustMosaic(nowEntity)) {
                // equalsJustMosaic is given nowEntity, the same object as entityOri; like
                // StepMedia, StepMosaic takes both whole entities.
                steps.add(new StepMosaic(viewParam, index, lastEntityOri, entityOri));
            }
        } else if (historyEntity instanceof TimeLineWithMaskEntity && nowEntity instanceof TimeLineWithMaskEntity) {
            // Reached only by mask-capable pairs that no earlier branch matched; only the mask is
            // compared for them.
            TimeLineWithMaskEntity lastEntityOri = (TimeLineWithMaskEntity) historyEntity;
            TimeLineWithMaskEntity entityOri = (TimeLineWithMaskEntity) nowEntity;
            // 蒙版
            if (!lastEntityOri.getMaskEntity().equals(entityOri.getMaskEntity())) {
                steps.add(new StepMask(viewParam, index, lastEntityOri.getMaskEntity(), entityOri.getMaskEntity()));
            }
        } else if (historyEntity instanceof TimeLineFaceTrackEntity && nowEntity instanceof TimeLineFaceTrackEntity) {
            TimeLineFaceTrackEntity lastEntityOri = (TimeLineFaceTrackEntity) historyEntity;
            TimeLineFaceTrackEntity entityOri = (TimeLineFaceTrackEntity) nowEntity;
            // 跟踪
            if (!lastEntityOri.getTrackEntity().equals(entityOri.getTrackEntity())) {
                steps.add(new StepTrack(viewParam, index, lastEntityOri.getTrackEntity(), entityOri.getTrackEntity()));
            }
            // Move
            if (!lastEntityOri.getMvpEntity().equals(entityOri.getMvpEntity())) {
                steps.add(new StepTimeLineGLMove(viewParam, index, lastEntityOri.getMvpEntity(), entityOri.getMvpEntity()));
            }
        } else if (historyEntity instanceof TimeLineMeshTrackEntity && nowEntity instanceof TimeLineMeshTrackEntity) {
            TimeLineMeshTrackEntity lastEntityOri = (TimeLineMeshTrackEntity) historyEntity;
            TimeLineMeshTrackEntity entityOri = (TimeLineMeshTrackEntity) nowEntity;
            // Move信息
            if (!lastEntityOri.getMvpEntity().equals(entityOri.getMvpEntity())) {
                steps.add(new StepTimeLineGLMove(viewParam, index, lastEntityOri.getMvpEntity(), entityOri.getMvpEntity()));
            }
        }
        // May be empty when none of the checked properties changed; callers then add no steps.
        return steps;
    }

    /**
     * 添加帧步骤
     *
     * @param type  增加、删除、关键点变更
     * @param frame 动画帧
     */
    public final void addFrameStep(int type, float frame, TimeLineEntity entity) {
        // Uses only the selected view, without the transition fallback or the -1 check that
        // diffSteps performs.
        Pair<Boolean, Integer> state = selectedViewState();
        boolean viewParam = state.getFirst();
        int index = state.getSecond();
        // A clone of the given entity is stored together with the frame position and the add,
        // delete or change type.
        getTimeLineLayout().getHistoricalStepModel().addStep(new StepTimeLineFrame(viewParam, index, entity.clone(), frame, type));
    }

    /**
     * 记录
     *
     * @param lastEntity 历史的 TimeLineEntity
     * @param entity     当前的 TimeLineEntity
     * @param toastText  提示文字
     */
    public final void recordChange(TimeLineEntity lastEntity, TimeLineEntity entity, String toastText) {
        // Without both snapshots there is nothing to compare, so nothing is recorded.
        if (Objects.isNull(entity) || Objects.isNull(lastEntity)) {
            return;
        }
        // Snapshots of different entity classes are never diffed and produce no history.
        if (!Objects.equals(entity.getClass(), lastEntity.getClass())) {
            // 拼接的文字未被使用
            BuilderStringDecoder.newBuilder("类型不同，不添加历史，上一步：").append(lastEntity.getClass()).append("，当前：").append(entity.getClass()).toString();
            return;
        }
        // 两条记录没有任何不同，不需要记录
        if (lastEntity.equals(entity) && lastEntity.frameEquals(entity)) {
            return;
        }
        // 关键帧不同，也要做记录
        boolean isRecord = false;
        // 添加了关键帧
        for (float frame : kotlin.collections.CollectionsKt.minus(new ArrayList<>(entity.getFrameMap().keySet()), new ArrayList<>(lastEntity.getFrameMap().keySet()))) {
            // Keys in the current frame map that the last one lacks count as additions; each is
            // recorded with the whole current entity, not with that frame's own map entry.
            INSTANCE.addFrameStep(StepTimeLineFrame.AddType, frame, entity);
            isRecord = true;
        }
        // 删除了关键帧
        for (float frame : kotlin.collections.CollectionsKt.minus(new ArrayList<>(lastEntity.getFrameMap().keySet()), new ArrayList<>(entity.getFrameMap().keySet()))) {
            // Keys only in the last frame map count as deletions; unlike additions, the step holds
            // that frame's own entity from lastEntity's map, and requireNonNull throws if the key
            // maps to null.
            INSTANCE.addFrameStep(StepTimeLineFrame.DelType, frame, Objects.requireNonNull(lastEntity.getFrameMap().get(frame)));
            isRecord = true;
        }
        // 比较相同帧，是否不同
        List<Float> differList = new ArrayList<>();
        // Example: last frames {0.0, 1.5}, now {1.5, 3.0}. Here 3.0 is an addition, 0.0 a
        // deletion, and 1.5 lands in sameList for a field-by-field check.
        List<Float> sameList = new ArrayList<>();
        for (Float frame : new ArrayList<>(entity.getFrameMap().keySet())) {
            // Membership uses Float equality on a fresh copy of the last keys, so a frame position
            // must match exactly to count as the same key.
            boolean result = new ArrayList<>(lastEntity.getFrameMap().keySet()).contains(frame);
            if (result) {
                sameList.add(frame);
            }
        }
        for (Float key : sameList) {
            TimeLineEntity timeLineEntity = entity.getFrameMap().get(key);
            // A null frame entity in the current map leaves result null, and requireNonNull then
            // throws NullPointerException instead of skipping the key.
            Boolean result = (timeLineEntity != null) ? timeLineEntity.equals(lastEntity.getFrameMap().get(key)) : null;
            if (!Objects.requireNonNull(result)) {
                differList.add(key);
            }
        }
        for (float key : differList) {
            TimeLineEntity historyFrame = Objects.requireNonNull(lastEntity.getFrameMap().get(key));
            TimeLineEntity nowFrame = Objects.requireNonNull(entity.getFrameMap().get(key));
            // Each differing frame is diffed like a whole entity, so this also needs a selected
            // clip or transition view; every resulting step is wrapped in a change-type frame
            // step.
            for (HistoricalStep step : INSTANCE.diffSteps(historyFrame, nowFrame)) {
                // The view state is read again for every step, without the transition fallback
                // that diffSteps applied.
                Pair<Boolean, Integer> state = INSTANCE.selectedViewState();
                boolean viewParam = state.getFirst();
                int index = state.getSecond();
                // 帧步骤创建使用当前的 entity
                INSTANCE.getTimeLineLayout().getHistoricalStepModel().addStep(new StepTimeLineFrame(viewParam, index, entity, key, StepTimeLineFrame.ChangeType, step));
                isRecord = true;
            }
        }
        // Any recorded keyframe step suppresses the whole-entity diff. In the example above only
        // the frame steps are stored, even if non-keyframe fields also changed.
        if (isRecord) {
            return;
        }
        // Reached only when no keyframe step was recorded; each step is added on its own, in the
        // order diffSteps produced.
        for (HistoricalStep step : diffSteps(lastEntity, entity)) {
            // Only StepTimeLine steps carry the toast text; other step types are added without it.
            if (step instanceof StepTimeLine) {
                ((StepTimeLine) step).setToastText(toastText);
            }
            INSTANCE.getTimeLineLayout().getHistoricalStepModel().addStep(step);
        }
    }

    /**
     * 记录工程差异
     *
     * @param historyEntity 上一次工程数据
     * @param nowEntity     当前工程数据
     */
    public final void recordProjectChange(ProjectEntity historyEntity, ProjectEntity nowEntity) {
        // At most one canvas step is added, holding both whole project entities, when
        // equalsJustStep reports a difference; neither argument is checked for null.
        if (!historyEntity.equalsJustStep(nowEntity)) {
            StepCanvas step = new StepCanvas(historyEntity, nowEntity);
            getTimeLineLayout().getHistoricalStepModel().addStep(step);
        }
    }

    // 不声明受检异常地抛出
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to T is erased at run time, so the original checked exception propagates
        // unchanged and no value is ever returned.
        throw (T) thrown;
    }
}
