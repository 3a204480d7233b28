/*
 * Returns the host activity's ViewModelStore on each call, so a fragment can share the activity's
 * ViewModels; throws while detached.
 */
package app.album.audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class ActivityViewModelStoreProducer(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
