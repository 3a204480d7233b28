/*
 * Serves a main-track clip in two roles. As a small View it draws the transition marker on the
 * timeline. On the render side, applyTransition blends the previous clip's texture into this
 * clip's texture while the playhead lies within the transition. setTransitionData binds the clip
 * and its TransitionsEntity and marks the shader for rebuild. applyTransition then picks a
 * built-in filter by key, or a shader looked up by name, creating each one lazily and keeping it
 * for later frames. Drawing goes into the glRenderer framebuffer, whose texture id is returned in
 * place of the input.
 */
package app.timeline.effect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.faceunity.arvideo.R;
import com.faceunity.arvideo.entity.time_line.TransitionsEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import app.core.engine.project.TransitionNames;
import app.filter.adjust.CircleMaskFilter;
import app.filter.adjust.MixFilter;
import app.filter.adjust.ScrollTransitionFilter;
import app.filter.adjust.TransitionShader;
import app.filter.adjust.GlHelpers.ClipMaskHelper;
import kotlin.Pair;

/**
 * 主轨片段开头的转场：时间轴上是两个片段交界处的小方块，点选后可换转场；
 * 预览时把前一片段的画面（输入纹理）按转场过渡到本片段的画面。
 * 1201 无，1202–1205 上下左右滑动，1206/1207 光圈出/进，1208 溶解，3000 起为着色器转场。
 */
public class TransitionPreviewView extends View {

    public TransitionsEntity transitionsEntity;
    public TimeLineItemView timeLineView;
    /** 转场类型变了，着色器要重建 */
    public boolean needsRebuild = true;
    public ScrollTransitionFilter slideTransition;
    public CircleMaskFilter ratioTransition;
    public MixFilter alphaTransition;
    public TransitionShader gpuFilter;
    /** 转场结果所在的帧缓冲 */
    public ClipMaskHelper glRenderer = new ClipMaskHelper();
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TransitionPreviewView(Context context) {
        super(context);
    }

    public void setTransitionData(TimeLineItemView view, TransitionsEntity entity) {
        this.timeLineView = view;
        this.transitionsEntity = entity;
        reloadBitmaps();
    }

    public void reloadBitmaps() {
        needsRebuild = true;
        invalidate();
    }

    public boolean hasTransition() {
        // A null entity, key 1201 or a non-positive length all mean no transition.
        return transitionsEntity != null && transitionsEntity.getTransitionsKey() != 1201
                && transitionsEntity.getTransitionsTime() > 0;
    }

    /** 转场在时间轴上的宽度，像素 */
    public int getTransitionWidth() {
        if (!hasTransition()) {
            return 0;
        }
        // Example: 500 ms at 0.2 px per ms gives a 100 px block.
        return (int) (transitionsEntity.getTransitionsTime() * timeLineView.layout.pixelPerMSRatio);
    }

    /** 转场的起止时间，毫秒 */
    public Pair<Float, Float> getEffectTime() {
        float start = timeLineView.getTimeLineEntity().getStartTime();
        // Without an entity the range collapses to the clip start.
        float time = transitionsEntity == null ? 0f : transitionsEntity.getTransitionsTime();
        return new Pair<>(start, start + time);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Highlighted when the layout's selected transition view is this clip.
        boolean selected = timeLineView != null && timeLineView.layout != null
                && timeLineView.layout.getSelectedTransitionsView() == timeLineView;
        float w = getWidth();
        float h = getHeight();
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(ContextCompat.getColor(getContext(), selected ? R.color.c1 : R.color.c5));
        // The corner radii are a fifth of each side, and the inner square drawn for an active
        // transition covers the middle half.
        canvas.drawRoundRect(0, 0, w, h, w / 5, h / 5, paint);
        if (hasTransition()) {
            paint.setColor(ContextCompat.getColor(getContext(), R.color.c2));
            canvas.drawRect(w / 4, h / 4, w * 3 / 4, h * 3 / 4, paint);
        }
    }

    /** 着色器转场的名字：3000 起按 TransitionNames 的顺序，10000 起按已加载的转场 */
    public static String shaderNameOf(int key) {
        List<String> names = TransitionNames.transitionNames;
        // From 10000 the key indexes the transitionMap names whose lower-cased form also appears
        // in transitionNames, in the map's key order; 10002 is the third such name.
        if (key >= 10000) {
            List<String> loaded = new ArrayList<>();
            List<String> lower = new ArrayList<>();
            for (String name : names) {
                lower.add(name.toLowerCase(Locale.getDefault()));
            }
            for (String name : TransitionNames.transitionMap.keySet()) {
                if (lower.contains(name.toLowerCase(Locale.getDefault()))) {
                    loaded.add(name);
                }
            }
            // An index past the end gives null, which makes applyTransition return the texture
            // unchanged.
            return key - 10000 < loaded.size() ? loaded.get(key - 10000) : null;
        }
        // Example: key 3002 gives the third entry of transitionNames.
        return key - 3000 < names.size() ? names.get(key - 3000) : null;
    }

    /**
     * 在转场时间内把 inTexture（前一片段）过渡到 outTexture（本片段），其余时间原样返回 outTexture
     */
    public int applyTransition(int outTexture, int inTexture, int width, int height) {
        // An input id of 0 or less means there is no previous frame to blend from.
        if (!hasTransition() || inTexture <= 0) {
            return outTexture;
        }
        float start = timeLineView.getTimeLineEntity().getStartTime();
        float time = timeLineView.layout.getPlaybackTime(false);
        float duration = transitionsEntity.getTransitionsTime();
        // Both ends are inclusive; outside them the transition has not started or is already over.
        if (time < start || time > start + duration) {
            return outTexture;
        }
        // Progress runs from 0 to 1: start 2000, duration 500 and time 2125 give 0.25.
        float progress = (time - start) / duration;
        int key = transitionsEntity.getTransitionsKey();
        glRenderer.setSize(width, height);
        // setSize comes first so that the bound framebuffer matches the output size.
        glRenderer.bind();
        if (key >= 1202 && key <= 1205) {
            if (slideTransition == null) slideTransition = new ScrollTransitionFilter();
            // Keys 1202 to 1205 become modes 0 to 3.
            slideTransition.mode = key - 1202;
            slideTransition.offset = progress;
            slideTransition.textureId = outTexture;
            slideTransition.draw(inTexture);
        } else if (key == 1206 || key == 1207) {
            if (ratioTransition == null) ratioTransition = new CircleMaskFilter();
            // Keeps the circle round on non-square output; 1920x1080 gives about 1.78.
            ratioTransition.aspect = width / (float) height;
            // 光圈进：本片段从中心展开；光圈出：前一片段向中心收拢
            ratioTransition.radius = key == 1207 ? progress * 0.75f : (1 - progress) * 0.75f;
            // The two textures swap roles between the two keys.
            if (key == 1207) {
                ratioTransition.textureId = outTexture;
                ratioTransition.draw(inTexture);
            } else {
                ratioTransition.textureId = inTexture;
                ratioTransition.draw(outTexture);
            }
        } else if (key == 1208) {
            if (alphaTransition == null) alphaTransition = new MixFilter();
            alphaTransition.mixPercent = progress;
            alphaTransition.textureId = outTexture;
            alphaTransition.draw(inTexture);
        } else {
            // The shader is rebuilt only when needsRebuild was set by setTransitionData or
            // reloadBitmaps, or when none exists yet; the old one is released first.
            if (needsRebuild || gpuFilter == null) {
                if (gpuFilter != null) gpuFilter.release();
                String name = shaderNameOf(key);
                String shader = name == null ? null : TransitionNames.transitionMap.get(name);
                if (shader == null) {
                    return outTexture;
                }
                // Built with an empty parameter map.
                gpuFilter = new TransitionShader(shader, Collections.<String, Object>emptyMap());
                needsRebuild = false;
            }
            gpuFilter.setProgress(progress);
            gpuFilter.setTextureId(outTexture);
            gpuFilter.draw(inTexture);
        }
        // The caller gets the framebuffer's texture, not either input.
        return glRenderer.getTextureId();
    }
}
