/*
 * Activity that shows a web page. onCreate builds a title bar, a divider and a WebView that fills
 * the rest, then loads the url extra. The title bar shows the title extra; a title passed to
 * updateTitle later replaces it only while that extra is empty. Back navigates within the WebView
 * history before closing the page.
 */
package com.faceunity.arvideo.ui.activity

import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.webkit.WebView
import android.widget.TextView
import app.base.BaseActivity
import app.pelreto.TitleWebViewClient
import com.faceunity.arvideo.R
import org.jetbrains.anko.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 * 网页页面：打开 extra "url"，标题栏显示 extra "title"，没有时显示网页标题
 */
class WebViewActivity : BaseActivity() {

    /**
     * Both are assigned while the layout is built in onCreate, so updateTitle and onBackPressed
     * must not run before that.
     */
    private lateinit var titleView: TextView
    private lateinit var webView: WebView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        verticalLayout {
            backgroundColorResource = R.color.ah
            frameLayout {
                titleView = textView {
                    textColorResource = R.color.hm
                    textSizeDimen = R.dimen.j5
                }.lparams(wrapContent, wrapContent) {
                    gravity = Gravity.CENTER
                }
                imageView(R.drawable.lt) {
                    onClick { onBackPressed() }
                }.lparams(dimen(R.dimen.aox), dimen(R.dimen.aox)) {
                    gravity = Gravity.NO_GRAVITY
                    leftMargin = dimen(R.dimen.pi)
                    topMargin = dimen(R.dimen.aep)
                }
            }.lparams(matchParent, dimen(R.dimen.azq))
            view {
                backgroundColor = Color.parseColor("#353641")
            }.lparams(matchParent, dimen(R.dimen.a49))
            // Weight 1 with zero height makes the WebView take the space left below the title bar
            // and divider.
            webView = ankoView(WebView(context)) {
                webViewClient = TitleWebViewClient(this@WebViewActivity)
            }.lparams(matchParent, 0, 1F)
        }.let { setContentView(it) }

        // Forced, so the extra is written even when it is null.
        updateTitle(intent.getStringExtra("title"), true)
        // A missing url extra loads an empty string.
        webView.loadUrl(intent.getStringExtra("url") ?: "")
    }

    /**
     * 更新标题；页面给出的标题只在没有 extra "title" 时使用，force 为 true 时总是使用
     */
    @JvmOverloads
    fun updateTitle(title: String?, force: Boolean = false) {
        // When called with force false, this writes only if the title extra is null or empty.
        if (force || intent.getStringExtra("title").isNullOrEmpty()) {
            titleView.text = title
        }
    }

    override fun onBackPressed() {
        if (webView.canGoBack()) webView.goBack() else super.onBackPressed()
    }
}
