/*
 * Drives ProjectActivity under Robolectric against project folders written straight into
 * FileUtils.defaultDir, and checks what the screen shows and does. It covers the list order, the
 * 未命名 label, the buttons that start other screens, the per-row menu's rename, copy and delete, and
 * the privacy agreement dialog. setUp empties the folder and the preferences and then records the
 * agreement as accepted, so each test starts with no projects unless it calls save. The helpers
 * build the activity and then idle the main looper so posted work settles. Rows are read either
 * from the RecyclerView's laid-out children or from its adapter's data.
 */
package com.faceunity.arvideo

import android.app.Application
import android.os.Looper
import android.view.View
import android.widget.TextView
import androidx.core.view.children
import androidx.recyclerview.widget.RecyclerView
import app.core.engine.project.FileUtils
import app.core.engine.project.PreferencesCache
import app.core.engine.project.ProjectStore
import app.core.engine.project.model.LoadProject
import app.sticker.json.JsonManager
import app.ui.dialog.InputDialog
import app.ui.dialog.MessageDialog
import com.faceunity.arvideo.entity.ProjectEntity
import com.faceunity.arvideo.ui.MainActivity
import com.faceunity.arvideo.ui.ProjectActivity
import com.faceunity.arvideo.ui.activity.GuideActivity
import com.faceunity.arvideo.ui.activity.SettingActivity
import org.greenrobot.eventbus.EventBus
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import java.io.File
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class ProjectListTest {
    /**
     * A getter, so every use goes back to the PreferencesCache singleton rather than keeping the
     * instance seen first.
     */
    private val prefs get() = PreferencesCache.getInstance().prefs

    @Before
    fun setUp() {
        AppSetup.init(RuntimeEnvironment.getApplication())
        // Deleting and recreating the folder means no project folder left behind by an earlier
        // test is listed.
        File(FileUtils.defaultDir).run { deleteRecursively(); mkdirs() }
        // commit rather than apply, so the write is done before any activity reads it. Clearing
        // drops every other key, and the flag set here keeps the agreement dialog away in all but
        // the last test.
        prefs.edit().clear().putBoolean("is_agree_agreement", true).commit()
        // Sticky events such as LoadProject stay on the default bus between tests, so later
        // getStickyEvent checks would otherwise see an earlier test's post.
        EventBus.getDefault().removeAllStickyEvents()
    }

    /**
     * Writes one folder named after the id, holding projectEntity.json. The list is built from
     * these files: the first test shows that a folder without the json is not listed.
     */
    private fun save(id: Long, name: String?, changeDate: Long) {
        val dir = File(FileUtils.defaultDir, "$id").apply { mkdirs() }
        File(dir, "projectEntity.json").writeText(JsonManager.toJson(ProjectEntity().also {
            it.id = id; it.name = name; it.changeDate = changeDate
        }))
    }

    /**
     * Advances the shadowed clock by one second and runs the main-looper tasks due by then,
     * delayed posts included.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS)

    private fun open(): ActivityController<ProjectActivity> =
        Robolectric.buildActivity(ProjectActivity::class.java).setup().also { idle() }

    /**
     * Only views the RecyclerView has laid out, so this is what is on screen. listed reads the
     * adapter data instead, null names included.
     */
    private fun rows(a: ProjectActivity) = a.findViewById<RecyclerView>(R.id.mv).children.toList()

    private fun names(a: ProjectActivity) = rows(a).map { it.findViewById<TextView>(R.id.iy).text.toString() }

    private fun listed(a: ProjectActivity) = (a.findViewById<RecyclerView>(R.id.mv).adapter as ProjectActivity.ProjectAdapter).data.map { it.name }

    /**
     * Takes the next started intent off the shadow's queue, so each call uses up one start. The !!
     * fails when nothing was started.
     */
    private fun started(a: ProjectActivity) = shadowOf(a).nextStartedActivity.component!!.className

    /**
     * Idling before the click lets earlier work settle, and idling after it runs what the click
     * posted.
     */
    private fun click(v: View) { idle(); v.performClick(); idle() }

    private fun openMenu(a: ProjectActivity, row: Int, entry: Int) {
        // Opens the row's menu through its R.id.iw view, then clicks the entry with the given id
        // in the dialog shown last.
        click(rows(a)[row].findViewById(R.id.iw))
        click(ShadowDialog.getLatestDialog().findViewById(entry))
    }

    @Test
    fun savedProjectsShowNewestFirstAndAnUnnamedOneAsSuch() {
        save(1, "old", 1000)
        save(2, "", 2000)
        File(FileUtils.defaultDir, "3").mkdirs() // no projectEntity.json: no project
        val list = open()
        // Project 2, with an empty name and the newer changeDate 2000, comes first under the 未命名
        // label; folder 3 has no file and is absent.
        assertEquals(listOf("未命名", "old"), names(list.get()))
        list.pause().stop()
        save(4, "new", 3000) // saved by another screen while this one is away
        // Coming back through restart lists the folder again, so project 4, with changeDate 3000,
        // goes to the top.
        list.restart().start().resume(); idle()
        assertEquals(listOf("new", "未命名", "old"), names(list.get()))
    }

    @Test
    fun theOrderOnLeavingIsKeptOverNewerChanges() {
        save(1, "a", 2000)
        save(2, "b", 1000)
        // The first screen is paused, and only then does project 2's date rise to 3000, above a's
        // 2000. A new screen still lists a before b.
        open().pause()
        save(2, "b", 3000)
        assertEquals(listOf("a", "b"), names(open().get()))
    }

    @Test
    fun newProjectButtonOpensTheEditorWithAFreshProject() {
        val a = open().get()
        click(a.findViewById(R.id.mt))
        assertEquals(MainActivity::class.java.name, started(a))
        // isInit is true here for the new project; the tapping test below shows it false for a
        // saved one.
        assertTrue(EventBus.getDefault().getStickyEvent(LoadProject::class.java).isInit)
        assertTrue(a.isFinishing)
    }

    @Test
    fun tappingAProjectOpensItInTheEditor() {
        save(5, "mine", 1000)
        val a = open().get()
        click(rows(a)[0])
        // The tap finishes the activity only after real time has passed, so this polls up to 100
        // times, 20 ms apart, idling each time.
        repeat(100) { if (!a.isFinishing) { Thread.sleep(20); idle() } }
        assertEquals(MainActivity::class.java.name, started(a))
        val load = EventBus.getDefault().getStickyEvent(LoadProject::class.java)
        assertEquals(5L, load.project.id)
        assertFalse(load.isInit)
    }

    @Test
    fun guideAndSettingButtonsOpenTheirScreens() {
        val a = open().get()
        click(a.findViewById(R.id.mu))
        assertEquals(GuideActivity::class.java.name, started(a))
        // started has taken the guide's intent already, so this call reads the one the settings
        // view started.
        click(a.findViewById(R.id.mz))
        assertEquals(SettingActivity::class.java.name, started(a))
    }

    @Test
    fun renameWritesTheNewNameToTheProjectFile() {
        save(1, "old", 1000)
        val a = open().get()
        openMenu(a, 0, R.id.f3)
        // The rename entry shows an InputDialog fragment filled in with the current name.
        val dialog = a.supportFragmentManager.findFragmentByTag(InputDialog.TAG) as InputDialog
        assertEquals("old", dialog.inputView.text.toString())
        dialog.inputView.setText("new")
        click(dialog.requireView().findViewById(R.id.qk))
        assertEquals(listOf("new"), names(a))
        // Reading the raw JSON shows the new name was saved to disk, not only shown.
        assertTrue(File(FileUtils.defaultDir, "1/projectEntity.json").readText().contains("\"new\""))
    }

    @Test
    fun copySavesASecondProjectRightAfterTheFirst() {
        save(1, "a", 2000)
        save(2, null, 1000)
        val a = open().get()
        // the copy of a project listed as 未命名 is named after it
        openMenu(a, 1, R.id.ez)
        // Project 2 is row 1 because its changeDate is older. Its copy is appended at the end,
        // while the original's name stays null in the adapter.
        assertEquals(listOf("a", null, "未命名副本"), listed(a))
        val projects = (a.findViewById<RecyclerView>(R.id.mv).adapter as ProjectActivity.ProjectAdapter).data
        projects[0].setCanvasColor(1001) // white
        openMenu(a, 0, R.id.ez)
        assertEquals(listOf("a", "a副本", null, "未命名副本"), listed(a))
        // The copy, at index 1 right after a, carries the canvas colour set on the original: each
        // of the four channels is 1f.
        assertEquals(listOf(1f, 1f, 1f, 1f), projects[1].run { listOf(R(), G(), B(), A()) })
        // The store holds the two saved projects plus the two copies.
        assertEquals(4, ProjectStore.listProjects().size)
    }

    @Test
    fun deleteRemovesTheProjectOnlyOnConfirm() {
        save(1, "a", 1000)
        val a = open().get()
        // The first pass presses qj, and the folder is still there when the second pass checks it;
        // the second pass presses qk, after which it is gone.
        for (button in listOf(R.id.qj, R.id.qk)) {
            assertTrue(File(FileUtils.defaultDir, "1").exists())
            openMenu(a, 0, R.id.f0)
            click((a.supportFragmentManager.findFragmentByTag(MessageDialog.TAG) as MessageDialog).requireView().findViewById(button))
        }
        assertFalse(File(FileUtils.defaultDir, "1").exists())
        assertEquals(emptyList<String>(), listed(a))
    }

    @Test
    fun privacyAgreementIsAskedUntilAgreedAndRefusingLeaves() {
        // With the preferences cleared, the agreement dialog shows on open; clicking R.id.ej
        // dismisses it.
        prefs.edit().clear().commit()
        open()
        click(ShadowDialog.getLatestDialog().findViewById(R.id.ej))
        val agreed = ShadowDialog.getLatestDialog()
        open()
        // The next open shows no new dialog, so the latest dialog is still the one clicked above.
        assertSame(agreed, ShadowDialog.getLatestDialog())
        prefs.edit().clear().commit()
        val a = open().get()
        // Clearing the preferences again and clicking R.id.eh in the dialog finishes the activity.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.eh))
        assertTrue(a.isFinishing)
    }
}
