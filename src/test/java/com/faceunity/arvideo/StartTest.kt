/*
 * Robolectric tests of the launch flow: SplashActivity's first-run bookkeeping and hand-off to
 * ProjectActivity, then opening the sample project in MainActivity, plus the two ways a refused
 * storage permission is handled. Each test starts from a freshly initialised application with its
 * preferences wiped. The activities are stepped by idling the main looper and reading the intents
 * each one has started. The helper next pops an activity's next started intent, so each call
 * consumes one and the order of calls matters; deny feeds a refusal back as the result of the
 * permission request intent.
 */
package com.faceunity.arvideo

import android.app.Application
import android.os.Looper
import com.faceunity.arvideo.ui.ProjectActivity
import com.faceunity.arvideo.ui.SplashActivity
import app.core.engine.project.PreferencesCache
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
import org.robolectric.shadows.ShadowDialog
import android.widget.TextView
import android.app.Activity
import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.FileUtils
import app.core.engine.project.ProjectStore
import com.faceunity.arvideo.ui.MainActivity
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
        // Preferences are wiped with commit(), which writes synchronously, so each test begins
        // with is_first_launch absent until the splash writes it.
        PreferencesCache.getInstance().prefs.edit().clear().commit()
    }

    @Test
    fun splashMarksTheFirstLaunchAndOpensTheProjectListWhoseSampleProjectKeepsItsItems() {
        // Removes project files left by any earlier run, so the projects checked below come only
        // from this launch.
        File(FileUtils.defaultDir).deleteRecursively()
        // Granting every item in checkItems up front lets the splash move on without a permission
        // request.
        shadowOf(app).grantPermissions(*SplashActivity.checkItems)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        // The flag is read with a default of true, so false here means the splash wrote it.
        assertFalse(PreferencesCache.getInstance().prefs.getBoolean("is_first_launch", true))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ProjectActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
        // the first run's sample project opens with its items and stays after leaving the editor
        val list = Robolectric.buildActivity(ProjectActivity::class.java, next).setup().get()
        // Each call moves the main looper's clock one second on and runs whatever falls due in
        // that time.
        val idle = { shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS) }
        idle()
        list.findViewById<RecyclerView>(R.id.mv).getChildAt(0).performClick()
        // Waits at most 100 × 20 ms = 2 s of real time, idling between sleeps, for the list to
        // finish after the click; the real sleeps let work on other threads progress.
        repeat(100) { if (!list.isFinishing) { Thread.sleep(20); idle() } }
        // next(list) takes the intent the list started after the click, so the editor opens the
        // project chosen from the list.
        val editor = Robolectric.buildActivity(MainActivity::class.java, next(list)).setup()
        idle()
        // The sample project opens with 3 sed items, the same count later read back from the
        // store.
        assertEquals(3, editor.get().timeLineLayout!!.sedContainer.size())
        // Two back presses and a pause leave the editor; ProjectStore.listProjects() is then read
        // afresh, so project 7 must still hold its 3 items there, not only in the open editor.
        editor.get().onBackPressed()
        editor.get().onBackPressed()
        editor.pause()
        assertEquals(3, ProjectStore.listProjects().single { it.id == 7L }.sedTimeLineList.size)
    }

    /**
     * Answers the permission request as refused: the result carries the platform's
     * request-permissions name and result extras, with -1 (PackageManager.PERMISSION_DENIED) in
     * each result slot, and is delivered for the splash's next started intent, the request itself.
     */
    private fun deny(splash: SplashActivity) {
        val result = Intent().putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", SplashActivity.checkItems)
            .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", intArrayOf(-1, -1))
        shadowOf(splash).receiveResult(next(splash), Activity.RESULT_OK, result)
        shadowOf(Looper.getMainLooper()).idle()
    }

    /**
     * Pops the activity's next started intent; a second call returns the one after it, or null
     * when none remain.
     */
    private fun next(a: Activity) = shadowOf(a).nextStartedActivity

    @Test
    fun storageRefusedForGoodSendsToTheAppSettingsAndAsksAgainOnReturn() {
        val controller = Robolectric.buildActivity(SplashActivity::class.java).setup()
        val splash = controller.get()
        deny(splash)
        val dialog = ShadowDialog.getLatestDialog()
        // The refused-for-good and refused-once dialogs differ by a single comma in their message
        // and use different view ids, so each assertion tells which dialog appeared.
        assertEquals("ARVideo需要访问您的存储空间才能进行视频编辑", dialog.findViewById<TextView>(R.id.mi).text)
        dialog.findViewById<TextView>(R.id.mh).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS", next(splash).action)
        // Once permissions are granted in settings, pausing and resuming the splash lets it check
        // again and go on to the project list.
        shadowOf(app).grantPermissions(*SplashActivity.checkItems)
        controller.pause().resume()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(ProjectActivity::class.java.name, next(splash).component!!.className)
    }

    @Test
    fun storageRefusedOnceIsExplainedAndAskedAgain() {
        // Flagging each item as needing a rationale makes the refusal count as a first refusal
        // rather than a permanent one.
        SplashActivity.checkItems.forEach { shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(it, true) }
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        deny(splash)
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("ARVideo需要访问您的存储空间，才能进行视频编辑", dialog.findViewById<TextView>(R.id.me).text)
        dialog.findViewById<TextView>(R.id.md).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // The click starts a new permission request instead of the settings screen, and the splash
        // stays open for its answer.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", next(splash).action)
        assertFalse(splash.isFinishing)
    }
}
