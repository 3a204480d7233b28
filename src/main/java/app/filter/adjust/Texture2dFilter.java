package app.filter.adjust;

import android.opengl.GLES20;
import app.common.util.text.StringDecoder;

public class Texture2dFilter extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public Texture2dFilter() {
        super(GLES20.GL_TEXTURE_2D,
                StringDecoder.decode(new byte[]{}, ""),
                StringDecoder.decode(new byte[]{}, ""));
    }
}
