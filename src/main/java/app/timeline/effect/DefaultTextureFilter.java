/*
 * Timeline item that renders a masked blur. applyMask sizes the mask helper and calls
 * layoutContent, which blurs the input texture with a BlurShader built from the mask entity and
 * the layout's render config. It then binds the mask helper, draws the blurred texture through an
 * MVP filter, and returns the helper's texture. setup must run before the first frame, because it
 * stores the mode-10 entity that the shader reads when it is created. Both GL objects are created
 * lazily on the first render.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineWithMaskEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.filter.adjust.BlurShader;
import app.filter.adjust.Texture2dMvpFilter;
import app.common.util.text.StringDecoder;

public class DefaultTextureFilter extends TimeLineItemView{
    public TimeLineWithMaskEntity maskEntity;

    public Texture2dMvpFilter mvpFilter;

    public BlurShader blurShader;

    public DefaultTextureFilter(Context context) {
        super(context, null, 0);
    }

    @Override
    public void layoutContent(int inputTexture, int width, int height) {
        if (mvpFilter == null) mvpFilter = new Texture2dMvpFilter();
        // The blur shader is configured only when it is first created, so maskEntity must already
        // be set by setup. Entity changes made afterwards are not pushed to an existing shader
        // here.
        if (blurShader == null) {
            blurShader = new BlurShader();
            blurShader.setMaskEntity(maskEntity.getMaskEntity());
            blurShader.setRenderConfig(layout.getLocalDataManager().getRenderConfig());
            blurShader.setShaderParameter(maskEntity.getShaderParameter());
        }
        // render returns the id of a texture holding the blurred input, and that texture is drawn
        // below instead of the raw input.
        int backgroundTexture = blurShader.render(inputTexture, width, height);

        // 应用蒙版
        maskHelper.bind();

        // 渲染结果
        mvpFilter.draw(backgroundTexture);
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity timeLineData, boolean release) {
        // Only mode 10 entities are accepted. The check guards the cast below and throws before
        // any field is changed.
        if (timeLineData.getMode() != 10) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        maskEntity = (TimeLineWithMaskEntity) timeLineData;
        super.setup(layout, timeLineData, release);
    }

    public TimeLineWithMaskEntity getBaseMaskEntity() {
        return maskEntity;
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        if (mvpFilter != null) mvpFilter.release();
    }

    @Override
    public TimeLineItemView createCopy() {
        DefaultTextureFilter newSurfaceView = new DefaultTextureFilter(getContext());
        // The copy gets a clone of this item's entity and shares the same layout. Its shaders are
        // built separately, on its own first render.
        newSurfaceView.setup(layout, getBaseMaskEntity().clone(), true);
        return newSurfaceView;
    }

    @Override
    public int applyMask(int inputTexture, int width, int height) {
        // Renders only for a positive size while the item is in the viewport. Otherwise the input
        // passes through unchanged, so a width of 0 returns inputTexture as is.
        if (width > 0 && height > 0 && isInViewport()) {
            maskHelper.resize(width, height);
            layoutContent(inputTexture, width, height);
            return maskHelper.getTextureId();
        }
        return inputTexture;
    }

    /**
     * 获取指示器图标（正常状态）
     */
    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.nj;
    }

    /**
     * 获取指示器图标（选中状态）
     */
    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nk;
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    @Override
    public int getPaintColorId() {
        return R.color.c7;
    }
}
