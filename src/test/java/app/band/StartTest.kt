/*
 * Robolectric tests that save the theme settings MainActivity reads, start the activity and check
 * what it shows: the first screen's texts, the background colour of the top content view and the
 * status bar appearance. The last test checks when the emoji font load begins relative to the
 * activity's lifecycle. It uses a font provider package installed in the shadow package manager.
 * EmojiCompat keeps one instance per process, so that test resets it whatever the outcome.
 */
package app.band

import android.content.Context
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.ProviderInfo
import android.content.pm.ResolveInfo
import android.content.pm.Signature
import android.graphics.drawable.ColorDrawable
import android.os.Looper
import android.view.ViewGroup
import android.view.WindowInsetsController
import androidx.emoji2.text.EmojiCompat
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.time.Duration

/**
 * The qualifiers fix the screen size for every activity built here. The night qualifier is added
 * later, inside a test, after the cases that need day mode.
 */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class StartTest {
    private val app = RuntimeEnvironment.getApplication()

    private fun startWith(theme: String?, dynamic: Boolean = false): MainActivity {
        // commit, not apply, so the values are written before the activity is built and reads
        // them. A null string removes the key, as SharedPreferences does for null, so
        // startWith(null) shows the theme used when nothing is saved.
        app.getSharedPreferences("fitnotes_prefs", Context.MODE_PRIVATE).edit()
            .putString("theme_mode", theme).putBoolean("dynamic_color", dynamic).commit()
        // setup() runs create, start, postCreate and resume, then makes the activity visible.
        return Robolectric.buildActivity(MainActivity::class.java).setup().get()
    }

    private fun background(activity: MainActivity): Long {
        // The first child of the first view set as content. Its background must be a
        // ColorDrawable, or the cast below throws.
        val content = (activity.findViewById<ViewGroup>(android.R.id.content)!!.getChildAt(0) as ViewGroup).getChildAt(0)
        // The colour is a signed Int. For example 0xFF000000 is negative and sign-extends to
        // 0xFFFFFFFFFF000000 as a Long, so the mask keeps the low 32 bits to match the Long colour
        // values it is compared with.
        return (content.background as ColorDrawable).color.toLong() and 0xFFFFFFFFL
    }

    @Test
    fun theAppOpensOnTheNotesAndTheBandCardInTheSavedTheme() {
        val activity = startWith(null)
        val screen = ScreenDriver(activity)
        // Runs one 100 ms step of the main looper before the screen is read.
        screen.settle()
        assertTrue(screen.shows("Notes") && screen.shows("No notes saved yet") && screen.shows("My Band"))
        assertEquals(MaterialThemeDefaults.lightColors.background, background(activity))
        val bars = activity.window.decorView.windowInsetsController!!.systemBarsAppearance
        // Masking keeps only the light-status-bar bit, so other appearance bits can't affect the
        // check; the bit is set for dark icons on a light bar.
        assertEquals(WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS, bars and WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS)
    }

    @Test
    fun eachThemeModeGivesItsBackground() {
        assertEquals(MaterialThemeDefaults.lightColors.background, background(startWith("light")))
        assertEquals(MaterialThemeDefaults.darkColors.background, background(startWith("dark")))
        assertEquals(0xFF000000L, background(startWith("amoled")))
        // Only asserts a difference from the fixed light background, not any particular colour.
        assertNotEquals(MaterialThemeDefaults.lightColors.background, background(startWith("light", dynamic = true)))
        // The qualifier applies to activities built after it, so it comes last. The system mode is
        // then expected to follow it and use the dark colours.
        RuntimeEnvironment.setQualifiers("+night")
        assertEquals(MaterialThemeDefaults.darkColors.background, background(startWith("system")))
    }

    @Test
    fun theEmojiFontLoadsHalfASecondAfterTheFirstResume() {
        // The device's emoji font provider: a signed system package (the host's part).
        val provider = ProviderInfo().apply {
            packageName = "com.example.emojifont"
            authority = "com.example.emojifont"
            applicationInfo = ApplicationInfo().apply { packageName = "com.example.emojifont"; flags = ApplicationInfo.FLAG_SYSTEM }
        }
        val packages = shadowOf(app.packageManager)
        packages.installPackage(PackageInfo().apply {
            packageName = provider.packageName
            applicationInfo = provider.applicationInfo
            signatures = arrayOf(Signature("0102"))
        })
        // The emoji loader looks up providers answering this action. It requires the provider's
        // app to be a system app and reads the package's signatures for its font request, which is
        // why both are set above.
        packages.addResolveInfoForIntent(Intent("androidx.content.action.LOAD_EMOJI_FONT"), ResolveInfo().apply { providerInfo = provider })
        try {
            // create() alone: EmojiCompat must be configured by then but must not have started
            // loading.
            val start = Robolectric.buildActivity(MainActivity::class.java).create()
            assertTrue(EmojiCompat.isConfigured())
            assertEquals(EmojiCompat.LOAD_STATE_DEFAULT, EmojiCompat.get().loadState)
            // The delay counts from resume. At 400 ms the state is still default and by 600 ms it
            // has left default, so the load starts between the two, around half a second.
            start.start().postCreate(null).resume()
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400))
            assertEquals(EmojiCompat.LOAD_STATE_DEFAULT, EmojiCompat.get().loadState)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200))
            assertNotEquals(EmojiCompat.LOAD_STATE_DEFAULT, EmojiCompat.get().loadState)
        } finally {
            // EmojiCompat is process-wide, so resetting it keeps later tests from seeing this
            // configured instance. The cast picks the reset overload that takes an instance.
            EmojiCompat.reset(null as EmojiCompat?)
        }
    }
}
