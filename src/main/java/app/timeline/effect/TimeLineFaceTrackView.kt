/*
 * Draws a face-tracked sticker image as one timeline item. setup decodes the sticker bitmap from
 * the entity, and setSticker swaps in a new bitmap and flags a reload. layoutContent runs in the
 * render pass: it uploads the bitmap to a texture on first use, builds the beauty filter, MVP
 * transform and MVP filter on first use, and can take a one-shot capture. It then applies optional
 * chroma keying and draws the result through the MVP matrix. applyMask blends the base class mask
 * into the input, and recycleResources frees the texture, filters and bitmap. setup must run
 * first, because every other member reads the lateinit faceTrackEntity.
 */
package app.timeline.effect

import android.content.Context
import android.graphics.Bitmap
import android.opengl.GLES20
import android.util.AttributeSet
import app.filter.adjust.BeautyFilter
import app.filter.adjust.BlendFilter
import app.filter.adjust.ChromaProgram
import app.filter.adjust.Texture2dMvpFilter
import app.filter.adjust.GlHelpers.GlUtil
import app.core.engine.project.BitmapUtils
import app.render.mvp.MVPTransform as FaceInfo
import app.render.mvp.FaceTracker
import app.render.mvp.MVPProvider
import app.render.mvp.MVPRectProvider
import app.render.mvp.MvpTransform
import app.filter.resource.FilterResourcesKt.createEditTool
import app.timeline.effect.MaskCallbacks.BitmapCallback
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.MVPEntity
import com.faceunity.arvideo.entity.StickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLineFaceTrackEntity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout

class TimeLineFaceTrackView @JvmOverloads constructor(
    context: Context?, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : TimeLineItemView(context, null, defStyleAttr), FaceTracker {

    /**
     * Assigned only in setup; reading it before setup throws because it is lateinit.
     */
    lateinit var faceTrackEntity : TimeLineFaceTrackEntity

    /**
     * Decoded sticker image: the source of the GL texture, returned by getFirstBitmap and copied
     * by createCopy.
     */
    private var stickerBitmap : Bitmap? = null
    private var beautyFilter : BeautyFilter? = null
    private var blendingFilter: BlendFilter? = null
    var chromaProgram: ChromaProgram? = null
    private var mvpFilter : Texture2dMvpFilter? = null
    /**
     * Texture holding the sticker; 0 means nothing is uploaded yet, so the next layoutContent
     * uploads it.
     */
    private var textureId = 0
    /**
     * Set by setSticker so that the next layoutContent deletes the old texture and uploads the new
     * bitmap.
     */
    private var needsBitmapReload = false
    /**
     * Sticker pixel size, passed to the beauty filter and the MVP transform as the content size.
     */
    private var resWidth = 0
    private var resHeight = 0
    @JvmField
    var needsCapture = false
    @JvmField
    var bitmapCallback : BitmapCallback? = null

    /**
     * Created lazily in layoutContent, so getGLTouchControl and getGLTransformControl return null
     * before the first layout.
     */
    var mTools : MvpTransform? = null

    override fun getIndicatorType(): Int {
        return 1
    }

    override fun removeFromLayout() {
        super.removeFromLayout()
        timeLineLayout.removeView(transitionsView)
    }



    override fun setup(
        timeLineLayout: TimeLineLayout,
        entity: TimeLineEntity,
        isAddView: Boolean
    ) {
        // 12 为人脸跟踪实体的模式
        if(entity.mode != 12){
            // Entities of any other mode stop here, before the cast and before the base setup
            // runs.
            throw RuntimeException("TimeLineFaceTrackEntity init error!")
        }
        faceTrackEntity = entity as TimeLineFaceTrackEntity
        super.setup(timeLineLayout, entity, isAddView)
        // With no sticker nothing is decoded, and resWidth and resHeight keep their earlier
        // values, which are 0 for a new view.
        if(faceTrackEntity.stickerEntity == null || faceTrackEntity.stickerEntity.nowSticker == null){
            return
        }
        stickerBitmap = BitmapUtils.decodeWithRotation(faceTrackEntity.stickerEntity.nowSticker.usePath, 1280)
        // Sizes fall back to 0 when decoding returned null.
        resWidth = stickerBitmap?.width ?: 0
        resHeight = stickerBitmap?.height ?: 0
    }

    /** 撤销/重做贴纸后按实体里的贴纸重新加载 */
    fun applySticker(sticker: StickerEntity.Sticker?) {
        // A null sticker is ignored and the current sticker stays.
        sticker?.let { setSticker(it) }
    }

    fun setSticker(sticker: StickerEntity.Sticker){
        faceTrackEntity.stickerEntity.nowSticker = sticker
        // A blank path clears the sticker; the old bitmap and texture remain, but layoutContent
        // returns early while nowSticker is null.
        if(sticker.usePath.isBlank()) {
            faceTrackEntity.stickerEntity.nowSticker = null
            return
        }
        // The size fields are not updated here; layoutContent refreshes them from this bitmap when
        // it uploads the texture.
        stickerBitmap = BitmapUtils.decodeSampled(faceTrackEntity.stickerEntity.nowSticker.usePath, 1280, 1280)
        needsBitmapReload = true // 标记需要重新加载Bitmap
        // 2801 为贴纸跟踪类型
        faceTrackEntity.trackEntity.trackType = 2801
        indicatorView.invalidate()
    }

    override fun applyMask(inputTexture: Int, width: Int, height: Int): Int {
        // The blend filter is rebuilt when the shader parameter asks for it or when none exists
        // yet, and the old one is released first.
        return if(faceTrackEntity.shaderParameter.isNeedUpdateBlending || blendingFilter == null) {
            if (blendingFilter != null) blendingFilter!!.release()
            blendingFilter = createEditTool(faceTrackEntity.shaderParameter.blendingKey)
            blendingFilter!!.clearColor()
            // If the base mask comes back as the input texture itself, no mask applies and the
            // input is returned unblended; otherwise the blended texture is returned.
            val mask = super.applyMask(inputTexture, width, height)
            if(mask != inputTexture){
                blendingFilter!!.render(inputTexture,
                    mask,
                    faceTrackEntity.shaderParameter.getShaderValue(faceTrackEntity.shaderParameter.blendingKey),
                    width,
                    height)
            }else {
                inputTexture
            }
        }else {
            blendingFilter!!.clearColor()
            val mask = super.applyMask(inputTexture, width, height)
            if(mask != inputTexture){
                blendingFilter!!.render(inputTexture,
                    mask,
                    faceTrackEntity.shaderParameter.getShaderValue(faceTrackEntity.shaderParameter.blendingKey),
                    width,
                    height)
            }else {
                inputTexture
            }
        }
    }

    override fun layoutContent(inputTexture: Int, width: Int, height: Int) {
        if(faceTrackEntity.stickerEntity.nowSticker == null){
            return
        }
        // 如果有贴纸图片，则加载到纹理
        if ((textureId <= 0 && faceTrackEntity.stickerEntity.nowSticker != null) || needsBitmapReload) {
            stickerBitmap?.let {
                if (textureId > 0) {
                    GlUtil.deleteTextures(intArrayOf(textureId))
                }
                textureId = GlUtil.loadTexture(it)
                resWidth = it.width
                resHeight = it.height
            }
            needsBitmapReload = false
        }

        if (beautyFilter == null) {
            beautyFilter = BeautyFilter(context, GLES20.GL_TEXTURE_2D, faceTrackEntity.shaderParameter)
        }
        // The first pair is the frame size and the second is the sticker size.
        beautyFilter!!.setInputSize(width, height,resWidth, resHeight)

        // 执行MVP变换
        if (mTools == null) {
            mTools = MvpTransform(faceTrackEntity.mvpEntity, this)
        }

        mTools!!.updateSize(width, height,resWidth, resHeight)

        if(mvpFilter == null){
            mvpFilter = Texture2dMvpFilter()
        }

        // rTexture holds the texture drawn below, the same one the capture reads.
        val rTexture = textureId
        mvpFilter!!.applyEntityRotation(getMVPEntity())
        if (needsCapture) {
            BitmapUtils.captureTexture(
                textureId,
                flipMatrix,
                mTools!!.getMvpMatrix(),
                width,
                height,
                getResWidth(),
                getResHeight(),
                object : BitmapUtils.BitmapCallback{
                override fun onBitmap(bitmap: Bitmap?) {
                    if (bitmap == null) {
                        bitmapCallback?.onError("bitmap is null")
                    } else {
                        bitmapCallback?.onBitmap(bitmap)
                    }
                }
            },
                false
            )
            needsCapture = false
        }
        // Steps run in this order: the MVP filter renders the sticker into a frame-sized texture,
        // chroma keying optionally cuts it, and the beauty filter draws it with the flip and MVP
        // matrices.
        val contentTexture = mvpFilter!!.renderToTexture(rTexture, width, height)
        // 处理色度抠像
        if(chromaProgram == null){
            chromaProgram = ChromaProgram(GLES20.GL_TEXTURE_2D)
            if (faceTrackEntity.chromaEntity != null) {
                chromaProgram!!.chromaColor = faceTrackEntity.chromaEntity.color
                chromaProgram!!.chromaScope = faceTrackEntity.chromaEntity.scope
            }
        }

        // A null chromaEntity counts as keying off.
        val rgbaTexture = if(faceTrackEntity.chromaEntity?.isUse == true) {
            chromaProgram!!.process(contentTexture,width,height)
        }else {
            contentTexture
        }
        beautyFilter!!.render(rgbaTexture, flipMatrix,mTools!!.getMvpMatrix(),false)
    }

    override fun getFirstBitmap(): Bitmap? {
        return stickerBitmap
    }

    override fun getMVPEntity(): MVPEntity {
        return faceTrackEntity.mvpEntity
    }

    override fun getPage(): String? {
        return faceTrackEntity.stickerEntity.nowSticker?.usePath
    }

    override fun getNormalIndicatorImg(): Int {
        return R.drawable.ny
    }

    override fun getSelectedIndicatorImg(): Int {
        return R.drawable.nz
    }

    override fun getPaintColorId(): Int {
        return R.color.ci
    }

    override fun getResWidth(): Int {
        return resWidth
    }

    override fun getResHeight(): Int {
        return resHeight
    }

    override fun getGLTouchControl(): MVPRectProvider? {
        return mTools
    }

    override fun getGLTransformControl(): MVPProvider? {
        return mTools
    }

    override fun getFaceInfo(): FaceInfo? {
        val faceList = timeLineLayout.faceTrackManager.faceList()
        // For example, with 2 faces, trackFaceId 1 gives the second face and trackFaceId 2 gives
        // null.
        return if(faceList == null || faceList.size <= getTrackFaceId()) null
        else faceList[getTrackFaceId()]
    }

    override fun createCopy(): TimeLineItemView{
        // The copy runs setup with a cloned entity, which decodes its own bitmap; that bitmap is
        // recycled and replaced by a mutable copy of this one. The copy has no texture until its
        // first layout.
        val timeLineFaceTrackView = TimeLineFaceTrackView(context)
        timeLineFaceTrackView.setup(timeLineLayout, faceTrackEntity.clone(), true)
        stickerBitmap?.let {
            timeLineFaceTrackView.stickerBitmap?.recycle()
            timeLineFaceTrackView.stickerBitmap = it.copy(it.config, true)
        }
        timeLineFaceTrackView.resWidth = resWidth
        timeLineFaceTrackView.resHeight = resHeight
        return timeLineFaceTrackView
    }

    override fun getTrackType(): Int {
        return faceTrackEntity.trackEntity.trackType
    }

    fun getTrackFaceId(): Int {
        return faceTrackEntity.trackEntity.trackFaceId
    }

    override fun isFaceTracked(): Boolean {
        // 2801 is the same type that setSticker assigns.
        return getTrackType() == 2801
    }

    override fun setTrackType(type: Int) {
        faceTrackEntity.trackEntity.trackType = type
    }

    override fun setTrackFaceId(id: Int) {
        faceTrackEntity.trackEntity.trackFaceId = id
    }

    companion object {
        /**
         * Column-major 4x4 matrix with y scaled by -1 and translated by 1, so y maps to 1 - y. It
         * flips vertically, and every instance shares it.
         */
        val flipMatrix = floatArrayOf(
            1.0f, 0.0f, 0.0f, 0.0f,
            0.0f, -1.0f, 0.0f, 0.0f,
            0.0f, 0.0f, 1.0f, 0.0f,
            0.0f, 1.0f, 0.0f, 1.0f
        )
    }

    override fun recycleResources() {
        super.recycleResources()
        // 检查并释放纹理ID
        if (textureId > 0) {
            GlUtil.deleteTextures(intArrayOf(textureId))
        }
        beautyFilter?.release()
        blendingFilter?.release()
        // 回收Bitmap资源
        stickerBitmap?.let {
            // The isRecycled check stops a second recycle of the same bitmap.
            if(!it.isRecycled) {
                it.recycle()
            }
        }
        chromaProgram?.release()
    }

}
