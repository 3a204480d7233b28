/*
 * Shows one still picture as a timeline item: it draws the picture as tiled thumbnails on the
 * timeline canvas and, during GL rendering, composes the picture into the frame. setup must run
 * first, because it stores the picture entity and decodes sourceBitmap, which later calls read.
 * applyMask recomputes hasBlending, which layoutContent and the face-tracking check then read.
 * applyMask also has layoutContent draw into maskHelper, then runs the mask shader, then either
 * blends with the input or applies the transition. setScrollX and setIsCutScroll share the scroll
 * fields with drawContent, which turns them into the range of thumbnails to draw.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.opengl.GLES20;
import android.text.TextUtils;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.MaskEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineEntity;
import com.faceunity.arvideo.entity.time_line.TimeLinePictureEntity;
import com.faceunity.arvideo.ui.time_line.TimeLineLayout;

import java.util.List;

import app.common.util.text.StringDecoder;
import app.core.engine.project.BitmapUtils;
import app.core.engine.project.TimelineGeometryKt;
import app.filter.adjust.BeautyFilter;
import app.filter.adjust.BlendFilter;
import app.filter.adjust.ChromaProgram;
import app.filter.adjust.GlHelpers;
import app.filter.adjust.MaskEffectShader;
import app.filter.resource.FilterResourcesKt;
import app.net.tools.httpext.livedata.ViewUtils;
import app.render.mvp.CanvasRect;
import app.render.mvp.FaceTracker;
import app.render.mvp.MVPProvider;
import app.render.mvp.MVPRectProvider;
import app.render.mvp.MVPTransform;
import app.render.mvp.MvpFilterHolder;
import app.render.mvp.MvpTransform;
import app.video.editor.timeline.canvas.transform.TimeLineDimens;

public class MaskCallbacks extends TimeLineItemView implements FaceTracker {
    /**
     * Passed as the texture matrix both when capturing the picture and when drawing it in
     * layoutContent.
     */
    public static final float DEFAULT_TEXTURE_MATRIX[] = {
            1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            -1.0F, 0.0F, 0.0F, 0.0F, 0.0F,
            1.0F, 0.0F, 0.0F, 1.0F, 0.0F, 1.0F};

    /**
     * Loaded from sourceBitmap on the first layoutContent; a value of 0 or below means it is not
     * loaded yet, and recycleResources deletes it only when it is above 0.
     */
    public int backgroundTextureId;
    /**
     * Recomputed on every layoutContent: true only when hasBlending is false and the project asks
     * for a blurred background.
     */
    public boolean needsBackgroundBlur;
    public MvpFilterHolder backgroundBlurFilter;
    public BeautyFilter pictureFilter;
    public ChromaProgram chromaFilter;
    /**
     * Requests a single capture; layoutContent sends the current frame to a callback and then
     * clears the flag, so the capture is not repeated on the next frame.
     */
    public boolean bitmapCallbackPending;
    public BitmapCallback bitmapCallback;
    public Bitmap sourceBitmap;
    /**
     * When false, setScrollX ignores scrolls and drawContent recomputes the thumbnail range on
     * every draw.
     */
    public boolean isCutScroll;// 启用裁剪范围裁剪到timeline
    /**
     * Set by setScrollX when a negative scroll goes past scrollOffset; drawContent consumes it by
     * re-aligning scrollStart and scrollEnd.
     */
    public boolean scrollPending;
    /**
     * Lowest negative x received by setScrollX since cut mode was enabled; setIsCutScroll(true)
     * resets it to 0.
     */
    public int scrollOffset;
    /**
     * Last x given to setScrollX in cut mode; drawContent compares scrollStart plus this value
     * with scrollEnd.
     */
    public int requestedScrollX;
    /**
     * scrollStart and scrollEnd bound, in view pixels, the slots that drawContent fills with
     * thumbnails.
     */
    public int scrollStart;
    public int scrollEnd;
    /**
     * Size of the decoded bitmap; setup sets it, and it stays 0 if decoding fails.
     */
    public int resWidth;
    public int resHeight;
    public MvpTransform touchControl;
    /**
     * Refreshed at the start of every applyMask from whether the layout's view container holds
     * this view. It selects blend or transition and enables face tracking and background blur.
     */
    public boolean hasBlending;
    public BlendFilter blendingFilter;

    public TimeLinePictureEntity timeLinePictureEntity;
    /**
     * Reused output object that getCalcMaskEntity refills in place.
     */
    public MaskEntity calcMaskEntity = MaskEntity.createEmptyMaskEntity();
    public MaskEffectShader maskFilter;
    public CanvasRect rectCalculator = new CanvasRect();

    public MaskCallbacks(Context context) {
        super(context, null, 0);
        backgroundBlurFilter = new MvpFilterHolder();
    }

    public TimeLinePictureEntity getTimeLinePictureEntity() {
        return timeLinePictureEntity;
    }

    @Override
    public int getSelectedIndicatorImg() {
        return R.drawable.nz;
    }

    @Override
    public int getNormalIndicatorImg() {
        return R.drawable.ny;
    }

    @Override
    public int getPaintColorId() {
        return R.color.c1;
    }

    @Override
    public MVPEntity getMVPEntity() {
        // Uses the tracking MVP entity only while face tracking is enabled, and the plain MVP
        // entity otherwise.
        return isFaceTrackEnabled() ? timeLinePictureEntity.getMvpTrackEntity() : timeLinePictureEntity.getMvpEntity();
    }

    @Override
    public MVPTransform getFaceInfo() {
        List<MVPTransform> list = layout.getFaceTrackManager().getFaces();
        int trackFaceId = getTrackFaceId();
        // Returns null when the list is null or too short for the index, e.g. two faces with
        // trackFaceId 2.
        if (list != null && list.size() > trackFaceId) {
            MVPTransform faceEntity = list.get(trackFaceId);
            return faceEntity;
        }
        return null;
    }

    @Override
    public boolean isFaceTracked() {
        return isFaceTrackEnabled();
    }

    public boolean isFaceTrackEnabled() {
        // Reads hasBlending, so the result reflects the most recent applyMask call.
        return hasBlending && getTrackType() == 2801;
    }

    @Override
    public int getResWidth() {
        return resWidth;
    }

    @Override
    public int getResHeight() {
        return resHeight;
    }

    @Override
    public int getTrackType() {
        return timeLinePictureEntity.getTrackEntity().getTrackType();
    }

    @Override
    public void setTrackType(int type) {
        timeLinePictureEntity.getTrackEntity().setTrackType(type);
    }

    public int getTrackFaceId() {
        return timeLinePictureEntity.getTrackEntity().getTrackFaceId();
    }

    @Override
    public void setTrackFaceId(int faceId) {
        timeLinePictureEntity.getTrackEntity().setTrackFaceId(faceId);
    }

    @Override
    public String getPage() {
        return timeLinePictureEntity.getPictureEntity().getOriginPath();
    }

    public void setIsCutScroll(boolean isCutScroll) {
        this.isCutScroll = isCutScroll;
        // Enabling clears any pending scroll and the offset. Disabling resets the scroll through
        // super, because the override below would now ignore the call.
        if (isCutScroll) {
            this.scrollPending = false;
            this.scrollOffset = 0;
        } else super.setScrollX(0);
    }

    // Only scrolls while cutting; a negative scroll past the stored offset is left to the next draw.
    @Override
    public void setScrollX(int x) {
        if (!isCutScroll) return;
        requestedScrollX = x;
        // Example: offset 0, x=-30 sets offset -30 and marks it pending without scrolling; a later
        // x=-10 scrolls to -10-(-30)=20; x=40 scrolls to 40.
        if (x < 0 && x - scrollOffset < 0) {
            scrollOffset = x;
            scrollPending = true;
        } else {
            scrollPending = false;
            super.setScrollX(x < 0 ? x - scrollOffset : x);
        }
    }

    @Override
    public void recycleResources() {
        super.recycleResources();
        if (backgroundTextureId > 0)
            GlHelpers.GlUtil.deleteTextures(new int[]{backgroundTextureId});

        if (pictureFilter != null) pictureFilter.release();
        if (blendingFilter != null) blendingFilter.release();
        // createCopy gives each copy its own bitmap, so recycling this one leaves copies intact.
        if (sourceBitmap != null && !sourceBitmap.isRecycled()) sourceBitmap.recycle();

        MvpFilterHolder render = backgroundBlurFilter;
        if (render != null) {
            if (render.blurFilter != null) render.blurFilter.release();
            if (render.renderer != null) render.renderer.release();
        }
        if (maskFilter != null) maskFilter.release();
        if (chromaFilter != null)
            chromaFilter.release();
    }

    @Override
    public TimeLineItemView createCopy() {
        MaskCallbacks instance = new MaskCallbacks(getContext());
        // setup decodes a bitmap for the copy, which the next line replaces with a mutable copy of
        // this view's bitmap.
        instance.setup(layout, timeLinePictureEntity.clone(), true);
        instance.sourceBitmap = sourceBitmap.copy(sourceBitmap.getConfig(), true);
        instance.resWidth = resWidth;
        instance.resHeight = resHeight;
        return instance;
    }

    @Override
    public int applyMask(int texture, int texWidth, int texHeight) {
        hasBlending = layout.viewContainerManager.container.views.containsKey(this);
        if (hasBlending) {
            // The blend filter is rebuilt, after releasing the old one, when the shader parameter
            // reports a blending update or when no filter exists yet.
            if (getTimeLinePictureEntity().getShaderParameter().isNeedUpdateBlending() || blendingFilter == null) {
                if (blendingFilter != null) blendingFilter.release();
                blendingFilter = FilterResourcesKt.createEditTool(getTimeLinePictureEntity().getShaderParameter().getBlendingKey());
            }
            blendingFilter.clearColor();
        }

        int outTexture = texture;
        // Renders only with positive sizes while in the viewport; otherwise outTexture still
        // equals the input, and the check below returns it unchanged.
        if (texWidth > 0 && texHeight > 0 && isInViewport()) {
            maskHelper.setSize(texWidth, texHeight);
            layoutContent(texture, texWidth, texHeight);
            outTexture = maskHelper.getTextureId();
        }
        // 没有渲染出新的纹理,直接返回输入
        if (outTexture == texture) return texture;

        // Created once; canvas info and the mask entity object are passed only at creation.
        if (maskFilter == null) {
            maskFilter = new MaskEffectShader();
            maskFilter.setCanvasInfo(layout.getLocalDataManager().getCanvasInfo());
            maskFilter.setMaskEntity(getCalcMaskEntity());
        }
        outTexture = maskFilter.renderMask(outTexture, texWidth, texHeight);

        if (hasBlending) {
            // Blends the original input with the masked result, using the value stored under the
            // blending key.
            outTexture = blendingFilter.render(texture, outTexture,
                    getTimeLinePictureEntity().getShaderParameter()
                            .getShaderValue(getTimeLinePictureEntity().getShaderParameter().getBlendingKey()), texWidth, texHeight);
        } else {
            // Without blending, the transition view combines the masked output with the input.
            outTexture = transitionsView.applyTransition(outTexture, texture, texWidth, texHeight);
        }
        return outTexture;
    }


    @Override
    public void layoutContent(int texture, int texWidth, int texHeight) {
        float matrix[] = DEFAULT_TEXTURE_MATRIX;
        this.needsBackgroundBlur = !hasBlending && layout.getLocalDataManager().projectEntity.getIsNeedBackgroundBlur();
        // Loaded once, and only when the origin path is non-empty.
        if (backgroundTextureId <= 0 && !TextUtils.isEmpty(timeLinePictureEntity.getPictureEntity().getOriginPath())) {
            backgroundTextureId = GlHelpers.GlUtil.loadTexture(sourceBitmap);
        }
        if (pictureFilter == null)
            pictureFilter = new BeautyFilter(getContext(), GLES20.GL_TEXTURE_2D, getTimeLinePictureEntity().getShaderParameter());
        pictureFilter.setSize(texWidth, texHeight, resWidth, resHeight);

        if (touchControl == null) {
            // Created once and bound to the plain MVP entity; its sizes are refreshed every frame
            // on the next line.
            touchControl = new MvpTransform(getTimeLinePictureEntity().getMvpEntity(), this);
        }
        touchControl.updateSize(texWidth, texHeight, resWidth, resHeight);
        if (!needsBackgroundBlur) {
            maskHelper.removeFromLayout();
        } else {
            // 模糊原图作为背景
            backgroundBlurFilter.drawBlurredBackground(backgroundTextureId, touchControl, texWidth, texHeight, getResWidth(), getResHeight(), maskHelper);
        }

        texture = backgroundTextureId;// 裁剪出原图覆盖到最上层

        if (bitmapCallbackPending) {
            BaseMusicFragment callback = new BaseMusicFragment(this);
            // Captures the source texture with the current MVP matrix at the output size.
            BitmapUtils.captureTexture(texture, matrix, touchControl.getMvpMatrix(), texWidth, texHeight, getResWidth(), getResHeight(),
                    callback, false);
            bitmapCallbackPending = false;
        }

        // 抠像算法
        if (getTimeLinePictureEntity().getChromaEntity().isUse()) {
            // Color and scope are copied from the chroma entity only when the filter is first
            // created.
            if (chromaFilter == null) {
                chromaFilter = new ChromaProgram(GLES20.GL_TEXTURE_2D);
                chromaFilter.color = getTimeLinePictureEntity().getChromaEntity().getColor();
                chromaFilter.scope = getTimeLinePictureEntity().getChromaEntity().getScope();
            }
            texture = chromaFilter.applyChroma(texture, texWidth, texHeight);
        }
        // Draws either the source texture or the chroma-keyed result with the current MVP matrix.
        pictureFilter.drawTexture(texture, matrix, touchControl.getMvpMatrix(), false);
    }

    @Override
    public void drawContent(Canvas canvas, int left, int top, int right, int bottom) {
        // Draws nothing until setup has decoded a bitmap, or after it has been recycled.
        if (sourceBitmap == null || sourceBitmap.isRecycled()) return;
        // With a positive minScale, the whole item is drawn as one cropped bitmap; otherwise it is
        // tiled into fixed-width slots.
        if (layout.minScale > 0) {
            //noinspection SuspiciousNameCombination
            Rect cropRect = rectCalculator.calculateRect(right - left, bottom - top, resWidth, resHeight);
            Rect outRect = new Rect(left, top, right, bottom);
            canvas.drawBitmap(sourceBitmap, cropRect, outRect, null);
        } else {
            int slotWidth = TimeLineDimens.groupedWidth;
            int slotHeight = bottom - top;
            left = getLeft();
            int scrollX = layout.getScrollX();
            // Thumbnails start at multiples of slotWidth so they keep their place while scrolling.
            int leftMargin = Math.max(scrollX - left, 0);
            // Example: slotWidth 100, scrollX 350, left 120 give leftMargin 230 and alignedStart
            // 200.
            int alignedStart = leftMargin / slotWidth * slotWidth;

            if (isCutScroll) {
                // In cut mode the range is kept between draws, and changes only when the requested
                // scroll reaches scrollEnd or a pending scroll is consumed.
                if (scrollStart + requestedScrollX >= scrollEnd)
                    // 裁剪到时间轴右侧
                    scrollEnd = scrollX + ViewUtils.screenWidth - left;
                else if (scrollPending) {
                    scrollPending = false;
                    scrollStart = alignedStart;
                    scrollEnd = scrollX + ViewUtils.screenWidth - left;
                }
            } else {
                scrollStart = alignedStart;
                scrollEnd = scrollX + ViewUtils.screenWidth - left;
            }
            Rect cropRect = rectCalculator.calculateRect(slotWidth, slotHeight, resWidth, resHeight);
            // Every slot uses the same crop; the last slot may extend past scrollEnd.
            for (int l = scrollStart; l < scrollEnd; l += slotWidth) {
                int r = l + slotWidth;
                Rect outRect = new Rect(l, top, r, bottom);
                canvas.drawBitmap(sourceBitmap, cropRect, outRect, null);
            }
        }
    }

    @Override
    public void setup(TimeLineLayout layout, TimeLineEntity entity, boolean selectThis) {
        // Only entities of mode 2 are accepted; any other mode throws.
        if (entity.getMode() != 2)
            throw new RuntimeException(StringDecoder.decode(new byte[]{}, ""));
        this.timeLinePictureEntity = (TimeLinePictureEntity) entity;
        super.setup(layout, entity, selectThis);
        transitionsView = new TransitionPreviewView(getContext());
        transitionsView.setTransitionData(this, timeLinePictureEntity.getTransitionsEntity());
        this.layout.addView(transitionsView);
        // If decoding fails, a toast is shown and setup stops early, leaving the sizes at 0 and no
        // observers registered.
        sourceBitmap = BitmapUtils.decodeWithRotation(timeLinePictureEntity.getPictureEntity().getOriginPath(), 1280);
        if (sourceBitmap == null) {
            ViewUtils.showLongToast(StringDecoder.decode(new byte[]{}, ""));
            return;
        }
        resWidth = sourceBitmap.getWidth();
        resHeight = sourceBitmap.getHeight();
        // Observers are registered on both the MVP entity and the mask entity.
        timeLinePictureEntity.getMvpEntity().addChangeObserver(new ImageSizeUtil(this));
        timeLinePictureEntity.getMaskEntity().addChangeObserver(new ImageSizeUtil(this));
    }

    @Override
    public Bitmap getFirstBitmap() {
        return sourceBitmap;
    }

    @Override
    public MVPProvider getGLTransformControl() {
        return touchControl;
    }

    @Override
    public MVPRectProvider getGLTouchControl() {
        return touchControl;
    }

    /**
     * 根据mvp和遮罩信息，计算结果
     *
     * @return 遮罩Entity
     */
    public MaskEntity getCalcMaskEntity() {
        // Recomputes the result from the mask and MVP entities on every call, and returns the same
        // object each time.
        TimelineGeometryKt.applyMvpToMask(calcMaskEntity, timeLinePictureEntity.getMaskEntity(), timeLinePictureEntity.getMvpEntity());
        return calcMaskEntity;
    }

    @Override
    public void removeFromLayout() {
        super.removeFromLayout();
        // Also removes the transition view that setup added to the layout.
        layout.removeView(transitionsView);
    }

    public interface BitmapCallback {
        void onBitmap(Bitmap bitmap);

        void onError(String msg);

        /**
         * The default methods forward to onBitmap and onError.
         */
        default void onBitmapLoaded(Bitmap bitmap) {
            onBitmap(bitmap);
        }

        default void onBitmapFailed(String msg) {
            onError(msg);
        }
    }
}
