/*
 * Blurs the image in a fragment shader on top of MaskFilter, leaving the masked region sharp.
 * initLocations looks up four extra uniform handles after the base class's. Before each upload,
 * uploadUniforms reads the blur strength from shaderParameter and turns it into a radius. The
 * shader takes 2*uRadius+1 samples along (uWidthOffset, uHeightOffset). release frees the base
 * program, then the filters in primaryShader and secondaryShader and the GL buffer and texture
 * arrays.
 */
package app.filter.adjust

import android.opengl.GLES20
import app.filter.adjust.GlHelpers.GlUtil
import com.faceunity.arvideo.entity.ShaderParameter

class BlurShader() : MaskFilter(F_BLUR_SHADER) {
    /**
     * Uploaded as blurScope; it keeps its last value when shaderParameter is null.
     */
    private var scope = 0f
    private var blurScopeLocation = 0

    var primaryShader: ExternalTextureFilter? = null
    var secondaryShader: Texture2dMvpFilter? = null
    var vertexIndices: IntArray? = null
    var indices: IntArray? = null

    var frameWidth = 0
    var frameHeight = 0

    /**
     * Half-width of the sample line; the default 4 gives 9 taps until a shaderParameter replaces
     * it.
     */
    private var radius = 4
    private var radiusLocation = 0

    	/**
    	 * Texture-coordinate step between taps; setting only one of the pair blurs along a single
    	 * axis, and both zero makes every tap read the centre texel.
    	 */
    	var widthOffset = 0f
    	var heightOffset = 0f
    private var widthOffsetLocation = 0
    private var heightOffsetLocation = 0

    var shaderParameter: ShaderParameter? = null

    override fun initLocations() {
        super.initLocations()
        blurScopeLocation = GLES20.glGetUniformLocation(programHandle, "blurScope")

        radiusLocation = GLES20.glGetUniformLocation(programHandle, "uRadius")
        widthOffsetLocation = GLES20.glGetUniformLocation(programHandle, "uWidthOffset")
        heightOffsetLocation = GLES20.glGetUniformLocation(programHandle, "uHeightOffset")
    }

    override fun uploadUniforms() {
        super.uploadUniforms()
        shaderParameter?.let {
            // Example: scope 0.1 gives radius 5, so 11 taps with sigma (5+1)/2 = 3; toInt
            // truncates, so any scope below 0.02 gives radius 0 and a single tap.
            scope = it.getShaderValue(2503)
            radius = (scope * 50).toInt()
        }

        setFloatUniform(blurScopeLocation, scope)
        setIntUniform(radiusLocation, radius)
        setFloatUniform(widthOffsetLocation,widthOffset)
        setFloatUniform(heightOffsetLocation,heightOffset)
    }


    override fun release() {
        super.release()
        primaryShader?.release()
        secondaryShader?.release()
        GlUtil.deleteBuffers(vertexIndices)
        GlUtil.deleteTextures(indices)
    }

    companion object {
        /**
         * Dividing col by weightSum normalizes the weights, so the 1/sigma factor cancels out.
         * Alpha comes from the last tap taken. Where len is non-negative the pixel stays sharp,
         * elsewhere it is blurred, and within effectLen of the edge the two are mixed by getLenA.
         */
        private val F_BLUR_SHADER = "" + "uniform float blurScope;\n" +
                "\n" +
                "uniform int uRadius;\n" +
                "uniform float uWidthOffset;\n" +
                "uniform float uHeightOffset;\n" +
                "mediump float getGaussWeight(mediump float currentPos, mediump float sigma)\n" +
                "{\n" +
                "   return 1.0 / sigma * exp(-(currentPos * currentPos) / (2.0 * sigma * sigma));\n" +
                "}\n" +
                "vec4 blur() {\n" +
                "   int diameter = 2 * uRadius + 1;\n" +
                "   vec4 sampleTex;\n" +
                "   vec3 col = vec3(0.0);\n" +
                "   float weightSum = 0.0;\n" +
                "   for(int i = 0; i < diameter; i++) {\n" +
                "       vec2 offset = vec2(float(i - uRadius) * uWidthOffset, float(i - uRadius) * uHeightOffset);\n" +
                "       sampleTex = vec4(texture2D(sTexture, vTextureCoord.st+offset));\n" +
                "       float index = float(i); \n" +
                "       float weight = getGaussWeight(index - float(diameter - 1)/2.0, (float(diameter - 1)/2.0 + 1.0) / 2.0);\n" +
                "        col += sampleTex.rgb * weight;\n" +
                "       weightSum += weight;\n" +
                "   }\n" +
                "   return vec4(col / weightSum, sampleTex.a);\n" +
                "}\n\n" +
                "void main() {\n" +
                "    vec4 texColor = texture2D(sTexture, vTextureCoord);\n" +
                "    float len = getMaskLen();\n" +
                "\n" +
                "    vec4 blurColor = blur();\n" +
                "    if(len >= 0.0) {\n" +
                "        gl_FragColor = texColor;\n" +
                "    } else {\n" +
                "        gl_FragColor = blurColor;\n" +
                "    }\n" +
                "    if(abs(len) < effectLen()) {\n" +
                "        float alpha = getLenA(len, effectLen());\n" +
                "        gl_FragColor = mix(blurColor, texColor, alpha);\n" +
                "    }\n" +
                "    \n" +
                "}\n"
    }
}
