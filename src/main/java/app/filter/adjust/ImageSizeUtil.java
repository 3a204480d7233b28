package app.filter.adjust;

import android.opengl.GLES20;
import app.common.util.text.StringDecoder;

public class ImageSizeUtil extends BaseTexture {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public ImageSizeUtil() {
        super(3553, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
    }

    @Override // app.filter.adjust.BaseTexture
    public void clearColor() {
        GLES20.glClearColor(1.0f, 1.0f, 1.0f, 1.0f);
    }
}
