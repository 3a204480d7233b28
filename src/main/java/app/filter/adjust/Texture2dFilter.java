/*
 * Sets up a blend filter that uses the shared vertex shader and a fragment expression which
 * reduces to b * b at o = 0 and to b at o = 0.5.
 */
package app.filter.adjust;

import android.opengl.GLES20;
import app.common.util.text.StringDecoder;

public class Texture2dFilter extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public Texture2dFilter() {
        super(GLES20.GL_TEXTURE_2D,
                GlHelpers.VERTEX_SHADER, fragmentShader("(1.0 - 2.0 * o) * b * b + 2.0 * o * b"));
    }
}
