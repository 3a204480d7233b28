package app.filter.resource

import android.content.Context
import android.graphics.Bitmap
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.airbnb.lottie.LottieAnimationView
import com.faceunity.arvideo.R
import app.edit.track.action.BottomItemNode
import app.video.editor.ui.edit.timeline.TimeLineState
import app.net.tools.httpext.livedata.ViewUtils
import androidx.core.content.ContextCompat
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestBuilder
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.bumptech.glide.request.RequestOptions
import jp.wasabeef.glide.transformations.RoundedCornersTransformation
import jp.wasabeef.glide.transformations.BlurTransformation

class BottomBarAdapter(
    private val context: Context,
    var items: List<BottomItemNode>,
    private var listener: BottomItemListener? = null
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    private var selectedPosition = -1 // 记录选中位置

    /**
     * 更新数据源
     * @param newItems 新的数据列表
     */
    fun updateItems(newItems: List<BottomItemNode>) {
        val isSame = items == newItems
        items = newItems
        selectedPosition = -1
        val itemNodesSize = newItems.size
        for (i in 0 until itemNodesSize) {
            if (items[i].isSelected) {
                selectedPosition = i
                break
            }
        }
        if (!isSame) {
            notifyDataSetChanged()
        }
    }

    /**
     * 设置事件监听器
     * @param listener 事件监听器
     */
    fun setListener(listener: BottomItemListener) {
        this.listener = listener
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val viewHolder: RecyclerView.ViewHolder
        val inflater = LayoutInflater.from(context)
        when (viewType) {
            1 -> {
                val iconView = inflater.inflate(R.layout.by, parent, false)
                viewHolder = ImageTextHolder(iconView)
            }

            2 -> {
                val animView2 = inflater.inflate(R.layout.c0, parent, false)
                viewHolder = AnimatedIconHolder(animView2)
            }

            7 -> {
                val textView = inflater.inflate(R.layout.bw, parent, false)
                viewHolder = ImageTextHolder(textView)
            }

            5 -> {
                val colorSelectView = inflater.inflate(R.layout.bz, parent, false)
                viewHolder = ColorSelectHolder(colorSelectView)
            }

            3 -> {
                val textTextView = inflater.inflate(R.layout.c1, parent, false)
                viewHolder = TextHolder(textTextView)
            }

            4 -> {
                val colorView = inflater.inflate(R.layout.bv, parent, false)
                viewHolder = ColorHolder(colorView)
            }

            6 -> {
                val iconItemView = inflater.inflate(R.layout.bx, parent, false)
                viewHolder = IconHolder(iconItemView)
            }

            else -> {
                val view = inflater.inflate(R.layout.by, parent, false)
                viewHolder = ImageTextHolder(view)
            }
        }
        return viewHolder
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, i: Int) {
        val radius = 16
        val position = holder.getAdapterPosition()
        val item = items[position]
        var textColor = ContextCompat.getColor(
            context,
            if (item.isSelected
                && item.touchMode != 3
            ) R.color.hp else R.color.ho
        )
        if ((holder is AnimatedIconHolder || holder is TextHolder) || holder is ImageTextHolder) {
            if (!item.isUnClickable && item.viewType != 7) {
                if (item.isSelected) {
                    holder.itemView.setBackgroundResource(R.drawable.co)
                } else {
                    holder.itemView.setBackgroundResource(R.drawable.cn)
                }
                textColor = ContextCompat.getColor(
                    context,
                    if (item.isSelected
                        && item.touchMode != 3
                    ) R.color.hm else R.color.hn
                )
            }
        }
        if (holder is ImageTextHolder) {
            if (item.colorId != null) {
                textColor = ContextCompat.getColor(context, item.colorId!!)
            }
            Glide.with(context)
                .load(getIconResource(item))
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            jp.wasabeef.glide.transformations.ColorFilterTransformation(textColor)
                        )
                    )
                )
                .diskCacheStrategy(DiskCacheStrategy.ALL)
                .into(holder.icon)
            val itemName: String?
            if (item.touchMode == 3) {
                val titles = item.names
                val index: Int = item.multipleIndex
                itemName =
                    if (titles.size > index && index >= 0) {
                        titles[index]
                    } else {
                        item.name
                    }
            } else {
                itemName = item.name
            }
            holder.label.setText(itemName)
            holder.label.setTextColor(textColor)
        } else if (holder is TextHolder) {
            holder.primaryLabel.setText(item.value)
            holder.secondaryLabel.setText(item.name)
            holder.primaryLabel.setTextColor(textColor)
            holder.secondaryLabel.setTextColor(textColor)
        } else if (holder is AnimatedIconHolder) {
            holder.label.setText(item.name)
            holder.label.setTextColor(textColor)
            Glide.with(context).load(item.drawableId)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(radius, 0, RoundedCornersTransformation.CornerType.TOP)
                        )
                    )
                )
                .into(holder.icon)
            holder.subLabel.setVisibility(if (item.isSelected) View.VISIBLE else View.GONE)
            holder.subLabel.setText(item.value)
            val status = item.downloadStatus.ordinal
            when (status) {
                0 -> {
                    holder.badge?.let { ViewUtils.invisible(it) }
                    holder.animation?.let { ViewUtils.invisible(it) }
                    holder.animation?.cancelAnimation()
                }

                1 -> {
                    holder.badge?.let { ViewUtils.visible(it) }
                    holder.animation?.let { ViewUtils.invisible(it) }
                    holder.animation?.cancelAnimation()
                }

                2 -> {
                    holder.badge?.let { ViewUtils.invisible(it) }
                    holder.animation?.let { ViewUtils.visible(it) }
                    holder.animation?.let {
                        it.setAnimation(R.raw.c)
                        it.repeatCount = -1
                        it.playAnimation()
                    }
                }
            }
        } else if (holder is ColorSelectHolder) {
            Glide.with(context)
                .load(
                    ColorDrawable(
                        ContextCompat.getColor(
                            context,
                            IconHolderId.resolve(
                                if (item.colorId != null) item.colorId!! else 1001
                            )
                        )
                    )
                )
                .placeholder(holder.icon.drawable)
                .apply(
                    RequestOptions.bitmapTransform(
                        MultiTransformation(
                            CenterCrop(),
                            RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL)
                        )
                    )
                )
                .into(holder.icon)
            holder.label.setText(item.name)
            holder.label.setTextColor(textColor)
        } else if (holder is ColorHolder) {
            if (holder.colorView.getTag(R.id.jl) != item.colorCode) {
                val colorCode = item.colorCode
                val request: RequestBuilder<*>
                val options: RequestOptions
                // 1033 使用时间轴的首帧作为色块
                if (colorCode == 1033) {
                    val layout = TimeLineState.timeLineLayout
                    val firstBitmap: Bitmap? = layout.getFirstBitmap()
                    if (firstBitmap == null) {
                        request = Glide.with(context)
                            .load(R.drawable.h0).placeholder(holder.colorView.drawable)
                        options = RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL),
                                BlurTransformation(4)
                            )
                        )
                    } else {
                        request = Glide.with(context)
                            .load(firstBitmap).placeholder(holder.colorView.drawable)
                        options = RequestOptions.bitmapTransform(
                            MultiTransformation(
                                CenterCrop(),
                                RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL),
                                BlurTransformation(4)
                            )
                        )
                    }
                } else {
                    val color = ContextCompat.getColor(context, IconHolderId.resolve(colorCode))
                    request = Glide.with(context).load(ColorDrawable(color))
                    options = RequestOptions.bitmapTransform(
                        MultiTransformation(
                            RoundedCornersTransformation(16, 0, RoundedCornersTransformation.CornerType.ALL)
                        )
                    )
                }
                request.apply(options).into(holder.colorView)
                holder.colorView.setTag(R.id.jl, item.colorCode)
            }
            holder.selectedView.setVisibility(if (item.isSelected) View.VISIBLE else View.GONE)
        } else if (holder is IconHolder) {
            holder.icon.setImageResource(getIconResource(item))
        }
        holder.itemView.setOnClickListener { v: View? ->
            if (listener != null && listener!!.onItemClick(position, item)) {
                handleSelection(position, item, true)
                listener?.onItemSelected(position, item)
                notifyItemChanged(position)
            } else {
                handleSelection(position, item, false)
            }
        }

        if (holder is StatefulHolder) {
            var state = StatefulHolder.DEFAULT_STATE
            if (item.isUnClickable) {
                state = 2
            }
            if (item.isDisabled) {
                holder.itemView.setOnClickListener(EmptyClickListener)
                state = 1
            }
            (holder as StatefulHolder).setState(state)
        }
    }


    /**
     * 处理选中逻辑
     * @param position 点击位置
     * @param item     当前项
     * @param consumed 事件是否已被消费
     */
    private fun handleSelection(position: Int, item: BottomItemNode, consumed: Boolean) {
        if (!consumed || item.isManualSelect) {
            notifyItemChanged(position)
        } else {
            when (item.touchMode) {
                0 -> {
                    item.isSelected = !item.isSelected
                    notifyItemChanged(position)
                }

                1 -> {
                    item.isSelected = true
                    notifyItemChanged(position)
                }

                2 -> {
                    item.isSelected = !item.isSelected
                    notifyItemChanged(position)
                }

                // 多图标项：每次点击切换到下一个图标
                3 -> {
                    item.isSelected = true
                    val item1 = item
                    item1.multipleIndex = (item1.multipleIndex + 1) % item.drawableIds.size
                    notifyItemChanged(position)
                }

                5 -> return
                else -> {}
            }
        }

        val itemNodeSize = items.size
        if (selectedPosition >= 0 && itemNodeSize > selectedPosition && selectedPosition != position) {
            if (!items[selectedPosition].isManualSelect) {
                items[selectedPosition].isSelected = false
                notifyItemChanged(selectedPosition)
            }
        }
        selectedPosition = position
    }

    override fun getItemViewType(position: Int): Int {
        return items[position].viewType // 根据 viewType 决定使用哪个 ViewHolder
    }

    override fun getItemCount(): Int {
        return items.size
    }

    /**
     * 可切换显示状态的 ViewHolder；状态 1 为半透明，状态 2 为去掉背景
     */
    interface StatefulHolder {
        fun setState(state: Int)

        companion object {
            const val DEFAULT_STATE = 0
        }
    }

    /**
     * 图文项的 ViewHolder
     */
    inner class ImageTextHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        StatefulHolder {
        val icon: ImageView = itemView.findViewById(R.id.jp)
        val label: TextView = itemView.findViewById(R.id.jz)

        init {
            // 查找结果未被使用
            itemView.findViewById<ImageView>(R.id.jn)
        }

        override fun setState(state: Int) {
            val alpha: Float = when (state) {
                StatefulHolder.DEFAULT_STATE -> 1.0f
                2 -> {
                    itemView.setBackground(null)
                    1.0f
                }

                1 -> 0.3f
                else -> return
            }
            icon.alpha = alpha
            label.alpha = alpha
        }
    }

    inner class TextHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StatefulHolder {
        val primaryLabel: TextView = itemView.findViewById(R.id.k0)
        val secondaryLabel: TextView = itemView.findViewById(R.id.jz)
        override fun setState(state: Int) {
            val alpha: Float = when (state) {
                StatefulHolder.DEFAULT_STATE -> 1.0f
                2 -> {
                    itemView.setBackground(null)
                    1.0f
                }

                1 -> 0.3f
                else -> return
            }
            primaryLabel.alpha = alpha
            secondaryLabel.alpha = alpha
        }
    }

    inner class AnimatedIconHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        StatefulHolder {
        val label: TextView = itemView.findViewById(R.id.jz)
        val icon: ImageView = itemView.findViewById(R.id.jt)
        val subLabel: TextView = itemView.findViewById(R.id.k0)
        val badge: ImageView? = itemView.findViewById(R.id.jn)
        val animation: LottieAnimationView? = itemView.findViewById(R.id.jo)
        override fun setState(state: Int) {
            val alpha: Float = when (state) {
                StatefulHolder.DEFAULT_STATE -> 1.0f
                1 -> 0.3f
                else -> return
            }
            icon.alpha = alpha
            subLabel.alpha = alpha
            label.alpha = alpha
        }
    }

    inner class IconHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StatefulHolder {
        val icon: ImageView = itemView.findViewById(R.id.jp)
        override fun setState(state: Int) {
            val alpha =
                if (state == StatefulHolder.DEFAULT_STATE) 1.0f else if (state == 1) 0.3f else return
            icon.alpha = alpha
        }
    }

    inner class ColorHolder(itemView: View) : RecyclerView.ViewHolder(itemView), StatefulHolder {
        val colorView: ImageView = itemView.findViewById(R.id.jk)
        val selectedView: View = itemView.findViewById(R.id.jl)
        override fun setState(state: Int) {}
    }

    inner class ColorSelectHolder(itemView: View) : RecyclerView.ViewHolder(itemView),
        StatefulHolder {
        val icon: ImageView = itemView.findViewById(R.id.jp)
        val label: TextView = itemView.findViewById(R.id.jz)
        override fun setState(state: Int) {}
    }

    /**
     * 事件监听器接口
     */
    interface BottomItemListener {
        fun onItemSelected(position: Int, item: BottomItemNode?)

        fun onItemClick(position: Int, item: BottomItemNode?): Boolean
    }

    fun getIconResource(item: BottomItemNode): Int {
        var resolvedDrawable = 0
        if (item.touchMode == 3) {
            val expectedIcon = item.drawableIds[item.multipleIndex]
            when (expectedIcon) {
                1422 -> resolvedDrawable = R.drawable.fx
                1423 -> resolvedDrawable = R.drawable.g3
                1432 -> resolvedDrawable = R.drawable.fq
                1433 -> resolvedDrawable = R.drawable.fv
                2351 -> resolvedDrawable = R.drawable.gm
                2352 -> resolvedDrawable = R.drawable.gl
                2421 -> resolvedDrawable = R.drawable.fz
                2422 -> resolvedDrawable = R.drawable.g0
                1351 -> resolvedDrawable = R.drawable.hg
                1352 -> resolvedDrawable = R.drawable.hh
                1353 -> resolvedDrawable = R.drawable.hi
            }
        } else {
            resolvedDrawable = item.drawableId
        }
        return resolvedDrawable
    }

    companion object {
        val EmptyClickListener: View.OnClickListener = View.OnClickListener { v: View? -> }
    }
}
