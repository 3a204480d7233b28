/*
 * Shows a layout with two Material buttons and forwards each click to a callback the host assigns.
 */
package app.facetrack.sticker

import android.os.Bundle
import com.faceunity.arvideo.R
import com.google.android.material.button.MaterialButton
import org.jetbrains.anko.sdk27.coroutines.onClick

class ButtonFragment : BaseFaceFragment() {

    /**
     * Both callbacks default to no-ops and are read only when a click happens, so the host may
     * assign them before or after initViews.
     */
    @JvmField
    var onPrevClick: () -> Unit = {}
    @JvmField
    var onNextClick: () -> Unit = {}

    override fun getLayoutId(): Int {
        return R.layout.bj
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rootView.findViewById<MaterialButton>(R.id.gw).apply {
            onClick {
                onPrevClick()
            }
        }
        rootView.findViewById<MaterialButton>(R.id.gx).apply {
            onClick {
                onNextClick()
            }
        }
    }

    override fun onViewDestroyed() {
    }

}
