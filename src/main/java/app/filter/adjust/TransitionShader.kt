/*
 * Two-texture transition filter. The fragment template supplies getFromColor and getToColor for
 * sTexture and sTexture2, and String.format splices tranShader in, so tranShader must define
 * transition(vec2) returning a vec4. Before each draw, applyUniforms binds textureId to texture
 * unit 1, uploads progress and the aspect ratio, then pushes each entry of params by its runtime
 * type. Each instance registers with ExportDispatcher on construction to receive CanvasSizeUpdate
 * events and unregisters in release, so release must be called to stop that delivery.
 */
package app.filter.adjust

import android.opengl.GLES20
import app.filter.adjust.GlHelpers.AudioPlayerState
import app.filter.adjust.GlHelpers.GlUtil
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.CanvasSizeUpdate
import org.greenrobot.eventbus.Subscribe
import app.common.util.text.StringDecoder
import java.nio.FloatBuffer

class TransitionShader(
    tranShader: String,
    private val params: Map<String, Any>
) : AudioPlayerState(
    GLES20.GL_TEXTURE_2D,
    VERTEX_SHADER,
    String.format(
        FRAGMENT_SHADER,
        tranShader
    )
) {

    var textureId = 0
    var progress = 0f
    private var sTexture2Location = 0
    private var progressLocation = 0
    private var ratioLocation = 0

    private var aspectRatio = 1.0f
    private var uniformLocations: MutableMap<String, Int> = mutableMapOf()

    /**
     * Runs after the superclass constructor, so programHandle is already set; caching one location
     * per params key spares applyUniforms a lookup on each frame.
     */
    init {
        ExportDispatcher.register(this)
        params.forEach { (k, _) ->
            uniformLocations[k] = GLES20.glGetUniformLocation(programHandle, k)
        }
    }


    override fun applyUniforms() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, textureId)
        // Points sampler sTexture2 at unit 1, the unit textureId was just bound to.
        setUniformInt(sTexture2Location, 1)

        setUniformFloat(progressLocation, progress)
        setUniformFloat(ratioLocation, aspectRatio)

        params.forEach { (name, value) ->

            val loc = uniformLocations[name]!!

            // Float, Boolean (sent as 0 or 1) and 2-, 3- or 4-element FloatArray values are
            // uploaded; any other type or array length is skipped silently.
            when (value) {
                is Float -> setUniformFloat(loc, value)
                is Boolean -> setUniformInt(loc, if (value) 1 else 0)

                is FloatArray -> {
                    when (value.size) {
                        2 -> setUniformVec2(loc, value)
                        3 -> {
                            GLES20.glUniform3fv(loc, 1, FloatBuffer.wrap(value))
                            GlUtil.checkGlError(
                                StringDecoder.decode(
                                    byteArrayOf(86, 89, 97, 87, 11, 87, 94, 71, 89, 10, 4, 71),
                                    "1549b1"
                                )
                            )
                        }
                        4 -> setUniformVec4(loc, value)
                    }
                }
            }

        }
    }


    @Subscribe
    fun onCanvasInfoUpdate(eventMsg: CanvasSizeUpdate) {
        // Stored for the ratio uniform and uploaded on the next applyUniforms call.
        aspectRatio = eventMsg.width / eventMsg.height
    }

    override fun initLocations() {
        super.initLocations()
        sTexture2Location = GLES20.glGetUniformLocation(programHandle, "sTexture2")
        progressLocation = GLES20.glGetUniformLocation(programHandle, "progress")
        ratioLocation = GLES20.glGetUniformLocation(programHandle, "ratio")
    }

    /**
     * Clears unit 1, the unit applyUniforms bound textureId to.
     */
    override fun unbindTexture() {
        GLES20.glActiveTexture(GLES20.GL_TEXTURE1)
        GLES20.glBindTexture(GLES20.GL_TEXTURE_2D, 0)
    }

    override fun release() {
        super.release()
        ExportDispatcher.unregister(this)
    }

    companion object {

        /**
         * Passes the texture coordinate, transformed by uTexMatrix, on to the fragment stage.
         */
        private const val VERTEX_SHADER = """
uniform mat4 uMVPMatrix;
uniform mat4 uTexMatrix;
attribute vec4 aPosition;
attribute vec4 aTextureCoord;
varying vec2 vTextureCoord;

void main() {
    gl_Position = uMVPMatrix * aPosition;
    vTextureCoord = (uTexMatrix * aTextureCoord).xy;
    vTextureCoord = vec2(vTextureCoord.x, vTextureCoord.y);
}
"""

        /**
         * The %s placeholder receives tranShader; main calls the transition function it must
         * define.
         */
        private const val FRAGMENT_SHADER = """
precision mediump float;
varying vec2 vTextureCoord;
uniform sampler2D sTexture;
uniform sampler2D sTexture2;
uniform float progress;
uniform float ratio;
uniform float _fromR;
uniform float _toR;

vec4 getFromColor(vec2 uv) {
  return texture2D(sTexture, vec2(uv.x, uv.y));
}

vec4 getToColor(vec2 uv) {
  return texture2D(sTexture2, vec2(uv.x, uv.y));
}

//18
%s
void main() {
  gl_FragColor = transition(vTextureCoord);
}
"""
    }

}
