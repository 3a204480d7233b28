/*
 * Fetches the factory from the fragment's activity on every call, so the producer can be built
 * before the fragment is attached.
 */
package app.album.audio

import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

/**
 * Supplies the host activity's default ViewModel factory.
 */
class ActivityViewModelFactoryProducer(val fragment: Fragment) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        // Throws when the fragment is detached.
        return fragment.requireActivity().defaultViewModelProviderFactory
    }
}
