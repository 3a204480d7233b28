package app.timeline.effect

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.util.AttributeSet
import app.timeline.effect.MaskCallbacks.BitmapCallback as BitmapResultListener
import app.core.engine.project.BitmapUtils
import app.core.engine.project.TimelineGeometryKt.applyMvpToMask
import app.filter.adjust.BeautyFilter
import app.filter.adjust.BlendFilter
import app.filter.adjust.ChromaProgram
import app.filter.adjust.MaskEffectShader
import app.filter.adjust.Texture2dMvpFilter
import app.filter.adjust.GlHelpers.GlUtil
import app.filter.resource.FilterResourcesKt.createEditTool
import app.render.mvp.MVPProvider
import app.render.mvp.MVPRectProvider
import app.render.mvp.MvpTransform
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.MVPEntity
import com.faceunity.arvideo.entity.MaskEntity
import com.faceunity.arvideo.entity.core.EntityObserver
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLineStickerEntity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

/**
 * Timeline item that draws one sticker image: setup decodes the bitmap, layoutContent uploads it
 * and renders it each frame, and applyMask blends a masked version back over the frame.
 */
class TimeLineStickerView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : TimeLineItemView(context, attrs, defStyleAttr) {

    /**
     * Built on the first frame and given the sticker's shader parameters; it does the final draw
     * with FLIP_MATRIX and the transform's MVP matrix.
     */
    private var stickerProgram: BeautyFilter? = null
    private var overlayProgram: Texture2dMvpFilter? = null

    override fun getIndicatorType(): Int = 1
    /**
     * Zero means no texture has been uploaded yet; a positive id is deleted before a reload and
     * again in recycleResources.
     */
    private var textureId = 0
    private var blendProgram: BlendFilter? = null
    /**
     * Decoded in setup, uploaded to textureId in layoutContent and recycled in recycleResources; a
     * copy made by createCopy gets its own bitmap.
     */
    var stickerBitmap: Bitmap? = null
    override fun getFirstBitmap(): Bitmap? = stickerBitmap

    // When set, the next frame is read back into a bitmap and handed to resultListener
    @JvmField
    var needsCapture = false
    @JvmField
    var resultListener: BitmapResultListener? = null

    /**
     * Assigned only in setup, so any rendering or accessor call made before setup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var timeLineStickerEntity: TimeLineStickerEntity
    // When set, the sticker bitmap is uploaded to a texture again on the next frame
    @JvmField
    var needsBitmapReload = false
    /**
     * Pixel size of the sticker bitmap, or 0 when decoding failed; it feeds the filter sizes, the
     * MVP transform and captures.
     */
    private var resWidth = 0
    private var resHeight = 0
    var chromaProgram: ChromaProgram? = null
    private var maskProgram: MaskEffectShader? = null
    /**
     * Created on the first frame, so the touch and transform controls return null until
     * layoutContent has run once.
     */
    var mTools: MvpTransform? = null

    /**
     * One shared scratch object that every getCalcMaskEntity call overwrites, so callers always
     * see the latest result.
     */
    private val calcMaskEntity = MaskEntity.createEmptyMaskEntity()

    /**
     * Writes the sticker's mask, with its MVP transform applied, into calcMaskEntity and returns
     * that same instance.
     */
    fun getCalcMaskEntity(): MaskEntity {
        applyMvpToMask(calcMaskEntity, timeLineStickerEntity.maskEntity, timeLineStickerEntity.mvpEntity)
        return calcMaskEntity
    }

    /**
     * Per-frame pipeline: make sure the texture and programs exist, serve any pending capture,
     * draw the sticker into an intermediate texture, optionally chroma-key it, then draw the
     * result. The texture argument is not read.
     */
    override fun layoutContent(texture: Int, width: Int, height: Int) {
        if (timeLineStickerEntity.stickerEntity.nowSticker == null) return

        // && binds tighter than ||, so this reads (no texture yet and a sticker present) or a
        // reload was requested. The flag is cleared even when the bitmap is null.
        if (textureId <= 0 && timeLineStickerEntity.stickerEntity.nowSticker != null || needsBitmapReload) {
            if (stickerBitmap != null) {
                if (textureId > 0) {
                    // Deletes the previous GL texture first, so repeated reloads do not pile up
                    // textures.
                    GlUtil.deleteTextures(intArrayOf(textureId))
                }
                textureId = GlUtil.loadTexture(stickerBitmap!!)
                resWidth = stickerBitmap!!.width
                resHeight = stickerBitmap!!.height
            }
            needsBitmapReload = false
        }
        if (stickerProgram == null) {
            stickerProgram = BeautyFilter(context, GLES20.GL_TEXTURE_2D,
                    timeLineStickerEntity.shaderParameter)
        }
        var outputTexture: Int
        // Sizes are pushed again every frame, so a change in view or bitmap size takes effect on
        // the next draw.
        stickerProgram!!.setSize(width, height, resWidth, resHeight)

        if (mTools == null) {
            mTools = MvpTransform(mvpEntity, null)
        }
        mTools!!.updateSize(width, height, resWidth, resHeight)

        if (overlayProgram == null) {
            overlayProgram = Texture2dMvpFilter()
        }
        val sourceTexture = textureId
        overlayProgram!!.applyEntityRotation(mvpEntity)

        // Reads back the raw sticker texture, using the same flip and MVP as the final draw, at
        // the bitmap's own size. A null result goes to onError. The flag is cleared right after
        // the request, so each set yields one capture.
        if (needsCapture) {
            BitmapUtils.captureTexture(textureId, FLIP_MATRIX, mTools!!.getMvpMatrix(), width, height, getResWidth(), getResHeight(), object : BitmapUtils.BitmapCallback {
                override fun onBitmap(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        if (resultListener != null) {
                            resultListener!!.onError("bitmap is null")
                        }
                    } else {
                        if (resultListener != null) {
                            resultListener!!.onBitmap(bitmap)
                        }
                    }
                }

            }, false)
            needsCapture = false
        }
        // The overlay output, not the raw texture, is what chroma keying and the final draw use.
        outputTexture = overlayProgram!!.draw(sourceTexture, width, height)

        // Color and scope are copied from chromaEntity only when this program is first created.
        if (chromaProgram == null) {
            chromaProgram = ChromaProgram(GLES20.GL_TEXTURE_2D)
            if (timeLineStickerEntity.chromaEntity != null) {
                chromaProgram!!.color = timeLineStickerEntity.chromaEntity.color
                chromaProgram!!.scope = timeLineStickerEntity.chromaEntity.scope
            }
        }

        val chromaEntity = timeLineStickerEntity.chromaEntity
        // Keying runs only when a chroma entity exists and is switched on; otherwise the overlay
        // output goes straight to the final draw.
        if (chromaEntity != null && chromaEntity.isUse) {
            outputTexture = chromaProgram!!.draw(outputTexture, width, height)
        }

        stickerProgram!!.drawFrame(outputTexture, FLIP_MATRIX, mTools!!.getMvpMatrix(), false)
    }

    /**
     * The cloned entity goes through setup, which decodes the bitmap from its path again. That
     * bitmap is then recycled and replaced by a mutable copy of this view's bitmap, and its size
     * is copied over. GL textures and programs are not shared; the copy builds its own on its
     * first frame.
     */
    override fun createCopy(): TimeLineItemView {
        val copy = TimeLineStickerView(context)
        copy.setup(layout, timeLineStickerEntity.clone(), true)
        stickerBitmap?.let {
            copy.stickerBitmap?.recycle()
            copy.stickerBitmap = it.copy(it.config, true)
        }
        copy.resWidth = resWidth
        copy.resHeight = resHeight
        return copy
    }

    private val mvpEntity: MVPEntity
        private get() = timeLineStickerEntity.mvpEntity

    /**
     * The base class is released first, then this view's texture, programs and bitmap. Each is
     * checked so that ones never created are skipped.
     */
    override fun recycleResources() {
        super.recycleResources()
        if (textureId > 0) {
            GlUtil.deleteTextures(intArrayOf(textureId))
        }
        if (stickerProgram != null) {
            stickerProgram!!.release()
        }
        if (blendProgram != null) {
            blendProgram!!.release()
        }
        if (stickerBitmap != null && !stickerBitmap!!.isRecycled()) {
            stickerBitmap!!.recycle()
        }
        if (maskProgram != null) {
            maskProgram!!.release()
        }
        if (chromaProgram != null) {
            chromaProgram!!.release()
        }
    }

    override fun getNormalIndicatorImg(): Int {
        return R.drawable.ny
    }

    /**
     * Also takes the transitions view out of the layout along with this item.
     */
    override fun removeFromLayout() {
        super.removeFromLayout()
        layout.removeView(transitionsView)
    }

    override fun getSelectedIndicatorImg(): Int {
        return R.drawable.nz
    }

    override fun getPaintColorId(): Int {
        return R.color.c3
    }

    override fun getResWidth(): Int {
        return resWidth
    }

    override fun getResHeight(): Int {
        return resHeight
    }

    /**
     * Returns the current sticker's usePath, or null when no sticker is chosen.
     */
    override fun getPage(): String? {
        var path: String? = null
        val nowSticker = timeLineStickerEntity.stickerEntity.nowSticker
        if (nowSticker != null) {
            path = nowSticker.usePath
        }
        return path
    }

    /**
     * Masks the frame in two stages: the base mask, then the mask shader. If the shader hands back
     * the input texture id, the input is returned with no blending. Otherwise the original and the
     * masked texture are blended with the current blending key's value.
     */
    override fun applyMask(texture: Int, width: Int, height: Int): Int {
        var outputTexture = texture
        // The blend program is rebuilt whenever the shader parameters mark blending as changed, so
        // switching the blending key swaps the program on the next frame.
        if (timeLineStickerEntity.shaderParameter.isNeedUpdateBlending || blendProgram == null) {
            if (blendProgram != null) {
                blendProgram!!.release()
            }
            blendProgram = createEditTool(timeLineStickerEntity.shaderParameter.blendingKey)
        }
        blendProgram!!.clearColor()
        val masked = super.applyMask(texture, width, height)
        // Set up once with the layout's mask resources and the freshly computed mask entity.
        if (maskProgram == null) {
            maskProgram = MaskEffectShader()
            maskProgram!!.setMaskResources(layout.localDataManager.getMaskResources())
            maskProgram!!.setMaskEntity(getCalcMaskEntity())
        }
        val withMask = maskProgram!!.renderMask(masked, width, height)
        if (withMask != texture) {
            outputTexture = blendProgram!!.render(texture, withMask, timeLineStickerEntity.shaderParameter.getShaderValue(timeLineStickerEntity.shaderParameter.blendingKey), width, height)
        }
        return outputTexture
    }

    override fun getGLTouchControl(): MVPRectProvider? {
        return mTools
    }

    override fun getGLTransformControl(): MVPProvider? {
        return mTools
    }

    /**
     * Accepts only entities whose mode is 13 and throws for any other mode before casting.
     * super.setup runs before the bitmap is decoded.
     */
    override fun setup(timeLineLayout: TimeLineLayout,
                       entity: TimeLineEntity, isAddView: Boolean) {
        if (entity.getMode() != 13) {
            throw RuntimeException("TimeLineStickerEntity init error!")
        }
        timeLineStickerEntity = entity as TimeLineStickerEntity
        super.setup(timeLineLayout, timeLineStickerEntity, isAddView)

        if (timeLineStickerEntity.stickerEntity != null) {
            if (timeLineStickerEntity.stickerEntity.nowSticker != null) {
                stickerBitmap = BitmapUtils.decodeWithRotation(timeLineStickerEntity.stickerEntity.nowSticker.usePath,
                        1280)
                if (stickerBitmap != null) {
                    resWidth = stickerBitmap!!.width
                    resHeight = stickerBitmap!!.height
                } else {
                    resWidth = 0
                    resHeight = 0
                }
            }
        }

        // Recomputes calcMaskEntity whenever the mask or MVP entity changes. Each setup call adds
        // another observer to both entities.
        val observer: EntityObserver = object : EntityObserver {
            override fun onValueChange() {
                getCalcMaskEntity()
            }
        }
        timeLineStickerEntity.maskEntity.addChangeObserver(observer)
        timeLineStickerEntity.mvpEntity.addChangeObserver(observer)
    }

    /**
     * Column-major matrix that maps texture y to 1 − y and leaves x unchanged: y = 0 becomes 1,
     * and y = 0.25 becomes 0.75.
     */
    companion object {
        // Flips texture coordinates vertically
        @JvmField
        val FLIP_MATRIX = floatArrayOf(
                1f, 0f, 0f, 0f,
                0f, -1f, 0f, 0f,
                0f, 0f, 1f, 0f,
                0f, 1f, 0f, 1f)
    }
}
