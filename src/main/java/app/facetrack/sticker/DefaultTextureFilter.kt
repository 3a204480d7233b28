/*
 * Hosts a tabbed pager of audio lists and a progress dialog for importing the selected resources.
 * initViews reads the page type from the arguments and hands each resource state from the
 * activity-scoped ResourceViewModel to TrackListUpdater. It then links the TabLayout to a
 * ViewPager and calls refreshTabs, which builds one AlbumAudioFragment per title. loadCallback
 * drives a LoadingDialog from start to finish or error, and a sticky EmptyMarker event completes
 * the load. Shared playback pauses whenever the fragment pauses, is hidden or is destroyed.
 */
package app.facetrack.sticker

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.viewpager.widget.ViewPager
import app.album.audio.AlbumAudioFragment
import app.album.audio.EffectItem
import app.core.engine.project.MediaLoader
import app.core.engine.project.SharedPlayer
import app.core.engine.project.model.EmptyMarker
import app.core.engine.project.model.ExportDispatcher
import app.core.engine.project.model.ImportResource
import app.export.dialog.LoadingDialog
import app.net.tools.httpext.livedata.Resource
import app.net.tools.httpext.livedata.ViewUtils
import app.sticker.sort.ResourceViewModel
import com.faceunity.arvideo.R
import com.faceunity.arvideo.ui.MainActivity
import com.google.android.material.tabs.TabLayout
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class DefaultTextureFilter : BaseFaceFragment() {

    val viewModel: ResourceViewModel by activityViewModels()
    /**
     * Read from the "type" argument in initViews and copied into every child page's arguments.
     */
    var type: Int = DEFAULT_TYPE

    /**
     * refreshTabs keeps fragments in the same order as these titles, one page per title, matched
     * by each page's "tag" argument.
     */
    val titles = ArrayList<String>()
    val fragments = ArrayList<Fragment>()

    val mediaLoader = MediaLoader()

    override val layoutId2: Int get() = R.layout.bn
    override fun initViews(savedInstanceState: Bundle?) {
        arguments?.run {
            type = this.getInt("type", DEFAULT_TYPE)
        }

        // The fragment itself is the lifecycle owner, and each state is passed to a new
        // TrackListUpdater through consumeData.
        viewModel.resourceState.observe(this, Observer {
            it.consumeData(TrackListUpdater(this@DefaultTextureFilter))
        })
        rootView.apply {
            //设置返回按钮
            findViewById<ImageView>(R.id.ll).singleClick {
            }

            findViewById<TabLayout>(R.id.ln).run {
                //标签切换
                this.addOnTabSelectedListener(TabSelectListener(rootView))
                //绑定ViewPager
                val viewPager = this@apply.findViewById<ViewPager>(R.id.lp)
                // The adapter must be set before refreshTabs runs, because refreshTabs casts it to
                // TabPagerAdapter and the cast fails if it is missing or of another type.
                viewPager.adapter = TabPagerAdapter(childFragmentManager, this@DefaultTextureFilter, rootView)
                // Swiping between pages moves the selected tab with them.
                viewPager.addOnPageChangeListener(TabLayout.TabLayoutOnPageChangeListener(this))
            }

            refreshTabs()
        }
    }

    fun refreshTabs() {
        //每个标签一页音频列表；标签没变时留着 ViewPager 显示中的页
        if (fragments.map { it.arguments?.getString("tag") } != titles) {
            fragments.clear()
            val pagerAdapter = rootView.findViewById<ViewPager>(R.id.lp).adapter as TabPagerAdapter
            titles.forEach {
                fragments.add(AlbumAudioFragment().apply {
                    arguments = Bundle().apply {
                        putString("tag", it)
                        putInt("type", type)
                    }
                    // Every page gets the same pagerAdapter for its selection and stop callbacks.
                    onAudioSelected = ElementBatchLoader(pagerAdapter)
                    onStop = FragmentResetLambda(pagerAdapter)
                })
            }
        }
        rootView.apply {
            //通知viewpager更新
            findViewById<ViewPager>(R.id.lp).run {
                // Runs even when the pages were kept, so the pager re-reads its data on every
                // refresh.
                this.adapter?.notifyDataSetChanged()
            }
            // The lm layout is visible only while there are no titles.
            if (titles.size == 0) {
                findViewById<LinearLayout>(R.id.lm).run {
                    ViewUtils.visible(this)
                }
            } else {
                findViewById<LinearLayout>(R.id.lm).run {
                    ViewUtils.gone(this)
                }
            }
            //通知tablayout更新
            findViewById<TabLayout>(R.id.ln).run {
                // Tabs are always cleared and re-added from titles, so the tab strip matches even
                // when pages were reused.
                this.removeAllTabs()
                titles.forEach {
                    this.addTab(this.newTab().also { v ->
                        v.setText(it)
                    })
                }
            }
        }
    }

    override fun onViewDestroyed() {
    }

    //enable eventbus
    override fun isEventBusEnabled() = true

    /**
     * Because the subscription is sticky, an EmptyMarker posted before registration is still
     * delivered, on the main thread.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun finish(event: EmptyMarker) {
        // Forces the progress to 100 before dismissing the dialog and opening MainActivity.
        loadCallback.onProgress(100)
        loadCallback.onFinish()
        // Removing the sticky event stops a later registration from receiving it again.
        ExportDispatcher.EventBus.removeStickyEvent(event)
    }

    /**
     * onStart must run before any other callback, since it is the only place the lateinit
     * loadingDialog is assigned.
     */
    var loadCallback = object : MediaLoader.LoadCallback {
        private lateinit var loadingDialog: LoadingDialog
        override fun onRange(min: Int, max: Int) {
            loadingDialog.loadingView.setProgressTitle(min, max)
        }

        override fun onProgress(progress: Int) {
            loadingDialog.loadingView.setProgress(progress)
        }

        override fun onStart() {
            // activity!! throws if the fragment is detached when loading starts.
            loadingDialog = LoadingDialog(activity!!)
            loadingDialog.show()

            // Shows 1 of 1 until onRange supplies the real range.
            loadingDialog.loadingView.setProgressTitle(1, 1)
        }

        override fun onFinish() {
            // The dialog work is posted to the UI thread. requireActivity throws
            // IllegalStateException if the fragment has been detached by then.
            requireActivity().runOnUiThread {
                loadingDialog.dismiss()
                //导入完成后打开 MainActivity 页面
                requireActivity().startActivity(Intent(requireActivity(), MainActivity::class.java))
            }
        }

        override fun onError(e: Exception?) {
            requireActivity().runOnUiThread {
                //失败
                loadingDialog.dismiss()
                // When the exception is null, the template prints the text "null" after the colon.
                ViewUtils.showLongToast("导入失败：${e?.message}")
            }
        }

        override fun onLoaded(albumResources: ArrayList<EffectItem>) {
            requireActivity().runOnUiThread {
                // The loaded items are posted as an ImportResource on ExportDispatcher.EventBus
                // from the UI thread.
                ExportDispatcher.EventBus.post(ImportResource(albumResources))
            }
        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        SharedPlayer.pausePlayback()
    }

    override fun onPause() {
        super.onPause()
        SharedPlayer.pausePlayback()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Only hiding pauses playback, and showing the fragment again does not resume it.
        if (hidden) {
            SharedPlayer.pausePlayback()
        }
    }

    companion object {
        /**
         * Used when the arguments carry no "type".
         */
        const val DEFAULT_TYPE: Int = 0
    }

}

/** 点击，ViewUtils.isFastClick 之内的重复点击忽略 */
fun View.singleClick(block: (View) -> Unit) = setOnClickListener { if (!ViewUtils.isFastClick()) block(it) }
