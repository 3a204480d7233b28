/*
 * Fits a content image of contentWidth×contentHeight into a view of viewWidth×viewHeight pixels,
 * and keeps an OpenGL MVP matrix for drawing it along with the matching on-screen rectangle.
 * updateSize letterboxes the content, builds the fixed view and perspective matrices, then replays
 * the MVPEntity's angle, scale, mirror, flip and translation. Edits such as reset, flips, rotation
 * and offset pass through setTransform into applyTransform, which writes the entity, rebuilds only
 * the changed component matrices and then recomputes the model and MVP matrices. With a
 * FaceTracker target, refreshFaceInfo runs first on each rebuild and adds the tracked face's
 * angle, scale and offset. Translation is divided by viewHeight, so sizes should be set before
 * edits.
 */
package app.render.mvp;

import android.graphics.RectF;
import android.opengl.Matrix;

import com.faceunity.arvideo.entity.MVPEntity;

import app.core.engine.project.TimelineGeometryKt;
import app.core.engine.project.TokenProvider;
import app.common.util.text.StringDecoder;
import kotlin.Pair;

public class MvpTransform implements MVPRectProvider, MVPProvider {
    /**
     * Axis selectors for applyTransform's rotateFlag; only FLAG_Z stores the angle in the entity
     * and adds faceAngle.
     */
    public static final int FLAG_X = 0;
    public static final int FLAG_Y = 1;
    public static final int FLAG_Z = 2;
    public FaceTracker target;
    public MVPEntity mvpEntity;
    public int viewWidth;
    public int viewHeight;
    public int contentWidth;
    public int contentHeight;
    public int offsetX;
    public int offsetY;
    public int displayWidth;
    public int displayHeight;
    /**
     * Model matrix = translation × rotation × scale, so a vertex is scaled, then rotated, then
     * moved; mvpMatrix = projection × view × model.
     */
    public final float[] viewMatrix = new float[16];
    public final float[] projectionMatrix = new float[16];
    public final float[] scaleMatrix = new float[16];
    public final float[] rotationMatrix = new float[16];
    public final float[] translationMatrix = new float[16];
    public final float[] modelMatrix = new float[16];
    private final float[] tempModelMatrix = new float[16];
    public final float[] viewProjectionMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];

    public MvpTransform() {
        this(new MVPEntity(), null);
    }

    public MvpTransform(MVPEntity mvpEntity, FaceTracker target) {
        this.mvpEntity = mvpEntity;
        this.target = target;

        Matrix.setIdentityM(viewMatrix, 0);
        Matrix.setIdentityM(projectionMatrix, 0);
        Matrix.setIdentityM(viewProjectionMatrix, 0);

        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.setIdentityM(rotationMatrix, 0);
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.setIdentityM(modelMatrix, 0);
        Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * Face-tracking adjustments, recomputed from scratch by refreshFaceInfo; neutral values (0, 1,
     * 0, 0) apply when there is no target or no tracked face.
     */
    public float faceAngle = 0f;
    public float faceScale = 1f;
    public float faceOffsetX = 0f;
    public float faceOffsetY = 0f;

    /**
     * Replaces mvpEntity with the target's entity, so changes made to the entity held by the
     * target show up on the next rebuild.
     */
    public final void refreshFaceInfo() {
        if (target == null) {
            return;
        }
        mvpEntity = target.getMVPEntity();
        faceAngle = 0f;
        faceScale = 1f;
        faceOffsetX = 0f;
        faceOffsetY = 0f;
        if (target.isFaceTracked()) {
            MVPTransform face = target.getFaceInfo();
            if (face != null) {
                faceAngle = face.rotation;
                faceScale = face.displayWidth / displayWidth;
                float faceCenterX = face.centerX;
                float faceCenterY = face.centerY;
                TokenProvider.getToken();
                // The offset is the face centre's distance from the view centre in pixels, which
                // moves the content to follow the face.
                faceOffsetX += faceCenterX - viewWidth / 2.0f;
                faceOffsetY += faceCenterY - viewHeight / 2.0f;
                // The translation matrix adds translation×faceScale without rotating it. Adding
                // (rotated − unrotated) makes the user's offset turn with the face; for example,
                // an offset (100, 0) with a face angle of 90° ends up along the y axis.
                Pair<Float, Float> rotate = TimelineGeometryKt.rotatePoint(new Pair<>(mvpEntity.getTranslationX() * faceScale, mvpEntity.getTranslationY() * faceScale), new Pair<>(0f, 0f), faceAngle);
                faceOffsetX += rotate.getFirst() - mvpEntity.getTranslationX() * faceScale;
                faceOffsetY += rotate.getSecond() - mvpEntity.getTranslationY() * faceScale;
            } else {
                // 有人脸，却无数据，隐藏
                faceScale = 0f;
            }
        }
    }

    @Override
    public Object clone() {
        // The clone shares this mvpEntity object and target rather than copying them. If all four
        // sizes are still 0, updateSize returns early and the clone's matrices stay identity.
        MvpTransform transform = new MvpTransform(mvpEntity, target);
        transform.updateSize(viewWidth, viewHeight, contentWidth, contentHeight);
        return transform;
    }

    public synchronized void scaleToMatch(MvpTransform transform) {
        double diffDistance = Math.sqrt(viewHeight * viewHeight + viewWidth * viewWidth);
        //可视长方形对角线长度，除以内容短边，就是满足能刚好覆盖显示长方形边上。
        float scale = (float) (diffDistance / Math.min(displayWidth, displayHeight));
        setTransform(transform.mvpEntity.getAngle(), scale, 0, 0, transform.mvpEntity.isMirror(), transform.mvpEntity.isFlip());
    }

    public void copyFrom(MvpTransform transform) {
        scaleToMatch(transform);
    }

    @Override
    public synchronized void setBounds(float scale, float angle, float x, float y) {
        Pair<Float, Float> tmp = new Pair<>(x, y);
        Pair<Float, Float> beginPoint = new Pair<>(this.mvpEntity.getTranslationX(), this.mvpEntity.getTranslationY());
        float oldScale = this.mvpEntity.getScale();
        // Angle and scale are relative to the current ones (added and multiplied); the new
        // translation is whatever moveTowardsPoint returns for the current translation, (x, y) and
        // 0.
        Pair<Float, Float> moveEndTmp = TimelineGeometryKt.moveTowardsPoint(beginPoint, tmp, 0f);
        setTransform(mvpEntity.getAngle() + angle, mvpEntity.getScale() * scale, moveEndTmp.getFirst(), moveEndTmp.getSecond(), mvpEntity.isMirror(), mvpEntity.isFlip());
    }

    @Override
    public float getFaceAngle() {
        return faceAngle;
    }

    public void updateSize(int width, int height, int imgWidth, int imgHeight) {
        // Unchanged sizes skip all matrix work, including the first call when every size is 0.
        if (viewWidth == width && viewHeight == height && contentWidth == imgWidth && contentHeight == imgHeight) {
            return;
        }
        this.viewWidth = width;
        this.viewHeight = height;
        this.contentWidth = imgWidth;
        this.contentHeight = imgHeight;


        // Example: a 1080×1920 view with 1920×1080 content takes this branch, giving display
        // 1080×607 and offsetY (1920−607)/2 = 656.
        if (height * 1.0f / width > imgHeight * 1.0f / imgWidth) {//屏幕的宽高比 > 内容初始的宽高比，水平撑满，垂直方向出现黑边
            displayWidth = width;
            displayHeight = (int) (imgHeight * 1.0f / imgWidth * width);
            offsetY = (height - displayHeight) / 2;
            offsetX = 0;
        } else if (height * 1.0f / width < imgHeight * 1.0f / imgWidth) {//屏幕的宽高比 < 内容初始的宽高比，垂直撑满，水平方向出现黑边
            displayHeight = height;
            displayWidth = (int) (height * 1.0f / (imgHeight * 1.0f / imgWidth));
            offsetX = (width - displayWidth) / 2;
            offsetY = 0;
        } else {
            offsetX = 0;
            offsetY = 0;
            displayWidth = width;
            displayHeight = height;
        }

        // The eye sits at z = 3.00001, just beyond the near plane at distance 3, so the z = 0
        // content plane falls inside the frustum.
        Matrix.setLookAtM(viewMatrix, 0, 0, 0, 3.00001f, 0, 0, 0, 0, 1, 0);

        float ratio = (float) width / height;
        // At z = 0 the frustum spans x ∈ [−ratio, ratio] and y ∈ [−1, 1], so 2 world units cover
        // viewHeight pixels in both axes; this is why translation is scaled by 2/viewHeight.
        Matrix.frustumM(projectionMatrix, 0, -ratio, ratio, -1, 1, 3, 10);
        synchronized (this) {
            // Every component is forced so the new view size reaches the rotation, scale and
            // translation matrices even if the entity values did not change.
            setTransformWithFlags(mvpEntity.getAngle(), true, mvpEntity.getScale(), true, mvpEntity.getTranslationX(), mvpEntity.getTranslationY(), true, mvpEntity.isMirror(), mvpEntity.isFlip());
        }
        Matrix.multiplyMM(viewProjectionMatrix, 0, projectionMatrix, 0, viewMatrix, 0);
        updateMvpMatrix();
    }

    public synchronized void setTransform(float angle, float scale, float x, float y, boolean mirror, boolean flip) {
        setTransformWithFlags(angle, false, scale, false, x, y, false, mirror, flip);
    }

    public synchronized void setTransformWithFlags(float angle, boolean forceAngle, float scale, boolean forceScale, float x, float y, boolean forceTranslation, boolean mirror, boolean flip) {
        applyTransform(angle, forceAngle, scale, forceScale, x, y,
                forceTranslation, mirror, flip, FLAG_Z);
    }

    /**
     * Each component matrix is rebuilt only when forced or when its value differs from the entity;
     * unchanged parts keep their old matrices.
     */
    public synchronized void applyTransform(float angle, boolean forceAngle, float scale, boolean forceScale, float x, float y, boolean forceTranslation, boolean mirror, boolean flip, int rotateFlag) {
        refreshFaceInfo();
        if (forceAngle || mvpEntity.getAngle() != angle) {
            if (rotateFlag == FLAG_Z) {
                // Normalises the angle to [0, 360) for angles above −360; for example, −90 is
                // stored as 270.
                mvpEntity.setAngle((angle + 360) % 360);
                Matrix.setRotateM(rotationMatrix, 0, mvpEntity.getAngle() + faceAngle, 0, 0, 1);
            } else if (rotateFlag == FLAG_X) {
                Matrix.setRotateM(rotationMatrix, 0, angle, 1, 0, 0);
            } else if (rotateFlag == FLAG_Y) {
                Matrix.setRotateM(rotationMatrix, 0, angle, 0, 1, 0);
            }
        }


        if (forceScale || mvpEntity.getScale() != scale || mvpEntity.isMirror() != mirror || mvpEntity.isFlip() != flip) {
            mvpEntity.setScale(scale);
            mvpEntity.setMirror(mirror);
            mvpEntity.setFlip(flip);
            Matrix.setIdentityM(scaleMatrix, 0);
            // Mirror negates the x scale and flip negates the y scale; faceScale multiplies both,
            // so a faceScale of 0 collapses the content to nothing.
            Matrix.scaleM(scaleMatrix, 0, faceScale * (mvpEntity.isMirror() ? -mvpEntity.getScale() : mvpEntity.getScale()), faceScale * (mvpEntity.isFlip() ? -mvpEntity.getScale() : mvpEntity.getScale()), 1.0f);
        }
        if (forceTranslation || mvpEntity.getTranslationX() != x || mvpEntity.getTranslationY() != y) {
            mvpEntity.setTranslationX(x);
            mvpEntity.setTranslationY(y);
            Matrix.setIdentityM(translationMatrix, 0);
            // The y term is negated because pixel y grows downward while OpenGL y grows upward.
            Matrix.translateM(translationMatrix, 0, (faceOffsetX + mvpEntity.getTranslationX() * faceScale) * 2.0f / viewHeight, -(faceOffsetY + mvpEntity.getTranslationY() * faceScale) * 2.0f / viewHeight, 0f);
        }
        updateModelMatrix();
        updateMvpMatrix();
    }

    /**
     * Returns the live internal array, not a copy; later rebuilds overwrite it in place.
     */
    public synchronized float[] getMvpMatrix() {
        return mvpMatrix;
    }

    public float[] getFlipMatrix() {
        return getMvpMatrix();
    }

    public RectF mvpRect() {
        return getBounds();
    }

    /** 当前矩阵所依据的 MVPEntity */
    public MVPEntity getAppliedMvpEntity() {
        return mvpEntity;
    }

    @Override
    public String toString() {
        return StringDecoder.decode(new byte[]{}, "") + viewWidth
                + StringDecoder.decode(new byte[]{}, "") + viewHeight + StringDecoder.decode(new byte[]{}, "") + contentWidth
                + StringDecoder.decode(new byte[]{}, "") + contentHeight + StringDecoder.decode(new byte[]{}, "") + offsetX
                + StringDecoder.decode(new byte[]{}, "") + offsetY + StringDecoder.decode(new byte[]{}, "") + displayWidth
                + StringDecoder.decode(new byte[]{}, "") + displayHeight + "";
    }

    @Override
    public synchronized RectF getBounds() {
        if (mvpEntity != null) {
            if (target != null && !mvpEntity.equals(target.getMVPEntity())) {
                update();
            }
        } else {
            update();
        }
        // The rectangle is axis-aligned and ignores rotation, in view pixels. Example: display
        // 1080×607 at offsetY 656, scale 2, no translation or face gives left −540, top 352.5,
        // size 2160×1214.
        float displayWidth = this.displayWidth * mvpEntity.getScale() * faceScale;
        float displayHeight = this.displayHeight * mvpEntity.getScale() * faceScale;
        float faceOffsetX = this.faceOffsetX;
        float faceOffsetY = this.faceOffsetY;
        float left = this.offsetX + mvpEntity.getTranslationX() * faceScale - (displayWidth - this.displayWidth) / 2 + faceOffsetX;
        float top = this.offsetY + mvpEntity.getTranslationY() * faceScale - (displayHeight - this.displayHeight) / 2 + faceOffsetY;
        return new RectF(left, top, left + displayWidth, top + displayHeight);
    }

    public final void updateMvpMatrix() {
        Matrix.multiplyMM(mvpMatrix, 0, viewProjectionMatrix, 0, modelMatrix, 0);
    }

    @Override
    public synchronized void update() {
        refreshFaceInfo();
        Matrix.setRotateM(rotationMatrix, 0, mvpEntity.getAngle() + faceAngle, 0, 0, 1);
        Matrix.setIdentityM(scaleMatrix, 0);
        Matrix.scaleM(scaleMatrix, 0, faceScale * (mvpEntity.isMirror() ? -mvpEntity.getScale() : mvpEntity.getScale()), faceScale * (mvpEntity.isFlip() ? -mvpEntity.getScale() : mvpEntity.getScale()), 1.0f);
        Matrix.setIdentityM(translationMatrix, 0);
        Matrix.translateM(translationMatrix, 0, (faceOffsetX + mvpEntity.getTranslationX() * faceScale) * 2.0f / viewHeight, -(faceOffsetY + mvpEntity.getTranslationY() * faceScale) * 2.0f / viewHeight, 0f);
        updateModelMatrix();
        updateMvpMatrix();
    }

    public final void updateModelMatrix() {
        // Rotation × scale first, then translation on the left, matching the T×R×S order of the
        // model matrix.
        Matrix.multiplyMM(tempModelMatrix, 0, rotationMatrix, 0, scaleMatrix, 0);
        Matrix.multiplyMM(modelMatrix, 0, translationMatrix, 0, tempModelMatrix, 0);
    }

    @Override
    public synchronized void reset() {
        float imgRatio = contentWidth * 1.0f / contentHeight;
        float screenRatio = viewWidth * 1.0f / viewHeight;

        // Snaps the angle to the nearest multiple of 90; for example, 100 becomes 90.
        int rotation = Math.round(mvpEntity.getAngle() / 90) * 90;
        float scale;
        if (rotation % 180 == 90) {
            // At 90°/270° the letterboxed content is turned sideways. Example: 1920×1080 content
            // in a 1080×1920 view gives max(1.778, 1.778) = 1.778, so the 607×1080 rotated image
            // covers the screen.
            scale = imgRatio > screenRatio ? Math.max(imgRatio, 1 / screenRatio) : Math.max(1 / imgRatio, screenRatio);
        } else {
            // Fill scale for 0°/180°. With the same sizes, 1.778 / 0.5625 ≈ 3.16 stretches the
            // 607-pixel-high display to cover 1920.
            scale = imgRatio > screenRatio ? imgRatio / screenRatio : screenRatio / imgRatio;
        }

        setTransform(rotation, scale, 0, 0, mvpEntity.isMirror(), mvpEntity.isFlip());
    }

    @Override
    public synchronized void flipHorizontal() {
        setTransform(mvpEntity.getAngle(), mvpEntity.getScale(), mvpEntity.getTranslationX(), mvpEntity.getTranslationY(), !mvpEntity.isMirror(), mvpEntity.isFlip());
    }

    @Override
    public synchronized void flipVertical() {
        setTransform(mvpEntity.getAngle(), mvpEntity.getScale(), mvpEntity.getTranslationX(), mvpEntity.getTranslationY(), mvpEntity.isMirror(), !mvpEntity.isFlip());
    }

    @Override
    public synchronized void applyTransform() {
        float imgRatio = contentWidth * 1.0f / contentHeight;
        float screenRatio = viewWidth * 1.0f / viewHeight;

        int rotation = Math.round(mvpEntity.getAngle() / 90) * 90;
        float scale;
        if (rotation % 180 == 90) {
            // Fit-inside counterpart of reset: min instead of max, so the rotated content fits
            // within the view rather than covering it.
            scale = imgRatio > screenRatio ? Math.min(imgRatio, 1 / screenRatio) : Math.min(1 / imgRatio, screenRatio);
        } else {
            // Unrotated content is already letterboxed by updateSize, so scale 1 fits it.
            scale = 1;
        }

        setTransform(rotation, scale, 0, 0, mvpEntity.isMirror(), mvpEntity.isFlip());
    }

    @Override
    public synchronized void setRotation(float rotation) {
        // The rotation is a delta added to the current angle, then wrapped into [0, 360).
        setAngle((mvpEntity.getAngle() + rotation + 360) % 360);
    }

    public synchronized void setAngle(float angle) {
        setTransform(angle, mvpEntity.getScale(), mvpEntity.getTranslationX(), mvpEntity.getTranslationY(), mvpEntity.isMirror(), mvpEntity.isFlip());
    }

    @Override
    public void setOffset(float x, float y) {
        synchronized (this) {
            // Undoes refreshFaceInfo's mapping: dividing by faceScale and rotating by −faceAngle
            // turns a screen drag into entity-space translation, so the content follows the finger
            // while attached to a turned or scaled face.
            if (target != null && target.isFaceTracked()) {
                x = x / faceScale;
                y = y / faceScale;
                Pair<Float, Float> rotate = TimelineGeometryKt.rotatePoint(new Pair<>(x, y), new Pair<>(0f, 0f), -faceAngle);
                x = rotate.getFirst();
                y = rotate.getSecond();
            }
            float transX = mvpEntity.getTranslationX() + x;
            float transY = mvpEntity.getTranslationY() + y;
            synchronized (this) {
                setTransform(mvpEntity.getAngle(), mvpEntity.getScale(), transX, transY, mvpEntity.isMirror(), mvpEntity.isFlip());
            }
        }
    }

    @Override
    public synchronized MVPEntity getMVPEntity() {
        return mvpEntity;
    }
}
