/*
 * Filter program built on BlendFilter that pairs the shared vertex shader with the fragment shader
 * fragmentShader returns for "o".
 */
package app.filter.adjust;

import android.opengl.GLES20;

import app.common.util.text.StringDecoder;

public class PlainShaderProgram extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public PlainShaderProgram() {
        super(GLES20.GL_TEXTURE_2D,
                GlHelpers.VERTEX_SHADER, fragmentShader("o"));
    }
}
