/*
 * Shows a list of audio entries in a RecyclerView and lets the user play or pause each one through
 * the shared SharedPlayer. Entries that are still remote can be downloaded, and a chosen entry is
 * handed to the host through onAudioSelected. The host fills the list with updateAudios, which
 * turns each EffectItem into a local AudioItem; an empty list shows a single placeholder row
 * instead. AudioAdapter reads per-row state from AudioItem.state and playback state from
 * playingPosition. Downloads go through the ResourceViewModel, and a local file without a resource
 * gets one built from its media metadata the first time it is chosen.
 */
package app.album.audio

import android.content.Context
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.net.tools.httpext.livedata.gone
import app.net.tools.httpext.livedata.showShortToast
import app.net.tools.httpext.livedata.visible
import app.core.engine.project.FileUtils
import app.core.engine.project.SharedPlayer
import app.gif.decode.source.stream.PathModel
import app.base.BaseFragment
import app.sticker.sort.ResourceViewModel
import com.airbnb.lottie.LottieAnimationView
import com.airbnb.lottie.LottieDrawable
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.faceunity.arvideo.R
import com.google.common.hash.Hashing
import java.io.File
import java.io.IOException
import java.nio.charset.StandardCharsets
import org.jetbrains.anko.sdk27.coroutines.onClick

class AlbumAudioFragment : BaseFragment() {
    private lateinit var recyclerView: RecyclerView
    /**
     * Backing list for AudioAdapter; it is replaced in place by updateAudios, so the adapter
     * always sees the same list instance.
     */
    @JvmField var audioList = mutableListOf<AudioItem>()
    @JvmField var adapter = AudioAdapter()
    /**
     * Adapter position of the row whose audio was last started here, or -1 when none; a row shows
     * as playing only if this matches and SharedPlayer.isPlaying() is also true.
     */
    @JvmField var playingPosition = -1

    /**
     * Receives the EffectItem of the entry confirmed with the add button; the default does nothing
     * until the host assigns it.
     */
    @JvmField var onAudioSelected: (EffectItem) -> Unit = {}
    /**
     * Called just before a new row starts playing, so the host can stop anything else it is
     * playing.
     */
    var onStop: () -> Unit = {}
    /**
     * A null list is treated as empty. Each entry becomes a Local item, so no download is offered.
     * Its author becomes the name, its version the description, and fileSize / 1000 is stored as
     * the duration with integer division, e.g. 45678 becomes 45.
     */
    fun updateAudios(albumResources: ArrayList<EffectItem>?) {
        audioList.clear()
        audioList.addAll(albumResources?.map {
            AudioItem(
                AudioItem.SourceType.Local,
                it.author,
                it.version,
                it.path,
                it.fileSize / 1000,
                it,
                AudioItem.DownloadState.Local
            )
        } ?: emptyList())
        adapter.notifyDataSetChanged()
    }

    /**
     * Rebinds all rows so the play status reflects SharedPlayer, whose state may have changed
     * while this fragment was not shown.
     */
    override fun onResume() {
        super.onResume()
        adapter.notifyDataSetChanged()
    }

    // 音频数据项
    class AudioItem(
        val type: SourceType,
        val name: String,
        val description: String,
        val path: String,
        val duration: Long,
        var resource: EffectItem?,
        var state: DownloadState,
    ) {
        enum class SourceType {
            Web, Local, // 在线或本地
        }

        /**
         * Web items map to a file under FileUtils.imageDir named by a seeded murmur3_128 hash of
         * the remote path. The same path always gives the same file name, so a finished download
         * is found again. Local items use their path unchanged.
         */
        fun getFilePath(): String {
            return if (type == SourceType.Web) {
                FileUtils.imageDir + File.separator +
                        Hashing.murmur3_128(10086).hashString(path, StandardCharsets.UTF_8).toString()
            } else path
        }

        enum class DownloadState {
            Network, Downloading, Local // 网络 / 下载中 / 已下载
        }
    }

    override fun getLayoutId(): Int = R.layout.bd

    override fun initViews(savedInstanceState: Bundle?) {
        recyclerView = rootView.findViewById(R.id.be)

        // 设置RecyclerView
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.setHasFixedSize(true)
        recyclerView.adapter = adapter
        (recyclerView.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        adapter.notifyDataSetChanged()

        // When "ImageNameList" is present, setup stops here and no resource state is observed.
        arguments?.let { bundle ->
            if (bundle.getString("ImageNameList") != null) {
                return
            }
            val tag = bundle.getString("tag")
            val type = bundle.getInt("type")
            // getInt returns a non-null Int, so this block always runs; observation depends only
            // on the tag being non-blank.
            type?.also {
                tag?.takeIf { !it.isBlank() }?.apply {
                    viewModel.resourceState.observe(
                        this@AlbumAudioFragment, IndexedConsumer(this@AlbumAudioFragment, it, this)
                    )
                }
            }
        }
    }

    override fun onViewDestroyed() {
    }

    inner class AudioAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
        val fragment get() = this@AlbumAudioFragment
        private val viewType = 1

        /**
         * View type 0 is used only when the list is empty, and getItemCount then reports one row,
         * so exactly one placeholder row is shown.
         */
        override fun getItemViewType(position: Int): Int {
            return if (audioList.size == 0) 0 else viewType
        }

        override fun onCreateViewHolder(
            parent: ViewGroup, viewType: Int
        ): RecyclerView.ViewHolder {
            return if (viewType == 0) {
                val root =
                    LayoutInflater.from(context).inflate(R.layout.du, parent, false)
                MediaItemViewHolder(root, root)
            } else {
                val view = LayoutInflater.from(context).inflate(R.layout.be, parent, false)
                AudioViewHolder(view)
            }

        }

        override fun getItemCount(): Int =
            if (audioList.size == 0) 1 else audioList.size

        override fun onBindViewHolder(
            holder: RecyclerView.ViewHolder, position: Int
        ) {
            // The placeholder row has nothing to bind.
            if (holder !is AudioViewHolder) return
            val item = audioList[position]

            // The same drawable is used as placeholder and error image, so a missing cover looks
            // the same as one still loading.
            Glide.with(this@AlbumAudioFragment).load(PathModel(item.getFilePath()))
                .placeholder(R.drawable.fh)
                .error(R.drawable.fh)
                .apply(RequestOptions.centerCropTransform())
                .into(holder.coverImage)

            // Row tap: Network starts a download, Downloading is ignored so a second download is
            // not started, and Local toggles playback.
            holder.itemView.onClick {
                when (item.state) {
                    AudioItem.DownloadState.Network -> {
                        download(item, position)
                    }

                    AudioItem.DownloadState.Downloading -> {
                    }

                    AudioItem.DownloadState.Local -> {
                        // Tapping the row that is playing pauses it and updates this holder
                        // directly, showing the fk status icon, without a full rebind.
                        if (playingPosition == position && SharedPlayer.isPlaying()) {
                            SharedPlayer.pausePlayback()
                            playingPosition = -1
                            holder.statusView.visible()
                            holder.statusView.setImageResource(R.drawable.fk)
                        } else {
                            // A playback IOException only shows a toast; playingPosition is still
                            // moved to this row, and notifyDataSetChanged rebinds every row so the
                            // previously playing row hides its status.
                            onStop.invoke()
                            try {
                                SharedPlayer.playAudio(
                                    item.getFilePath(),
                                    PlaybackAction(0, this@AudioAdapter)
                                )
                            } catch (e: IOException) {
                                Toast.makeText(requireActivity(), "播放异常", Toast.LENGTH_SHORT).show()
                            }

                            val oldPosition = playingPosition
                            playingPosition = position
                            notifyDataSetChanged()
                        }
                    }
                }
            }

            // 更新操作按钮UI
            when (item.state) {
                AudioItem.DownloadState.Network -> {
                    holder.addButton.visible()
                    holder.addButton.setImageResource(R.drawable.fi)
                    holder.loadingView.cancelAnimation()
                    holder.loadingView.gone()
                }

                AudioItem.DownloadState.Downloading -> {
                    holder.addButton.gone()
                    holder.loadingView.visible()
                    holder.loadingView.setAnimation(R.raw.a)
                    holder.loadingView.repeatCount = LottieDrawable.INFINITE
                    holder.loadingView.playAnimation()
                }

                AudioItem.DownloadState.Local -> {
                    holder.addButton.visible()
                    holder.addButton.setImageResource(R.drawable.fg)
                    holder.loadingView.cancelAnimation()
                    holder.loadingView.gone()
                }
            }

            // 操作按钮点击
            holder.addButton.onClick {
                when (item.state) {
                    AudioItem.DownloadState.Network -> download(item, position)
                    AudioItem.DownloadState.Downloading -> {
                        "正在下载，请稍后".showShortToast()
                    }

                    AudioItem.DownloadState.Local -> {
                        // The existing resource gets the displayed name as its author before being
                        // passed on.
                        if (item.resource != null) {
                            item.resource?.apply {
                                author = item.name
                            }
                            onAudioSelected(item.resource!!)
                        } else {
                            val file = File(item.getFilePath())
                            if (file.exists()) {
                                val path = item.getFilePath()
                                val audioFile = File(path)
                                // Metadata is read only once. The result is stored in
                                // item.resource, so later taps take the branch above.
                                item.resource = if (audioFile.exists()) {
                                    // 读取音频文件的元数据
                                    val retriever = MediaMetadataRetriever()
                                    // If the file cannot be opened as media, the resource stays
                                    // null and nothing is selected.
                                    val opened = try {
                                        retriever.setDataSource(path)
                                        true
                                    } catch (e: Exception) {
                                        false
                                    }
                                    if (opened) {
                                        val title = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
                                        val durationText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)
                                        val mimeType = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_MIMETYPE)
                                        val artist = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
                                        val dateText = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DATE)
                                        retriever.release()
                                        // A missing or non-numeric date or duration falls back to
                                        // 0 rather than failing the selection.
                                        val date = try {
                                            java.lang.Long.parseLong(dateText)
                                        } catch (e: Exception) {
                                            0L
                                        }
                                        val audioDuration = try {
                                            java.lang.Long.parseLong(durationText)
                                        } catch (e: Exception) {
                                            0L
                                        }
                                        // Built from the file's parent folder path and folder
                                        // name, the extracted tags, the path, and the parsed date
                                        // and duration.
                                        EffectItem(
                                            audioFile.parent,
                                            audioFile.parentFile.name,
                                            title,
                                            path,
                                            artist,
                                            date,
                                            mimeType,
                                            audioDuration
                                        )
                                    } else {
                                        null
                                    }
                                } else {
                                    null
                                }
                                item.resource?.author = item.name
                                item.resource?.let { onAudioSelected(it) }
                            } else {
                                "请先下载".showShortToast()
                            }
                        }
                    }
                }

            }

            // 更新文本信息
            holder.nameView.text = item.name
            // Description and duration are joined with " · ", e.g. "v2 · 00:45"; a blank
            // description leaves only the duration.
            val duration = formatDuration(item.duration)
            val desc = if (item.description.isNotBlank()) {
                "${item.description} · ${duration}"
            } else duration
            holder.descView.text = desc

            // 播放状态
            if (playingPosition == position && SharedPlayer.isPlaying()) {
                holder.statusView.visible()
                holder.statusView.setImageResource(R.drawable.fj)
            } else {
                holder.statusView.gone()
            }
        }

        /**
         * Marks the item Downloading and rebinds its row so the spinner shows before the request
         * starts. The source is the item's path and the target is its getFilePath location. The
         * callback is given the adapter, the item and the position.
         */
        private fun download(item: AudioItem, position: Int) {
            item.state = AudioItem.DownloadState.Downloading
            notifyItemChanged(position)

            viewModel.downloadResource(
                item.path,
                item.getFilePath(),
                ResourceLoadCallback(this, item, position)
            )
        }

        // 格式化时长
        private fun formatDuration(seconds: Long): String {
            // A zero duration is shown as "00:01" rather than "00:00".
            if (seconds == 0L) {
                return formatDuration(1)
            }
            val minutes = seconds / 60
            val remainingSeconds = seconds % 60
            return "%02d:%02d".format(minutes, remainingSeconds)
        }

        /**
         * View references are looked up once per holder and reused on every bind.
         */
        inner class AudioViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
            var coverImage: ImageView = itemView.findViewById(R.id.ig)
            var nameView: TextView = itemView.findViewById(R.id.ii)
            var descView: TextView = itemView.findViewById(R.id.tv_music_desc)
            var addButton: ImageView = itemView.findViewById(R.id.ie)
            var statusView: ImageView = itemView.findViewById(R.id.ij)
            var loadingView: LottieAnimationView = itemView.findViewById(R.id.ih)
        }
    }

    /**
     * Created on first access, which happens in initViews or download.
     */
    private val viewModel: ResourceViewModel by createViewModelLazy(
        ResourceViewModel::class,
        ActivityViewModelStoreProducer(this),
        ActivityViewModelFactoryProducer(this)
    )
    override fun onAttach(context: Context) {
        super.onAttach(context)
    }

    /**
     * Pauses the shared player when the fragment is destroyed, so its audio does not keep playing
     * after the fragment is gone.
     */
    override fun onDestroy() {
        super.onDestroy()
        //停止播放
        SharedPlayer.pausePlayback()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
    }

    companion object {
        private val TAG = AlbumAudioFragment::class.java.simpleName
    }

}
