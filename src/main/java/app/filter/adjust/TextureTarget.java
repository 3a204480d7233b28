/*
 * Blend filter whose per-channel result is the smaller of b and o.
 */
package app.filter.adjust;

import android.opengl.GLES20;

/**
 * 混合模式：变暗
 */
public class TextureTarget extends BlendFilter {
    public TextureTarget() {
        super(GLES20.GL_TEXTURE_2D, GlHelpers.VERTEX_SHADER, fragmentShader("min(b, o)"));
    }
}
