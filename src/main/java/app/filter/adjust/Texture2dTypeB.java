/*
 * Blend filter that multiplies the two inputs, so for values from 0 to 1 the result is never
 * brighter than either input.
 */
package app.filter.adjust;

import app.common.util.text.StringDecoder;

public class Texture2dTypeB extends BlendFilter {
    static {
        StringDecoder.decode(new byte[]{}, "");
    }

    public Texture2dTypeB() {
        // Example: b=0.5 and o=0.5 give 0.25.
        super(3553,
                GlHelpers.VERTEX_SHADER, fragmentShader("b * o"));
    }
}
