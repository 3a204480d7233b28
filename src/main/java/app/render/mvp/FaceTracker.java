/*
 * Contract for setting a track type and face id and reading back the tracked state, transform and
 * entity.
 */
package app.render.mvp;

import com.faceunity.arvideo.entity.MVPEntity;

public interface FaceTracker {

    void setTrackType(int type);

    void setTrackFaceId(int faceId);

    int getTrackType();

    boolean isFaceTracked();

    MVPTransform getFaceInfo();

    MVPEntity getMVPEntity();
}
