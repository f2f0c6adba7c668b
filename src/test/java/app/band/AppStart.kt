/*
 * Builds MainActivity under Robolectric with native graphics on a 411×891 dp screen, lets the main
 * looper run, draws the decor view into a PNG and prints every TextView's text. commit() stores
 * the theme synchronously, so the activity reads it when it starts.
 */
package app.band

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * Starts the app as Android would (Robolectric is the host), writes a screenshot of its window to
 * target/fitnotes-start.png and prints the texts on screen. -Dtheme=system|light|dark|amoled sets
 * the saved theme mode first.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
class AppStart {
    @Test
    fun start() {
        System.getProperty("theme")?.let {
            RuntimeEnvironment.getApplication().getSharedPreferences("fitnotes_prefs", Context.MODE_PRIVATE)
                .edit().putString("theme_mode", it).commit()
        }
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // Runs posted main-looper work so layout and pending updates are done before the window is
        // measured and drawn.
        shadowOf(Looper.getMainLooper()).idle()
        val window = activity.window.decorView
        val shot = Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888)
        window.draw(Canvas(shot))
        val file = File("target/fitnotes-start.png")
        file.outputStream().use { shot.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Screenshot: ${file.absolutePath}")
        texts(window).forEach(::println)
    }

    /**
     * Walks the tree depth-first in child order; views that are neither TextViews nor groups add
     * nothing.
     */
    private fun texts(view: View): List<String> = when (view) {
        is TextView -> listOf(view.text.toString())
        is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
