/*
 * Contract exposing settable bounds and offset, an update step, and readable bounds, face angle
 * and MVPEntity.
 */
package app.render.mvp;

import android.graphics.RectF;

import com.faceunity.arvideo.entity.MVPEntity;

public interface MVPRectProvider {
    RectF getBounds();

    void update();

    MVPEntity getMVPEntity();

    float getFaceAngle();

    void setBounds(float left, float top, float right, float bottom);

    void setOffset(float dx, float dy);
}
