/*
 * Renders a sticker warped onto a tracked face mesh as one track on the timeline, and keeps it
 * aligned with its source video. layoutContent uploads the decoded sticker bitmap as a texture and
 * passes it through a chain of GL stages: the mask MVP filter, the beauty filter, the mesh point
 * program, an optional chroma key, the video's MVP filter, and finally the mask filter. Mesh
 * vertices, UVs, triangles and per-frame rects come from a MaskCache entry keyed by maskId. The
 * frame index follows FrameIndexEvent, ProgressEvent and CanvasSizeUpdate subscriptions, which
 * setup registers and recycleResources unregisters. videoEntity and maskId must be set through
 * setup or setVideoAndMask before anything is drawn.
 */
package app.timeline.effect

import android.content.Context
import android.graphics.Bitmap
import android.graphics.RectF
import android.opengl.GLES20
import app.facetrack.MaskCache
import app.filter.adjust.BeautyFilter
import app.filter.adjust.BlendFilter
import app.filter.adjust.ChromaProgram
import app.filter.adjust.MaskFilter
import app.filter.adjust.Texture2dMvpFilter
import app.filter.adjust.TexturedPointProgram
import app.filter.adjust.GlHelpers.GlUtil
import app.filter.resource.FilterResourcesKt.createEditTool
import app.timeline.view.MaskMeshProcessor
import app.render.mvp.MVPProvider as GLTransformControl
import app.render.mvp.MVPRectProvider
import app.render.mvp.MvpTransform
import app.core.engine.project.BitmapUtils
import app.core.engine.project.TraceLog
import app.core.engine.project.TimelineGeometryKt.canvasToNormalized
import app.core.engine.project.TimelineGeometryKt.divideByCanvasWidth
import app.core.engine.project.model.CanvasSizeUpdate
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.FrameIndexEvent
import app.core.engine.project.model.ProgressEvent
import app.core.engine.project.TimelineGeometryKt.timeLineLayout
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.StickerEntity
import com.faceunity.arvideo.entity.time_line.TimeLineEntity
import com.faceunity.arvideo.entity.time_line.TimeLineMeshTrackEntity
import com.faceunity.arvideo.entity.time_line.TimeLineVideoEntity
import com.faceunity.arvideo.ui.time_line.TimeLineLayout
import org.greenrobot.eventbus.Subscribe
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.sin
import kotlin.math.sqrt

class MeshTrackView(context: Context) : TimeLineItemView(context, null, 0) {

    /**
     * Assigned in setup; any member that reads it before setup throws
     * UninitializedPropertyAccessException.
     */
    lateinit var meshTrackEntity: TimeLineMeshTrackEntity
    /**
     * Decoded sticker image; layoutContent draws nothing while it is null, and recycleResources
     * recycles it.
     */
    var bitmap: Bitmap? = null

    /**
     * One-shot request: the next layoutContent captures the sticker texture into a bitmap, hands
     * it to bitmapCallback, then clears the flag.
     */
    @JvmField
    var needsRender = false
    /**
     * When null, a captured bitmap or its error is dropped without notice.
     */
    @JvmField
    var bitmapCallback: MaskCallbacks.BitmapCallback? = null

    /**
     * Created on the first full layoutContent pass; setFrameIndex and onCanvasInfoUpdate only push
     * points or UVs once it exists.
     */
    private var pointProgram: TexturedPointProgram? = null
    private var beautyFilter: BeautyFilter? = null
    private var blendFilter: BlendFilter? = null
    private var maskMvpFilter: Texture2dMvpFilter? = null
    private var mvpFilter: Texture2dMvpFilter? = null
    private var maskFilter: MaskFilter? = null
    private var mvpTransform: MvpTransform? = null
    /**
     * GL texture holding bitmap; zero or negative means nothing has been uploaded yet.
     */
    private var textureId = 0

    @JvmField
    var videoEntity: TimeLineVideoEntity? = null
    /**
     * Key for MaskCache lookups; kept in step with meshTrackEntity.meshEntity.maskID by
     * setVideoAndMask.
     */
    private var maskId: String? = null

    /**
     * Set by setSticker so that the next layoutContent deletes the old texture and uploads the new
     * bitmap.
     */
    private var bitmapDirty = false

    // Vertically flipped texture matrix
    private val textureFlipMatrix = floatArrayOf(
        1.0f, 0.0f, 0.0f, 0.0f,
        0.0f, -1.0f, 0.0f, 0.0f,
        0.0f, 0.0f, 1.0f, 0.0f,
        0.0f, 1.0f, 0.0f, 1.0f
    )

    override fun getNormalIndicatorImg(): Int = R.drawable.ny

    override fun getSelectedIndicatorImg(): Int = R.drawable.nz

    override fun getPaintColorId(): Int = R.color.ci

    /**
     * Binds the entity, restores a saved sticker and, if a maskID was persisted, rebinds the
     * tracking video found at the saved index. It registers on the event bus on every call,
     * including the call made from createCopy.
     */
    override fun setup(timeLineLayout: TimeLineLayout, entity: TimeLineEntity, isAddView: Boolean) {
        // Any mode other than 11 is rejected before the cast, so the cast below cannot fail on a
        // wrong entity kind.
        if (entity.mode != 11) {
            throw RuntimeException("TimeLineMeshTrackEntity init error!")
        }
        meshTrackEntity = entity as TimeLineMeshTrackEntity
        super.setup(timeLineLayout, entity, isAddView)
        if (meshTrackEntity.stickerEntity.nowSticker != null) {
            val sticker = meshTrackEntity.stickerEntity.nowSticker
            setSticker(sticker!!)
        }
        if (meshTrackEntity.meshEntity.maskID != null) {
            // If the view at the saved index is not a VideoTrackView, the error is only logged and
            // videoEntity stays null, so layoutContent keeps returning early.
            val videoView = MaskMeshProcessor.instance
                .mainLayout().childViewManager
                .getViewByIndex(false, meshTrackEntity.meshEntity.index)
            val videoTrackView = if (videoView is VideoTrackView) videoView else null
            if (videoTrackView != null) {
                setVideoAndMask(
                    videoTrackView.mTimeLineVideoEntity,
                    meshTrackEntity.meshEntity.maskID!!,
                    meshTrackEntity.meshEntity.index
                )
            } else {
                TraceLog.logDebug("解析追踪源视频异常")
            }
        }
        ExportDispatcher.register(this)
    }

    /**
     * Stores the tracking source both in the persisted meshEntity and in the local fields. The
     * mask cache is loaded only when no entry is held yet; an existing maskEntry is kept as it is.
     */
    fun setVideoAndMask(videoEntity: TimeLineVideoEntity, maskID: String, mainListIndex: Int) {
        meshTrackEntity.meshEntity.index = mainListIndex
        meshTrackEntity.meshEntity.maskID = maskID
        this.videoEntity = videoEntity
        maskId = maskID
        if (maskEntry == null) {
            initMeshCache()
        }
    }

    /**
     * Size of the bitmap at its last upload, used to size the beauty filter and the transform.
     */
    private var bitmapWidth = 0
    private var bitmapHeight = 0

    /**
     * Per-frame render into the view's size. The two MVP filters are created before the early
     * returns, and every later stage runs only when the bitmap, sticker, video and mask are all
     * present.
     */
    override fun layoutContent(texture: Int, width: Int, height: Int) {
        if (maskMvpFilter == null) {
            maskMvpFilter = Texture2dMvpFilter()
        }
        if (mvpFilter == null) {
            mvpFilter = Texture2dMvpFilter()
        }

        // Each of these returns skips all GL drawing for this frame.
        if (bitmap == null) return
        if (meshTrackEntity.stickerEntity.nowSticker == null) return
        if (videoEntity == null || maskId == null) return

        // Uploads the bitmap on the first pass or after a sticker change; the old texture is
        // deleted first so that replacing the sticker does not leave orphaned textures.
        if (textureId <= 0 || bitmapDirty) {
            if (textureId > 0) {
                GlUtil.deleteTextures(intArrayOf(textureId))
            }
            textureId = GlUtil.createTexture(bitmap)
            bitmapWidth = bitmap!!.width
            bitmapHeight = bitmap!!.height
            bitmapDirty = false
        }

        // Created once with the entity's shader parameters; setSize runs on every frame because
        // the view and bitmap sizes can change.
        if (beautyFilter == null) {
            beautyFilter = BeautyFilter(
                context, GLES20.GL_TEXTURE_2D,
                meshTrackEntity.shaderParameter
            )
        }
        val widthF = width.toFloat()
        val heightF = height.toFloat()
        beautyFilter!!.setSize(
            widthF,
            heightF,
            bitmapWidth.toFloat(),
            bitmapHeight.toFloat()
        )

        // Built once from the sticker's mvpEntity, then resized each frame to map bitmap space
        // onto the view.
        if (mvpTransform == null) {
            mvpTransform = MvpTransform(meshTrackEntity.mvpEntity, null)
        }
        mvpTransform!!.updateSize(
            width,
            height,
            bitmapWidth,
            bitmapHeight
        )

        // Mesh setup on the first full pass: initMeshCache is called again, then the vertices for
        // the layout's current time are fetched. maskEntry must be non-null here, or the !! throws
        // NullPointerException.
        if (pointProgram == null) {
            pointProgram = TexturedPointProgram()
            initMeshCache()

            val newProgram = pointProgram!!
            val processor = MaskMeshProcessor.instance
            val meshPoints = processor.getMeshAtTime(
                maskEntry!!.vertices!!,
                videoEntity!!,
                processor.currentLayout().currentTime
            )
            val uvs = maskEntry!!.uvs!!
            val triangles = maskEntry!!.triangles!!

            // Upload vertex positions, texture coordinates and triangle indices
            newProgram.vertexArray = FloatArray(meshPoints.size * 2)
            // vertexArray holds two floats per mesh point, so 100 points allocate 200 floats
            // before setPoints is called with the program.
            newProgram.setPoints(meshPoints)
            newProgram.drawable.setVertexArray(newProgram.vertexArray)
            newProgram.texCoordArray = FloatArray(uvs.size * 2)
            newProgram.setUvs(uvs)
            newProgram.drawable.setTexCoordArray(newProgram.texCoordArray)
            // Indices are rebuilt only when the triangle list is a different one. Each triangle
            // becomes three shorts, so two triangles give six entries; vertex indices must fit in
            // a Short (at most 32767).
            if (triangles != newProgram.triangles) {
                newProgram.triangles = triangles
                newProgram.indices = ShortArray(triangles.size * 3)
                val triArray = newProgram.triangles
                if (triArray != null) {
                    var i = 0
                    for (tri in triArray) {
                        newProgram.indices!![i] = tri[0].toShort()
                        newProgram.indices!![i + 1] = tri[1].toShort()
                        newProgram.indices!![i + 2] = tri[2].toShort()
                        i += 3
                    }
                }
                // Wraps the flattened indices in a buffer for the indexed draw.
                newProgram.indexBuffer = GlUtil.createShortBuffer(newProgram.indices)
            }
        }

        // Built once with an inline fragment shader. Fully transparent texels pass through
        // unchanged, texels with a negative mask length are cleared, and texels within effectLen
        // of the edge get their alpha from getLenA. The canvas size is set only at creation.
        if (maskFilter == null) {
            maskFilter = MaskFilter("void main() {\n    vec4 texColor = texture2D(sTexture, vTextureCoord);\n    \n    float len = getMaskLen();\n\n    if(texColor.r == 0.0 && texColor.g == 0.0 && texColor.b == 0.0 && texColor.a == 0.0) {\n        gl_FragColor = texColor;\n        return;\n    }\n\n    if(len < 0.0) {\n        texColor.r = 0.0;\n        texColor.g = 0.0;\n        texColor.b = 0.0;\n        texColor.a = 0.0;\n    }\n\n    if(abs(len) < effectLen()) {\n        texColor.a = getLenA(len, effectLen());\n    }\n    \n    gl_FragColor = texColor;\n\n    \n}\n")
            maskFilter!!.setMaskEntity(meshTrackEntity.maskEntity)
            maskFilter!!.setCanvasSize(
                layout.projectEntity.canvasWidth(),
                layout.projectEntity.canvasHeight()
            )
        }

        val inTextureId = textureId
        maskMvpFilter!!.setMvpEntity(meshTrackEntity.mvpEntity)

        // Captures the raw sticker texture with the flip and transform matrices, before any filter
        // runs, and routes a null result to onError.
        if (needsRender) {
            BitmapUtils.captureTexture(
                inTextureId,
                textureFlipMatrix,
                mvpTransform!!.flipMatrix,
                width,
                height,
                bitmapWidth,
                bitmapHeight,
                object : BitmapUtils.BitmapCallback {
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
            needsRender = false
        }

        // From here on, each stage resizes and binds its own framebuffer to the view size and
        // returns an output texture that feeds the next stage.
        var baseTexture = maskMvpFilter!!.render(
            inTextureId,
            width,
            height
        )

        val beauty = beautyFilter!!
        val transformMatrix = mvpTransform!!.flipMatrix
        val beautyBuffer = beauty.outputFrameBuffer
        beautyBuffer.resize(width, height)
        beautyBuffer.bind()
        // Applies the texture flip and the sticker's own transform while beautifying.
        beauty.draw(baseTexture, textureFlipMatrix, transformMatrix, false)
        baseTexture = beauty.outputFrameBuffer.outputTexture()

        val program = pointProgram!!
        val identityMatrix = GlUtil.IDENTITY_MATRIX
        val pointBuffer = program.frameBuffer
        pointBuffer.resize(width, height)
        pointBuffer.bind()
        // Identity matrices are used because placement comes from the mesh vertices, which warp
        // the sticker onto the tracked frame.
        program.draw(baseTexture, identityMatrix, identityMatrix, true)
        baseTexture = program.frameBuffer.outputTexture()

        // Color and scope are copied only when the program is created; later changes to
        // chromaEntity are not copied here.
        if (chromaProgram == null) {
            val chroma = ChromaProgram(GLES20.GL_TEXTURE_2D)
            chromaProgram = chroma
            val color = meshTrackEntity.chromaEntity.color
            val scope = meshTrackEntity.chromaEntity.scope
            chroma.color = color
            chroma.scope = scope
        }

        // Chroma keying runs only when it is enabled on the entity; otherwise the mesh output
        // passes on unchanged.
        if (meshTrackEntity.chromaEntity.isUse) {
            baseTexture = chromaProgram!!.applyChroma(baseTexture, width, height)
        }

        // The final stages need the source video's transform; without a VideoTrackView or its
        // mTools the method returns before the mask draw.
        val videoView = layout.childViewManager.getView(videoEntity!!)
        val videoTrackView = if (videoView is VideoTrackView) videoView else null
        val frameTransformControl = videoTrackView?.mTools ?: return
        mvpFilter!!.setSize(
            widthF,
            heightF,
            widthF,
            heightF
        )

        val filter = mvpFilter!!
        val videoMatrix = frameTransformControl.flipMatrix
        val mvpBuffer = filter.frameBuffer
        mvpBuffer.resize(width, height)
        mvpBuffer.bind()
        // Draws with the video's flip matrix so the sticker follows the video's position, scale
        // and rotation.
        filter.draw(baseTexture, identityMatrix, videoMatrix, false)
        baseTexture = filter.frameBuffer.outputTexture()

        val maskEntity = meshTrackEntity.maskEntity
        // The video rect is scaled by canvasScale and shifted to the canvas origin; for example,
        // left 100 at scale 0.5 with canvas x 40 becomes 90.
        val mvpRect = frameTransformControl.mvpRect()

        val scale = timeLineLayout.canvasScale
        val canvasRect = timeLineLayout.canvasRect
        if (scale != 1f) {
            mvpRect.left = mvpRect.left * scale
            mvpRect.right = mvpRect.right * scale
            mvpRect.top = mvpRect.top * scale
            mvpRect.bottom = mvpRect.bottom * scale
        }
        mvpRect.offset(canvasRect.x.toFloat(), canvasRect.y.toFloat())

        // The mask entity is rewritten on every frame from the video rect. The centre is
        // normalised by canvasToNormalized, and the angle is mirrored (a video angle of 30 gives
        // 330). value1 and value2 are the half width and half height divided by the canvas width.
        maskEntity.mode = 4
        val centerPair = canvasToNormalized(mvpRect.centerX(), mvpRect.centerY())
        maskEntity.centerX = centerPair.first
        maskEntity.centerY = centerPair.second
        maskEntity.angle = 360f - frameTransformControl.mvpEntity.angle
        maskEntity.value1 = divideByCanvasWidth(mvpRect.width()) / 2f
        maskEntity.value2 = divideByCanvasWidth(mvpRect.height()) / 2f

        // Final stage: draws the video-aligned texture through the mask shader.
        maskFilter!!.drawTexture(baseTexture)
    }

    override fun getIndicatorType(): Int {
        return 1
    }

    /**
     * The copy gets a cloned entity and its own setup, so it registers on the bus and builds its
     * own GL resources lazily.
     */
    override fun createCopy(): TimeLineItemView {
        val copy = MeshTrackView(context)
        copy.setup(layout, meshTrackEntity.clone(), true)
        return copy
    }

    override fun getFirstBitmap(): Bitmap? {
        return bitmap
    }

    override fun getGLTransformControl(): GLTransformControl? {
        return mvpTransform
    }

    override fun getGLTouchControl(): MVPRectProvider? {
        return mvpTransform
    }

    /**
     * -1 until a frame is set; getMeshTrackOffsetXY resolves it from the current time while it is
     * still -1.
     */
    @JvmField
    var frameIndex = -1

    /**
     * Maps a timeline time to a tracked frame index, but only once mask data is loaded;
     * videoEntity must then be non-null.
     */
    fun updateFrame(curTime: Float) {
        if (maskEntry != null) {
            setFrameIndex(
                MaskMeshProcessor.instance.getTrackIndexAtTime(videoEntity!!, curTime)
            )
        }
    }

    /**
     * Negative indices are ignored. An index past the end of the vertex list uses the last frame,
     * so 150 with 120 frames picks 119. frameIndex is stored even before the mesh program exists.
     */
    fun setFrameIndex(trackIndex: Int) {
        if (trackIndex < 0) return
        if (pointProgram != null) {
            val cacheList = maskEntry!!.vertices!!
            val curIndex = if (trackIndex < -1) 0 else trackIndex
            pointProgram!!.setPoints(
                cacheList[if (curIndex >= cacheList.size || curIndex == -1) cacheList.size - 1 else curIndex]
            )
        }
        frameIndex = trackIndex
    }

    /**
     * findPosition must locate the video in the current layout, or the !! throws.
     */
    fun refreshVideoView() {
        val processor = MaskMeshProcessor.instance
        val entity = videoEntity
        if (entity != null) {
            val position = processor.currentLayout().childViewManager.findPosition(entity)!!
            val view = processor.currentLayout().childViewManager.getViewByIndex(position.first, position.second)
            if (view is VideoTrackView) {
                view.refreshFrame()
            }
        }
    }

    /**
     * Matches on the identity of the underlying source video, not on equality.
     */
    @Subscribe
    fun onVideoDrawUpdate(eventMsg: FrameIndexEvent) {
        if (videoEntity != null && videoEntity!!.videoEntity === eventMsg.videoEntity) {
            setFrameIndex(eventMsg.frameIndex)
        }
    }

    /**
     * Converts source-video progress to timeline time. With progress 5, startVideoTime 2, speed 2
     * and startTime 10, the result is 10 + (5 − 2) / 2 = 11.5.
     */
    @Subscribe
    fun onVideoDrawUpdate(eventMsg: ProgressEvent) {
        if (videoEntity === null || videoEntity!!.videoEntity !== eventMsg.videoEntity) {
            return
        }
        if (videoEntity != null) {
            val curTime =
                (eventMsg.progress - videoEntity!!.startVideoTime) / videoEntity!!.speed
            updateFrame(videoEntity!!.startTime + curTime)
        }
    }

    /**
     * Cached per-frame mesh data (vertices, UVs, triangles, rects) for maskId; null until
     * initMeshCache succeeds.
     */
    @JvmField
    var maskEntry: MaskCache.MaskEntry? = null

    // Loads or builds the cached mask mesh and computes the tracked frame range
    fun initMeshCache() {
        // Needs both the video and the mask key; otherwise it only logs.
        if (videoEntity == null || maskId == null) {
            TraceLog.logDebug("initCacheMeshInfo 调用前没有正确初始化所需信息")
            return
        }
        // A valid cached entry is reused as it is, so the start and end frame range is computed
        // only when the entry is built fresh.
        maskEntry = MaskCache.instance.getValidMask(maskId!!, true)
        if (maskEntry != null) {
            return
        }
        // Builds the mask around the frame that the user tracked from; a null result leaves the
        // range untouched.
        maskEntry = MaskCache.instance.buildMask(
            maskId!!, videoEntity!!, meshTrackEntity.meshEntity.trackFrameIndex
        )
        if (maskEntry == null) {
            return
        }
        // Stores the run of continuous tracked frames around trackFrameIndex; any failure is
        // logged and the previous range is kept.
        try {
            val pair = MaskMeshProcessor.instance.findContinuousRange(
                maskEntry!!.vertices!!,
                meshTrackEntity.meshEntity.trackFrameIndex
            )
            meshTrackEntity.meshEntity.startFrameIndex = pair.first
            meshTrackEntity.meshEntity.endFrameIndex = pair.second
            val s = "起始结束帧计算为：$pair"
        } catch (e: Exception) {
            TraceLog.e(e.stackTrace)
        }
    }

    /**
     * After a canvas change this reloads the cache, repositions to the current time and reloads
     * UVs for the tracked frame. Once the mesh program exists, videoEntity and maskId must be
     * non-null here.
     */
    @Subscribe
    fun onCanvasInfoUpdate(eventMsg: CanvasSizeUpdate) {
        initMeshCache()
        updateFrame(layout.currentTime)
        if (pointProgram != null) {
            pointProgram!!.setUvs(
                MaskMeshProcessor.instance.getMeshPointsAt(
                    videoEntity!!,
                    maskId!!,
                    MaskMeshProcessor.MaskType.NormalUV,
                    meshTrackEntity.meshEntity.trackFrameIndex
                )
            )
        }
    }

    /**
     * Returns the video transform's pixel offset with X negated and Y kept. The !! throws if the
     * video's view is not a VideoTrackView.
     */
    fun getOffsetXY(): Pair<Float, Float> {
        val canvasRect = layout.canvasRect
        val videoView = layout.childViewManager.getView(videoEntity!!)
        val videoTrackView = if (videoView is VideoTrackView) videoView else null
        val mvpTools = videoTrackView!!.mTools
        val mvpOffsetXInt: Int = mvpTools.offsetX
        val mvpOffsetYInt: Int = mvpTools.offsetY
        val mvpOffsetX = mvpOffsetXInt.toFloat()
        val mvpOffsetY = mvpOffsetYInt.toFloat()
        return Pair(-mvpOffsetX, mvpOffsetY)
    }

    /**
     * Offset of the current frame's track rect centre from the source frame's centre; centres
     * (0.6, 0.4) and (0.5, 0.5) give (0.1, −0.1). Any exception, such as missing data or an index
     * out of range, yields (0, 0).
     */
    fun getMeshTrackOffsetXY(): Pair<Float, Float> {
        try {
            if (frameIndex == -1) {
                frameIndex = MaskMeshProcessor.instance.getTrackIndexAtTime(
                    videoEntity!!,
                    layout.currentTime
                )
            }
            val selectedRect = maskEntry!!.rects!![frameIndex]
            val srcRect = maskEntry!!.rects!![meshTrackEntity.meshEntity.trackFrameIndex]
            val dx = selectedRect.centerX() - srcRect.centerX()
            val dy = selectedRect.centerY() - srcRect.centerY()
            return Pair(dx, dy)
        } catch (e: Exception) {
            TraceLog.e(e.stackTrace)
            return Pair(0f, 0f)
        }
    }

    /**
     * On-screen rect of the sticker, combining the sticker transform, the video transform and the
     * mesh offset. It falls back to the touch bounds when the video transform, video mvpEntity or
     * sticker transform is missing.
     */
    fun getMvpRect(): RectF {
        val videoView = layout.childViewManager.getView(videoEntity)
        val videoTrackView = if (videoView is VideoTrackView) videoView else null
        val matrixRotationRadian = videoTrackView?.mTools
        val mvpEntity = videoEntity?.mvpEntity
        if (matrixRotationRadian == null || mvpEntity == null) {
            return getGLTouchControl()!!.bounds
        }

        val videoMvp = mvpTransform
        if (videoMvp == null) {
            return getGLTouchControl()!!.bounds
        }

        val offset = getMeshTrackOffsetXY()
        // Locks the sticker transform while its matrix is refreshed. The refresh happens when no
        // entity has been applied yet, or when the applied entity differs from the target's.
        synchronized(videoMvp) {
            if (videoMvp.appliedMvpEntity == null) {
                videoMvp.updateMvpMatrix()
            } else if (videoMvp.target != null) {
                if (videoMvp.appliedMvpEntity != videoMvp.target.mvpEntity) {
                    videoMvp.updateMvpMatrix()
                }
            }

            // Both scales multiply, so a display width of 400 with scales 1.5 and 2 gives 1200.
            val width = videoMvp.displayWidth * videoMvp.appliedMvpEntity.scale * mvpEntity.scale
            val height = videoMvp.displayHeight * videoMvp.appliedMvpEntity.scale * mvpEntity.scale
            // Half the letterbox gap between the view and the displayed video; a view height of
            // 1000 and a display height of 800 give 100.
            val canvasSpacingH = (matrixRotationRadian.viewHeight - matrixRotationRadian.displayHeight) / 2f
            val canvasSpacingW = (matrixRotationRadian.viewWidth - matrixRotationRadian.displayWidth) / 2f
            // The X offset scales the mesh offset by half the display height and the view aspect
            // ratio, then adds the sticker translation and the horizontal gap; Y subtracts its gap
            // and its offset instead.
            val translationX = matrixRotationRadian.viewWidth.toFloat() / matrixRotationRadian.viewHeight *
                    (offset.first * matrixRotationRadian.displayHeight / 2f) +
                    (videoMvp.appliedMvpEntity.translationX + canvasSpacingW)
            val translationY = videoMvp.appliedMvpEntity.translationY - canvasSpacingH -
                    offset.second * matrixRotationRadian.displayHeight / 2f
            // Converts the offset to polar form rotated by the video angle. The radius is the
            // offset length times the video scale, so (3, 4) at scale 2 gives 10.
            val totalRotationRadian =
                (Math.toRadians(mvpEntity.angle.toDouble()).toFloat().toDouble()
                        - atan2(translationY.toDouble(), translationX.toDouble())).toFloat()
            val diagonal =
                sqrt(
                    translationX.toDouble().pow(2.0) + translationY.toDouble().pow(2.0)
                ).toFloat() * mvpEntity.scale
            // Back to Cartesian, plus the video translation, with the letterbox gap removed again.
            val centerX =
                cos(totalRotationRadian.toDouble()).toFloat() * diagonal + mvpEntity.translationX - canvasSpacingW
            val centerY =
                mvpEntity.translationY - diagonal * sin(totalRotationRadian.toDouble()).toFloat() + canvasSpacingH

            val videoLeft = videoMvp.offsetX + matrixRotationRadian.offsetX
            val videoTop = videoMvp.offsetY - matrixRotationRadian.offsetY

            // Centres a box of the computed size inside the display area, then shifts it by the
            // offsets and the rotated centre.
            val mvpLeft = (videoMvp.displayWidth - width) / 2f + videoLeft + centerX
            val mvpTop = (videoMvp.displayHeight - height) / 2f + videoTop + centerY
            return RectF(mvpLeft, mvpTop, width + mvpLeft, height + mvpTop)
        }
    }

    /**
     * Rotation of the tracking video's transform, or 0 when there is no video or transform.
     */
    val mvpRotation: Float
        get() = if (videoEntity != null && videoEntity!!.mvpEntity != null) {
            videoEntity!!.mvpEntity.angle
        } else {
            0f
        }

    /**
     * Height-to-width ratio of the source video, so 1080 wide by 1920 high gives about 1.78; it is
     * 1 when there is no source.
     */
    val vertexScale: Float
        get() {
            val sourceVideo = videoEntity?.videoEntity
            if (sourceVideo != null) {
                return sourceVideo.videoHeight().toFloat() / sourceVideo.videoWidth()
            }
            return 1f
        }

    var chromaProgram: ChromaProgram? = null

    /**
     * Alias of mvpTransform; replacing it through setMTools changes what getMvpRect and the GL
     * controls use.
     */
    val mTools: MvpTransform?
        get() = mvpTransform

    fun setMTools(mTools: MvpTransform?) {
        mvpTransform = mTools
    }

    /**
     * Frees the texture, programs, filters and bitmap, then clears the video and mask so that
     * layoutContent returns early, and leaves the event bus.
     */
    override fun recycleResources() {
        super.recycleResources()
        if (textureId > 0) {
            GlUtil.deleteTextures(
                intArrayOf(textureId)
            )
        }
        if (maskMvpFilter != null) {
            maskMvpFilter!!.release()
        }
        if (pointProgram != null) {
            pointProgram!!.release()
        }
        if (beautyFilter != null) {
            beautyFilter!!.release()
        }
        if (blendFilter != null) {
            blendFilter!!.release()
        }
        if (chromaProgram != null) {
            chromaProgram!!.release()
        }
        if (bitmap != null) {
            if (!bitmap!!.isRecycled) {
                bitmap?.recycle()
            }
        }
        videoEntity = null
        maskId = null
        ExportDispatcher.unregister(this)
    }

    /**
     * Recreates the blend filter when flagged or when none exists. If the superclass mask returns
     * the input unchanged, blending is skipped; otherwise the input and the masked output are
     * blended with the blending key's value.
     */
    override fun applyMask(inTextureId: Int, width: Int, height: Int): Int {
        if (meshTrackEntity.shaderParameter.isNeedUpdateBlending || blendFilter == null) {
            if (blendFilter != null) {
                blendFilter!!.release()
            }
            blendFilter = createEditTool(
                meshTrackEntity.shaderParameter.blendingKey
            )
        }
        blendFilter!!.bind()
        val outTextureId = super.applyMask(inTextureId, width, height)
        if (outTextureId == inTextureId) {
            return inTextureId
        }
        return blendFilter!!.render(
            inTextureId,
            outTextureId,
            meshTrackEntity.shaderParameter.getShaderValue(
                meshTrackEntity.shaderParameter.blendingKey
            ),
            width,
            height
        )
    }

    /** 撤销/重做贴纸后按实体里的贴纸重新加载 */
    fun applySticker(sticker: StickerEntity.Sticker?) {
        // A null sticker leaves the current one in place.
        sticker?.let { setSticker(it) }
    }

    /**
     * A blank path clears the sticker and reapplies the mask id instead of decoding. Otherwise the
     * sticker is decoded, subsampled against a 1280 by 1280 bound, and flagged for re-upload on
     * the next frame.
     */
    fun setSticker(sticker: StickerEntity.Sticker) {
        meshTrackEntity.stickerEntity.nowSticker = sticker
        if (sticker.usePath.isBlank()) {
            meshTrackEntity.stickerEntity.nowSticker = null
            MaskMeshProcessor.instance.applyMaskId(videoEntity, maskId ?: "")
            return
        }
        bitmap =
            BitmapUtils.decodeSampled(meshTrackEntity.stickerEntity.nowSticker.usePath, 1280, 1280)
        bitmapDirty = true
        indicatorView.invalidate()
    }
}
