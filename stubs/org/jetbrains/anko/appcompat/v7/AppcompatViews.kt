// Stand-in for Anko's appcompat-v7 views (org.jetbrains.anko.appcompat.v7, only on JitPack), on androidx appcompat.
package org.jetbrains.anko.appcompat.v7

import android.view.ViewGroup
import androidx.appcompat.widget.SwitchCompat
import org.jetbrains.anko.ankoView

inline fun ViewGroup.switchCompat(init: SwitchCompat.() -> Unit): SwitchCompat = ankoView(SwitchCompat(context), init)
