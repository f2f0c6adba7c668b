/*
 * Test helper that walks the activity's whole view tree again on every call, so it always sees
 * views added since the last one. It finds views by their visible text or hint. Each action that
 * can post work, a click or typing, ends in settle, which advances the main looper's clock so
 * posted and delayed work has run before the next read.
 */
package app.band

import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.TextView
import org.junit.Assert.fail
import org.robolectric.Shadows.shadowOf
import java.time.Duration

/** Drives an activity's views as a user would: reads the texts on screen, clicks buttons, types into fields. */
class ScreenDriver(private val activity: Activity) {
    /**
     * Depth-first, each parent before its children, starting at the decor view, so every list
     * built from it follows tree order.
     */
    private fun views(view: View = activity.window.decorView): List<View> =
        listOf(view) + if (view is ViewGroup) (0 until view.childCount).flatMap { views(view.getChildAt(it)) } else emptyList()

    /**
     * Buttons are TextViews too, so their labels count here. Fields are left out, so typed text
     * never makes shows() true; read it with field() instead.
     */
    fun texts(): List<String> = views().filterIsInstance<TextView>().filter { it !is EditText }.map { it.text.toString() }

    fun button(label: String): Button =
        views().filterIsInstance<Button>().firstOrNull { it.text == label } ?: throw AssertionError("no button $label in ${texts()}")

    fun click(label: String) {
        button(label).performClick()
        settle()
    }

    /** Types into the field whose hint is hint. */
    fun type(hint: String, text: String) {
        // first throws NoSuchElementException when no field has this hint, unlike button's
        // AssertionError. setText replaces what the field held rather than appending.
        views().filterIsInstance<EditText>().first { it.hint == hint }.setText(text)
        settle()
    }

    fun field(hint: String): String = views().filterIsInstance<EditText>().first { it.hint == hint }.text.toString()

    /** Runs the main looper (and its clock, 100 ms a step) until done, with time for work on other threads. */
    fun settle(done: () -> Boolean = { true }) {
        // At most 600 steps, a minute of looper time. done is checked after each step, so the
        // default returns after the first step. fail throws, so the loop's end is reached only on
        // timeout.
        repeat(600) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100))
            if (done()) return
            Thread.sleep(5)
        }
        fail("timed out on ${texts()}")
    }

    fun shows(text: String) = texts().any { it == text }
}
