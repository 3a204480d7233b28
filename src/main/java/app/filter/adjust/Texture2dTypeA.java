/*
 * Blend filter that combines two inputs with a screen formula, passing the shared vertex shader
 * and a generated fragment shader to BlendFilter.
 */
package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class Texture2dTypeA extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{},
                "");
    }

    public Texture2dTypeA() {
        // Inverting both inputs, multiplying and inverting again brightens: b=0.5 and o=0.5 give
        // 1.0 - 0.25 = 0.75.
        super(3553,
                GlHelpers.VERTEX_SHADER, fragmentShader("1.0 - (1.0 - b) * (1.0 - o)"));
    }
}
