package app.filter.adjust;

import android.opengl.GLES20;

import app.common.util.text.StringDecoder;

public class Texture2D extends BlendFilter {
	static {
		StringDecoder.decode(new byte[]{}, "");
	}

	public Texture2D() {
		super(GLES20.GL_TEXTURE_2D, StringDecoder.decode(new byte[]{}, ""), StringDecoder.decode(new byte[]{}, ""));
	}
}
