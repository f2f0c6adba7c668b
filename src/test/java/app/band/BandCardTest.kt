/*
 * Exercises the band card through ScreenDriver. One test runs a full connect, buzz, log and
 * disconnect against a paired band. Another checks the message shown when the permission,
 * Bluetooth or a paired band is missing. A third composes BandScreen alone from hand-set state.
 * Where the test needs a later screen, settle is given a condition to wait for.
 */
package app.band

import android.Manifest
import android.app.Activity
import android.bluetooth.BluetoothManager
import android.content.Context
import android.provider.Settings
import android.widget.LinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w411dp-h891dp")
class BandCardTest {
    private val app = RuntimeEnvironment.getApplication()

    /**
     * Each test starts a fresh activity and lets the screen settle before looking at it.
     */
    private fun start(): Pair<Activity, ScreenDriver> {
        val activity = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        return activity to ScreenDriver(activity).also { it.settle() }
    }

    @Test
    fun connectTestBuzzAndDisconnectFromTheCard() {
        // The permission is granted before start, so the card opens on the found-band text.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        // Pairs a band under that name and address reporting 80% and charging, as asserted below;
        // band.buzzes() later counts what reached it.
        val band = StandInBand.pair(app, "Fitbit Air", "AA:BB:CC:DD:EE:01", 80, true)
        val (_, card) = start()
        assertTrue(card.shows("Found Fitbit Air. Tap Connect Fitbit to check connection and battery."))

        card.button("Connect Fitbit").performClick()
        var progressShown = false
        // The block also records whether a progress percentage showed at any point while
        // connecting: a text ending in % that is not the battery line.
        card.settle {
            progressShown = progressShown || card.texts().any { it.endsWith("%") && !it.startsWith("Battery") }
            card.shows("Connected and ready for wrist alerts.")
        }
        assertTrue(progressShown)
        assertTrue(card.shows("Connected") && card.shows("Battery 80%, charging"))
        // A successful connect saves the band's address.
        assertEquals("AA:BB:CC:DD:EE:01", SettingsRepository(app).deviceAddress.value)

        card.click("Test buzz")
        // Test buzz sends two buzzes, so the band must have received exactly 2.
        card.settle { card.texts().any { it.startsWith("Sent 2 buzzes to your Fitbit Air in ") } }
        assertEquals(2, band.buzzes())
        card.click("Band log")
        // Any line about the link or the sync passes.
        assertTrue(card.texts().any { it.contains("Google Health") || it.contains("link", ignoreCase = true) })

        card.click("Disconnect")
        card.settle { card.shows("Disconnected. Your band is free for Google Health.") }
        // After disconnecting, Connect is usable again.
        assertTrue(card.button("Connect Fitbit").isEnabled)
    }

    @Test
    fun theCardSaysWhatIsMissing() {
        // No permission is granted here: the card asks for it, and Connect requests
        // BLUETOOTH_CONNECT.
        val (activity, card) = start()
        assertTrue(card.shows("Allow Nearby Devices permission to connect your Fitbit Air."))
        card.click("Connect Fitbit")
        card.settle { card.shows("Allow Nearby Devices permission to connect.") }
        assertTrue(Manifest.permission.BLUETOOTH_CONNECT in shadowOf(activity).lastRequestedPermission.requestedPermissions)

        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        val adapter = (app.getSystemService(Context.BLUETOOTH_SERVICE) as BluetoothManager).adapter
        // With the adapter off, the card asks for Bluetooth, and its button must start the
        // Bluetooth settings screen.
        shadowOf(adapter).setEnabled(false)
        card.click("Check band")
        card.settle { card.shows("Turn on Bluetooth to connect your Fitbit Air.") }
        card.click("Open Bluetooth settings")
        assertEquals(Settings.ACTION_BLUETOOTH_SETTINGS, shadowOf(app).nextStartedActivity.action)

        shadowOf(adapter).setEnabled(true)
        // Bluetooth is on but nothing is paired.
        card.click("Connect Fitbit")
        card.settle { card.shows("No paired Fitbit Air found. Pair it in Google Health first.") }
    }

    @Test
    fun theCardShowsTheStateItIsGiven() {
        // BandScreen is composed on its own in a plain Activity; the MutableValue holders are
        // changed below, and the card must follow them after settle.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val root = LinearLayout(activity).apply { orientation = LinearLayout.VERTICAL }
        activity.setContentView(root)
        val state = MutableValue(PairingState(ConnectionState.CONNECTED, "Ready", batteryPercent = 100))
        val saved = MutableValue("Saved band")
        val busy = MutableValue(false)
        val spare = MutableValue(null)
        val controller = BandController(activity)
        UiComposer(root).setContent { c, _ ->
            val connected = (state.value as PairingState).state == ConnectionState.CONNECTED
            BandScreen(busy.value == true, activity, state, saved, connected, BandActions {}, controller, busy, BandEvents {},
                BandListener {}, SettingsRepository(activity), spare, spare, spare, spare).invoke(ContentScope.INSTANCE, c, 0)
        }
        val card = ScreenDriver(activity)
        card.settle()
        // The saved name stands in for the band's; 100 is a battery level; no log, no log button.
        assertTrue(card.shows("Saved band") && card.shows("Battery 100%") && card.shows("Test buzz") && card.shows("Disconnect"))
        assertFalse(card.shows("Band log"))

        // 101 is outside 0–100, so no battery line is shown; the log text brings back the Band log
        // button.
        state.value = PairingState(ConnectionState.CONNECTED, "Ready", deviceName = "Air 2", batteryPercent = 101, logText = "line")
        card.settle()
        assertTrue(card.shows("Air 2") && card.shows("Band log"))
        assertFalse(card.texts().any { it.startsWith("Battery") })

        saved.value = null
        state.value = PairingState(ConnectionState.BLUETOOTH_OFF, "Off", batteryPercent = 50)
        card.settle()
        // Named by neither: "Fitbit Air"; not connected: no battery, the alternate button, and the
        // open button, enabled by its default although the card passes false.
        assertTrue(card.shows("Fitbit Air") && card.shows("Check band") && card.button("Open Bluetooth settings").isEnabled)
        assertFalse(card.texts().any { it.startsWith("Battery") } || card.shows("Disconnect"))

        // progress 0.34 shows as 34% after its message, and buzzCount is shown against
        // buzzExpectedCount.
        state.value = PairingState(ConnectionState.BUZZING, "Sending", progress = 0.34f, progressMessage = "Waiting for band channel…",
            buzzExpectedCount = 3, buzzCount = 1)
        busy.value = true
        card.settle()
        assertTrue(card.shows("Waiting for band channel… 34%") && card.shows("Buzzes felt: 1 of 3"))
        assertFalse(card.button("Connect Fitbit").isEnabled)
        // The buzz count shows only while busy is true.
        busy.value = false
        card.settle()
        assertFalse(card.shows("Buzzes felt: 1 of 3"))
    }
}
