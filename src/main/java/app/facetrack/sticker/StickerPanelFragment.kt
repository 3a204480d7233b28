/*
 * Shows stickers grouped into named tabs in a four-column grid and passes user actions to a
 * StickerPanelCallback. The tab map comes from the activity-scoped ResourceViewModel. initView
 * builds the tabs and the grid, and selecting a tab calls loadTab, which refills the shared
 * stickerList and starts downloads for stickers whose usePath file is missing. cb is lateinit, so
 * initView must run before onBack, a click or an update event uses it. A call made before the view
 * exists is deferred through pendingInit until initViews runs.
 */
package app.facetrack.sticker

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.faceunity.arvideo.R
import com.faceunity.arvideo.entity.StickerEntity
import com.google.android.material.tabs.TabLayout
import java.io.File
import app.base.BaseFragment
import app.config.api.LoadListener
import app.core.engine.project.FileUtils
import app.core.engine.project.model.StickerUpdateEvent
import app.net.tools.httpext.livedata.ViewUtils
import app.sticker.sort.ResourceViewModel
import com.bumptech.glide.Glide
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class StickerPanelFragment : BaseFragment() {
    val stickViewModel: ResourceViewModel by activityViewModels()
    /**
     * The adapter is built over this exact list instance, so loadTab clears and refills it in
     * place and then notifies; assigning a new list would leave the adapter showing the old one.
     */
    @JvmField val stickerList = mutableListOf<StickerEntity.Sticker>()
    @JvmField var adapter = StickerAdapter(stickerList)
    @JvmField var selectedSticker: StickerEntity.Sticker? = null
    lateinit var cb: StickerPanelCallback
    private var fullHeight = false
    /**
     * Maps a tab name to its stickers; tabs are only rebuilt from it inside initView, while
     * loadTab always reads the latest map.
     */
    private var tabStickers: Map<String, List<StickerEntity.Sticker>>? = null

    override fun getLayoutId2(): Int {
        return R.layout.bo
    }

    override fun isEventBusEnabled() = true

    override fun initViews(savedInstanceState: Bundle?) {
        // The current value is read first so that a deferred initView below can build tabs before
        // the observer delivers anything.
        tabStickers = stickViewModel.albums.value
        stickViewModel.albums.observe(viewLifecycleOwner) { data ->
            tabStickers = data
        }
        // Replays an initView call that arrived before the view existed, using the fullHeight and
        // cb it stored.
        if (pendingInit) {
            pendingInit = false
            initView(fullHeight, cb)
        }
    }

    override fun onViewDestroyed() {

    }

    override fun onDestroyView() {
        super.onDestroyView()

    }

    fun initView(fullHeight: Boolean, cb: StickerPanelCallback) {
        this.cb = cb
        this.fullHeight = fullHeight
        //面板刚创建、视图还没有建立时，等 initViews 再设置
        if (view == null) {
            pendingInit = true
            return
        }
        val rootView = this.rootView!!

        if (this.fullHeight) {
            val mRlTitle: FrameLayout = rootView.findViewById(R.id.nc)
            val lp = mRlTitle.layoutParams as LinearLayout.LayoutParams
            lp.height = resources.getDimensionPixelOffset(R.dimen.an0)
            mRlTitle.layoutParams = lp
        }
        val stickersRecyclerView: RecyclerView = rootView.findViewById(R.id.ow)

        stickersRecyclerView.layoutManager = GridLayoutManager(appContext, 4)
        stickersRecyclerView.adapter = adapter
        adapter.animationEnable = true
        adapter.setAnimationWithDefault(BaseQuickAdapter.AnimationType.ScaleIn)
        // The selection only sticks when the callback accepts it; a full refresh redraws both the
        // old and the new checkmark cells.
        adapter.setOnItemClickListener { _, _, position ->
            val sticker = stickerList[position]
            if (cb.onSelect(sticker)) {
                selectedSticker = sticker
                adapter.notifyDataSetChanged()
            }
        }
        adapter.setEmptyView(R.layout.du)
        adapter.notifyDataSetChanged()


        // Counts down while tabs are added; the tab added when it reaches 0 gets selected
        var tabIndex = 1
        val tabGroup: TabLayout = rootView.findViewById(R.id.oy)
        val listener = object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                tab?.text?.let { loadTab(it.toString()) }
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        }
        // The listener is attached before the tabs are added, so selecting a tab inside the loop
        // below already triggers loadTab for it.
        tabGroup.addOnTabSelectedListener(listener)
        tabGroup.removeAllTabs()

        tabStickers?.let { data ->
            for ((name, list) in data) {
                val newTab = tabGroup.newTab()
                newTab.setText(name)
                tabGroup.addTab(newTab, tabIndex == 0)
                if (tabIndex == 0) {
                    tabGroup.selectTab(newTab, true)
                }
                tabIndex--
            }
        }



        val submit = rootView.findViewById<ImageView>(R.id.ox)
        submit.onClick {
            cb.onLoadStart()
        }

        val close = rootView.findViewById<ImageView>(R.id.ou)
        close.onClick {
            cb.onCancel()
        }

        val btnRetry = rootView.findViewById<View>(R.id.ov)
        btnRetry.onClick {
            cb.onCancel()
        }

        val pb = rootView.findViewById<View>(R.id.ov)
        ViewUtils.gone(pb)

        // A hideMask call made before the view existed is applied here, after the ov view was
        // hidden just above.
        if (pendingSetup) {
            hideMask()
        }

        // Runs at the end of every initView that is not deferred.
        this.cb.onDownloadComplete()
    }

    /**
     * An unknown name yields an empty list, which shows the empty view.
     */
    fun loadTab(name: String) {
        stickerList.clear()
        val stickers = tabStickers?.get(name) ?: emptyList<StickerEntity.Sticker>()
        stickerList.addAll(stickers)
        // 下载
        for (sticker in stickerList) {
            // Only stickers with a non-empty usePath whose file is absent are downloaded. Each
            // listener keeps its own sticker, so a download that finishes after a tab switch still
            // refreshes whatever list is current.
            if (!TextUtils.isEmpty(sticker.usePath) && !File(sticker.usePath).exists()) {
                stickViewModel.downloadResource(
                    sticker.originUrl,
                    sticker.usePath,
                    object : LoadListener {
                        override fun onProgress(progress: Float) {
                        }

                        override fun onError(e: Exception) {
                            // One failed download empties the whole visible tab, not just that
                            // sticker.
                            stickerList.clear()
                            adapter.notifyDataSetChanged()
                        }


                        override fun onComplete() {
                            // 如果有新的 bundle 资源下载，则重新构建 item。
                            sticker.checkDownloadStatus()
                            val rv: RecyclerView = rootView.findViewById(R.id.ow)
                            rv.adapter?.notifyDataSetChanged()
                        }
                    })
            }
        }
        val recyclerView: RecyclerView = rootView.findViewById(R.id.ow)
        recyclerView.adapter?.notifyDataSetChanged()
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    fun onStickNeedUpdate(event: StickerUpdateEvent) {
        if (event.update) {
            if (!isHidden) {
                val viewModel = stickViewModel
                val bleepSticker = event.sticker
                val addToHead = event.isNew
                val stickerFilePath = File(FileUtils.downloadDir, "custom_sticker.json")
                // custom_sticker.json in the download directory is created empty when missing,
                // before the view model writes to it.
                if (!stickerFilePath.exists()) {
                    stickerFilePath.createNewFile()
                }
                try {
                    viewModel.saveCustomSticker(stickerFilePath, addToHead, bleepSticker)
                    viewModel.addRecentSticker(bleepSticker)
                } catch (ignored: Exception) {
                }
                selectedSticker = event.sticker
                cb.onSelect(bleepSticker)
            }
        }
        val tabGroup: TabLayout? = view?.findViewById(R.id.oy)
        val selectedTabPosition = tabGroup?.selectedTabPosition ?: 0
        val tab = view?.findViewById<TabLayout>(R.id.oy)?.getTabAt(selectedTabPosition)
        val name = tab?.text
        name?.let {
            loadTab(it.toString())
        }
    }

    /**
     * onSelect returns whether the panel should mark the sticker as selected. onLoadStart comes
     * from the submit icon, onCancel from close and retry, onRefresh from onBack, and
     * onDownloadComplete from the end of initView.
     */
    interface StickerPanelCallback {
        fun onRefresh()
        fun onDownloadComplete()
        fun onSelect(sticker: StickerEntity.Sticker): Boolean
        fun onLoadStart()
        fun onCancel()
    }

    /**
     * Each cell loads its icon from usePath, or from localRes when usePath is empty, with a fixed
     * drawable as thumbnail. Its checkmark is visible only when the item equals selectedSticker.
     */
    inner class StickerAdapter(private val list: MutableList<StickerEntity.Sticker>) : BaseQuickAdapter<StickerEntity.Sticker, BaseViewHolder>(R.layout.bt, list) {
        override fun convert(holder: BaseViewHolder, item: StickerEntity.Sticker) {

            val iconView: ImageView = holder.getView(R.id.iz)
            Glide.with(this@StickerPanelFragment).load(
                if (item.usePath.isEmpty()) item.localRes else item.usePath
            ).thumbnail(Glide.with(this@StickerPanelFragment).load(R.drawable.m2)).into(iconView)

            var equals = item == selectedSticker
            val selected = holder.itemView.findViewById<ImageView>(R.id.j0)
            if (selected != null) {
                if (equals) {
                    ViewUtils.visible(selected)
                } else {
                    ViewUtils.gone(selected)
                }
            }
        }
    }

    override fun onBack() {
        cb.onRefresh()
    }

    /**
     * When the view is not ready yet, the request is stored in pendingSetup and applied later by
     * initView.
     */
    fun hideMask() {
        val maskView = view?.findViewById<View>(R.id.ov)
        if (maskView != null) {
            ViewUtils.visible(maskView)
        } else {
            pendingSetup = true
        }
    }

    private var pendingSetup = false

    private var pendingInit = false

    companion object {
        const val DEFAULT_TAB_INDEX = 0
    }

}
