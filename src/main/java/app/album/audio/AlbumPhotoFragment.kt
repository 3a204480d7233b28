/*
 * Shows album items in a four-column grid where tapping a thumbnail toggles it in
 * selectedResources. That one list is shared by the grid's check marks, the bottom strip adapter
 * and the drag helper, so every change to it is followed by adapter notifications and
 * updateBottomBar. In the bottom strip, a long press starts a drag that reorders items, and
 * dragging one far enough down removes it when released. When importParams has mode 4 or 5, the
 * strip is replaced by a next button whose label depends on the mode. importParams must be
 * assigned before initViews runs, because albumResources is copied from its selectedList there.
 */
package app.album.audio

import android.annotation.SuppressLint
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.request.RequestOptions
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.faceunity.arvideo.FUARVideoApp
import com.faceunity.arvideo.R
import com.google.android.material.button.MaterialButton
import app.base.BaseFragment
import app.gif.decode.source.stream.PathModel
import app.net.tools.httpext.livedata.formatSeconds
import app.net.tools.httpext.livedata.gone
import app.net.tools.httpext.livedata.vibrate2
import app.net.tools.httpext.livedata.visible
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import org.jetbrains.anko.sdk27.coroutines.onClick
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import java.util.Collections

/**
 * Fragment that owns the selection state and wires the grid, the bottom strip and the trash area
 * together.
 */
class AlbumPhotoFragment : BaseFragment() {

    /**
     * TAG is the class's simple name, exposed as a static field for Java callers.
     */
    companion object {
        @JvmField
        val TAG: String = AlbumPhotoFragment::class.java.simpleName
    }

    /**
     * Source of the album items and of the mode, and receiver of the final selection through
     * loadImages; when it is null, import mode is off and the grid shows nothing.
     */
    @JvmField
    var importParams: ImageSelectFragment? = null

    lateinit var recyclerView: RecyclerView
    /**
     * Kept so the trash listener can refresh the grid's check marks after a removal from the
     * strip.
     */
    @JvmField var photoAdapter: AlbumPhotoAdapter? = null
    /**
     * Backing list for the grid; the grid binds with !!, so this must be set whenever the grid
     * reports a nonzero count.
     */
    @JvmField var albumResources: ArrayList<EffectItem>? = null
    lateinit var nextButton: TextView

    // 底部选中资源列表
    val selectedResources = ArrayList<EffectItem>()
    /**
     * Built over the selectedResources list itself, so the strip shows the current selection once
     * it is notified.
     */
    val selectedAdapter = SelectedAdapter(selectedResources)

    /**
     * Layout that supplies the grid, the bottom strip, the trash view and the buttons looked up
     * below.
     */
    override fun getLayoutId2() = R.layout.bh

    /**
     * Sets up both lists and the buttons; selectedAdapter and touchHelper are property
     * initializers, so they exist before this attaches them.
     */
    override fun initViews(savedInstanceState: Bundle?) {
        recyclerView = rootView.findViewById(R.id.bt)
        recyclerView.layoutManager = GridLayoutManager(appContext, 4)
        recyclerView.setHasFixedSize(true)

        val adapter = AlbumPhotoAdapter()
        photoAdapter = adapter
        recyclerView.adapter = adapter

        recyclerView.addItemDecoration(object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State,
            ) {
                // Gaps go only on the left and top, so the first column gets no left gap and the
                // first row no top gap.
                val space = resources.getDimension(R.dimen.mh).toInt()
                val position = parent.getChildAdapterPosition(view)
                // For example, position 5 gives column 1 in the second row, so it gets both a left
                // and a top gap of space.
                val column = position % 4  // 第几列
                outRect.set(
                    if (column == 0) 0 else space,
                    if (position < 4) 0 else space,
                    0,
                    0
                )
            }
        })

        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false

        nextButton = rootView.findViewById(R.id.bq)
        // Passes the current selection, in strip order, to importParams; with no importParams
        // nothing happens.
        nextButton.setOnClickListener {
             importParams?.loadImages(selectedResources)
        }

        // Import mode adds bottom padding so the last grid row is not hidden behind the
        // next-button frame, then shows that frame.
        if (isImportMode()) {
            val recyclerView = rootView.findViewById<RecyclerView>(R.id.bt)
            recyclerView.setPadding(
                recyclerView.paddingLeft,
                recyclerView.paddingTop,
                recyclerView.paddingRight,
                requireActivity().resources.getDimensionPixelSize(R.dimen.adj)
            )
            rootView.findViewById<FrameLayout>(R.id.br).visible()
        }

        // Copies the list, so changes to the grid's list never alter importParams.selectedList.
        if (importParams?.selectedList != null) {
             albumResources = ArrayList(importParams?.selectedList!!)
        }

        // 初始化底部资源栏
        val bottomRecyclerView = rootView.findViewById<RecyclerView>(R.id.bn)
        // Horizontal strip of selected items; the touch helper attached next gives it long-press
        // dragging.
        bottomRecyclerView.layoutManager = LinearLayoutManager(
            bottomRecyclerView.context,
            RecyclerView.HORIZONTAL,
            false
        )
        bottomRecyclerView.adapter = selectedAdapter
        touchHelper.attachToRecyclerView(bottomRecyclerView)

        // Sends the selection the same way as the next button.
        rootView.findViewById<MaterialButton>(R.id.bl).onClick {
            importParams?.loadImages(selectedResources)
        }
        // Sets the label right away, before any selection has triggered updateBottomBar.
        if (isImportMode()) {
            nextButton.text = nextButtonText()
        }
    }

    // 更新底部栏：按钮状态、列表内边距与总时长
    @SuppressLint("SetTextI18n")
    fun updateBottomBar() {
        // In import mode only the next button reacts: it is disabled while the selection is empty,
        // and the strip and duration are left alone.
        if (isImportMode()) {
            nextButton.text = nextButtonText()
            nextButton.isEnabled = selectedResources.isNotEmpty()
            return
        }
        // 根据是否有选中项显示底部栏并调整内边距
        rootView.findViewById<RelativeLayout>(R.id.bs).visibility =
            if (selectedResources.isEmpty()) View.GONE else View.VISIBLE
        // The grid's bottom padding switches between two sizes, depending on whether the strip bar
        // is shown, so the bar does not cover the last row.
        rootView.findViewById<RecyclerView>(R.id.bt).apply {
            val bottom = requireActivity().resources.getDimensionPixelSize(if (selectedResources.isEmpty()) R.dimen.a4_ else R.dimen.aha)
            setPadding(
                paddingLeft,
                paddingTop,
                paddingRight,
                bottom
            )
        }
        // The whole strip is refreshed, since a toggle in the grid can add or remove at any
        // position.
        selectedAdapter.notifyDataSetChanged()

        // 计算时长文本
        var totalSec = 0
        // Items with a tag count as 3 seconds, and the rest as fileSize divided by 1000. One
        // tagged item plus one with fileSize 65000 gives 3 + 65 = 68.
        for (item in selectedResources) {
            totalSec+= if (item.hasTag()) {
                3
            } else {
                item.fileSize.toInt() / 1000
            }
        }
        val durationText = formatSeconds(totalSec)
        rootView.findViewById<TextView>(R.id.bm).text = durationText
    }

    /**
     * Grid adapter reading albumResources by position; selection is stored only in
     * selectedResources, not in the items.
     */
    inner class AlbumPhotoAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val fragment get() = this@AlbumPhotoFragment

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
            val view = LayoutInflater.from(appContext)
                .inflate(R.layout.bi, parent, false)
            return PhotoViewHolder(view)
        }

        @SuppressLint("SetTextI18n")
        override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
            val viewHolder = holder as PhotoViewHolder
            val item = albumResources!![position]
            // Center-crops and then rounds all corners by 16, the same chain the strip uses.
            val options = RequestOptions.bitmapTransform(
                MultiTransformation(
                    CenterCrop(),
                    RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL)
                )
            )
           // 相册封面
            (if (item.tags.startsWith("audio/"))
                Glide.with(this@AlbumPhotoFragment).load(PathModel(item.path))
            else
                Glide.with(this@AlbumPhotoFragment).load(item.path))
                .apply(options)
                .into(viewHolder.thumbImage)

            // Toggles the item, matching by path, then updates the bar and rebinds only this cell
            // so its check mark flips.
            viewHolder.thumbImage.setOnClickListener { // 只通知选中/取消选中这一项
                val index = selectedResources.indexOfFirst { it.path == item.path }
                if (index != -1) {
                    selectedResources.removeAt(index)
                } else {
                    selectedResources.add(item)
                }
                updateBottomBar()
                photoAdapter?.notifyItemChanged(position)
            }
            // fileSize is shown as milliseconds; 65000 becomes 01:05, and 0 leaves the label
            // empty.
            viewHolder.durationText.text = if (item.fileSize == 0L) "" else String.format(
                "%02d:%02d",
                item.fileSize / 1000 / 60,
                item.fileSize / 1000 % 60
            )
            // Here membership uses contains, which follows EffectItem equality rather than the
            // path match used by the toggle.
            viewHolder.selectedIcon.visibility= if (selectedResources.contains(item)) View.VISIBLE else View.GONE
            viewHolder.selectedBg.visibility= if (selectedResources.contains(item)) View.VISIBLE else View.GONE
        }

        /**
         * Zero items until albumResources is assigned.
         */
        override fun getItemCount(): Int = albumResources?.size ?: 0

        inner class PhotoViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            val thumbImage: ImageView = itemView.findViewById(R.id.bu)
            val durationText: TextView = itemView.findViewById(R.id.bv)
            val selectedIcon: ImageView = itemView.findViewById(R.id.bw)
            val selectedBg: ImageView = itemView.findViewById(R.id.bx)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Modes 4 and 5 are the import modes; any other value, or no importParams, means normal mode.
     */
    fun isImportMode(): Boolean =
        (importParams?.mode == 4 || importParams?.mode == 5);

    override fun onViewDestroyed() {
    }

    /**
     * Label for the next button in each import mode, and empty for other modes.
     */
    fun nextButtonText():String = when (importParams?.mode) {
        4 -> "从视频中提取音频"
        5 -> "添加自定义贴纸"
        else -> ""
    }

    // 底部资源列表的适配器（显示可拖拽排序 + 删除）
    inner class SelectedAdapter(private val items: MutableList<EffectItem>) :
        BaseQuickAdapter<EffectItem, BaseViewHolder>(
            R.layout.bp,
            items
        ),
        com.chad.library.adapter.base.module.DraggableModule {

        /**
         * Loads the thumbnail by path with a placeholder, using the grid's crop and corner chain.
         */
        override fun convert(holder: BaseViewHolder, item: EffectItem) {
            val bp = items[holder.layoutPosition]
            Glide.with(this@AlbumPhotoFragment)
                .load(item.path)
                .placeholder(R.drawable.ew)
                    // 多个变换通过 MultiTransformation 组合
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL)
                        )
                    ))
                .into(holder.getView<ImageView>(R.id.ik))
        }
    }

    /**
     * Callbacks the drag helper uses to drive the trash view and removal; they all read views from
     * rootView, so they need the view to exist.
     */
    val trashListener = object : TrashListener {
        override fun setHoverState(isHovering: Boolean) {
            // The hover state switches the trash text between "release to delete" and "drag here
            // to delete", along with its color and icon.
            val trash = rootView.findViewById<TextView>(R.id.bp)
            if (isHovering) {
                trash.text = "松手即可删除"
                trash.setBackgroundColor(Color.parseColor("#78789f"))
                trash.setCompoundDrawablesWithIntrinsicBounds(
                    appContext.getDrawable(R.drawable.ff),
                    null, null, null
                )
            } else {
                trash.text = "拖到这里删除"
                trash.setBackgroundColor(Color.parseColor("#8289b2"))
                trash.setCompoundDrawablesWithIntrinsicBounds(
                    appContext.getDrawable(R.drawable.fe),
                    null, null, null
                )
            }
        }

        // pos is an index into selectedResources. Both adapters are refreshed so the grid's check
        // mark for the removed item clears too.
        override fun remove(pos: Int) {
            selectedResources.removeAt(pos)
            selectedAdapter.notifyDataSetChanged()
            photoAdapter?.notifyDataSetChanged()
            updateBottomBar()
        }

        // Showing the trash also vibrates, as feedback that a drag has started.
        override fun setTrashVisible(show: Boolean) {
            val trash = rootView.findViewById<TextView>(R.id.bp)
            if (show) {
                trash.visible()
                vibrate2(FUARVideoApp.appContext)
            } else {
                trash.gone()
        }
    }}

    /**
     * Set when the helper asks for the release animation's duration, so the next frame drawn past
     * the threshold counts as a drop onto the trash rather than a move.
     */
    var pendingRemove: Boolean = false


    /**
     * Drag handler for the bottom strip; it reorders selectedResources in place and removes an
     * item dropped low enough.
     */
    val touchHelper : ItemTouchHelper  = ItemTouchHelper(
        object : ItemTouchHelper.Callback() {
            override fun onSelectedChanged(
                viewHolder: RecyclerView.ViewHolder?,
                actionState: Int,
            ) {
                // The trash appears only when a drag starts, not on swipe or idle state changes.
                if (actionState == ItemTouchHelper.ACTION_STATE_DRAG) {
                    trashListener.setTrashVisible(true)
                }
            }

            // Runs when the interaction ends; it hides the trash and clears pendingRemove so the
            // next drag starts fresh.
            override fun clearView(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
            ) {
                super.clearView(recyclerView, viewHolder)
                rootView.findViewById<TextView>(R.id.bp).gone()
                trashListener.setTrashVisible(false)
                pendingRemove = false
            }
            override fun onChildDraw(
                c: Canvas,
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                dX: Float,
                dY: Float,
                actionState: Int,
                isCurrentlyActive: Boolean,
            ) {
                // A vertical offset past 70 px counts as being over the trash. Before release it
                // only highlights, and after release, with pendingRemove set, it removes the item.
                if (dY > 70) {
                    trashListener.setHoverState(true)
                    // Returning early skips the default drawing of a view whose item has just been
                    // removed.
                    if (pendingRemove && viewHolder.adapterPosition != RecyclerView.NO_POSITION) {
                        trashListener.remove(viewHolder.adapterPosition)
                        trashListener.setTrashVisible(false)
                        pendingRemove = false
                        return
                    }
                } else {
                    trashListener.setHoverState(false)
                }
                super.onChildDraw(c, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive)
            }

            override fun getAnimationDuration(
                recyclerView: RecyclerView,
                animationType: Int,
                animateDx: Float,
                animateDy: Float,
            ): Long {
                // Called once the item is released and its return animation is built, which marks
                // the drag as dropped for onChildDraw.
                pendingRemove = true
                return super.getAnimationDuration(recyclerView, animationType, animateDx, animateDy)
            }

            // Grid and linear managers allow dragging in all four directions, while swipe flags
            // are zero, so no swipe gesture is enabled.
            override fun getMovementFlags(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
            ): Int {
                val isGridOrList = recyclerView.layoutManager is GridLayoutManager ||
                        recyclerView.layoutManager is LinearLayoutManager
                return makeMovementFlags(
                    if (isGridOrList)
                        ItemTouchHelper.UP or ItemTouchHelper.DOWN or
                                ItemTouchHelper.LEFT or ItemTouchHelper.RIGHT
                    else 0,
                    0
                )
            }

            // Dragging starts with a long press, with no separate handle.
            override fun isLongPressDragEnabled(): Boolean = true

            override fun onMove(
                recyclerView: RecyclerView,
                viewHolder: RecyclerView.ViewHolder,
                target: RecyclerView.ViewHolder,
            ): Boolean {
                val fromPos = viewHolder.adapterPosition
                val toPos = target.adapterPosition

                // 交换选中列表中的数据
                if (fromPos < toPos) {
                    // Adjacent swaps shift the item one step at a time. Moving from 0 to 2 swaps
                    // (0,1) and then (1,2), so the first item ends third and the others move up
                    // one.
                    for (i in fromPos until toPos) {
                        Collections.swap(selectedResources, i, i + 1)
                    }
                } else {
                    for (i in fromPos downTo toPos + 1) {
                        Collections.swap(selectedResources, i, i - 1)
                    }
                }
                // Notifying a move rather than a full refresh keeps the dragged view attached
                // while the helper keeps dragging it.
                selectedAdapter.notifyItemMoved(fromPos, toPos)

                return true
            }

            override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
                selectedResources.removeAt(direction)
                selectedAdapter.notifyItemRemoved(direction)
            }
        }
    )


    /**
     * Contract between the drag helper and the fragment's trash view and selection list.
     */
    interface TrashListener {
        fun setHoverState(isHovering: Boolean)
        fun remove(pos: Int)
        fun setTrashVisible(show: Boolean)
    }
}
