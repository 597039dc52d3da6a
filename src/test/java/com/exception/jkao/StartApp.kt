package com.exception.jkao

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.TextView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.exception.jkao.ui.activity.SplashActivity
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start (README): launches SplashActivity with the backend stand-in running and lets the app route as on a
 * first start, a user agreeing, keeping 小车, picking a city and looking at the three tabs. Each screen reached is
 * printed (activity and shown texts) and saved as target/screens/<n>-<name>.png. Not part of the test run.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp-xhdpi")
class StartApp : AppTest() {
    /**
     * Numbers the screens in the order they are reached, and prefixes the file names.
     */
    private var shot = 0

    @Test
    fun start() {
        val splash = open(SplashActivity::class.java)
        show(splash)
        // The agreement dialog is shown on a first start only.
        val agreement = dialog(splash)!!
        show(agreement.dialog!!.window!!.decorView, "XieyiDialog")
        agreement.requireView().findViewById<TextView>(R.id.double_text).performClick()
        // The app routes only after its background services have run.
        runServices()
        waitFor("routing") { shadowOf(splash).peekNextStartedActivity() != null }
        val carType = follow(splash)
        show(carType)
        click(carType, R.id.city)
        val cities = follow(carType)
        show(cities)
        clickText(cities.window.decorView, "北京")
        click(carType, R.id.commit)
        val main = follow(carType)
        val nav = main.findViewById<BottomNavigationView>(R.id.nav_view)
        for ((tab, name) in listOf(R.id.navigation_home to "科目一", R.id.navigation_welfare to "科目四", R.id.navigation_mine to "我的")) {
            nav.selectedItemId = tab
            show(main.window.decorView, "MainActivity-$name")
        }
    }

    private fun show(activity: Activity) = show(activity.window.decorView, activity.javaClass.simpleName)

    private fun show(root: View, name: String) {
        val shown = texts(root)
        // Newlines inside texts are flattened so each screen prints on two lines.
        println("== ${++shot} $name\n   " + shown.joinToString(" | ") { it.replace('\n', ' ') })
        // The root must already be laid out. A width or height of 0 makes createBitmap throw.
        val bitmap = Bitmap.createBitmap(root.width, root.height, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/screens/$shot-$name.png")
        // The path is relative to the working directory of the test run.
        file.parentFile!!.mkdirs()
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
    }
}
