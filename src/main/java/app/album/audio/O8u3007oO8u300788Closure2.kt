package app.album.audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelStore

class O8u3007oO8u300788Closure2(val fragment: Fragment) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return fragment.requireActivity().viewModelStore
    }
}
