// Stand-in for Anko's layout DSL (org.jetbrains.anko, only on JitPack): the layouts, views and layout params
// that SettingActivity and ThanksActivity build in code, as real Android views.
package org.jetbrains.anko

import android.app.Activity
import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

val matchParent = ViewGroup.LayoutParams.MATCH_PARENT
val wrapContent = ViewGroup.LayoutParams.WRAP_CONTENT

open class _LinearLayout(context: Context) : LinearLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height).apply(init)
        return this
    }

    fun <T : View> T.lparams(width: Int, height: Int, weight: Float, init: LinearLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = LinearLayout.LayoutParams(width, height, weight).apply(init)
        return this
    }
}

open class _FrameLayout(context: Context) : FrameLayout(context) {
    fun <T : View> T.lparams(width: Int = wrapContent, height: Int = wrapContent, init: FrameLayout.LayoutParams.() -> Unit = {}): T {
        layoutParams = FrameLayout.LayoutParams(width, height).apply(init)
        return this
    }
}

/** Runs init on the new view, then adds it to this layout. */
inline fun <T : View> ViewGroup.ankoView(view: T, init: T.() -> Unit): T {
    view.init()
    addView(view)
    return view
}

/** The activity's root layout; the caller sets it as content view. */
inline fun Activity.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    _LinearLayout(this).apply { orientation = LinearLayout.VERTICAL }.apply(init)

inline fun ViewGroup.verticalLayout(init: _LinearLayout.() -> Unit): _LinearLayout =
    ankoView(_LinearLayout(context).apply { orientation = LinearLayout.VERTICAL }, init)

inline fun ViewGroup.linearLayout(init: _LinearLayout.() -> Unit): _LinearLayout = ankoView(_LinearLayout(context), init)

inline fun ViewGroup.frameLayout(init: _FrameLayout.() -> Unit): _FrameLayout = ankoView(_FrameLayout(context), init)

inline fun ViewGroup.textView(text: CharSequence? = null, init: TextView.() -> Unit): TextView =
    ankoView(TextView(context).apply { this.text = text }, init)

inline fun ViewGroup.imageView(imageResource: Int = 0, init: ImageView.() -> Unit): ImageView =
    ankoView(ImageView(context).apply { setImageResource(imageResource) }, init)

inline fun ViewGroup.view(init: View.() -> Unit): View = ankoView(View(context), init)
