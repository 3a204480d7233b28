/*
 * Shows a fixed list of eight tutorial entries in a vertical RecyclerView and closes when the
 * close image is tapped. Each entry carries an optional drawable icon, a title, an explanation and
 * an asset path to a video. onCreate fills guideItems, then attaches the adapter. For each bound
 * row, the adapter sets the texts and toggles the icon. It also swaps the row's VideoView surface
 * callback for a new GuideVideoSurfaceCallback built for that entry.
 */
package com.faceunity.arvideo.ui.activity

import android.os.Bundle
import android.view.SurfaceHolder
import android.view.View
import android.widget.ImageView
import android.widget.VideoView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseActivity
import app.pelreto.GuideVideoSurfaceCallback
import app.net.tools.httpext.livedata.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.faceunity.arvideo.R
import kotlin.jvm.internal.Ref
import org.jetbrains.anko.sdk27.coroutines.onClick

class GuideActivity(): BaseActivity() {
    val guideItems = arrayListOf<GuideItem>()
    /**
     * Built at construction with the same list object that onCreate fills later, before the
     * adapter is attached to the RecyclerView.
     */
    var adapter = GuideAdapter(guideItems)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.a5)
        guideItems.add(
            GuideItem(
                "时间轴基础操作",
                "缩放/裁剪/删除/撤销，多种操作一步到位",
                "tutorial/timeline_basics.mp4"
            )
        )
        guideItems.add(GuideItem("编辑图层", "点击选中对应图层进行编辑", "tutorial/layer_edit.mp4"))
        guideItems.add(GuideItem("调整主图层顺序", "长按主图层片段，左右移动调整顺序", "tutorial/layer_order.mp4"))
        // Entries built with a drawable get a visible icon; the three-argument ones get -1 and
        // show none.
        guideItems.add(
            GuideItem(
                R.drawable.hp,
                "人脸跟踪",
                "选中识别到的人脸即可让贴图开始跟踪",
                "tutorial/face_tutorial.mp4"
            )
        )
        guideItems.add(
            GuideItem(
                R.drawable.hq,
                "表面跟踪",
                "画出需要跟踪的表面，即可让贴图开始跟踪",
                "tutorial/mesh_tutorial.mp4"
            )
        )
        guideItems.add(
            GuideItem(
                R.drawable.l5,
                "画中画 & 混合",
                "画中画与主图层完美融合，展现更多艺术效果",
                "tutorial/blend.mp4"
            )
        )
        guideItems.add(
            GuideItem(
                "添加关键帧",
                "为图层添加关键帧，探索惊喜的动画效果",
                "tutorial/frame_add.mp4"
            )
        )
        guideItems.add(GuideItem(R.drawable.l8, "变色", "随意改变视图的色相", "tutorial/tone.mp4"))

        val recyclerView = findViewById<RecyclerView>(R.id.hx)
        recyclerView.layoutManager = LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false)
        // Row changes are not expected to resize the RecyclerView itself.
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        adapter.animationEnable = true
        // Rows scale in as they first appear.
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)

        val guideClose = findViewById<ImageView>(R.id.hw)
        guideClose.onClick {
            finish()
        }

    }

    data class GuideItem(
        val icon: Int,
        val title: String,
        val explain: String,
        @JvmField val videoPath: String
    ) {
        /**
         * Uses -1 as the no-icon value, which convert checks to hide the icon view.
         */
        constructor(title: String, explain: String, videoPath: String) : this(
            -1,
            title,
            explain,
            videoPath
        )
    }

    inner class GuideAdapter(val items: MutableList<GuideItem>) :
        BaseQuickAdapter<GuideItem, BaseViewHolder>(R.layout.br, items) {
        val activity: GuideActivity get() = this@GuideActivity

        /**
         * Rows are recycled, so every view state is set on each bind, including hiding the icon,
         * or a reused row would keep the previous entry's icon.
         */
        override fun convert(helper: BaseViewHolder, item: GuideItem) {
            helper.setText(R.id.`is`, item.title)
            helper.setText(R.id.ip, item.explain)
            if (item.icon != -1) {
                ViewUtils.visible(helper.getView<View>(R.id.iq))
                helper.setImageResource(R.id.iq, item.icon)
            } else {
                ViewUtils.gone(helper.getView<View>(R.id.iq))
            }
            // Shared holder handed to the surface callback, starts out empty
            val stateRef = Ref.ObjectRef<Any?>()
            stateRef.element = null
            val videoView = helper.getView<VideoView>(R.id.ir)
            (videoView.getTag(R.id.ir) as? SurfaceHolder.Callback)?.let { videoView.holder.removeCallback(it) }
            val surfaceCallback = GuideVideoSurfaceCallback(stateRef, this, item)
            // Kept in the tag so the next bind of this view can remove it.
            videoView.setTag(R.id.ir, surfaceCallback)
            videoView.holder.addCallback(surfaceCallback)
        }
    }

}
