/*
 * Contract for flipping, rotating, resetting and applying a transform and reading its MVPEntity.
 */
package app.render.mvp;

import com.faceunity.arvideo.entity.MVPEntity;

public interface MVPProvider {
    void applyTransform();

    void flipHorizontal();

    void flipVertical();

    void reset();

    void setRotation(float angle);

    MVPEntity getMVPEntity();
}
