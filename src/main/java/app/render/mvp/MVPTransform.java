/*
 * Computes, in the constructor, where one tracked face's overlay sits on the canvas. The
 * FaceResult box is mirrored or flipped per TransformState and mapped into state.rect, together
 * with a landmark taken from landmarks[128..129]. The face center and the landmark are each
 * rotated about the rect center by state.angle. The box is then scaled and shifted by the
 * CanvasRect offset. Callers read the results from the public fields.
 */
package app.render.mvp;

import android.graphics.RectF;

import java.util.Arrays;

import app.facetrack.FaceResult;
import app.common.util.text.StringDecoder;

public class MVPTransform {
    public int type;
    public RectF bounds;
    public float rotation;
    public float displayWidth;
    public float displayHeight;
    public float centerX, centerY;
    public float anchorX, anchorY;
    public float offsetX, offsetY;

    public MVPTransform(FaceResult face, TransformState state, float scale, CanvasRect canvasRect) {
        bounds = new RectF();
        type = face.faceId;
        RectF rect = state.rect;
        // Copied so the mirroring below leaves face.rect untouched; the entries act as normalized
        // left, top, right, bottom.
        float[] facePoints = Arrays.copyOf(face.rect, face.rect.length);
        float normalX = face.landmarks[128];
        float normalY = face.landmarks[129];
        // The landmark's fraction across the box, taken before mirroring: a box from 0.2 to 0.6
        // with the landmark at 0.3 gives 0.25.
        float fractionX = (normalX - facePoints[0]) / Math.abs(facePoints[2] - facePoints[0]);
        float fractionY = (normalY - facePoints[1]) / Math.abs(facePoints[3] - facePoints[1]);
        if (state.mirror) {
            facePoints[0] = 1 - facePoints[0];
            facePoints[2] = 1 - facePoints[2];
        }
        if (state.flip) {
            facePoints[1] = 1 - facePoints[1];
            facePoints[3] = 1 - facePoints[3];
        }
        float width = rect.width();
        float height = rect.height();
        // Example: with rotation[2] at 30 and no mirror or flip this gives 150, then 330; with
        // state.angle 90, (720 - 330 + 90) % 360 = 120.
        rotation = state.mirror ? face.rotation[2] : 180 - face.rotation[2];
        rotation += 180;
        if (state.flip) {
            rotation = 360 - rotation;
        }
        // A state.scale of 90 or 270 adds or removes a quarter turn; any other value leaves
        // rotation unchanged.
        if (state.scale == 90) {
            rotation += 90;
        } else if (state.scale == 270) {
            rotation -= 90;
        }
        rotation = (720 - rotation + state.angle) % 360;
        float stickerX = face.rotation[0];
        float stickerY = face.rotation[1];
        displayWidth = width * (facePoints[2] - facePoints[0]);
        displayHeight = height * (facePoints[3] - facePoints[1]);
        float faceCenterX = (facePoints[2] + facePoints[0]) * width / 2;
        float faceCenterY = (facePoints[3] + facePoints[1]) * height / 2;
        // rotate the face center around the canvas center by the state angle
        float centerStartX = faceCenterX - width / 2;
        // Y is negated to give a y-up frame, so positive angles turn counter-clockwise on screen.
        float centerStartY = -(faceCenterY - height / 2);
        double startR = Math.sqrt(centerStartY * centerStartY + centerStartX * centerStartX);
        // acos gives an angle from 0 to pi/2, and the branches move it into the offset's quadrant.
        // A center lying exactly on the rect center gives NaN.
        double startA = Math.acos(Math.abs(centerStartX) / startR);
        if (centerStartX > 0 && centerStartY < 0) {
            startA = 2 * Math.PI - startA;
        } else if (centerStartX < 0 && centerStartY < 0) {
            startA = Math.PI + startA;
        } else if (centerStartX < 0 && centerStartY > 0) {
            startA = Math.PI - startA;
        }
        double af = Math.toRadians(state.angle);
        double endA = startA + af;
        double centerEndX = startR * Math.cos(endA);
        double centerEndY = startR * Math.sin(endA);
        double diffX = centerEndX - centerStartX;
        double deltaY = centerEndY - centerStartY;
        centerX = (float) (diffX + (rect.left + faceCenterX));
        centerY = (float) (rect.top + faceCenterY - deltaY);
        // Bounds are scaled before the canvas offset is applied; that offset is added only at the
        // end, so offsetX and offsetY can use the unshifted box.
        bounds.left = scale * (centerX - displayWidth / 2);
        bounds.right = scale * (centerX + displayWidth / 2);
        bounds.top = scale * (centerY - displayHeight / 2);
        bounds.bottom = scale * (centerY + displayHeight / 2);
        // rotate the anchor landmark around the canvas center the same way
        float anchorX = width * normalX;
        float anchorY = height * normalY;
        float angle = state.angle;
        float startAX = anchorX - width / 2;
        float startAY = height / 2 - anchorY;
        double startAR = Math.sqrt(startAY * startAY + startAX * startAX);
        double startAA = Math.acos(Math.abs(startAX) / startAR);
        if (startAX > 0 && startAY < 0) {
            startAA = 2 * Math.PI - startAA;
        } else if (startAX < 0 && startAY < 0) {
            startAA = Math.PI + startAA;
        } else if (startAX < 0 && startAY > 0) {
            startAA = Math.PI - startAA;
        }
        af = Math.toRadians(angle);
        double endAA = startAA + af;
        double endAX = startAR * Math.cos(endAA);
        double endAY = startAR * Math.sin(endAA);
        Float dX = (float) (endAX - startAX + anchorX);
        Float dY = (float) (anchorY - (endAY - startAY));
        this.anchorX = dX + rect.left;
        this.anchorY = dY + rect.top;
        // Places the landmark inside the scaled box using the pre-mirror fractions, then shifts it
        // by the canvas offset.
        this.offsetX = bounds.left + displayWidth * scale * fractionX;
        this.offsetX += canvasRect.offsetX;
        this.offsetY = bounds.top + displayHeight * scale * fractionY;
        this.offsetY += canvasRect.offsetY;
        bounds.offset(canvasRect.offsetX, canvasRect.offsetY);
    }

    @Override
    public String toString() {
        // Joins type, bounds, rotation, display size and center with decoded separators; the
        // anchor and offset fields are not included.
        return StringDecoder.decode(new byte[]{}, "") +
                type +
                StringDecoder.decode(new byte[]{}, "") +
                bounds +
                StringDecoder.decode(new byte[]{}, "") +
                rotation +
                StringDecoder.decode(new byte[]{}, "") +
                displayWidth +
                StringDecoder.decode(new byte[]{}, "") +
                displayHeight +
                StringDecoder.decode(new byte[]{}, "") +
                centerX +
                StringDecoder.decode(new byte[]{}, "") +
                centerY +
                "";
    }

}
