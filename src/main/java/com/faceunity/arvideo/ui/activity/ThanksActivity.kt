package com.faceunity.arvideo.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import app.base.BaseActivity
import com.faceunity.arvideo.R
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk25.coroutines.onClick

class ThanksActivity : BaseActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Builds the whole view tree in code with Anko's DSL instead of an XML layout; children
        // stack top to bottom in the order they are declared, and the finished tree is passed to
        // setContentView.
        verticalLayout {
            backgroundColorResource = R.color.ah
            // Title bar with a back button
            frameLayout {
                // Inside the frame the title is centred while the back icon is placed at the
                // top-left by its margins, so both share the same area without pushing each other
                // aside.
                textView {
                    textColorResource = R.color.hm
                    textSizeDimen = R.dimen.j5
                    text = "致谢"
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
                imageView {
                    // Tapping the icon closes this activity and returns to whichever screen
                    // started it.
                    onClick { finish() }
                    setImageResource(R.drawable.lt)
                }.lparams(dimen(R.dimen.aox), dimen(R.dimen.aox)) {
                    gravity = Gravity.NO_GRAVITY
                    leftMargin = dimen(R.dimen.pi)
                    topMargin = dimen(R.dimen.aep)
                }
            }.lparams(matchParent, dimen(R.dimen.azq))
            // A full-width strip of fixed height acts as a divider; the same strip also separates
            // and closes off the rows below.
            view {
                backgroundColor = Color.parseColor("#353641")
            }.lparams(matchParent, dimen(R.dimen.a49))
            linearLayout {
                backgroundColor = Color.parseColor("#292637")
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    textColorResource = R.color.hm
                    textSizeDimen = R.dimen.j5
                    text = "字体授权"
                }.lparams(0, wrapContent, 1F) {
                    leftMargin = dimen(R.dimen.q4)
                }
                imageView {
                    setImageResource(R.drawable.ez)
                }.lparams(wrapContent, wrapContent) {
                    rightMargin = dimen(R.dimen.la)
                }
                // The click handler is set on the whole row, so a tap on the label, the icon or
                // the empty space opens the page.
                onClick {
                    // The page address and heading travel to WebViewActivity as intent extras
                    // under the string keys "url" and "title".
                    startActivity<WebViewActivity>(
                        "url" to "http://www.vendor.example/FontLicense.html",
                        "title" to "字体授权"
                    )
                }
            }.lparams(matchParent, dimen(R.dimen.azq))
            view {
                backgroundColor = Color.parseColor("#353641")
            }.lparams(matchParent, dimen(R.dimen.a49))

            // Repeats the first row's layout and sizes; only its label and extras differ, so a
            // style change must be made in both rows.
            linearLayout {
                backgroundColor = Color.parseColor("#292637")
                gravity = Gravity.CENTER_VERTICAL
                textView {
                    textColorResource = R.color.hm
                    textSizeDimen = R.dimen.j5
                    text = "字体使用补充说明"
                }.lparams(0, wrapContent, 1F) {
                    leftMargin = dimen(R.dimen.q4)
                }
                imageView {
                    setImageResource(R.drawable.ez)
                }.lparams(wrapContent, wrapContent) {
                    rightMargin = dimen(R.dimen.la)
                }
                // Opens the second page the same way, with a shorter title than the row's label.
                onClick {
                    startActivity<WebViewActivity>(
                        "url" to "http://www.vendor.example/MoreInfo.html",
                        "title" to "补充说明"
                    )
                }
            }.lparams(matchParent, dimen(R.dimen.azq))
            view {
                backgroundColor = Color.parseColor("#353641")
            }.lparams(matchParent, dimen(R.dimen.a49))
        }.let { setContentView(it) }
    }
}
