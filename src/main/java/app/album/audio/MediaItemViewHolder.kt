/*
 * RecyclerView holder that keeps a separate root view alongside the item view it binds.
 */
package app.album.audio

import android.view.View
import androidx.recyclerview.widget.RecyclerView

class MediaItemViewHolder(val rootView: View, itemView: View) : RecyclerView.ViewHolder(
    itemView
)
