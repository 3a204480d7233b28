/*
 * Maps a clicked menu item's numeric id to the timeline action it triggers. Most ids replace the
 * bottom panel's contents with a catalog list, either through setListNodes or through a
 * BottomMenuBuilder. Other ids run validation, size the project canvas from the main timeline
 * entity, or add a new timeline entity through the view container manager. All the state it reads
 * or changes lives in the two layouts passed in, the TouchEditor singleton and the inherited
 * selection flag.
 */
package app.timeline.menu;

import androidx.annotation.NonNull;

import com.faceunity.arvideo.entity.ProjectEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity;
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.Objects;

import app.facetrack.overlay.TouchEditor;
import app.filter.resource.BottomControlType;
import app.filter.resource.BottomItemCatalog;
import app.edit.track.action.LayerListMode;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineFaceTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.canvas.ChildViewManager;
import app.core.engine.project.AppContextHolder;
import app.core.engine.project.error.ValidationException;
import app.net.tools.httpext.livedata.ViewUtils;

public class TimeLineMenuItem extends LayerListMode {
    public TimeLineMenuItem(int id, int type, String name) {
        super(id, type, name);
    }

    /**
     * Dispatches on the inherited itemId. Any id without a case, such as 999, falls to default and
     * changes nothing.
     */
    @Override
    public void onItemClick(@NonNull MainBottomLayout mbLayout, @NonNull TimeLineLayout tlLayout) {
        MainBottomLayout.BottomMenuBuilder bottomMenuBuilder;
        switch (itemId) {
            case 712: {
                // A builder is used here instead of setListNodes, so the panel is configured
                // through setBottomMenu; case 702 adds the forced flag on top of the same steps.
                bottomMenuBuilder = new MainBottomLayout.BottomMenuBuilder();
                bottomMenuBuilder.setTypedList(BottomControlType.JustList, BottomItemCatalog.faceTrackItems);
                mbLayout.setBottomMenu(bottomMenuBuilder);
                break;
            }
            case 710:
                mbLayout.setListNodes(BottomItemCatalog.audioTrackItems, BottomControlType.JustList);
                break;
            case 709://校验
                try {
                    tlLayout.getViewOperationManager().validate();
                } catch (ValidationException e) {
                    // Validation failure is reported with a long toast carrying the exception
                    // message, and the item is deselected so the click does not leave it marked as
                    // active.
                    ViewUtils.makeLongToast(AppContextHolder.getAppContext(), e.getMessage()).show();
                    isSelected = false;
                }
                break;
            case 706:
                TimeLineItemView selectedView = tlLayout.getSelectedView();
                // Mesh and face-track selections get the full mirror option list; any other
                // selection, including none, gets the shorter list.
                if (selectedView instanceof MeshTrackView || selectedView instanceof TimeLineFaceTrackView) {
                    mbLayout.setListNodes(BottomItemCatalog.mirrorOptionsFull, BottomControlType.JustList);
                } else {
                    mbLayout.setListNodes(BottomItemCatalog.mirrorOptions, BottomControlType.JustList);
                }
                break;
            case 705:
                mbLayout.setListNodes(BottomItemCatalog.lightSettings, BottomControlType.JustList);
                break;
            case 704: {
                // The center is recorded on the TouchEditor singleton before the color list
                // appears, so that state is already stored when a color item is used.
                TouchEditor.INSTANCE.recordCenter();
                mbLayout.setListNodes(BottomItemCatalog.colorPickItems, BottomControlType.JustList);
                break;
            }
            case 703:
                mbLayout.setListNodes(BottomItemCatalog.lightTypes, BottomControlType.JustList);
                break;
            case 702:
                bottomMenuBuilder = new MainBottomLayout.BottomMenuBuilder();
                bottomMenuBuilder.setTypedList(BottomControlType.JustList, BottomItemCatalog.blendModes);
                bottomMenuBuilder.setForced(true);
                mbLayout.setBottomMenu(bottomMenuBuilder);
                break;
            case 701:
                mbLayout.setListNodes(BottomItemCatalog.presetFilters, BottomControlType.JustList);
                break;
            case 200: {
                TimeLineItemView mainTimeLineView = tlLayout.getNowMainTimeLineView();
                // With no main timeline view nothing happens. If a view exists but the project
                // entity is null, requireNonNull throws NullPointerException.
                if (mainTimeLineView != null) {
                    Objects.requireNonNull(tlLayout.getProjectEntity()).setCanvasSizeByTimeLineEntity(mainTimeLineView.getTimeLineEntity());
                }
                break;
            }
            case 2701:
                mbLayout.setListNodes(BottomItemCatalog.sliderItems, BottomControlType.ListAndSeekBar);
                break;
            case 1511:
                mbLayout.setListNodes(BottomItemCatalog.lightTypesAll, BottomControlType.JustList);
                break;
            case 2502: {
                ChildViewManager vcManager = tlLayout.viewContainerManager;
                // The action must be created by the same manager that then executes it; a null
                // manager throws NullPointerException before any entity is added. Cases 2503 and
                // 2501 follow the same steps with a different entity.
                Objects.requireNonNull(vcManager).executeAction(vcManager.createAction(new TimeLineWithMaskEntity(9), ChildViewManager.TimeLineActionType.StartNowDurationEnd));
                break;
            }
            case 2503: {
                ChildViewManager vcManager = tlLayout.viewContainerManager;
                Objects.requireNonNull(vcManager).executeAction(vcManager.createAction(new TimeLineWithMaskEntity(10), ChildViewManager.TimeLineActionType.StartNowDurationEnd));
                break;
            }
            case 2501: {
                //马赛克
                ChildViewManager vcManager = tlLayout.viewContainerManager;
                Objects.requireNonNull(vcManager).executeAction(vcManager.createAction(new TimeLineEffectMosaicEntity(), ChildViewManager.TimeLineActionType.StartNowDurationEnd));
                break;
            }
            case 2601:
                mbLayout.setListNodes(BottomItemCatalog.shapeItems, BottomControlType.ListAndSeekBar);
                break;
            default:
                break;
        }
    }
}
