/*
 * Shows two horizontal lists of bottom-bar items, each under its own label, backed by two adapters
 * that exist before the view does. Because the adapters are fields, a host can fill them through
 * setLists before or after initViews, and initViews then attaches them to their RecyclerViews.
 */
package app.facetrack.sticker

import android.os.Bundle
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.AppContextHolder
import app.edit.track.action.BottomItemNode
import app.filter.resource.BottomBarAdapter
import com.faceunity.arvideo.R

class CanvasFragment : BaseFaceFragment() {

    /**
     * Built with the application context from AppContextHolder, not this fragment's context.
     */
    val canvasAdapter1 = BottomBarAdapter(
        AppContextHolder.applicationContext,
        emptyList()
    )

    val canvasAdapter2 = BottomBarAdapter(
        AppContextHolder.applicationContext,
        emptyList()
    )

    /**
     * Both arguments must be non-null, since !! throws on null; sedList feeds the first row and
     * thirdList the second.
     */
    override fun setLists(sedList: List<BottomItemNode>?, thirdList: List<BottomItemNode>?) {
        canvasAdapter1.updateItems(sedList!!)
        canvasAdapter1.notifyDataSetChanged()
        canvasAdapter2.updateItems(thirdList!!)
        canvasAdapter2.notifyDataSetChanged()
    }


    override fun getLayoutId(): Int {
        return R.layout.bk
    }

    override fun initViews(savedInstanceState: Bundle?) {
        rootView.findViewById<RecyclerView>(R.id.co).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = canvasAdapter1
        }

        rootView.findViewById<RecyclerView>(R.id.cp).apply {
            layoutManager =
                LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            adapter = canvasAdapter2
        }
        rootView.findViewById<TextView>(R.id.cq).apply { text = "格式" }
        rootView.findViewById<TextView>(R.id.cr).apply { text = "背景" }

    }

    override fun onViewDestroyed() {
    }

}
