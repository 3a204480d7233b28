// Stand-in for Anko's view properties (org.jetbrains.anko, only on JitPack): set-only, as in Anko.
package org.jetbrains.anko

import android.util.TypedValue
import android.view.View
import android.widget.TextView

/**
 * Throws UnsupportedOperationException, where Anko's own getter throws its AnkoException with this
 * message.
 */
private fun noGetter(): Nothing = throw UnsupportedOperationException("Property does not have a getter")

var View.backgroundResource: Int
    get() = noGetter()
    set(value) = setBackgroundResource(value)

var View.backgroundColor: Int
    get() = noGetter()
    set(value) = setBackgroundColor(value)

var View.backgroundColorResource: Int
    get() = noGetter()
    set(value) = setBackgroundColor(context.getColor(value))

var TextView.textColorResource: Int
    get() = noGetter()
    set(value) = setTextColor(context.getColor(value))

var TextView.textSizeDimen: Int
    get() = noGetter()
    set(value) = setTextSize(TypedValue.COMPLEX_UNIT_PX, resources.getDimension(value))
