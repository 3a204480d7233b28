package com.faceunity.arvideo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.io.FileOutputStream

/**
 * Not a test (surefire doesn't pick its name): [LaunchMain] runs it. Starts the manifest's LAUNCHER activity with the
 * manifest's application, FUARVideoApp, as the device would; prints the view tree and saves a screenshot.
 * FUARVideoApp.onCreate ends with the signing-certificate check, which fails on any build without the app's key.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
class AppLauncher {
    @Test
    fun launch() {
        val app = RuntimeEnvironment.getApplication()
        // Resolves the LAUNCHER activity from the manifest, so it follows manifest changes.
        val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
        println("launching ${intent.component}")
        @Suppress("UNCHECKED_CAST")
        val cls = Class.forName(intent.component!!.className) as Class<out Activity>
        // setup drives the activity through create, start, resume and visible. Idling then runs
        // posted main-looper work, so that work appears in the dump and the screenshot.
        val activity = Robolectric.buildActivity(cls, intent).setup().get()
        shadowOf(Looper.getMainLooper()).idle()
        val root = activity.window.decorView
        dump(root, 0)
        // The decor view must already be laid out, because createBitmap throws on a zero width or
        // height.
        val bmp = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bmp))
        // The path comes from -Dscreenshot, else target/screenshot.png relative to the working
        // directory.
        val out = File(System.getProperty("screenshot", "target/screenshot.png")).absoluteFile
        out.parentFile.mkdirs()
        FileOutputStream(out).use { bmp.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: $out")
    }

    private fun dump(v: View, depth: Int) {
        // An id whose entry name cannot be resolved is printed without a name rather than failing
        // the dump.
        val id = if (v.id != View.NO_ID) runCatching { v.resources.getResourceEntryName(v.id) }.getOrDefault("") else ""
        println("  ".repeat(depth) + v.javaClass.name + (if (id.isNotEmpty()) " #$id" else "") + " [${v.left},${v.top}-${v.right},${v.bottom}]")
        if (v is ViewGroup) for (i in 0 until v.childCount) dump(v.getChildAt(i), depth + 1)
    }
}
