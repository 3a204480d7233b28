package app.filter.adjust;

import android.opengl.GLES20;

import app.common.util.text.StringDecoder;

public class AudioTimeLineView extends BlendFilter {
    static {
        // Decoded once at class load; the result is not kept
        StringDecoder.decode(new byte[]{}, "");
    }

    public AudioTimeLineView() {
        super(GLES20.GL_TEXTURE_2D,
                GlHelpers.VERTEX_SHADER, fragmentShader("max(b, o)"));
    }
}
