/*
 * Fragment filter that shifts the hue, saturation and lightness of colors near up to six target
 * hues, inside a mask. uploadUniforms sends a count and three parallel arrays built from the
 * stored tone list. In the shader, smoothstep makes each tone's weight fall from 1 at its base hue
 * to 0 at max(scope, 1) degrees of circular hue distance, and the weight is then multiplied by the
 * pixel's saturation, so gray pixels are not shifted. For hue 350 and baseH 10 the distance is
 * abs(mod(880, 360) − 180) = 20. Hue moves by h·180·weight, saturation by s·weight and lightness
 * by l·0.5·weight; then hue wraps into [0, 360) and the other two clamp to [0, 1]. Where the mask
 * length is non-negative the toned color is drawn and elsewhere the source color is drawn, with
 * the two mixed by getLenA within effectLen of the mask edge.
 */
package app.filter.adjust

import android.opengl.GLES20
import com.faceunity.arvideo.entity.ToneEntity

/**
 * 变色：每个 ToneEntity 管一段色相（以 baseH 为中心、scope 为半宽，单位度），
 * 把这段颜色的色相转 h * 180 度，饱和度、亮度各加 s、l；只在蒙版内生效
 */
class ProgramTextureTone : MaskFilter(
    """
uniform int toneCount;
uniform float toneBaseH[6];
uniform float toneScope[6];
uniform vec3 toneHsl[6];

vec3 rgbToHsl(vec3 c) {
    float maxC = max(max(c.r, c.g), c.b);
    float minC = min(min(c.r, c.g), c.b);
    float l = (maxC + minC) / 2.0;
    float d = maxC - minC;
    if (d == 0.0) {
        return vec3(0.0, 0.0, l);
    }
    float s = l > 0.5 ? d / (2.0 - maxC - minC) : d / (maxC + minC);
    float h;
    if (maxC == c.r) {
        h = (c.g - c.b) / d + (c.g < c.b ? 6.0 : 0.0);
    } else if (maxC == c.g) {
        h = (c.b - c.r) / d + 2.0;
    } else {
        h = (c.r - c.g) / d + 4.0;
    }
    return vec3(h * 60.0, s, l);
}

vec3 hslToRgb(vec3 hsl) {
    vec3 rgb = clamp(abs(mod(hsl.x / 60.0 + vec3(0.0, 4.0, 2.0), 6.0) - 3.0) - 1.0, 0.0, 1.0);
    return hsl.z + hsl.y * (rgb - 0.5) * (1.0 - abs(2.0 * hsl.z - 1.0));
}

void main() {
    vec4 texColor = texture2D(sTexture, vTextureCoord);
    vec3 hsl = rgbToHsl(texColor.rgb);
    vec3 toned = hsl;
    for (int i = 0; i < 6; i++) {
        if (i >= toneCount) break;
        float d = abs(mod(hsl.x - toneBaseH[i] + 540.0, 360.0) - 180.0);
        float weight = (1.0 - smoothstep(0.0, max(toneScope[i], 1.0), d)) * hsl.y;
        toned.x += toneHsl[i].x * 180.0 * weight;
        toned.y += toneHsl[i].y * weight;
        toned.z += toneHsl[i].z * 0.5 * weight;
    }
    toned = vec3(mod(toned.x + 360.0, 360.0), clamp(toned.yz, 0.0, 1.0));
    vec4 toneColor = vec4(hslToRgb(toned), texColor.a);

    float len = getMaskLen();
    if (len >= 0.0) {
        gl_FragColor = toneColor;
    } else {
        gl_FragColor = texColor;
    }
    if (abs(len) < effectLen()) {
        gl_FragColor = mix(texColor, toneColor, getLenA(len, effectLen()));
    }
}
"""
) {
    private var toneCountLocation = 0
    private var toneBaseHLocation = 0
    private var toneScopeLocation = 0
    private var toneHslLocation = 0
    // Empty by default, which uploads a count of 0, so the shader loop breaks on its first pass.
    private var toneList: List<ToneEntity> = emptyList()

    fun setInputToneList(toneList: List<ToneEntity>) {
        this.toneList = toneList
    }

    override fun initLocations() {
        super.initLocations()
        toneCountLocation = GLES20.glGetUniformLocation(programId, "toneCount")
        toneBaseHLocation = GLES20.glGetUniformLocation(programId, "toneBaseH")
        toneScopeLocation = GLES20.glGetUniformLocation(programId, "toneScope")
        toneHslLocation = GLES20.glGetUniformLocation(programId, "toneHsl")
    }

    override fun uploadUniforms() {
        super.uploadUniforms()
        // The shader arrays hold 6 entries, so extra tones are dropped: with 8 tones only the
        // first 6 are uploaded and the count sent is 6.
        val tones = toneList.take(6)
        setInt(toneCountLocation, tones.size)
        if (tones.isEmpty()) return
        GLES20.glUniform1fv(toneBaseHLocation, tones.size, FloatArray(tones.size) { tones[it].baseH.toFloat() }, 0)
        GLES20.glUniform1fv(toneScopeLocation, tones.size, FloatArray(tones.size) { tones[it].scope.toFloat() }, 0)
        // Interleaves the components as h, s, l for each tone. With two tones, index 4 reads tone
        // 4 / 3 = 1 and component 4 % 3 = 1, which is its s.
        GLES20.glUniform3fv(toneHslLocation, tones.size, FloatArray(tones.size * 3) {
            val tone = tones[it / 3]
            when (it % 3) {
                0 -> tone.h
                1 -> tone.s
                else -> tone.l
            }
        }, 0)
    }
}
