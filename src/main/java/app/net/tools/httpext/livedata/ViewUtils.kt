/*
 * Collects small UI helpers: visibility extensions, toasts posted to the main thread, a click
 * debounce, minute:second formatting, bitmap tinting and touch geometry. The ViewUtils object
 * repeats the top-level helpers as @JvmStatic methods for Java callers. Its size fields are read
 * from the system display metrics when the object first loads, and each alias copies its source
 * value at that moment, so assigning one of them later leaves the others unchanged.
 */
package app.net.tools.httpext.livedata

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffColorFilter
import android.graphics.RectF
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.os.Vibrator
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.core.content.ContextCompat
import app.core.engine.project.AppContextHolder
import kotlin.math.atan2
import kotlin.math.cos
import kotlin.math.hypot
import kotlin.math.sin

fun View.gone() {
    visibility = View.GONE
}

fun View.visible() {
    visibility = View.VISIBLE
}

fun View.invisible() {
    visibility = View.INVISIBLE
}

fun String.showShortToast() = ViewUtils.showShortToast(this)

/**
 * 吸附时的轻微震动
 */
fun vibrate2(context: Context) {
    // getSystemService may return null, and then the call does nothing; the vibration lasts 20 ms.
    val vibrator = context.getSystemService(Context.VIBRATOR_SERVICE) as Vibrator? ?: return
    vibrator.vibrate(20L)
}

/** 秒 → "分:秒" */
fun formatSeconds(seconds: Int): String = ViewUtils.formatMillis(seconds * 1000f)

/**
 * 视图、提示与屏幕尺寸的工具方法
 */
object ViewUtils {

    /** 屏幕宽度，像素（FUARVideoApp 启动时按窗口重设） */
    @JvmField
    var toastGravity = Resources.getSystem().displayMetrics.widthPixels

    /** 屏幕宽度的一半：时间轴起点的左边距，像素 */
    @JvmField
    var toastCount = toastGravity / 2

    /** 屏幕高度，像素 */
    @JvmField
    var toastYOffset = Resources.getSystem().displayMetrics.heightPixels

    // 调用方用到的其他名字
    @JvmField
    var screenWidth = toastGravity

    @JvmField
    var xHalf = toastCount

    @JvmField
    var timeLineOffset = toastCount

    @JvmField
    var timelineOffsetX = toastCount

    private var lastClickTime = 0L

    // Created on the first toast and bound to the main looper, so the toast methods can be called
    // from any thread.
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun gone(view: View) = view.gone()

    @JvmStatic
    fun visible(view: View) = view.visible()

    @JvmStatic
    fun invisible(view: View) = view.invisible()

    @JvmStatic
    fun vibrate2(context: Context) = app.net.tools.httpext.livedata.vibrate2(context)

    @JvmStatic
    fun makeLongToast(context: Context?, text: String?): Toast = Toast.makeText(context, text, Toast.LENGTH_LONG)

    @JvmStatic
    fun makeShortToast(context: Context?, text: String?): Toast = Toast.makeText(context, text, Toast.LENGTH_SHORT)

    @JvmStatic
    fun showLongToast(text: String?) {
        // The toast is built as well as shown inside the posted runnable, so creating it also
        // happens on the main thread, using the application context from AppContextHolder.
        mainHandler.post { makeLongToast(AppContextHolder.applicationContext, text).show() }
    }

    @JvmStatic
    fun showShortToast(text: String?) {
        mainHandler.post { makeShortToast(AppContextHolder.applicationContext, text).show() }
    }

    @JvmStatic
    fun showToast(text: String?) = showShortToast(text)

    @JvmStatic
    fun showMessage(text: String?) = showLongToast(text)

    /** 500ms 内的重复点击 */
    @JvmStatic
    fun isFastClick(): Boolean {
        // elapsedRealtime is monotonic, so changing the wall clock cannot affect the result.
        val now = SystemClock.elapsedRealtime()
        val fast = now - lastClickTime < 500L
        // The timestamp is updated on every call, fast or not: taps at t, t+400 and t+800 ms make
        // the second and third both fast.
        lastClickTime = now
        return fast
    }

    @JvmStatic
    fun getColorCompat(context: Context, colorId: Int): Int = ContextCompat.getColor(context, colorId)

    /** 毫秒 → "分:秒" */
    @JvmStatic
    fun formatMillis(millis: Float): String {
        // Truncates to whole seconds and never wraps into hours: 59999 ms shows 00:59 and
        // 3,600,000 ms shows 60:00.
        val seconds = (millis / 1000f).toInt()
        return String.format("%02d:%02d", seconds / 60, seconds % 60)
    }

    @JvmStatic
    fun formatMillis(millis: Long): String = formatMillis(millis.toFloat())

    /** 按颜色重新着色的位图副本 */
    @JvmStatic
    fun tintBitmap(bitmap: Bitmap, color: Int): Bitmap {
        // The copy is ARGB_8888 at the source size; SRC_IN keeps the source alpha and takes the
        // given color, so transparent pixels stay transparent.
        val out = Bitmap.createBitmap(bitmap.width, bitmap.height, Bitmap.Config.ARGB_8888)
        val paint = Paint()
        paint.colorFilter = PorterDuffColorFilter(color, PorterDuff.Mode.SRC_IN)
        Canvas(out).drawBitmap(bitmap, 0f, 0f, paint)
        return out
    }

    /** 点 (x, y) 是否落在绕中心旋转 angle 度的矩形内 */
    @JvmStatic
    fun isPointInRotatedRect(x: Float, y: Float, rect: RectF, angle: Float): Boolean {
        // Rotates the point back by the rectangle's angle around its center, which turns the test
        // into a plain axis-aligned contains. Example: rect (0,0,100,20) turned 90 degrees and the
        // point (50,50) maps to (90,10), which is inside.
        val radians = Math.toRadians(-angle.toDouble())
        val dx = x - rect.centerX()
        val dy = y - rect.centerY()
        val rx = (dx * cos(radians) - dy * sin(radians)).toFloat() + rect.centerX()
        val ry = (dx * sin(radians) + dy * cos(radians)).toFloat() + rect.centerY()
        return rect.contains(rx, ry)
    }

    @JvmStatic
    fun getDistance(x1: Float, y1: Float, x2: Float, y2: Float): Float = hypot(x1 - x2, y1 - y2)

    /** 从 (x2, y2) 指向 (x1, y1) 的角度，度 */
    @JvmStatic
    fun getAngle(x1: Float, y1: Float, x2: Float, y2: Float): Float =
        Math.toDegrees(atan2((y1 - y2).toDouble(), (x1 - x2).toDouble())).toFloat()

    // The overlay permission check exists only from API 23, so older versions return true without
    // asking.
    @JvmStatic
    fun canDrawOverlays(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)

    // Below API 26 this returns true without calling canRequestPackageInstalls, which exists only
    // from that level.
    @JvmStatic
    fun canInstallPackages(context: Context): Boolean =
        Build.VERSION.SDK_INT < Build.VERSION_CODES.O || context.packageManager.canRequestPackageInstalls()
}
