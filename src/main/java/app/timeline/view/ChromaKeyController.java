/*
 * Singleton that reads and writes chroma-key settings for whichever timeline item is selected.
 * getSelectedChromaEntity maps the selected view to its entity by type, and getColor, getScope and
 * setEnabled all go through it. applyChroma passes one color and scope to one setter per view
 * kind. Each setter calls setEnabled(true) itself, so applying a color also turns keying on.
 */
package app.timeline.view;

import com.faceunity.arvideo.entity.ChromaEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;

import java.util.List;

import app.filter.resource.BottomItemCatalog;
import app.edit.track.action.BottomItemNode;
import app.timeline.effect.MaskCallbacks;
import app.timeline.effect.MeshTrackView;
import app.timeline.effect.TimeLineFaceTrackView;
import app.timeline.effect.TimeLineItemView;
import app.timeline.effect.TimeLineStickerView;
import app.timeline.effect.VideoTrackView;

/**
 * <p>文件描述：抠像管理器（单例）</p>
 */
public final class ChromaKeyController extends TimeLineSelectionHelper {
    public static final ChromaKeyController instance = new ChromaKeyController();

    public final void setEnabled(boolean enabled) {
        ChromaEntity selectedChromaEntity = getSelectedChromaEntity();
        if (selectedChromaEntity != null) {
            selectedChromaEntity.setUse(enabled);
        }

        // The list update runs even when no entity is selected, so items 1 and 2 follow the flag
        // either way. The list must hold at least three entries, or get throws.
        List<BottomItemNode> list = BottomItemCatalog.colorPickItems;
        // 启用抠像时第 1、2 项可点击，否则不可点击
        if (enabled) {
            list.get(1).isUnClickable = false;
            list.get(2).isUnClickable = false;
        } else {
            list.get(1).isUnClickable = true;
            list.get(2).isUnClickable = true;
        }
    }

    public final void applyChroma(int color, float scope) {
        withPictureView(new ChromaPictureSetter(color, scope));
        withVideoView(new ChromaVideoSetter(color, scope));
        withFaceTrackView(new ChromaFaceSetter(color, scope));
        withMeshTrackView(new ChromaMeshSetter(color, scope));
        withStickerView(new ChromaStickerSetter(color, scope));

        // Message 200 is sent once per call, after all five setters have been handed to their
        // helpers.
        getTimeLineLayout().getMMainHandler().sendEmptyMessage(200);
    }

    public final int getColor() {
        ChromaEntity selectedChromaEntity = getSelectedChromaEntity();
        if (selectedChromaEntity != null) {
            return selectedChromaEntity.getColor();
        }
        // 0 is the result when no chroma-capable item is selected.
        return 0;
    }

    public final float getScope() {
        ChromaEntity selectedChromaEntity = getSelectedChromaEntity();
        if (selectedChromaEntity != null) {
            return selectedChromaEntity.getScope();
        }
        // With no selected entity, scope falls back to 0.25 rather than 0.
        return 0.25f;
    }

    public final ChromaEntity getSelectedChromaEntity() {
        TimeLineItemView selectedView = getTimeLineLayout().getSelectedView();
        // MaskCallbacks is tested first. A view matching none of the five types yields null, and
        // every caller in this class checks for that.
        if (selectedView instanceof MaskCallbacks) {
            TimeLinePictureEntity timeLinePictureEntity = ((MaskCallbacks) selectedView).getTimeLinePictureEntity();
            return timeLinePictureEntity.getChromaEntity();
        } else {
            if (selectedView instanceof VideoTrackView) {
                return ((VideoTrackView) selectedView).getTimeLineVideoEntity().getChromaEntity();
            }
            if (selectedView instanceof TimeLineFaceTrackView) {
                return ((TimeLineFaceTrackView) selectedView).getFaceTrackEntity().getChromaEntity();
            }
            if (selectedView instanceof MeshTrackView) {
                return ((MeshTrackView) selectedView).getMeshTrackEntity().getChromaEntity();
            }
            if (selectedView instanceof TimeLineStickerView) {
                return ((TimeLineStickerView) selectedView).getTimeLineStickerEntity().getChromaEntity();
            }
        }

        return null;
    }
}
