/*
 * Draws a text sticker's styled text into an offscreen bitmap and uploads it as a GL texture,
 * placed by the sticker's transform and, when a face is tracked, by the face's position and size.
 * Gestures call setBounds or setOffset, which change the transform in the MVP entity and set the
 * dirty flag. render redraws only when dirty, when needsRedraw is set or when no texture exists
 * yet, and swaps the old texture for the new one. getBounds runs the same measuring pass without
 * drawing, so hit tests follow the current style.
 */
package app.render.mvp;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextUtils;

import com.faceunity.arvideo.entity.MVPEntity;
import com.faceunity.arvideo.entity.TextEntity;
import com.faceunity.arvideo.entity.time_line.TimeLineTextEntity;

import java.io.File;

import app.filter.adjust.GlHelpers.GlUtil;
import app.core.engine.project.TimelineGeometryKt;
import app.core.engine.project.TraceLog;
import app.filter.resource.FilterResourcesKt;
import app.common.util.text.StringDecoder;
import androidx.core.content.ContextCompat;

public class TextStickerRenderer implements MVPRectProvider {

    /**
     * Fallback text drawn when the entity's text is empty, decoded once when the class loads.
     */
    public static final String DEFAULT_TEXT = StringDecoder.decode(new byte[]{-125, -22, -68, -122, -75, -119, -128, -46, -117, -122, -72, -110, -128, -13, -73, -122, -97, -91}, "fe0c22");
    public Context context;
    public TextEntity textEntity;
    public MVPEntity mvpEntity;
    public TextPaint textPaint;
    public TextPaint strokePaint;
    public Paint bgPaint;
    public Canvas canvas;
    public Bitmap bitmap;
    public int textureId;
    public int width = 1280;
    public int height = 720;
    /**
     * Derived from the default width and height, and recomputed by setSize whenever the size
     * changes.
     */
    public float centerX = width / 2f;
    public float centerY = height / 2f;
    public boolean dirty = false;
    /**
     * Read and cleared together with dirty in render; none of the flag aliases below touch it.
     */
    public boolean needsRedraw;
    public RectF bounds = new RectF();
    public FaceTracker baseTexture;
    public float rotation;
    public float scaleFactor = 1f;
    public float offsetY;
    public float offsetX;

    /**
     * The last style ids and values applied to the paints; -1 makes the first render apply them,
     * and later renders rebuild only what has changed.
     */
    public int lastTypeFace = -1;
    public int lastTextColor = -1;
    public int lastStrokeColor = -1;
    public int lastShadowColorId = -1;
    public float lastShadowTransparency = -1;
    public int shadowColor = -1;
    public int lastBgColor = -1;

    public TextStickerRenderer(Context context, TimeLineTextEntity textEntity, FaceTracker baseTexture) {
        this.context = context;
        this.textEntity = textEntity.getTextEntity();
        this.mvpEntity = textEntity.getMvpEntity();
        this.baseTexture = baseTexture;
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        this.canvas = new Canvas(bitmap);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setDither(true);
        textPaint.setFilterBitmap(true);
        textPaint.setLinearText(true);

        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setStyle(Paint.Style.FILL_AND_STROKE);

        bgPaint = new Paint();
        bgPaint.setAntiAlias(true);
        bgPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Builds the transform up step by step: for example, an angle of 350 with rotate 20 gives
     * (350+20+360)%360 = 10, and scale is multiplied rather than replaced.
     */
    @Override public void setBounds(float scale, float rotate, float translateX, float translateY) {
        kotlin.Pair<Float, Float> translate1 = new kotlin.Pair<>(translateX, translateY);
        kotlin.Pair<Float, Float> translate0 = new kotlin.Pair<>(mvpEntity.getTranslationX(), mvpEntity.getTranslationY());
        mvpEntity.setAngle(((mvpEntity.getAngle() + rotate) + 360) % 360);
        mvpEntity.setScale(mvpEntity.getScale() * scale);
        mvpEntity.getScale();
        kotlin.Pair<Float, Float> translate = TimelineGeometryKt.moveTowardsPoint(translate0, translate1, 0f);
        mvpEntity.setTranslationX(translate.getFirst());
        mvpEntity.setTranslationY(translate.getSecond());
        dirty = true;
    }

    public int render(boolean boundsOnly) {
        // A texture id of 0 or less means nothing has been uploaded yet, so the first call always
        // draws.
        if (dirty || needsRedraw || textureId <= 0) {
            // Face values are reset on each redraw, so losing tracking returns the sticker to
            // plain screen placement.
            rotation = 0f;
            scaleFactor = 1f;
            offsetX = 0;
            offsetY = 0;
            if (baseTexture != null && baseTexture.isFaceTracked()) {
                MVPTransform transform = baseTexture.getFaceInfo();
                if (transform != null) {
                    rotation = transform.rotation;
                    // A face 400 px tall gives factor 1, and 800 px gives 2; the offsets move the
                    // sticker from the canvas center to the face center.
                    scaleFactor = transform.displayHeight / 400f;
                    offsetX = transform.centerX - width / 2f;
                    offsetY = transform.centerY - height / 2f;
                } else {
                    // A tracked face with no transform info gives a factor of 0, which shrinks the
                    // text size and stroke to zero.
                    scaleFactor = 0;
                }
            }

            float scale = mvpEntity.getScale();
            float translationX = mvpEntity.getTranslationX();
            float translationY = mvpEntity.getTranslationY();
            float angle = mvpEntity.getAngle();

            //1、字体
            int typefaceId = textEntity.getTextTypeFace();
            //2、字体颜色
            int textColorId = textEntity.getTextColorId();
            //3、描边
            int strokeColorId = textEntity.getTextStrokeColorId();
            float strokeWidth = textEntity.getTextStrokeWidth();
            //4、阴影
            int shadowColorId = textEntity.getShadowColorId();
            float shadowTransparency = textEntity.getShadowTransparency();
            float shadowBlurness = textEntity.getShadowRadius();
            boolean shadowHide = textEntity.isShadowHide();
            float shadowOffsetX = textEntity.getShadowDx();
            float shadowOffsetY = textEntity.getShadowDy();
            //5、间距
            float gestureValue = textEntity.getWordSpacing();
            //6、背景
            int bgColorId = textEntity.getTextBgColorId();
            float bgAlpha = textEntity.getTextBgTransparency();
            //7、对齐
            int align = textEntity.getAlignMode();
            //8、行距
            float spaceGestureValue = textEntity.getLineSpacing();
            //9、背景类型
            int bgShape = textEntity.getTextBgShape();
            float bgScale = textEntity.getTextBgSize();

            //1、字体
            if (lastTypeFace != typefaceId) {
                lastTypeFace = typefaceId;
                Typeface typeface = null;
                String typefacePath = FilterResourcesKt.getFontPath(typefaceId);
                File fontFile = new File(typefacePath);
                try {
                    if (!TextUtils.isEmpty(typefacePath) && fontFile.exists()) {
                        typeface = Typeface.createFromFile(typefacePath);
                    }
                } catch (Exception e) {
                    TraceLog.logDebug(e.toString());
                }
                textPaint.setTypeface(typeface);
                strokePaint.setTypeface(typeface);
            }
            //2、字体颜色
            if (lastTextColor != textColorId) {
                lastTextColor = textColorId;
                textPaint.setColor(ContextCompat.getColor(context, FilterResourcesKt.getColorResId(textColorId)));
            }
            //3、描边
            if (lastStrokeColor != strokeColorId) {
                lastStrokeColor = strokeColorId;
                strokePaint.setColor(ContextCompat.getColor(context, FilterResourcesKt.getColorResId(strokeColorId)));
            }

            // Example: stroke width 10, scale 1 and face factor 1 give 6 px, set on both paints so
            // the two layouts measure alike.
            float strokeWidthPx = strokeWidth * 0.6f * scale * scaleFactor;
            textPaint.setStrokeWidth(strokeWidthPx);
            strokePaint.setStrokeWidth(strokeWidthPx);

            //4、阴影
            if (lastShadowColorId != shadowColorId || lastShadowTransparency != shadowTransparency || shadowColor < 0) {
                lastShadowColorId = shadowColorId;
                lastShadowTransparency = shadowTransparency;
                int shadowColor0 = ContextCompat.getColor(context, FilterResourcesKt.getColorResId(shadowColorId));
                // Transparency 0..100 is mapped to alpha 0..255, so 50 gives 127.
                this.shadowColor = Color.argb((int) (shadowTransparency * 2.55f), Color.red(shadowColor0), Color.green(shadowColor0), Color.blue(shadowColor0));
            }
            // When shadowHide is true the radius is blur/10, at least 0.01; when it is false the
            // radius is 0, which removes the shadow layer.
            textPaint.setShadowLayer(shadowHide ? Math.max(shadowBlurness / 10f, 0.01f) : 0, shadowOffsetX, shadowOffsetY, shadowColor);
            strokePaint.setShadowLayer(shadowHide ? Math.max(shadowBlurness / 10f, 0.01f) : 0, shadowOffsetX, shadowOffsetY, shadowColor);

            // Base size 70 px, scaled by the sticker scale and face factor: scale 1.5 with factor
            // 2 gives 210 px.
            float textSize = 70f * scale * scaleFactor;
            textPaint.setTextSize(textSize);
            strokePaint.setTextSize(textSize);

            //5、间距
            float letterSpacing = gestureValue < 0 ? (gestureValue + 100) * 0.002f : gestureValue * 0.008f + 0.2f;
            textPaint.setLetterSpacing(letterSpacing);
            strokePaint.setLetterSpacing(letterSpacing);

            //6、背景
            if (lastBgColor != bgColorId) {
                lastBgColor = bgColorId;
                bgPaint.setColor(ContextCompat.getColor(context, FilterResourcesKt.getColorResId(bgColorId)));
            }

            String text = TextUtils.isEmpty(textEntity.getText()) ? DEFAULT_TEXT : textEntity.getText();
            // The width of the widest line when each paragraph sits on one line; half of it is
            // used for alignment and bounds.
            float textWidth = StaticLayout.getDesiredWidth(text, textPaint);
            float referenceWidth = textWidth / 2f;
            // Applied after setColor, so this alpha replaces any alpha from the color resource.
            bgPaint.setAlpha((int) (bgAlpha * 2.55f));
            float translateStartX;
            // With a left or right paint alignment, the origin moves half the text width so the
            // block stays centered on the sticker position.
            if (align == 1352) {
                textPaint.setTextAlign(Paint.Align.LEFT);
                strokePaint.setTextAlign(Paint.Align.LEFT);
                translateStartX = -referenceWidth;
            } else if (align == 1353) {
                textPaint.setTextAlign(Paint.Align.RIGHT);
                strokePaint.setTextAlign(Paint.Align.RIGHT);
                translateStartX = referenceWidth;
            } else {
                textPaint.setTextAlign(Paint.Align.CENTER);
                strokePaint.setTextAlign(Paint.Align.CENTER);
                translateStartX = 0;
            }

            // Same mapping as letter spacing, then used as a line height multiplier: 0 gives 1.2,
            // -100 gives 1.0.
            float space = spaceGestureValue < 0 ? (spaceGestureValue + 100) * 0.002f : spaceGestureValue * 0.008f + 0.2f;
            float lineSpace = space + 1;
            // Twice the widest line, so lines measured on one line fit without wrapping.
            int limitedWidth = Math.round(textWidth * 2f);
            // The stroke layout uses strokePaint's FILL_AND_STROKE style and is drawn first, so
            // the fill layout covers its middle and leaves an outline.
            StaticLayout staticLayout2 = new StaticLayout(text, strokePaint, limitedWidth, Layout.Alignment.ALIGN_NORMAL, lineSpace, 0f, true);
            StaticLayout staticLayout = new StaticLayout(text, textPaint, limitedWidth, Layout.Alignment.ALIGN_NORMAL, lineSpace, 0f, true);
            float textHeight = staticLayout.getHeight();
            float referenceHeight = textHeight / 2f;

            // Untransformed bounds centered on the canvas; getBounds adds the translation and face
            // offset, and rotation is not included.
            bounds.set(centerX - referenceWidth, centerY - referenceHeight, centerX + referenceWidth, centerY + referenceHeight);
            // Returns before drawing, with the dirty flags still set, so the next full render
            // still redraws.
            if (boundsOnly) {
                return textureId;
            }

            // Clears the previous frame, since the bitmap is reused between renders.
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
            canvas.save();
            // Moves the origin to the sticker position at the top edge of the text block, so the
            // layouts and background are drawn from y 0.
            canvas.translate(translationX + offsetX + centerX, translationY + offsetY + centerY - referenceHeight);
            // The pivot's y works out to referenceHeight, the middle of the block. The angles
            // combine: angle 30 and face rotation 10 give 320.
            canvas.rotate((360 - angle - rotation) % 360f, 0f, bounds.centerY() - centerY + referenceHeight);
            bgPaint.setStrokeWidth(20 * scale * scaleFactor);
            // Padding around the text: height 100, width 300 and bgScale 20 give 20 px on each
            // side.
            float bgSize1 = Math.min(textHeight, textWidth) * bgScale / 100f;

            if (bgShape == 2251) {
                bgPaint.setStyle(Paint.Style.FILL);
                canvas.drawRect(new RectF(-referenceWidth - bgSize1, -bgSize1, referenceWidth + bgSize1, textHeight + bgSize1), bgPaint);
            } else if (bgShape == 2252) {
                bgPaint.setStyle(Paint.Style.FILL);
                // A band as tall as the padded text, stretched far beyond the bitmap on both
                // sides.
                canvas.drawRect(new RectF(-width - height, -bgSize1, width + height, textHeight + bgSize1), bgPaint);
            } else if (bgShape == 2253) {
                // Outline only, using the stroke width set above.
                bgPaint.setStyle(Paint.Style.STROKE);
                canvas.drawRect(new RectF(-referenceWidth - bgSize1, -bgSize1, referenceWidth + bgSize1, textHeight + bgSize1), bgPaint);
            }

            canvas.translate(translateStartX, 0);
            staticLayout2.draw(canvas);
            staticLayout.draw(canvas);
            canvas.restore();
            // The new texture is uploaded before the old one is deleted, so a valid id is always
            // held.
            int srcTextureId = textureId;
            textureId = GlUtil.loadTexture(bitmap);
            if (srcTextureId > 0) {
                GlUtil.deleteTextures(new int[]{srcTextureId});
            }
            // Clears both flags only after a full draw, never after a bounds-only pass.
            dirty = needsRedraw = false;
        }
        return textureId;
    }

    public boolean isDirty() {
        return dirty;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public TextEntity getTextStyle() {
        return textEntity;
    }

    @Override public RectF getBounds() {
        render(true);
        // Returns a copy, so callers cannot change the cached bounds that render keeps.
        RectF bounds = new RectF(this.bounds);
        bounds.offset(mvpEntity.getTranslationX() + offsetX, mvpEntity.getTranslationY() + offsetY);
        return bounds;
    }

    @Override public MVPEntity getMVPEntity() {
        return mvpEntity;
    }

    @Override public float getFaceAngle() {
        return rotation;
    }

    @Override public void update() {
        this.dirty = true;
    }

    /**
     * Adds to the stored translation; the next render redraws at the new position.
     */
    @Override public void setOffset(float diffX, float diffY) {
        mvpEntity.setTranslationX(mvpEntity.getTranslationX() + diffX);
        mvpEntity.setTranslationY(mvpEntity.getTranslationY() + diffY);
        dirty = true;
    }

    /**
     * Unchanged sizes return early, so the bitmap is not rebuilt.
     */
    public void setSize(int width, int height) {
        if (this.width == width && this.height == height) {
            return;
        }
        this.width = width;
        this.height = height;
        centerX = width / 2f;
        centerY = height / 2f;
        // The old bitmap is recycled before a new one is made; the canvas is then pointed at the
        // new bitmap, and the old texture stays until the next render replaces it.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
        }
        this.bitmap = Bitmap.createBitmap(this.width, this.height, Bitmap.Config.ARGB_8888);
        this.canvas.setBitmap(bitmap);
        this.dirty = true;
    }

    // 调用方用到的其他名字：文字样式与重绘标记

    public int renderTexture(boolean boundsOnly) {
        return render(boundsOnly);
    }

    /**
     * Like the other flag aliases below, this reads or writes dirty only.
     */
    public boolean getNeedRefresh() {
        return dirty;
    }

    public void setNeedRefresh(boolean needRefresh) {
        this.dirty = needRefresh;
    }

    public boolean getNeedsUpdate() {
        return dirty;
    }

    public void setNeedsUpdate(boolean needsUpdate) {
        this.dirty = needsUpdate;
    }
}
