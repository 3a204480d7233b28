/*
 * Timeline item that applies a tone adjustment to the input texture. setup stores a mode-7 tone
 * entity. On the first layoutContent call, a ProgramTextureTone is built from that entity's mask,
 * the layout's render config and the entity's tone list, and every call then draws the input
 * texture with it. The flag field holds the tone type, and setToneType, getToneType and
 * getToneHeightKey all read or write it.
 */
package app.timeline.effect;

import android.content.Context;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineToneEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import app.filter.adjust.ProgramTextureTone;
import app.common.util.text.StringDecoder;

public class TimeLineToneView extends TimeLineItemView {
    public TimeLineToneEntity toneEntity;

    public ProgramTextureTone programTextureTone;

    /**
     * Defaults to 0 until setToneType is called; both getters return this same value.
     */
    public int flag;

    public TimeLineToneView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void layoutContent(int inputTexture, int width, int height) {
        // The program takes the mask, config and tone list only once, at creation. A later
        // setToneEntity does not reconfigure a program that already exists.
        if (programTextureTone == null) {
            programTextureTone = new ProgramTextureTone();
            programTextureTone.setMaskEntity(toneEntity.getMaskEntity());
            programTextureTone.setRenderConfig(layout.getLocalDataManager().getRenderConfig());
            programTextureTone.setInputToneList(toneEntity.getToneEntityList());
        }

        // 渲染结果
        programTextureTone.draw(inputTexture);
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity timeLineData, boolean release) {
        // Only mode 7 entities pass. A wrong mode throws before the cast and before the base setup
        // runs.
        if (timeLineData.getMode() != 7) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        toneEntity = (TimeLineToneEntity) timeLineData;
        super.setup(layout, timeLineData, release);
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        // The null check is needed because the program exists only after a first layoutContent
        // call.
        if (programTextureTone != null) programTextureTone.release();
    }

    @Override
    public TimeLineItemView createCopy() {
        TimeLineToneView newSurfaceView = new TimeLineToneView(getContext());
        // The copy works on a clone of the tone entity. Its program is built on its own first
        // render, and flag is not carried over, so the copy starts at 0.
        newSurfaceView.setup(layout, toneEntity.clone(), true);
        return newSurfaceView;
    }

    @Override
    public int getPaintColorId() {
        return R.color.cs;
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.o2;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.o3;
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    /** 调色通道（1501–1506），调用方的另外两个名字 */
    public int getToneHeightKey() {
        return flag;
    }

    public int getToneType() {
        return flag;
    }

    public void setToneType(int toneType) {
        flag = toneType;
    }

    public TimeLineToneEntity getToneEntity() {
        return toneEntity;
    }

    /**
     * Skips the mode check that setup performs.
     */
    public void setToneEntity(TimeLineToneEntity toneEntity) {
        this.toneEntity = toneEntity;
    }

    public ProgramTextureTone getProgramTextureTone() {
        return programTextureTone;
    }

    public void setProgramTextureTone(ProgramTextureTone programTextureTone) {
        this.programTextureTone = programTextureTone;
    }

    @Override
    public void onRightHandleDrag(float deltaMs) {
        super.onRightHandleDrag(deltaMs);
    }
}
