/*
 * Base for the face-sticker fragments. Every hook here either does nothing or returns null, so
 * subclasses override only the ones they use.
 */
package app.facetrack.sticker

import app.base.BaseFragment
import app.edit.track.action.BottomItemNode
import app.filter.resource.BottomBarAdapter
import app.filter.resource.BottomControlType

abstract class BaseFaceFragment : BaseFragment() {
    override fun onViewDestroyed() {
    }

    open fun refresh() {
    }

    open fun selectPosition(position: Int) {
    }

    open fun showControls(type: BottomControlType) {
    }

    open fun getAdapter(): BottomBarAdapter? = null

    open fun setLists(sedList: List<BottomItemNode>?, thirdList: List<BottomItemNode>?) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Runs after super.onDestroyView() returns. A subclass that overrides onDestroyView must
        // call super, or this hook is skipped.
        onViewDestroyed()
    }
}
