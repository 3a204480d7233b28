/*
 * Shows a full-screen tutorial dialog that the user cannot cancel, paging through five looping
 * asset videos with a caption and a next/finish button. The adapter builds one SurfaceView per
 * page, and each surface owns its own MediaPlayer from creation to destruction. Swipes and button
 * clicks both lead to updateTipAndButton, which keeps the caption and button label matched to the
 * pager index.
 */
package app.ui.dialog

import android.media.MediaPlayer
import android.os.Bundle
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.base.app.RoundOutlineProvider
import com.faceunity.arvideo.R
import com.google.android.material.button.MaterialButton
import me.relex.circleindicator.CircleIndicator
import org.jetbrains.anko.sdk27.coroutines.onClick

class TutorialFragment : DialogFragment() {

    private lateinit var rootView: View
    private val mediaPlayer = MediaPlayer()
    /**
     * Indexed by pager position, so it needs at least as many entries as videoList; both hold
     * five, for positions 0 to 4.
     */
    private val tipTexts = listOf<String>(
        "新建项目",
        "画中画",
        "图层变换",
        "蒙版",
        "文字与混合效果",
    )
    private val videoList = mutableListOf<String>()
    private val pagerAdapter = TutorialPagerAdapter()

    /**
     * Fills videoList with tutorial1.mp4 through tutorial5.mp4 before the adapter first reports
     * its count.
     */
    init {
        for (i in 1..5){
            videoList.add("tutorial/tutorial$i.mp4")
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        this.setStyle(STYLE_NORMAL, android.R.style.Theme_Light_NoTitleBar_Fullscreen)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        rootView = LayoutInflater.from(requireActivity()).inflate(R.layout.ba, container, false)
        val viewPager = rootView.findViewById<ViewPager>(R.id.qi)
        viewPager.adapter = pagerAdapter
        viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener{
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                updateTipAndButton(position)
            }

            override fun onPageScrollStateChanged(state: Int) {
            }

        })
        viewPager.outlineProvider = RoundOutlineProvider(60f)
        viewPager.clipToOutline = true
        rootView.findViewById<CircleIndicator>(R.id.qf).apply {
            setViewPager(rootView.findViewById(R.id.qi))
        }
        // Lets the indicator redraw its dots if the adapter's page count changes.
        pagerAdapter.registerDataSetObserver(rootView.findViewById<CircleIndicator>(R.id.qf).dataSetObserver)
        rootView.findViewById<MaterialButton>(R.id.qg).onClick {
            val nowWhich = viewPager.currentItem
            // With five pages, a click on index 3 moves to index 4 and switches the label, and a
            // click on index 4 closes the dialog.
            if (nowWhich == pagerAdapter.count -1){
                dismiss()
            }else{
                viewPager.currentItem = nowWhich+1
                // Calling this here as well as from onPageSelected does no harm, because it only
                // sets text from the index.
                updateTipAndButton(nowWhich+1)
            }
        }
        // The pager opens on page 0, so the first caption is set here rather than waiting for a
        // page-selected event.
        rootView.findViewById<TextView>(R.id.qh).text = tipTexts[0]
        rootView.findViewById<TextView>(R.id.qe).onClick {
            dismiss()
        }
        // Back presses and outside touches no longer dismiss the dialog, so the two click handlers
        // above are the only ways to close it.
        isCancelable = false

        return rootView
    }

    /**
     * nowWhich must lie in 0 until pagerAdapter.count, and only the last index gets the finishing
     * label.
     */
    private fun updateTipAndButton(nowWhich:Int){
        rootView.findViewById<TextView>(R.id.qh).text = tipTexts[nowWhich]
        if (nowWhich == pagerAdapter.count -1){
            rootView.findViewById<MaterialButton>(R.id.qg).text = "完成"
        }else{
            rootView.findViewById<MaterialButton>(R.id.qg).text = "下一步"
        }
        mediaPlayer.seekTo(0)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    inner class TutorialPagerAdapter : PagerAdapter(){
        override fun getCount(): Int {
            return videoList.size
        }

        /**
         * Each page's key object is its own SurfaceView, which is why destroyItem can cast it back
         * to a View.
         */
        override fun isViewFromObject(view: View, `object`: Any): Boolean {
            return view == `object`
        }

        override fun destroyItem(
            container: ViewGroup,
            position: Int,
            `object`: Any
        ) {
            container.removeView(`object` as View?)
        }

        /**
         * Player setup waits for surfaceCreated because setDisplay needs a ready holder, and
         * pagePlayer is shared only by this page's callbacks.
         */
        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val surfaceView = SurfaceView(requireActivity())
            var pagePlayer: MediaPlayer? = null
            surfaceView.holder.addCallback(object :SurfaceHolder.Callback{
                override fun surfaceCreated(holder: SurfaceHolder) {
                    val videoPlayer = MediaPlayer()
                    pagePlayer = videoPlayer
                    videoPlayer.isLooping = true
                    videoPlayer.setDisplay(holder)
                    // AssetManager.openFd works only for assets stored uncompressed in the
                    // package.
                    val fd = requireActivity().assets.openFd(videoList[position])
                    videoPlayer.setDataSource(
                        fd.fileDescriptor,
                        fd.startOffset,
                        fd.length
                    )
                    videoPlayer.prepare()
                    videoPlayer.start()
                }

                override fun surfaceChanged(
                    holder: SurfaceHolder,
                    format: Int,
                    width: Int,
                    height: Int
                ) {
                }

                // Releasing here frees the player whenever the pager drops the page, and clearing
                // the reference turns a repeated call into a no-op.
                override fun surfaceDestroyed(holder: SurfaceHolder) {
                    pagePlayer?.release()
                    pagePlayer = null
                }

            })
            container.addView(surfaceView, 0)
            return surfaceView
        }
    }
}
