/*
 * Builds a blend filter whose fragment shader divides b by one minus o and clamps the result to
 * 1.0.
 */
package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class MaskEditor extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    /**
     * The 0.001 floor stops division by zero when o is 1; for example, b=0.5 and o=0.75 give 2,
     * which is clamped to 1.0.
     */
    public MaskEditor() {
        // 3553 == GL_TEXTURE_2D
        super(3553,
                GlHelpers.VERTEX_SHADER, fragmentShader("min(b / max(1.0 - o, 0.001), 1.0)"));
    }
}
