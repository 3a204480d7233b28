/*
 * Timeline item view for shader-parameter entities. On first layout it creates a
 * ShaderParameterFilter from the entity's shader parameter, and after that it only moves the
 * filter to each new position. recycleResources frees the base resources, then releases the filter
 * if one was built.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;

import app.filter.adjust.GlHelpers;
import app.filter.adjust.ShaderParameterFilter;

public class ParameterTimeLineView extends TimeLineItemView {
    public ShaderParameterFilter shaderRenderer;

    public ParameterTimeLineView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void layoutContent(int position, int left, int width) {
        // The filter is created on the first layout only; later calls reuse it and only change its
        // index.
        if (this.shaderRenderer == null) {
            this.shaderRenderer = new ShaderParameterFilter(getContext(), this.entity.getShaderParameter());
        }
        this.shaderRenderer.setIndex(position);
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.nw;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nx;
    }

    @Override
    public int getPaintColorId() {
        return R.color.cr;
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    @Override
    public TimeLineItemView createCopy() {
        ParameterTimeLineView parameterTimeLineView = new ParameterTimeLineView(getContext());
        parameterTimeLineView.setup(this.layout, this.entity.clone(), true);
        return parameterTimeLineView;
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        // The filter is held through its GlHelpers.AudioPlayerState type to reach release; the
        // null check covers a view recycled before any layout.
        GlHelpers.AudioPlayerState shaderParameterFilter = this.shaderRenderer;
        if (shaderParameterFilter != null) {
            shaderParameterFilter.release();
        }
    }
}
