/*
 * Toggles an effect item in the fragment's selection when its row is tapped, capping the selection
 * at nine and then refreshing that row and the bottom bar.
 */
package app.album.audio

import android.view.View
import app.net.tools.httpext.livedata.ViewUtils

/**
 * Custom click listener for media selection
 */
class MediaSelectClickListener(
    private val holder: AlbumPhotoFragment.AlbumPhotoAdapter,
    private val item: EffectItem,
    private val position: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        if (ViewUtils.isFastClick()) return

        if (holder.fragment.selectedResources.contains(item)) {
            holder.fragment.selectedResources.remove(item)
        } else {
            //处于导入模式
            if (holder.fragment.isImportMode()) {
                // Import mode keeps a single pick, so earlier choices are dropped and every row is
                // redrawn.
                holder.fragment.selectedResources.clear()
                holder.notifyDataSetChanged()
            }
            // Checked after any clear, so import mode always adds; otherwise a tenth item gets a
            // toast instead.
            if (holder.fragment.selectedResources.size < 9) {
                holder.fragment.selectedResources.add(item)
            } else {
                ViewUtils.makeLongToast(
                    holder.fragment.context,
                    "仅支持少于9个素材添加"
                ).show()
            }
        }

        holder.notifyItemChanged(position)
        holder.fragment.updateBottomBar()
    }
}
