/*
 * Darkens pixels outside the mask toward opaque black by lensScope (0 leaves them unchanged, 1
 * makes them fully black) and leaves pixels inside the mask untouched. Inside the feather band
 * from effectLen it blends the two colours. It extends MaskFilter and adds one uniform after the
 * mask uniforms are located and uploaded.
 */
package app.filter.adjust

import android.opengl.GLES20
import com.faceunity.arvideo.entity.ShaderParameter

/**
 * 暗角
 */
class LensFilter : MaskFilter(
    """
uniform float lensScope;


void main() {
    vec4 texColor = texture2D(sTexture, vTextureCoord);
    float len = getMaskLen();

    vec4 mixColor = mix(texColor, vec4(0.0, 0.0, 0.0, 1.0), lensScope);

    if(len >= 0.0) {
        gl_FragColor = texColor;
    } else {
        gl_FragColor = mixColor;
    }
    if(abs(len) < effectLen()) {
        float alpha = getLenA(len, effectLen());
        gl_FragColor = mix(mixColor, texColor, alpha);
    }
    
}
"""
) {
    override fun initLocations() {
        super.initLocations()
        lensScopeLocation = GLES20.glGetUniformLocation(programId, "lensScope")
    }

    override fun uploadUniforms() {
        super.uploadUniforms()
        lensParameter?.let {
            // When lensParameter is set, its value under this key replaces lensScopeValue on every
            // upload. Otherwise the last assigned lensScopeValue is sent.
            lensScopeValue = it.getShaderValue(2502)
        }
        setFloat(lensScopeLocation, lensScopeValue)
    }

    var lensScopeValue = 0f
    var lensScopeLocation = 0
    @JvmField
    var lensParameter: ShaderParameter? = null
}
