/*
 * Bind function for a face list. It shows the item's bitmap and highlights the row whose position
 * equals selectedIndex. Tapping an unselected face updates the fragment's state and selection,
 * reports item.info, then refreshes the list and state views.
 */
package app.facetrack.sticker

import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.SimpleListAdapter

/**
 * 人脸列表项：显示从当前帧裁出的人脸并标出选中的人脸；点击另一张人脸时选中它，开始为它添加贴纸
 */
class FaceItemBinder(
    private val recyclerView: RecyclerView,
    private val fragment: StickerFragment
) : (SimpleListAdapter.ViewHolder, StickerFragment.FaceTrackItem, Int) -> Unit {

    override fun invoke(holder: SimpleListAdapter.ViewHolder, item: StickerFragment.FaceTrackItem, position: Int) {
        val image = holder.itemView as ImageView
        image.setImageBitmap(item.bitmap)
        image.isSelected = position == fragment.selectedIndex
        image.setOnClickListener {
            // Looked up at click time rather than taken from the bound position, so it stays
            // correct if the list changed after binding.
            val index = fragment.faceItems.indexOf(item)
            // Tapping the face that is already selected does nothing.
            if (index != fragment.selectedIndex) {
                fragment.state = StickerFragment.FaceState.HaveFaceAndSelect
                fragment.selectedIndex = index
                fragment.onSelect(item.info)
                // A full refresh rebinds the previously selected row so it loses its highlight.
                recyclerView.adapter?.notifyDataSetChanged()
                fragment.updateStateViews()
            }
        }
    }
}
