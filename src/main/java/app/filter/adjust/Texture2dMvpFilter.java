/*
 * Draws a 2D texture into its own framebuffer texture with the copy shader and a
 * model-view-projection matrix. The matrix starts as identity and is rebuilt from an entity's X
 * and Y angles through setMvpEntity, and each renderToTexture call reads its current value.
 */
package app.filter.adjust;

import android.opengl.Matrix;

import com.faceunity.arvideo.entity.MVPEntity;

import app.filter.adjust.GlHelpers.AudioPlayerState;
import app.filter.adjust.GlHelpers.ClipMaskHelper;
import app.filter.adjust.GlHelpers.GlUtil;
import app.common.util.text.StringDecoder;

/**
 * 用于把纹理渲染到一张新的fbo纹理中，可进行旋转操作
 */
public class Texture2dMvpFilter extends AudioPlayerState {
    public ClipMaskHelper frameBuffer = new ClipMaskHelper();
    public float[] mvpMatrix;

    @Override
    public int renderToTexture(int texture, int width, int height) {
        ClipMaskHelper baseFramebufferObject = this.frameBuffer;
        // The framebuffer gets this call's width and height and is enabled before drawing, and its
        // texture name is the result.
        baseFramebufferObject.setup(width, height);
        baseFramebufferObject.enable();
        drawTexture(texture, GlUtil.DEFAULT_COORDS, this.mvpMatrix, false);
        return this.frameBuffer.getTexName();
    }

    public Texture2dMvpFilter() {
        // 3553 is GL_TEXTURE_2D.
        super(3553, GlHelpers.VERTEX_SHADER, GlHelpers.FRAGMENT_HEADER_2D + GlHelpers.COPY_MAIN);
        mvpMatrix = new float[16];
        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
    }

    /**
     * 取mvpEntity里的旋转值赋到mvpMatrix中
     */
    public void applyEntityRotation(MVPEntity mvpEntity) {
        android.opengl.Matrix.setIdentityM(mvpMatrix, 0);
        // rotateM post-multiplies, so the matrix is Rx times Ry: vertices turn about Y first, then
        // X, with angles in degrees.
        android.opengl.Matrix.rotateM(mvpMatrix, 0, mvpEntity.getXAngle(), 1f, 0, 0);
        android.opengl.Matrix.rotateM(mvpMatrix, 0, mvpEntity.getYAngle(), 0f, 1, 0);
    }

    public void setMvpEntity(MVPEntity mvpEntity) {
        applyEntityRotation(mvpEntity);
    }

    static {
        // 解码结果未被使用
        StringDecoder.decode(new byte[]{}, "");
        StringDecoder.decode(new byte[]{}, "");
    }
}
