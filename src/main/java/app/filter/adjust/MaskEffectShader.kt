/*
 * Fragment shader that fades texels by getMaskLen: all-zero texels pass unchanged, a negative
 * value at or past effectLen clears the texel, and any value within effectLen scales alpha and RGB
 * together by getRoundLen(getLenA(len, effectLen)).
 */
package app.filter.adjust

class MaskEffectShader() : MaskFilter(
    """
void main() {
    vec4 texColor = texture2D(sTexture, vTextureCoord);
    float len = getMaskLen();
    
    if(texColor.r == 0.0 && texColor.g == 0.0 && texColor.b == 0.0 && texColor.a == 0.0) {
        gl_FragColor = texColor;
        return;
    }

    if(len < 0.0) {
        if(abs(len) >= effectLen()){
          texColor.a = 0.0;
          texColor.r = 0.0;
          texColor.g = 0.0;
          texColor.b = 0.0;
        }else{
        }
    }
    
    if(abs(len) < effectLen()) {
        float scale = getLenA(len, effectLen());
        scale = getRoundLen(scale);
        texColor.a = scale * texColor.a;
        texColor.r = texColor.r * scale;
        texColor.g = texColor.g * scale;
        texColor.b = texColor.b * scale;
    }
    
    gl_FragColor = texColor;

    
}
"""
) {
    /**
     * The shader declares no uniforms of its own, so only the base locations are fetched.
     */
    override fun initLocations() {
        super.initLocations()
    }

    override fun applyUniforms() {
        super.applyUniforms()
    }
}
