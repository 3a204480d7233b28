/*
 * Builds a GL program whose fragment shader gives each pixel a signed distance to a mask shape: a
 * line, a mirror band, a circle or a rounded rectangle. The distance is measured in a frame
 * centred on maskCenter and rotated by angle, and is positive on the shown side. A subclass
 * supplies main, which is appended after the shared helpers and calls getMaskLen, effectLen and
 * getLenA. initLocations looks up every uniform by name, and uploadUniforms sends the maskEntity
 * fields plus the canvas size. The canvas size arrives through setCanvasSize or setCanvasInfo, or
 * through CanvasSizeUpdate events on a bus the instance joins in init and leaves in release.
 */
package app.filter.adjust

import android.opengl.GLES20
import app.core.engine.project.model.CanvasSizeUpdate
import app.core.engine.project.model.ExportDispatcher
import app.facetrack.overlay.TouchEditor
import app.filter.adjust.GlHelpers.ClipMaskHelper
import app.timeline.canvas.CanvasSize
import com.faceunity.arvideo.entity.MaskEntity
import org.greenrobot.eventbus.Subscribe

/**
 * tranToCenterCoord multiplies x by canvasScale so that lengths are in units of canvas height. For
 * example, on a 1920x1080 canvas a point at x 0.5 becomes 0.889. The point is then rotated by
 * angle degrees around the centre. getDist branches on mode: mode 0 returns 1 (all shown), 1
 * returns rotated y, 2 returns mirrorLen minus abs y, 3 returns circleLen minus radius and 5
 * returns -1. For example, with circleLen 0.3, a point 0.1 from the centre gets 0.2. getLenA maps
 * len from -max to max onto alpha 0 to 1, so scope 0.2 and len -0.1 give 0.25.
 */
open class MaskFilter(shader: String) : GlHelpers.AudioPlayerState(
    GLES20.GL_TEXTURE_2D,
    """
            uniform mat4 uMVPMatrix;
            uniform mat4 uTexMatrix;
            attribute vec4 aPosition;
            attribute vec4 aTextureCoord;
            varying vec2 vTextureCoord;
            void main() {
                gl_Position = uMVPMatrix * aPosition;
                vTextureCoord = (uTexMatrix * aTextureCoord).xy;
            }""".trimIndent(), """
            precision mediump float;
            varying vec2 vTextureCoord;
            uniform sampler2D sTexture;

            //模式
            uniform int mode;
            //中心点坐标
            uniform vec2 maskCenter;
            //中心点偏移的角度
            uniform float angle;
            //羽化强度
            uniform float scope;
            //是否反转
            uniform int isReverse;
            //镜面模式下的宽度的一半
            uniform float mirrorLen;
            //径向模式下的半径
            uniform float circleLen;
            //矩形模式下的 X 轴半径
            uniform float rectXLen;
            //矩形模式下的 Y 轴半径
            uniform float rectYLen;
            //矩形模式下的弧度范围；
            uniform float radianScope;
            //画布比例
            uniform float canvasScale;
            //画布宽
            uniform float canvasWidth;
            //画布高
            uniform float canvasHeight;

            //得到基于中心点的坐标系的坐标
            vec2 tranToCenterCoord(vec2 inputV) {
                inputV.x = inputV.x * canvasScale;
            //   inputV.y = inputV.y / canvasScale;
                highp vec2 tranCenter = vec2(maskCenter.x * canvasScale, maskCenter.y);
                //得到指定点与中心点的距离
                float len = sqrt(pow(inputV.x - tranCenter.x, 2.0) + pow(inputV.y - tranCenter.y, 2.0));
                //得到指定点与中心点的角度？
                float androidAngel = atan((inputV.y - tranCenter.y), inputV.x - tranCenter.x) * 180.0 / 3.14159265358979323846;
                float endAngle = androidAngel + angle;
                float radians = endAngle  / 180.0 * 3.14159265358979323846;
                float returnX = cos(radians) * len;
                float returnY = sin(radians) * len;
                return vec2(returnX, returnY);
            }

            //得到两个数的绝对值的最小的那个
            float getAbsMin(float f1, float f2) {
                float absF = min(abs(f1), abs(f2));
                if(absF == abs(f1)) {
                    return f1;
                } else {
                    return f2;
                }
            }

            float getRectDist(vec2 tran, vec2 basic) {
                float x = abs(tran.x);
                float y = abs(tran.y);  
                float rectAngle = atan(rectYLen, rectXLen) * 180.0 / 3.14159265358979323846;
                if(rectAngle > 89.9) {
                    return -1.0;
                }
                float radians = rectAngle  / 180.0 * 3.14159265358979323846;
                float len = 0.0;
                if(x / y <= rectXLen / rectYLen) {
                    len = y / sin(radians);
                } else {
                    len = x / cos(radians);
                }
                
                
                float rectLen = sqrt(pow(rectXLen - basic.x, 2.0) + pow(rectYLen - basic.y, 2.0));
                return rectLen - len;
            }


            //得到与边界的距离，显示方向为正，不显示方向为负。
            float getDist(vec2 tran) {
                if(mode == 0) {
                    return 1.0;
                } else if(mode == 1) {
                    //直线模式
                    return tran.y;
                } else if(mode == 2) {
                    //镜面模式
                    if(tran.y >= 0.0) {
                        return mirrorLen - tran.y;
                    } else {
                        return mirrorLen + tran.y;
                    }
                } else if(mode == 3) {
                    //径向模式
                    float len = sqrt(pow(tran.x, 2.0) + pow(tran.y, 2.0));
                    return circleLen - len;
                } else if(mode == 4) {
                    //矩形模式
                    float rectLen = getRectDist(tran, vec2(0.0, 0.0));
                    float aMax = rectXLen * sqrt(2.0);
                    float aScope = (rectXLen + (aMax - rectXLen) * (1.0 - radianScope)) / rectXLen;
                    float a = rectXLen * aScope;
                    float b = rectYLen * aScope;
                    float e = sqrt(1.0 - pow(b, 2.0) / pow(a, 2.0));
                    
                    float tranA = sqrt(pow(tran.x, 2.0) + pow(tran.y * a / b, 2.0));
                    float tranB = tranA * b / a;
                    float tranScope = a - tranA;
                    float yuanLen = tranScope * (length(vec2(rectXLen, rectYLen))) / a;

                    float max = max(abs(yuanLen), abs(rectLen));
                    float min = min(abs(yuanLen), abs(rectLen));
                    if(rectLen > 0.0) {
                        if(yuanLen > 0.0) {
                            return abs(min);
                        } else {
                            return -abs(yuanLen);
                        }
                    } else {
                        if(yuanLen > 0.0) {
                            return -abs(rectLen);
                        } else {
                            return -abs(max);
                        }
                    }
                    
                } else if(mode == 5) {
                    return -1.0;
                }
                
                return 1.0;
            }

            //封装后的得到距离蒙版的距离，正数为在蒙版内，负数为在蒙版外。绝对值代表距离边缘的远近
            //蒙版选中无则反转不生效。
            float getMaskLen() {
                vec2 tran = tranToCenterCoord(vTextureCoord);
                float len = getDist(tran);
                if(isReverse != 0 && mode != 0) {
                    len = -len;
                }
                return len;
            }

            //计算当前羽化强度的情况下该生效的长度范围（只对范围内的颜色进行处理）
            float effectLen() {
                if(scope <= 0.01) {
                    return 0.0;
                }
                return scope * 1.0;
            }

            //得到对应距离的透明度
            //return:0.0 to 1.0
            float getLenA(float len, float max) {
                if(len > 0.0) {
                    return 0.5 + len / max * 0.5;
                } else {
                    return 0.5 - abs(len) / max * 0.5;
                }
            }

            //得到一个不均匀的透明度变换
            float getRoundLen(float len) {
                float radians = len / 2.0 * 3.14159265358979323846;
                return sin(radians);
            }
            """.trimIndent() + "\n" + shader
) {

    companion object {
        const val DEFAULT_VALUE = 0
    }

    // Offscreen target used by renderMask and released together with the program in release.
    val frameBuffer = ClipMaskHelper()

    // While null, uploadUniforms sends no mask uniforms, so the program keeps its earlier values.
    // GL starts uniforms at zero after linking, which is mode 0, where every pixel counts as
    // inside.
    @JvmField
    var maskEntity: MaskEntity? = null

    // Each location is filled by initLocations. GL gives -1 when a name is missing from the linked
    // program.
    var modeLocation = 0
    var maskCenterLocation = 0
    var angleLocation = 0
    var scopeLocation = 0
    var isReverseLocation = 0
    var mirrorLenLocation = 0
    var circleLenLocation = 0
    var rectXLenLocation = 0
    var rectYLenLocation = 0
    var radianScopeLocation = 0

    //以宽为基准的
    var canvasScale = 1f
    var canvasScaleLocation = 0

    var canvasHeight = 0f
    var canvasHeightLocation = 0
    var canvasWidth = 0f

    var canvasWidthLocation = 0

    // Runs super first so the base program's own uniforms are located too. The strings must match
    // the uniform names in the shader exactly.
    override fun initLocations() {
        super.initLocations()
        modeLocation = GLES20.glGetUniformLocation(programId, "mode")
        maskCenterLocation = GLES20.glGetUniformLocation(programId, "maskCenter")
        angleLocation = GLES20.glGetUniformLocation(programId, "angle")
        scopeLocation = GLES20.glGetUniformLocation(programId, "scope")
        isReverseLocation = GLES20.glGetUniformLocation(programId, "isReverse")
        mirrorLenLocation = GLES20.glGetUniformLocation(programId, "mirrorLen")
        circleLenLocation = GLES20.glGetUniformLocation(programId, "circleLen")
        rectXLenLocation = GLES20.glGetUniformLocation(programId, "rectXLen")
        rectYLenLocation = GLES20.glGetUniformLocation(programId, "rectYLen")
        radianScopeLocation = GLES20.glGetUniformLocation(programId, "radianScope")

        canvasScaleLocation = GLES20.glGetUniformLocation(programId, "canvasScale")
        canvasHeightLocation = GLES20.glGetUniformLocation(programId, "canvasHeight")
        canvasWidthLocation = GLES20.glGetUniformLocation(programId, "canvasWidth")
    }

    // Only the lengths for the active shape are sent; uniforms for other shapes keep stale values,
    // but getDist reads only the ones for the current mode. Canvas values are sent even when
    // maskEntity is null.
    override fun uploadUniforms() {
        maskEntity?.let { maskEntity ->
            val mode = maskEntity.mode
            setInt(modeLocation, maskEntity.mode)
            setVec2(maskCenterLocation, floatArrayOf(maskEntity.centerX, maskEntity.centerY))
            setFloat(angleLocation, maskEntity.angle)
            setFloat(scopeLocation, maskEntity.scope)
            setInt(isReverseLocation, if (maskEntity.isReverse) 1 else 0)
            // The mode is matched to a MaskShape by value, and unknown values fall back to None,
            // which sends no lengths. The raw mode integer is still passed to the shader above.
            // Line needs no extra uniform because its distance is just the rotated y.
            when(TouchEditor.MaskShape.values().filter { it.value == mode }.getOrNull(0) ?: TouchEditor.MaskShape.None) {
                TouchEditor.MaskShape.Line -> {

                }
                TouchEditor.MaskShape.Mirror -> {
                    setFloat(mirrorLenLocation, maskEntity.value1)
                }
                TouchEditor.MaskShape.Circle -> {
                    setFloat(circleLenLocation, maskEntity.value1)
                }
                // value1 and value2 are the half sizes along x and y. In the shader the rectangle
                // is intersected with an ellipse whose x semi-axis runs from rectXLen (radianScope
                // 1, strongest rounding) to rectXLen times sqrt 2 (radianScope 0, the ellipse
                // passing through the corners). The result is positive only inside both shapes.
                TouchEditor.MaskShape.Rect -> {
                    setFloat(rectXLenLocation, maskEntity.value1)
                    setFloat(rectYLenLocation, maskEntity.value2)
                    setFloat(radianScopeLocation, maskEntity.radianScope)
                }
                else -> {}
            }
        }
        setFloat(canvasScaleLocation, canvasScale)
        setFloat(canvasHeightLocation, canvasHeight)
        setFloat(canvasWidthLocation, canvasWidth)
    }

    fun setCanvasInfo(canvasInfo: CanvasSize) {
        setCanvasSize(canvasInfo.width, canvasInfo.height)
    }

    fun setMaskEntity(maskEntity: MaskEntity) {
        this.maskEntity = maskEntity
    }

    // For example, 1080x1920 gives a canvasScale of 0.5625. Height must be non-zero, because float
    // division by zero gives Infinity or NaN, and that value would reach the shader.
    fun setCanvasSize(width: Int, height: Int) {
        canvasScale = width / height.toFloat()
        canvasWidth = width.toFloat()
        canvasHeight = height.toFloat()
    }

    // Does the same work as setCanvasSize, for sizes posted on the bus. With the default subscribe
    // mode the handler runs on whichever thread posts the event.
    @Subscribe
    fun onCanvasInfoUpdate(eventMsg: CanvasSizeUpdate) {
        canvasScale = eventMsg.width / eventMsg.height.toFloat()
        canvasWidth = eventMsg.width.toFloat()
        canvasHeight = eventMsg.height.toFloat()
    }

    // The unregister call pairs with the register in init. Skipping it leaves the bus holding this
    // filter and still sending it events.
    override fun release() {
        super.release()
        frameBuffer.release()
        ExportDispatcher.EventBus.unregister(this)
    }

    // Registers at construction, so every instance follows canvas size changes until release.
    init {
        ExportDispatcher.EventBus.register(this)
    }

    // Delegates to setCanvasInfo, and so does setMaskResources below, so either name only updates
    // the canvas size.
    fun setRenderConfig(canvasInfo: CanvasSize) = setCanvasInfo(canvasInfo)

    fun setMaskResources(canvasInfo: CanvasSize) = setCanvasInfo(canvasInfo)

    /** 画输入纹理 */
    fun setTextureId(texId: Int) = drawTexture(texId)

    // The order matters: the buffer is sized to width and height and bound before drawTexture, so
    // the masked texture is drawn into it, not into the current target. The Int returned by
    // frameBuffer.draw() is passed back to the caller.
    fun renderMask(texId: Int, width: Int, height: Int): Int {
        frameBuffer.setSize(width, height)
        frameBuffer.bind()
        drawTexture(texId)
        return frameBuffer.draw()
    }
}
