/*
 * Serves as a playback callback whose target must be an AlbumAudioFragment.AudioAdapter for both
 * known ids; any other id throws.
 */
package app.album.audio

import android.widget.Toast

/**
 * Playback callback chosen by [actionId]: 0 clears the playing position,
 * 1 shows a playback error toast.
 */
class PlaybackAction(
    val actionId: Int,
    val target: Any?
) : () -> Unit {
    override fun invoke() {
        when (actionId) {
            0 -> {
                val listener = target as AlbumAudioFragment.AudioAdapter
                // Notify first, while playingPosition still names the old row, then reset it to
                // -1.
                listener.fragment.adapter.notifyItemChanged(listener.fragment.playingPosition)
                listener.fragment.playingPosition = -1
            }
            1 -> {
                val listener = target as AlbumAudioFragment.AudioAdapter
                Toast.makeText(listener.fragment.requireActivity(), "播放异常", Toast.LENGTH_SHORT).show()
            }
            else -> throw NullPointerException()
        }
    }
}
