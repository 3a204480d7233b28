/*
 * Timeline item view for mask entities. It keeps the cast mask entity and builds its preview
 * renderer on first layout. setup rejects any other mode with an exception, and createCopy builds
 * a separate view from a cloned entity. The indicator type, images and paint colour are fixed.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.filter.adjust.LensFilter;
import app.common.util.text.StringDecoder;

public class MaskTimeLineView extends TimeLineItemView {
    public TimeLineWithMaskEntity baseMaskEntity;
    public LensFilter maskRenderer;

    public MaskTimeLineView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void setup(TimeLineLayout timeLineLayout, TimeLineEntity entity, boolean updateUI) {
        // only mask entities (mode 9) can be shown here
        if (entity.getMode() == 9) {
            // The cast entity is stored before super.setup, so it is already set for anything the
            // base setup calls on this view.
            this.baseMaskEntity = (TimeLineWithMaskEntity) entity;
            super.setup(timeLineLayout, entity, updateUI);
            return;
        }
        throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
    }

    @Override
    public void layoutContent(int position, int left, int width) {
        // Canvas info, mask entity and shader parameter are read only on the first call. Later
        // calls just move the renderer to the new position, so values replaced afterwards are not
        // picked up here.
        if (this.maskRenderer == null) {
            this.maskRenderer = new LensFilter();
            this.maskRenderer.setCanvasInfo(this.layout.getLocalDataManager().getCanvasInfo());
            this.maskRenderer.setMaskEntity(this.baseMaskEntity.getMaskEntity());
            this.maskRenderer.lensParameter = this.baseMaskEntity.getShaderParameter();
        }
        this.maskRenderer.setIndex(position);
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.nl;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nm;
    }

    @Override
    public int getPaintColorId() {
        return R.color.c7;
    }

    public TimeLineWithMaskEntity getBaseMaskEntity() {
        return this.baseMaskEntity;
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    @Override
    public TimeLineItemView createCopy() {
        MaskTimeLineView maskTimeLineView = new MaskTimeLineView(getContext());
        // The copy shares this view's layout but gets its own cloned entity.
        maskTimeLineView.setup(this.layout, this.baseMaskEntity.clone(), true);
        return maskTimeLineView;
    }

    @Override
    public void recycleResources() {
        // Only the base resources are freed here; maskRenderer is left as it is.
        super.recycleResources();
    }
}
