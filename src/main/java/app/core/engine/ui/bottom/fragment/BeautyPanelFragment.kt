/*
 * Runs a bottom panel with three parts: a horizontal item list, a segmented control and a seek
 * bar. `showControls` shows or hides these views, together with the view `h0`, according to a
 * control type. `onAttach` takes `MainBottomLayout` from a `MainActivity` host. `initViews` then
 * wires the seek bar to that layout's callbacks, so the attach step has to come first. `setLists`
 * pushes new level items into the adapter and rebuilds the segments, and each segment tap is
 * forwarded as a simulated click on the layout.
 */
package app.core.engine.ui.bottom.fragment

import android.content.Context
import android.os.Bundle
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import app.core.engine.project.AppContextHolder
import app.filter.resource.BottomBarAdapter
import app.filter.resource.BottomControlType
import app.filter.resource.BottomItemCatalog
import app.edit.track.action.BottomItemNode
import app.facetrack.sticker.BaseFaceFragment
import app.sticker.text.SegmentItemView
import app.net.tools.httpext.livedata.ViewUtils
import com.faceunity.arvideo.R
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.main_bottom.MainBottomLayout
import com.faceunity.arvideo.ui.view.FUBottomSeekBar
import com.faceunity.arvideo.ui.view.SegmentedControl.SegmentedControlView

class BeautyPanelFragment : BaseFaceFragment() {

    /**
     * Assigned only in `onAttach` when the host is a `MainActivity`; reading it before then throws
     * `UninitializedPropertyAccessException`.
     */
    lateinit var bottomLayout: MainBottomLayout

    /**
     * The last lists given to `setLists`, kept so an equal list does not trigger a rebuild.
     */
    var segmentItems: List<BottomItemNode>? = null
    var levelItems: List<BottomItemNode>? = null

    /**
     * Starts with the default catalog, so the list shows those items until `setLists` supplies a
     * level list.
     */
    val bottomAdapter = BottomBarAdapter(
        AppContextHolder.applicationContext, BottomItemCatalog.defaultItems
    )

    /**
     * Returns null while the fragment has no view.
     */
    fun findSeekBar(): FUBottomSeekBar? {
        return view?.findViewById(R.id.gz)
    }

    override fun setLists(sedList: List<BottomItemNode>?, newSegments: List<BottomItemNode>?) {
        // List `!=` compares contents, so an equal new list skips the refresh. A null list leaves
        // the adapter untouched.
        if(sedList != levelItems && sedList != null) {
            bottomAdapter.updateItems(sedList)
            bottomAdapter.notifyDataSetChanged()
        }
        // Stored even when null; after a null, the next non-null list always differs and refreshes
        // the adapter.
        levelItems = sedList

        if(newSegments != segmentItems && newSegments != null) {
            // Old segments are cleared first so the new list replaces them rather than appending
            // to them.
            requireView().findViewById<SegmentedControlView>(R.id.h1).segmentViews.clear()
            for(i in newSegments) {
                requireView().findViewById<SegmentedControlView>(R.id.h1).also {
                    it.segmentViews.add(SegmentItemView(i.name))
                    it.requestLayout()
                    it.invalidate()
                }
                // The listener is set again on every pass, and the last one set stays. Each one
                // indexes the same `newSegments`, so tapping segment 2 forwards `newSegments[2]`.
                requireView().findViewById<SegmentedControlView>(R.id.h1).setOnSegItemClickListener(object :
                    SegmentedControlView.OnSegItemClickListener {
                    override fun onSegItemClick(view: SegmentItemView?, position: Int) {
                        bottomLayout.simulateClick(newSegments[position])
                    }

                })
            }
            // After a rebuild, the first segment is shown as selected.
            rootView.findViewById<SegmentedControlView>(R.id.h1).setSelectedItem(0)
        }

        // Stored even when null, matching `levelItems`.
        segmentItems = newSegments
    }

    override fun getLayoutId2() = R.layout.bl
    override fun initViews(savedInstanceState: Bundle?) {
        val rv = rootView.findViewById<RecyclerView>(R.id.gy)
        val llm = LinearLayoutManager(rv.context)
        llm.orientation = RecyclerView.HORIZONTAL
        rv.layoutManager = llm
        (rv.itemAnimator as SimpleItemAnimator).supportsChangeAnimations = false
        // Fixed size lets adapter updates skip remeasuring the `RecyclerView` itself.
        rv.setHasFixedSize(true)
        rv.adapter = bottomAdapter

        // Keeps up to 40 off-screen item views ready for reuse, so scrolling back does not rebind
        // them.
        rv.setItemViewCacheSize(40)

        // Seekbar
        bottomLayout.also {
            // Depends on `bottomLayout`, which `onAttach` has already set by the time views are
            // built.
            val seekBar = rootView.findViewById<FUBottomSeekBar>(R.id.gz)
            seekBar.setChangeProgressListener(it.seekBarCallback)
            seekBar.setOnSeekBarChangeListener(it.seekBarListener)
        }
    }

    /**
     * Hands the same adapter instance that `setLists` updates to the base class.
     */
    override fun getAdapter() = bottomAdapter

    override fun onAttach(context: Context) {
        super.onAttach(context)
        (context as? MainActivity)?.also {
            bottomLayout = it.findViewById<MainBottomLayout>(R.id.jq)
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun showControls(type: BottomControlType) {
        // Branches go by the ordinal of BottomControlType; other values leave the views as they are
        when(type.ordinal) {
            2 -> {
                ViewUtils.gone(rootView.findViewById<SegmentedControlView>(R.id.h1))
                ViewUtils.visible(rootView.findViewById<FUBottomSeekBar>(R.id.gz))
                ViewUtils.gone(rootView.findViewById<RecyclerView>(R.id.gy))
                ViewUtils.visible(rootView.findViewById<LinearLayout>(R.id.h0))
            }
            // In this branch the item list is the only one of the four views left visible.
            3 -> {
                ViewUtils.gone(rootView.findViewById<SegmentedControlView>(R.id.h1))
                ViewUtils.gone(rootView.findViewById<FUBottomSeekBar>(R.id.gz))
                ViewUtils.visible(rootView.findViewById<RecyclerView>(R.id.gy))
                ViewUtils.gone(rootView.findViewById<LinearLayout>(R.id.h0))
            }
            4 -> {
                ViewUtils.gone(rootView.findViewById<SegmentedControlView>(R.id.h1))
                ViewUtils.visible(rootView.findViewById<FUBottomSeekBar>(R.id.gz))
                ViewUtils.visible(rootView.findViewById<RecyclerView>(R.id.gy))
                ViewUtils.visible(rootView.findViewById<LinearLayout>(R.id.h0))
            }
            5 -> {
                ViewUtils.visible(rootView.findViewById<SegmentedControlView>(R.id.h1))
                ViewUtils.visible(rootView.findViewById<FUBottomSeekBar>(R.id.gz))
                ViewUtils.gone(rootView.findViewById<RecyclerView>(R.id.gy))
                ViewUtils.visible(rootView.findViewById<LinearLayout>(R.id.h0))
            }
            // Two ordinals share one layout: the seek bar is hidden and the other three views are
            // shown.
            6, 7 -> {
                ViewUtils.visible(rootView.findViewById<SegmentedControlView>(R.id.h1))
                ViewUtils.gone(rootView.findViewById<FUBottomSeekBar>(R.id.gz))
                ViewUtils.visible(rootView.findViewById<RecyclerView>(R.id.gy))
                ViewUtils.visible(rootView.findViewById<LinearLayout>(R.id.h0))
            }
        }
    }

    override fun selectPosition(position: Int) {
        // Out-of-range positions are ignored; with 3 segments, position 3 returns without changing
        // the selection.
        if(position >= requireView().findViewById<SegmentedControlView>(R.id.h1).count)
            return

        requireView().findViewById<SegmentedControlView>(R.id.h1).setSelectedItem(position)
    }

}
