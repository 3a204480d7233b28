/*
 * Fragment filter that fades a texture by a transparency value and by where each pixel lies
 * relative to a mask. initLocations looks up the transparency uniform after the base locations are
 * found. uploadUniforms lets the base upload its values first, then sends transparency and, when a
 * mask entity exists, its angle and center. The shader leaves pixels with all four channels at
 * zero unchanged, scales every channel by transparency where the mask length is non-negative, and
 * rescales pixels lying within effectLen of the mask edge.
 */
package app.filter.adjust

import android.opengl.GLES20
import com.faceunity.arvideo.entity.MaskEntity
import com.faceunity.arvideo.entity.ShaderParameter

class MaskShader(mShaderParameter: ShaderParameter,maskEntity: MaskEntity): MaskFilter(F_MASK_SHADER) {

    private var transparencyLocation = 0

    /**
     * Read on every upload, so a changed transparency on this parameter shows up at the next draw.
     */
    private val shaderParameter = mShaderParameter

    init {
        // hand the mask over to the base filter
        setMaskEntity(maskEntity)
    }


    override fun initLocations() {
        super.initLocations()
        transparencyLocation = GLES20.glGetUniformLocation(programHandle, "transparency")
    }

    override fun uploadUniforms() {
        super.uploadUniforms()
        setFloatUniform(transparencyLocation, shaderParameter.getTransparency())

        maskEntity?.let {
            // The angle is sent negated and the center's Y mirrored, so a center at (0.3, 0.25) is
            // sent as (0.3, 0.75).
            setFloatUniform(angleLocation, -it.getAngle())
            setFloatArrayUniform(maskCenterLocation, floatArrayOf(it.getCenterX(), 1.0f - it.getCenterY()))
        }
    }

    override fun createChild(): GlHelpers.AudioPlayerState? {
        return MaskEffectShader()
    }


    companion object {
        /**
         * The source uses sTexture, vTextureCoord, mode, getMaskLen, effectLen, getLenA and
         * getRoundLen without declaring them, so it compiles only with those declarations supplied
         * alongside it; mode 1 flips the sign of len, swapping which side of the mask counts as
         * inside.
         */
        private const val F_MASK_SHADER = "" +
                "\n" +
                "uniform float transparency;\n" +

                "void main() {\n" +
                "    highp vec4 textureColor = texture2D(sTexture, vTextureCoord);\n" +
                "    \n" +
                "    if(textureColor.r == 0.0 && textureColor.g == 0.0 && textureColor.b == 0.0 && textureColor.a == 0.0) {\n" +
                "        gl_FragColor = textureColor;\n" +
                "        return;\n" +
                "    }\n" +
                "    \n" +
                "    float len = getMaskLen();\n" +
                "    if(mode == 1){\n" +
                "        //直线模式\n" +
                "        len = -len;\n" +
                "    }\n" +
                "    float alpha = textureColor.a * transparency;\n" +
                "    if(len >= 0.0) {\n" +
                "        textureColor.a *= transparency;\n" +
                "        textureColor.r *= transparency;\n" +
                "        textureColor.g *= transparency;\n" +
                "        textureColor.b *= transparency;\n" +
                "        gl_FragColor = textureColor;\n" +
                "    }\n" +
                "    \n" +
                "    if(abs(len) < effectLen()) {\n" +
                "        float scale = getLenA(len, effectLen());\n" +
                "        scale = getRoundLen(scale);\n" +
                "        textureColor.a = scale * alpha;\n" +
                "        textureColor.r = scale * textureColor.r;\n" +
                "        textureColor.g = scale * textureColor.g;\n" +
                "        textureColor.b = scale * textureColor.b;\n" +
                "        gl_FragColor = textureColor;\n" +
                "    }\n" +
                "}\n"
    }

}
