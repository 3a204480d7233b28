/*
 * Operation subtype holding a mutable MaskEntity and one boolean flag.
 */
package app.facetrack.overlay;

import com.faceunity.arvideo.entity.MaskEntity;

public final class MaskState extends TouchEditor.Operation {
    public MaskEntity entity;
    public boolean flag;
}
