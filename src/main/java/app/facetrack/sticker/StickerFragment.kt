/*
 * Drives a face-tracking sticker panel through three states, read from the public `state` field
 * each time `updateStateViews` runs. A first pass swaps a prompt group for the face list depending
 * on whether any face is present. A second pass refreshes the hint text, then runs slide
 * animations only when the state differs from `previousState`. Entering HaveFaceAndSelect slides
 * the `ha` and `h8` views up from `translationOffset`. Entering HaveFaceNotSelect slides them back
 * down, and only when `ha` is visible, after which it restores the controls and removes
 * `contentFragment`. `initViews` must run first, since it binds `faceItems` to the list and sets
 * the offset.
 */
package app.facetrack.sticker

import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewPropertyAnimator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.faceunity.arvideo.R

import app.base.BaseFragment
import app.render.mvp.MVPTransform
import app.net.tools.httpext.livedata.gone
import app.net.tools.httpext.livedata.invisible
import app.net.tools.httpext.livedata.visible
import app.core.engine.project.SimpleListAdapter

class StickerFragment : BaseFaceFragment() {

    //当前控制面板隐藏时的 Y 轴偏移量
    private var translationOffset = 0f

    //当前对贴纸特效的控制面板
    @JvmField var contentFragment: BaseFragment? = null

    @JvmField var controllerShown = false

    /**
     * Setting this alone changes nothing on screen; updateStateViews must be called afterwards.
     */
    @JvmField var state = FaceState.NoFace

    //当前选择的脸的位置
    @JvmField var selectedIndex = -1

    /**
     * The adapter in initViews is given this same list instance, and its size feeds the
     * HaveFaceNotSelect hint.
     */
    @JvmField val faceItems = mutableListOf<FaceTrackItem>()

    @JvmField var onSelect: (MVPTransform) -> Unit = {
    }

    /**
     * Starts equal to `state` (NoFace), so the first NoFace call is not treated as a transition.
     */
    private var previousState = state

    fun updateStateViews() {
        // 控制界面状态动画
        when (state) {
            FaceState.NoFace -> {
                rootView.findViewById<TextView>(R.id.h_).visible()
                rootView.findViewById<ImageView>(R.id.h9).visible()
                rootView.findViewById<TextView>(R.id.h6).invisible()
                rootView.findViewById<RecyclerView>(R.id.h7).invisible()
            }

            FaceState.HaveFaceAndSelect,
            FaceState.HaveFaceNotSelect,
            -> {
                rootView.findViewById<TextView>(R.id.h_).invisible()
                rootView.findViewById<ImageView>(R.id.h9).invisible()
                rootView.findViewById<TextView>(R.id.h6).visible()
                rootView.findViewById<RecyclerView>(R.id.h7).visible()
            }
        }
        // Text is refreshed before the transition guard, so the face count stays current even when
        // the state is unchanged.
        when (state) {
            FaceState.HaveFaceNotSelect -> {
                rootView.findViewById<TextView>(R.id.h6).visible()
                rootView.findViewById<TextView>(R.id.h6).text =
                    "\u5f53\u524d\u5e27\u68c0\u6d4b\u5230%d\u5f20\u4eba\u8138\uff0c\u8bf7\u9009\u62e9\u9700\u8981\u8ddf\u8e2a\u7684\u4eba"
                        .replace("%d", "${faceItems.size}")

                if (state == previousState) {
                    return
                }
                // If `ha` is already hidden, nothing animates, and the controls are not restored
                // and the content fragment is not removed.
                if (rootView.findViewById<FrameLayout>(R.id.ha).isVisible) {
                    rootView.findViewById<FrameLayout>(R.id.ha).animate().apply {
                        // The end action calls setControlsVisible(true), which hides `ha`, and
                        // resets translationY to 0, so the next slide-in starts from a set
                        // position.
                        animateTranslation(this, translationOffset) {
                            setControlsVisible(true)
                            rootView.findViewById<FrameLayout>(R.id.ha).translationY = 0f
                            removeContentFragment()
                        }
                    }
                    rootView.findViewById<LinearLayout>(R.id.h8).animate().apply {
                        animateTranslation(this, translationOffset) {
                            rootView.findViewById<LinearLayout>(R.id.h8).translationY = 0f
                        }
                    }
                }
            }

            FaceState.HaveFaceAndSelect -> {
                rootView.findViewById<TextView>(R.id.h6).visible()
                rootView.findViewById<TextView>(R.id.h6).text =
                    "\u60a8\u53ef\u4ee5\u4f9d\u6b21\u70b9\u51fb\u4eba\u8138\uff0c\u6dfb\u52a0\u8d34\u7eb8"

                if (state == previousState) {
                    return
                }
                contentFragment?.let {
                    childFragmentManager.beginTransaction().show(it).commit()
                }
                // `hb` is visible only during the slide-in and is gone when it ends.
                rootView.findViewById<View>(R.id.hb).visible()
                setControlsVisible(false)
                // Starting at the offset with alpha 0 makes the animator fade in and slide up to 0
                // together.
                rootView.findViewById<FrameLayout>(R.id.ha).run {
                    translationY = translationOffset
                    alpha = 0f
                }
                rootView.findViewById<FrameLayout>(R.id.ha).animate().apply {
                    alpha(1f)
                    animateTranslation(this, 0f) {
                        rootView.findViewById<View>(R.id.hb).gone()
                    }
                }
                rootView.findViewById<LinearLayout>(R.id.h8).translationY = translationOffset
                rootView.findViewById<LinearLayout>(R.id.h8).animate().apply {
                    animateTranslation(this, 0f) {}
                }
            }

            FaceState.NoFace -> {
                // Nothing to do.
            }
        }
        // Reached only on a state change, because both guarded branches return before this line
        // when the state is unchanged.
        previousState = state
    }

    /**
     * `contentFragment` keeps its reference after removal.
     */
    fun removeContentFragment() {
        contentFragment?.let {
            childFragmentManager.beginTransaction().remove(it).commit()
        }
    }

    /**
     * Every panel slide uses a 500 ms translationY animation, with an optional action run when it
     * finishes.
     */
    private fun animateTranslation(
        the: ViewPropertyAnimator,
        translationY: Float,
        endAction: (() -> Unit)?
    ) {
        the.translationY(translationY).setDuration(500L).withEndAction(endAction).start()
    }

    /**
     * Cancelling before super stops pending slides, and a cancelled ViewPropertyAnimator does not
     * run its end action.
     */
    override fun onDestroyView() {
        rootView.findViewById<FrameLayout>(R.id.ha).animate().cancel()
        rootView.findViewById<LinearLayout>(R.id.h8).animate().cancel()
        super.onDestroyView()
    }

    override fun onViewDestroyed() {

    }

    /**
     * `ha` is always set opposite to `h5`, `h2` and `h3`.
     */
    private fun setControlsVisible(visible: Boolean) {
        if (visible) {
            rootView.findViewById<View>(R.id.h5).visible()
            rootView.findViewById<ImageView>(R.id.h2).visible()
            rootView.findViewById<TextView>(R.id.h3).visible()
            rootView.findViewById<FrameLayout>(R.id.ha).gone()
        } else {
            rootView.findViewById<View>(R.id.h5).gone()
            rootView.findViewById<ImageView>(R.id.h2).gone()
            rootView.findViewById<TextView>(R.id.h3).gone()
            rootView.findViewById<FrameLayout>(R.id.ha).visible()
        }
    }

    override fun getLayoutId2() = R.layout.bm

    override fun initViews(savedInstanceState: Bundle?) {

        rootView.findViewById<RecyclerView>(R.id.h7).let {
            it.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            it.adapter = SimpleListAdapter(
                faceItems, R.layout.bq, FaceItemBinder(
                    it, this
                )
            )
        }

        // Pixel offset is converted to Float for use as translationY.
        translationOffset = resources.getDimensionPixelOffset(R.dimen.amr).toFloat()
    }

    /**
     * The two face states differ only in whether a face is selected, which decides the hint text
     * and which way the panel slides.
     */
    enum class FaceState {
        NoFace,
        HaveFaceAndSelect,
        HaveFaceNotSelect
    }

    /**
     * As a data class, equality compares the bitmap, index and info together.
     */
    data class FaceTrackItem(val bitmap: Bitmap, val index: Int, val info: MVPTransform)

    companion object {

        const val INITIAL_INDEX = 0
    }
}
