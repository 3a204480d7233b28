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

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class StartTest {
    private lateinit var app: Application

    @Before
    fun setUp() {
        app = RuntimeEnvironment.getApplication()
        AppSetup.init(app)
    }

    @Test
    fun splashMarksTheFirstLaunchAndOpensTheProjectListOnceStorageIsGranted() {
        shadowOf(app).grantPermissions(*SplashActivity.checkItems)
        val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        assertFalse(PreferencesCache.getInstance().prefs.getBoolean("is_first_launch", true))
        val next = shadowOf(splash).nextStartedActivity
        assertEquals(ProjectActivity::class.java.name, next.component!!.className)
        assertTrue(splash.isFinishing)
    }
}
