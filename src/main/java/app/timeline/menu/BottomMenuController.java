/*
 * Runs one bottom-menu entry that transforms the timeline item currently selected, with the
 * inherited itemId choosing the action. For 1101 to 1105, onItemClick takes the selected view's
 * transform control, clones its MVP entity, applies a flip, rotation, fit or reset, clones the
 * result, and records both clones as a StepTimeLineGLMove in the layout's history model. For 1106
 * and 1107, onItemClick only opens the seek bar with the selected item's current X or Y angle.
 * onValueChanged receives a float, always shows it rounded as the entry's value, and for 1106 and
 * 1107 writes it into the X or Y angle of the selected entity's MVP entity.
 */
package app.timeline.menu;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.step.StepTimeLineGLMove;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;
import com.faceunity.arvideo.ui.view.FUBottomSeekBar;

import kotlin.math.MathKt;
import app.filter.resource.BottomControlType;
import app.edit.track.action.LayerListMode;
import app.timeline.effect.TimeLineItemView;
import app.render.mvp.MVPProvider;
import app.editor.module.timeline.view.helper.MaskEditor;

/**
 * One instance stands for one menu entry. Ids other than 1101 to 1107 fall through every switch
 * here, so they get a plain list and do nothing on click or value change.
 */
public class BottomMenuController extends LayerListMode {

    /**
     * The arguments go to LayerListMode unchanged, and the id given here is the itemId that every
     * switch below branches on.
     */
    public BottomMenuController(int itemId, int drawableId, String name) {
        super(itemId, drawableId, name);
    }

    /**
     * Any other id gets JustList, for example 1103.
     */
    @Override
    public BottomControlType getMenuStyle(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // 1106 and 1107 set the X and Y angle and therefore need the seek bar
        if (itemId == 1106 || itemId == 1107) {
            return BottomControlType.ListAndSeekBar;
        } else {
            return BottomControlType.JustList;
        }
    }

    /**
     * The five transform cases share one shape, and each does nothing unless a view is selected
     * and that view has a touch control.
     */
    @Override
    public void onItemClick(MainBottomLayout mbLayout, TimeLineLayout tlLayout) {
        // Declared once outside the switch because case blocks share one scope, so each transform
        // case assigns it rather than redeclaring it.
        MVPProvider control;

        switch (itemId) {
            case 1105:
                // From here the selection is read through the manager's timeLineLayout, not
                // through tlLayout directly.
                MaskEditor manager = tlLayout.getSelectManager();
                if (manager.timeLineLayout.getSelectedView() != null && manager.timeLineLayout.getSelectedView().getGLTouchControl() != null) {
                    control = manager.timeLineLayout.getSelectedView().getGLTransformControl();
                    // isMain and viewIndex place the view in the main or the sub container, and
                    // both are stored in the history step with the two matrices.
                    boolean isMain = manager.timeLineLayout.viewContainerManager.mainManager.isMainView(manager.timeLineLayout.getSelectedView());
                    int viewIndex = (isMain ? manager.timeLineLayout.viewContainerManager.mainManager : manager.timeLineLayout.viewContainerManager.subManager).indexOf(manager.timeLineLayout.getSelectedView());
                    // This clone is taken before reset runs, and a second clone after it, so the
                    // step gets a before-and-after pair. Swapping the order would record the
                    // changed state twice.
                    MVPEntity oldMat = control.getMVPEntity().clone();
                    control.reset();
                    {
                        // Empty message 6 is posted to the layout's main handler before the step
                        // is recorded. The 1104 and 1103 cases do the same.
                        manager.timeLineLayout.getMainHandler().sendEmptyMessage(6);
                        // The last argument is a fixed label string for this action.
                        manager.timeLineLayout.getmHistoricalStepModel().record(new StepTimeLineGLMove(isMain, viewIndex, oldMat, control.getMVPEntity().clone(), "填充"));
                    }
                }
                break;
            // Same sequence as 1105, but applyTransform replaces reset.
            case 1104:
                manager = tlLayout.getSelectManager();
                if (manager.timeLineLayout.getSelectedView() != null && manager.timeLineLayout.getSelectedView().getGLTouchControl() != null) {
                    control = manager.timeLineLayout.getSelectedView().getGLTransformControl();
                    boolean isMain = manager.timeLineLayout.viewContainerManager.mainManager.isMainView(manager.timeLineLayout.getSelectedView());
                    int viewIndex = (isMain ? manager.timeLineLayout.viewContainerManager.mainManager : manager.timeLineLayout.viewContainerManager.subManager).indexOf(manager.timeLineLayout.getSelectedView());
                    MVPEntity oldMat = control.getMVPEntity().clone();
                    control.applyTransform();
                    {
                        manager.timeLineLayout.getMainHandler().sendEmptyMessage(6);
                        manager.timeLineLayout.getmHistoricalStepModel().record(new StepTimeLineGLMove(isMain, viewIndex, oldMat, control.getMVPEntity().clone(), "适应"));
                    }
                }
                break;
            // Same sequence, with setRotation.
            case 1103:
                manager = tlLayout.getSelectManager();
                if (manager.timeLineLayout.getSelectedView() != null && manager.timeLineLayout.getSelectedView().getGLTouchControl() != null) {
                    control = manager.timeLineLayout.getSelectedView().getGLTransformControl();
                    boolean isMain = manager.timeLineLayout.viewContainerManager.mainManager.isMainView(manager.timeLineLayout.getSelectedView());
                    int viewIndex = (isMain ? manager.timeLineLayout.viewContainerManager.mainManager : manager.timeLineLayout.viewContainerManager.subManager).indexOf(manager.timeLineLayout.getSelectedView());
                    MVPEntity oldMat = control.getMVPEntity().clone();
                    // The angle is the fixed value -90 on every press, not something read from the
                    // current state.
                    control.setRotation(-90.0F);
                    {
                        manager.timeLineLayout.getMainHandler().sendEmptyMessage(6);
                        manager.timeLineLayout.getmHistoricalStepModel().record(new StepTimeLineGLMove(isMain, viewIndex, oldMat, control.getMVPEntity().clone(), "旋转"));
                    }
                }
                break;
            // Unlike the three cases above, this one and 1101 post no handler message and only
            // record the history step.
            case 1102:
                manager = tlLayout.getSelectManager();
                if (manager.timeLineLayout.getSelectedView() != null && manager.timeLineLayout.getSelectedView().getGLTouchControl() != null) {
                    control = manager.timeLineLayout.getSelectedView().getGLTransformControl();
                    boolean isMain = manager.timeLineLayout.viewContainerManager.mainManager.isMainView(manager.timeLineLayout.getSelectedView());
                    int viewIndex = (isMain ? manager.timeLineLayout.viewContainerManager.mainManager : manager.timeLineLayout.viewContainerManager.subManager).indexOf(manager.timeLineLayout.getSelectedView());
                    MVPEntity oldMat = control.getMVPEntity().clone();
                    control.flipVertical();
                    {
                        manager.timeLineLayout.getmHistoricalStepModel().record(new StepTimeLineGLMove(isMain, viewIndex, oldMat, control.getMVPEntity().clone(), "翻转"));
                    }
                }
                break;
            // Same as 1102, but flips horizontally.
            case 1101:
                manager = tlLayout.getSelectManager();
                if (manager.timeLineLayout.getSelectedView() != null && manager.timeLineLayout.getSelectedView().getGLTouchControl() != null) {
                    control = manager.timeLineLayout.getSelectedView().getGLTransformControl();
                    boolean isMain = manager.timeLineLayout.viewContainerManager.mainManager.isMainView(manager.timeLineLayout.getSelectedView());
                    int viewIndex = (isMain ? manager.timeLineLayout.viewContainerManager.mainManager : manager.timeLineLayout.viewContainerManager.subManager).indexOf(manager.timeLineLayout.getSelectedView());
                    MVPEntity oldMat = control.getMVPEntity().clone();
                    control.flipHorizontal();
                    manager.timeLineLayout.getmHistoricalStepModel().record(new StepTimeLineGLMove(isMain, viewIndex, oldMat, control.getMVPEntity().clone(), "镜像"));
                }
                break;
            // No history step is recorded here. This case only shows the seek bar so the angle can
            // be changed.
            case 1106:
                // This case checks for a transform control, where the click cases above check for
                // a touch control.
                if (tlLayout.getSelectedView() != null && tlLayout.getSelectedView().getGLTransformControl() != null) {
                    FUBottomSeekBar seekBar = mbLayout.requireSeekBar();
                    MVPEntity mvpEntity = tlLayout.getSelectedView().getGLTransformControl().getMVPEntity();
                    // The range is -180 to 180, the third argument is 0, and the current X angle
                    // goes last. For example, an item at 45 degrees opens with 45 shown.
                    seekBar.setRangeAndShow(-180, 180, 0, mvpEntity.getXAngle());
                }
                break;
            case 1107:
                if (tlLayout.getSelectedView() != null && tlLayout.getSelectedView().getGLTransformControl() != null) {
                    FUBottomSeekBar seekBar = mbLayout.requireSeekBar();
                    MVPEntity mvpEntity = tlLayout.getSelectedView().getGLTransformControl().getMVPEntity();
                    // Same as 1106, but seeded with the Y angle.
                    seekBar.setRangeAndShow(-180, 180, 0, mvpEntity.getYAngle());
                }
                break;
        }
    }

    /**
     * The label updates for every itemId, even ids whose switch case does nothing.
     */
    @Override
    public void onValueChanged(MainBottomLayout mbLayout, TimeLineLayout tlLayout, float value) {
        TimeLineEntity entity;
        MVPEntity mvpEntity = null;
        // roundToInt turns 12.6 into 13 for the label, but the angle set below still receives the
        // unrounded 12.6.
        setValue(String.valueOf(MathKt.roundToInt(value)));
        // The adapter refreshes so the list redraws the entry with the new value string.
        mbLayout.refreshAdapter();
        switch (itemId) {
            case 1106:
                if (tlLayout.getSelectedView() != null && tlLayout.getSelectedView().getGLTransformControl() != null) {
                    TimeLineItemView view = tlLayout.getSelectedView();
                    if (view != null) {
                        // The angle is written through the timeline entity's own MVP entity, while
                        // onItemClick read it through the transform control's getMVPEntity.
                        entity = view.getTimeLineEntity();
                        // only these entity types carry an MVP entity
                        if (entity instanceof TimeLinePictureEntity) {
                            mvpEntity = ((TimeLinePictureEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineVideoEntity) {
                            mvpEntity = ((TimeLineVideoEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineTextEntity) {
                            mvpEntity = ((TimeLineTextEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineMeshTrackEntity) {
                            mvpEntity = ((TimeLineMeshTrackEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineFaceTrackEntity) {
                            mvpEntity = ((TimeLineFaceTrackEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineStickerEntity) {
                            mvpEntity = ((TimeLineStickerEntity) entity).getMvpEntity();
                        }
                        // mvpEntity stays at its initial null unless the entity matched one of the
                        // six types above.
                        mvpEntity.setXAngle(value);
                    }
                }
                break;
            // Mirrors 1106 step for step, but changes the Y angle.
            case 1107:
                if (tlLayout.getSelectedView() != null && tlLayout.getSelectedView().getGLTransformControl() != null) {
                    TimeLineItemView view = tlLayout.getSelectedView();
                    if (view != null) {
                        entity = view.getTimeLineEntity();
                        if (entity instanceof TimeLinePictureEntity) {
                            mvpEntity = ((TimeLinePictureEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineVideoEntity) {
                            mvpEntity = ((TimeLineVideoEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineTextEntity) {
                            mvpEntity = ((TimeLineTextEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineMeshTrackEntity) {
                            mvpEntity = ((TimeLineMeshTrackEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineFaceTrackEntity) {
                            mvpEntity = ((TimeLineFaceTrackEntity) entity).getMvpEntity();
                        } else if (entity instanceof TimeLineStickerEntity) {
                            mvpEntity = ((TimeLineStickerEntity) entity).getMvpEntity();
                        }
                        // Like 1106, no history step is recorded for the angle change, and the
                        // value is stored unrounded.
                        mvpEntity.setYAngle(value);
                    }
                }
                break;
        }
    }
}
