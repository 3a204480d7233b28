/*
 * Timeline item for color adjustment. In layoutContent it lazily builds a color filter from the
 * entity's shader parameter and hands it the incoming texture; recycleResources releases the
 * filter. Copies are set up on a cloned entity.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;

import app.filter.adjust.ColorAdjustFilter;

/**
 * 效果编辑器（滤镜，画面调整）
 */

public class MaskEditor extends TimeLineItemView {
    public ColorAdjustFilter colorFilter;

    public MaskEditor(Context context) {
        super(context, null, 0);
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }
    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nt;
    }
    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.ns;
    }
    @Override
    public int getPaintColorId() {
        return R.color.cp;
    }

    @Override
    public TimeLineItemView createCopy() {
        TimeLineItemView instance = new MaskEditor(getContext());
        instance.setup(layout, entity.clone(), true);
        return instance;
    }

    @Override
    public void layoutContent(int texture, int texWidth, int texHeight) {
        // Created once from the shader parameter on the first layoutContent.
        if (colorFilter == null) colorFilter = new ColorAdjustFilter(entity.getShaderParameter());
        colorFilter.setIntensity(texture);
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        if (colorFilter != null) colorFilter.release();
    }
}
