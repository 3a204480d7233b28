/*
 * Robolectric tests of the settings, thanks, web-page and guide screens, using a plain Application
 * and emptied preferences. Views are found by walking the decor view tree and matching a type or a
 * text prefix. Each click is followed by idling the main looper, and started intents are read from
 * the shadow activity.
 */
package com.faceunity.arvideo

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.PreferencesCache
import com.faceunity.arvideo.ui.activity.GuideActivity
import com.faceunity.arvideo.ui.activity.SettingActivity
import com.faceunity.arvideo.ui.activity.ThanksActivity
import com.faceunity.arvideo.ui.activity.WebViewActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/**
 * Base address the tests expect the pages' URLs to be built from.
 */
private const val site = "http://www.vendor.example/"

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ScreensTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        PreferencesCache.getInstance().prefs.edit().clear().commit()
    }

    /**
     * Depth-first with the parent ahead of its children, including v itself.
     */
    private fun all(v: View): List<View> = listOf(v) + if (v is ViewGroup) (0 until v.childCount).flatMap { all(v.getChildAt(it)) } else emptyList()

    private inline fun <reified T : View> Activity.views() = all(window.decorView).filterIsInstance<T>()

    /**
     * Takes the first TextView whose text starts with s; first throws NoSuchElementException if
     * none matches.
     */
    private fun Activity.text(s: String) = views<TextView>().first { it.text.toString().startsWith(s) }

    /**
     * Fails unless the screen has exactly one SwitchCompat.
     */
    private fun Activity.switch() = views<SwitchCompat>().single()

    private fun click(v: View) { v.performClick(); shadowOf(Looper.getMainLooper()).idle() }

    private fun Activity.next(): Intent = shadowOf(this).nextStartedActivity

    /**
     * Starts WebViewActivity with url and title extras; title may be null.
     */
    private fun web(url: String, title: String?) = Robolectric.buildActivity(WebViewActivity::class.java,
        Intent(app, WebViewActivity::class.java).putExtra("url", url).putExtra("title", title)).setup().get()

    @Test
    fun settingRowsOpenTheAgreementPagesAndTheThanks() {
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // The row is the label's parent, which holds the click listener.
        click(a.text("用户服务协议").parent as View)
        val next = a.next()
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("${site}UserAgreement.html", next.getStringExtra("url"))
        assertEquals("用户服务协议", next.getStringExtra("title"))
        click(a.text("致谢").parent as View)
        assertEquals(ThanksActivity::class.java.name, a.next().component!!.className)
        // the back button shows by its image alone: the image carries a word and has a size
        val back = a.views<ImageView>().first { it.isShown }
        // isShown picks the first visible image in tree order; a positive intrinsic width shows
        // its drawable measures its text.
        assertTrue(back.drawable.intrinsicWidth > 0)
        click(back)
        assertTrue(a.isFinishing)
    }

    @Test
    fun watermarkSwitchIsOnUntilTurnedOffAndStaysOff() {
        var a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        // With empty preferences the switch starts checked. The click stores false under
        // Is_Add_Water_Mark, and a new activity reads that back.
        assertTrue(a.switch().isChecked)
        click(a.switch())
        assertFalse(PreferencesCache.getInstance().prefs.getBoolean("Is_Add_Water_Mark", true))
        a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        assertFalse(a.switch().isChecked)
    }

    @Test
    fun feedbackGroupWithoutQqShowsTheGroupNumber() {
        // With activity checks on, starting an intent that no installed activity handles throws,
        // as on a device without QQ, so the screen shows the group number as a toast.
        shadowOf(app).checkActivities(true)
        val a = Robolectric.buildActivity(SettingActivity::class.java).setup().get()
        click(a.text("用户反馈QQ群"))
        assertEquals("未安装QQ，请手动添加群号：123456789", ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun thanksRowsOpenTheFontPages() {
        val a = Robolectric.buildActivity(ThanksActivity::class.java).setup().get()
        click(a.text("字体授权").parent as View)
        val next = a.next()
        assertEquals(WebViewActivity::class.java.name, next.component!!.className)
        assertEquals("${site}FontLicense.html", next.getStringExtra("url"))
    }

    private fun pageFinished(a: Activity) =
        a.views<WebView>().single().let { shadowOf(it).webViewClient.onPageFinished(it, it.url) }

    @Test
    fun webPageLoadsTheUrlUnderTheGivenTitleElseThePagesOwn() {
        var a = web("${site}PrivacyPolicy.html", "隐私政策")
        assertEquals("${site}PrivacyPolicy.html", shadowOf(a.views<WebView>().single()).lastLoadedUrl)
        pageFinished(a)
        // A given title is shown once the page finishes.
        assertTrue(a.views<TextView>().any { it.text == "隐私政策" })
        a = web("${site}Feedback.html", null)
        pageFinished(a)
        // With a null title, the loaded URL itself is the text shown.
        assertTrue(a.views<TextView>().any { it.text == "${site}Feedback.html" })
    }

    @Test
    fun backGoesBackInThePageBeforeLeaving() {
        val a = web("${site}Feedback.html", "意见反馈")
        val webView = shadowOf(a.views<WebView>().single())
        // While the page can go back, back goes back once and the activity stays; once it cannot,
        // back finishes the activity.
        webView.setCanGoBack(true)
        a.onBackPressed()
        assertEquals(1, webView.goBackInvocations)
        assertFalse(a.isFinishing)
        webView.setCanGoBack(false)
        a.onBackPressed()
        assertTrue(a.isFinishing)
    }

    @Test
    fun tutorialListsItsVideosAndCloses() {
        val a = Robolectric.buildActivity(GuideActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val list = a.findViewById<RecyclerView>(R.id.hx)
        // Eight tutorial entries; opening each videoPath fails unless that asset exists.
        assertEquals(8, list.adapter!!.itemCount)
        a.guideItems.forEach { app.assets.open(it.videoPath).close() }
        val rows = list.children.toList()
        // R.id.iq is hidden on the first row and visible on the fourth.
        assertEquals(View.GONE, rows[0].findViewById<View>(R.id.iq).visibility)
        assertEquals(View.VISIBLE, rows[3].findViewById<View>(R.id.iq).visibility)
        // R.id.hw closes the screen.
        click(a.findViewById(R.id.hw))
        assertTrue(a.isFinishing)
    }
}
