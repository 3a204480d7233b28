package app.facetrack.sticker

import app.base.BaseFragment
import app.edit.track.action.BottomItemNode
import app.filter.resource.BottomBarAdapter
import app.filter.resource.BottomControlType

abstract class BaseFaceFragment : BaseFragment() {
    override fun onViewDestroyed() {
    }

    open fun onReset() {
    }

    open fun onPageSelected(position: Int) {
    }

    open fun onControlTypeChanged(type: BottomControlType) {
    }

    open fun getBottomAdapter(): BottomBarAdapter? = null

    open fun updateLists(sedList: List<out BottomItemNode>, thirdList: List<out BottomItemNode>) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        onViewDestroyed()
    }
}
