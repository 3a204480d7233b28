/*
 * Click listener that ignores every click; NO_OP is one shared instance.
 */
package app.filter.resource

import android.view.View

class U3007O8Closure : View.OnClickListener {
    override fun onClick(v: View) = Unit

    companion object {
        @JvmField
        val NO_OP = U3007O8Closure()
    }
}
