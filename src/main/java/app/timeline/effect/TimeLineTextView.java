/*
 * Timeline item for text stickers, accepting only entities of mode 5. layoutContent draws the text
 * into a texture with a TextStickerRenderer and feeds that texture to a MaskShader sized to the
 * layout's canvas. The shader's mask is derived from the entity's mask and MVP transform.
 * applyMask runs the base masking, then blends the original and masked textures with a BlendFilter
 * chosen by the entity's blending key. Track type 2801 makes the item face-tracked: it then uses
 * the entity's tracked MVP and reads face data by index. Drag callbacks mark the renderer dirty,
 * and recycleResources frees the GL programs, the texture and the bitmap.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.List;

import app.filter.adjust.BlendFilter;
import app.filter.adjust.MaskShader;
import app.filter.adjust.GlHelpers;
import app.core.engine.project.TimelineGeometryKt;
import app.timeline.canvas.CanvasSize;
import app.render.mvp.FaceTracker;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.MVPTransform;
import app.render.mvp.TextStickerRenderer;
import app.filter.resource.FilterResourcesKt;
import app.common.util.text.StringDecoder;

public class TimeLineTextView extends TimeLineItemView
        implements FaceTracker {

    public TimeLineTextView(Context context) {
        super(context, null, 0);
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        // Each GPU object is released only if it was created, since layoutContent and applyMask
        // create them lazily.
        if (null != effectProgram) {
            effectProgram.release();
        }
        if (null != blendProgram) {
            blendProgram.release();
        }
        if (null != textCanvas) {
            // Free the text texture and its backing bitmap
            int textureId = textCanvas.textureId;
            // A texture id of zero means none was allocated, and only positive ids are passed to
            // deleteTextures.
            if (textureId != 0) {
                String tag = GlHelpers.TAG;
                if (textureId > 0) {
                    GlHelpers.deleteTextures(new int[]{textureId});
                }
            }
            Bitmap bitmap = textCanvas.bitmap;
            // The bitmap is recycled only while it is still live.
            if (bitmap != null && !bitmap.isRecycled()) {
                textCanvas.bitmap.recycle();
            }
            textCanvas.canvas = null;
        }
    }

    public BlendFilter blendProgram;

    public MaskShader effectProgram;

    public TextStickerRenderer textCanvas;

    public TimeLineTextEntity textEntity;

    @Override
    public void layoutContent(int xScrollOffset, int videoWidth, int videoHeight) {
        CanvasSize sSize = timeLineLayout.getLocalDataManager().getCanvasSize();

        if (effectProgram == null) {
            // The shader is created once, with the parameter and mask as they stand at that
            // moment. getCalcMaskEntity recomputes the mask into the shared calcMaskEntity.
            effectProgram = new MaskShader(textEntity.getShaderParameter(), getCalcMaskEntity());
        }
        // Canvas size is pushed on every layout so the shader follows any resize.
        effectProgram.setCanvasSize(sSize.width, sSize.height);

        if (textCanvas == null) {
            textCanvas = new TextStickerRenderer(getContext(), textEntity, this);
            textCanvas.setSize(sSize.width, sSize.height);
        }
        // The renderer is resized on every layout as well, not only at creation.
        textCanvas.setSize(sSize.width, sSize.height);
        // The texture rendered from the text becomes the input texture of the mask shader.
        int textureId = textCanvas.renderTexture(false);
        effectProgram.setTextureId(textureId);
    }

    @Override
    public TimeLineItemView createCopy() {
        TimeLineTextView item = new TimeLineTextView(getContext());
        item.setup(timeLineLayout, timeLineEntity.clone(), true);
        return item;
    }

    /**
     * A reusable output buffer: getCalcMaskEntity writes into it and returns this same instance
     * each time.
     */
    public MaskEntity calcMaskEntity = MaskEntity.createEmptyMaskEntity();

    public void requestRedraw() {
        if (textCanvas != null) {
            // This has no effect until layoutContent has created the renderer.
            textCanvas.dirty = true;
        }
    }

    @Override
    public boolean isFaceTracked() {
        return isSpecialTrack();
    }

    public boolean isSpecialTrack() {
        // Only track type 2801 counts as special. It turns on face tracking and selects the
        // tracked MVP entity.
        return getTrackType() == 2801;
    }

    @Override
    public void onLeftHandleDrag(float itemCenterX) {
        super.onLeftHandleDrag(itemCenterX);
        requestRedraw();
    }

    @Override
    public void onRightHandleDrag(float itemCenterX) {
        super.onRightHandleDrag(itemCenterX);
        requestRedraw();
    }

    public MaskEntity getCalcMaskEntity() {
        TimelineGeometryKt.applyMvpToMask(calcMaskEntity, textEntity.getMaskEntity(), textEntity.getMvpEntity());
        return calcMaskEntity;
    }

    @Override
    public MVPTransform getFaceInfo() {
        List<MVPTransform> faceInfoList = timeLineLayout.getFaceTrackManager().getFaceInfos();
        int trackFaceID = getTrackFaceId();
        // A null list or an index past the end yields null. For example, face id 2 with two faces
        // tracked returns null.
        if (faceInfoList == null || faceInfoList.size() <= trackFaceID) {
            return null;
        }
        return faceInfoList.get(trackFaceID);
    }

    @Override
    public MVPRectProvider getGLTouchControl() {
        return textCanvas;
    }

    @Override
    public MVPEntity getMVPEntity() {
        return isSpecialTrack() ? textEntity.getMvpTrackEntity() : textEntity.getMvpEntity();
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.o0;
    }

    @Override
    public int getPaintColorId() {
        return R.color.cm;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.o1;
    }

    public TextStickerRenderer getTextCanvasUtil() {
        return textCanvas;
    }

    public TimeLineTextEntity getTimeLineTextEntity() {
        return textEntity;
    }

    public int getTrackFaceId() {
        return textEntity.getTrackEntity().getTrackFaceId();
    }

    @Override
    public int getTrackType() {
        return textEntity.getTrackEntity().getTrackType();
    }

    @Override
    public void onBodyDrag(float itemCenterX) {
        super.onBodyDrag(itemCenterX);
        requestRedraw();
    }

    @Override
    public void setTrackFaceId(int faceId) {
        textEntity.getTrackEntity().setTrackFaceId(faceId);
    }

    @Override
    public void setTrackType(int type) {
        textEntity.getTrackEntity().setTrackType(type);
    }

    @Override
    public int applyMask(int fboTex, int width, int height) {
        // The filter is rebuilt on first use or when the parameters flag a blending change, and
        // the old filter is released first.
        if (textEntity.getShaderParameter().isNeedUpdateBlending() || blendProgram == null) {
            if (blendProgram != null) {
                blendProgram.release();
            }
            blendProgram = FilterResourcesKt.createEditTool(textEntity.getShaderParameter().getBlendingKey());
        }
        blendProgram.clearColor();

        int tmp = super.applyMask(fboTex, width, height);
        // If the base call returns the same texture, no masking took place and blending is
        // skipped. Otherwise the original fboTex and the masked result are blended using the value
        // stored under the blending key.
        if (tmp == fboTex) {
            return tmp;
        } else {
            return blendProgram.render(fboTex, tmp, textEntity.getShaderParameter().getShaderValue(textEntity.getShaderParameter().getBlendingKey()), width, height);
        }
    }

    @Override
    public int getIndicatorType() {
        return 1;
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity entity, boolean scrollIntoView) {
        // Any mode other than 5 is rejected before the cast.
        if (entity.getMode() != 5) {
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        }
        this.textEntity = (TimeLineTextEntity) entity;
        super.setup(layout, textEntity, scrollIntoView);
        // Registers an observer bound to this view on both inputs of getCalcMaskEntity, the MVP
        // entity and the mask entity.
        textEntity.getMvpEntity().addChangeObserver(new CalcMaskEntityObserver(this));
        textEntity.getMaskEntity().addChangeObserver(new CalcMaskEntityObserver(this));
    }
}
