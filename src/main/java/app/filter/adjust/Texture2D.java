/*
 * Configures a blend filter for GL_TEXTURE_2D whose shader switches between two formulas on b.
 */
package app.filter.adjust;

import android.opengl.GLES20;

import app.common.util.text.StringDecoder;

public class Texture2D extends BlendFilter {
	static {
		StringDecoder.decode(new byte[]{}, "");
	}

	public Texture2D() {
		// step(0.5, b) selects 2*b*o when b is below 0.5, otherwise 1-2*(1-b)*(1-o).
		super(GLES20.GL_TEXTURE_2D, GlHelpers.VERTEX_SHADER, fragmentShader("mix(2.0 * b * o, 1.0 - 2.0 * (1.0 - b) * (1.0 - o), step(0.5, b))"));
	}
}
