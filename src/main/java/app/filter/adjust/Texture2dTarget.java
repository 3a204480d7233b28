/*
 * Blend filter whose per-channel result is 2·b·o when o is below 0.5 and 1 − 2(1 − b)(1 − o)
 * otherwise.
 */
package app.filter.adjust;

import android.opengl.GLES20;

/**
 * 混合模式：强光
 */
public class Texture2dTarget extends BlendFilter {
    public Texture2dTarget() {
        super(GLES20.GL_TEXTURE_2D, GlHelpers.VERTEX_SHADER,
                fragmentShader("mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(0.5, o))"));
    }
}
