/*
 * Timeline item for mosaic effect entities. setup accepts only an entity whose mode is 8, keeps it
 * as mosaicEntity and then runs the base setup. On its first call, layoutContent builds one
 * MosaicShader from the layout's canvas size, the entity's mask and the entity itself. Every call
 * then hands the shader its first argument through setTextureId. createCopy builds an independent
 * item around a clone of the entity, so the copy never shares that entity or the shader.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TimeLineEffectMosaicEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.filter.adjust.MosaicShader;
import app.common.util.text.StringDecoder;

public class TimeLineMosaicView extends TimeLineItemView {
    public TimeLineMosaicView(Context context) {
        super(context, null, 0);
    }

    public TimeLineEffectMosaicEntity getMosaicEntity() {
        return mosaicEntity;
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.nn;
    }

    public void setNowMosaicId(int nowMosaicId) {
        this.nowMosaicId = nowMosaicId;
    }

    @Override
    public int getPaintColorId() {
        return R.color.c7;
    }

    public int getNowMosaicId() {
        return nowMosaicId;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.no;
    }

    @Override
    public void layoutContent(int xScrollOffset, int videoWidth, int videoHeight) {
        // The shader is built once, and canvas size and mask are applied only at creation. Later
        // calls reuse the same shader and update only its texture id.
        if (mosaicProgram == null) {
            mosaicProgram = new MosaicShader();
            mosaicProgram.setCanvasInfo(timeLineLayout.getLocalDataManager().getCanvasSize());
            mosaicProgram.setMaskEntity(mosaicEntity.getMaskEntity());
            TimeLineEffectMosaicEntity mosaicEntity = this.mosaicEntity;
            mosaicProgram.mosaicEntity = mosaicEntity;
        }
        // The xScrollOffset parameter is passed straight through as the texture id. videoWidth and
        // videoHeight are not read here.
        mosaicProgram.setTextureId(xScrollOffset);
    }

    @Override
    public void onRightHandleDrag(float itemCenterX) {
        super.onRightHandleDrag(itemCenterX);
    }

    @Override
    public TimeLineItemView createCopy() {
        TimeLineMosaicView item = new TimeLineMosaicView(getContext());
        // The copy gets a cloned entity and isNew set to true, so editing one item does not alter
        // the other's entity.
        item.setup(timeLineLayout, mosaicEntity.clone(), true);
        return item;
    }

    public MosaicShader mosaicProgram;

    public TimeLineEffectMosaicEntity mosaicEntity;

    public int nowMosaicId;

    public MosaicShader getProgramTextureEffectMosaic() {
        return mosaicProgram;
    }

    @Override
    public void setup(TimeLineLayout timeLine, TimeLineEntity timelineEntity, boolean isNew) {

        // Any mode other than 8 is rejected before the cast below.
        if (timelineEntity.getMode() != 8) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{},
                    ""));
        }
        // The field is assigned before super.setup, so it is already populated while the base
        // setup runs.
        mosaicEntity = (TimeLineEffectMosaicEntity) timelineEntity;
        super.setup(timeLine, mosaicEntity, isNew);
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }
}
