/*
 * Exercises BandController against the band paired in setUp, running suspend calls on the main
 * dispatcher and advancing Robolectric's main-looper clock so connect timeouts and quiet-channel
 * waits pass in virtual time. drive and progressOf launch a block, idle the looper for a given
 * number of virtual seconds and only then read the result, so a block still running at that point
 * fails instead of hanging. Tests check the published uiState, the client's recorded phases and
 * the log text after connect, buzz, disconnect, status refresh and bonded-device listing. They
 * also cover the mapping of failure text to user messages and the trailing windows of QuietWait
 * and SyncWatch.
 */
package app.band

import android.Manifest
import android.bluetooth.BluetoothManager
import android.os.Looper
import com.zenbevo.fitnotes.ble.airbuzz.BandCommand
import com.zenbevo.fitnotes.ble.airbuzz.BandResult
import com.zenbevo.fitnotes.ble.airbuzz.QuietWait
import com.zenbevo.fitnotes.ble.airbuzz.SyncWatch
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.time.Duration
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
class BandControllerTest {
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var band: StandInBand
    private lateinit var controller: BandController

    @Before
    fun setUp() {
        // The permission is granted before the controller is built so its Bluetooth calls are
        // allowed; the band is paired at 80 percent and charging, which connect later reads back
        // into uiState.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT)
        band = StandInBand.pair(app, "Fitbit Air", "AA:BB:CC:DD:EE:01", 80, true)
        controller = BandController(app)
    }

    /**
     * Runs every task, including delayed ones, that falls due within the given span of the main
     * looper's virtual clock.
     */
    private fun idle(seconds: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds))

    private fun start(block: suspend () -> Unit): Job = CoroutineScope(Dispatchers.Main).launch { block() }

    /** Runs block on the main looper for the given virtual seconds and returns what it returned. */
    private fun <T> drive(seconds: Long, block: suspend () -> T): T {
        // Stays null if block has not completed within the idled seconds, so the !! below turns an
        // unfinished block into an immediate failure.
        var out: Result<T>? = null
        start { out = Result.success(block()) }
        idle(seconds)
        return out!!.getOrThrow()
    }

    /** The progress levels the card showed, in order, while block ran. */
    private fun <T> progressOf(seconds: Long, block: suspend () -> T): Pair<T, List<Float?>> {
        val seen = mutableListOf<Float?>()
        // Main.immediate starts collecting synchronously, so the initial state is recorded before
        // block runs. The isEmpty check is needed because a first progress of null would otherwise
        // equal lastOrNull() on the empty list and be skipped; repeated equal values are folded so
        // only changes are kept.
        val watch = CoroutineScope(Dispatchers.Main.immediate).launch {
            controller.uiState.collect { if (seen.lastOrNull() != it.progress || seen.isEmpty()) seen += it.progress }
        }
        val out = drive(seconds, block)
        watch.cancel()
        return out to seen
    }

    private fun buzz(priority: NotePriority, seconds: Long = 10) =
        drive(seconds) { controller.buzz(priority, "AA:BB:CC:DD:EE:01", null, false) }

    /**
     * Formats the "buzzed" phase time, kept in milliseconds, as seconds with one decimal in the
     * default locale: 1234 ms gives "1.2s", the form the status message uses.
     */
    private fun firstBuzzText() = String.format(
        Locale.getDefault(), "%.1fs", controller.client().phasesSoFar.getValue("buzzed") / 1000.0)

    @Test
    fun connectReadsBatteryKeepsTheLinkAndShowsEachPhase() {
        // The request carries only a short name and an empty address; the result is expected to
        // carry the bonded band's full name and address.
        val (result, progress) = progressOf(10) { controller.connect(DeviceInfo("Air", "", true)) }

        assertEquals(DeviceInfo("Fitbit Air", "AA:BB:CC:DD:EE:01", true), result.getOrThrow())
        val state = controller.uiState.value
        assertEquals(ConnectionState.CONNECTED, state.state)
        assertEquals(80, state.batteryPercent)
        assertEquals(true, state.batteryCharging)
        // Progress is null (no bar) before and after, with fixed steps in between.
        assertEquals(listOf(null, 0.08f, 0.16f, 0.22f, 0.34f, 0.50f, 0.70f, 0.88f, null), progress)
        // The key order is compared, so the phases must be recorded in exactly this sequence.
        assertEquals(listOf("connected", "subscribed", "quiet", "session", "battery"),
            controller.client().phasesSoFar.keys.toList())
        assertTrue(band.isConnected())
        assertTrue(controller.logText(), controller.logText().contains(
            "Link status (open): flags 0x07 (bonded, encrypted, DLE), TX 251 B/2120 µs"))
    }

    @Test
    fun buzzSendsItsTapsReportsTheFirstBuzzAndReadsAnUnknownBattery() {
        val (high, progress) = progressOf(10) { buzz(NotePriority.HIGH) }

        assertTrue(high.isSuccess)
        // HIGH sends three taps to the band.
        assertEquals(3, band.buzzes())
        assertEquals(listOf(null, 0.14f, 0.22f, 0.34f, 0.48f, 0.68f, 0.84f, 0.92f, null), progress)
        val state = controller.uiState.value
        assertEquals("Sent 3 buzzes to your Fitbit Air in ${firstBuzzText()}.", state.statusMessage)
        assertEquals(ConnectionState.CONNECTED, state.state)
        assertEquals(80, state.batteryPercent)
        // After a standalone buzz the link is released, although the state still reads CONNECTED.
        assertFalse(band.isConnected())

        // The battery is known now, so a LOW buzz skips it; one tap is "buzz".
        assertTrue(buzz(NotePriority.LOW).isSuccess)
        // The band's buzz count is cumulative, so 4 means this LOW buzz added one tap.
        assertEquals(4, band.buzzes())
        assertFalse(controller.client().phasesSoFar.containsKey("battery"))
        assertEquals("Sent 1 buzz to your Fitbit Air in ${firstBuzzText()}.", controller.uiState.value.statusMessage)
    }

    @Test
    fun silentBandEndsInCouldNotReachAfterTheTimeout() {
        // A silent band never answers; 40 virtual seconds is enough for connect to give up.
        band.silent = true
        val result = drive(40) { controller.connect(DeviceInfo("Air", "", true)) }

        assertTrue(result.isFailure)
        assertEquals(ConnectionState.FAILED, controller.uiState.value.state)
        assertEquals("Could not reach your Fitbit Air. Try again in a moment.", controller.uiState.value.statusMessage)
        assertFalse(band.isConnected())
    }

    @Test
    fun cancelledConnectStillFreesTheBandForTheNextCommand() {
        band.silent = true
        // Connect is cancelled after 2 virtual seconds while still waiting, and one more second
        // lets its cleanup run. The next connect must then succeed, so cancellation has to free
        // the band.
        start { controller.connect(DeviceInfo("Air", "", true)) }.also { idle(2) }.cancel()
        idle(1)
        band.silent = false

        assertTrue(drive(5) { controller.connect(DeviceInfo("Air", "", true)) }.isSuccess)
    }

    @Test
    fun syncTrafficIsLoggedAndABuzzWaitsForAQuietChannelAtMostTenSeconds() {
        drive(5) { controller.connect(DeviceInfo("Air", "", true)) }
        // Sync traffic runs for 8 virtual seconds so the controller can notice it and log the
        // start.
        band.setSyncing(true)
        idle(8)
        assertTrue(controller.logText().contains("Google Health sync started"))

        var buzzed: Result<Unit>? = null
        start { buzzed = controller.buzz(NotePriority.HIGH, "AA:BB:CC:DD:EE:01", null, false) }
        idle(1)
        var busy: BandResult? = null
        // A second command sent while the buzz waits for quiet is refused, and its message maps to
        // the busy text.
        controller.client().send(BandCommand.Battery, true, false) { busy = it }
        assertEquals("Your band is busy right now. Try again shortly.", BandController.toUserMessage(busy!!.message))
        idle(14)

        assertTrue(buzzed!!.isSuccess)
        assertEquals(3, band.buzzes())
        val phases = controller.client().phasesSoFar
        // The channel never goes quiet while syncing, so the gap between "subscribed" and "quiet"
        // must be the 10 second cap, with up to 200 ms of slack.
        val waited = phases.getValue("quiet") - phases.getValue("subscribed")
        assertTrue("waited $waited ms " + controller.logText(), waited in 10_000L..10_200L)
        // The link opened by the earlier connect is still open after this buzz.
        assertTrue(band.isConnected())

        band.setSyncing(false)
        idle(15)
        assertTrue(controller.logText(), controller.logText().contains("Google Health sync ended"))
    }

    @Test
    fun disconnectClosesTheOpenLink() {
        drive(5) { controller.connect(DeviceInfo("Air", "", true)) }
        drive(1) { controller.disconnect() }

        assertEquals(ConnectionState.DISCONNECTED, controller.uiState.value.state)
        assertEquals("Disconnected. Your band is free for Google Health.", controller.uiState.value.statusMessage)
        assertFalse(band.isConnected())
    }

    @Test
    fun listBondedDevicesFlagsTheBandByWord() {
        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        val bonded = adapter.bondedDevices.toMutableSet()
        // Adds a named device and one whose name is a single space to the bonded set.
        for ((address, name) in listOf("AA:BB:CC:DD:EE:02" to "Chair Speaker", "AA:BB:CC:DD:EE:03" to " ")) {
            bonded += adapter.getRemoteDevice(address).also { shadowOf(it).setName(name) }
        }
        shadowOf(adapter).setBondedDevices(bonded)

        // Only the band is flagged true, the blank name shows as a default label, and the three
        // entries come back in alphabetical order of their displayed names.
        assertEquals(listOf(
            DeviceInfo("Bluetooth Device", "AA:BB:CC:DD:EE:03", false),
            DeviceInfo("Chair Speaker", "AA:BB:CC:DD:EE:02", false),
            DeviceInfo("Fitbit Air", "AA:BB:CC:DD:EE:01", true),
        ), controller.listBondedDevices().getOrThrow())
    }

    @Test
    fun statusRefreshFindsTheBondedBandOrSaysWhatIsMissing() {
        // The saved address is not bonded, yet the bonded band is found and its name shown.
        controller.updateStatusForDevice("Saved", "AA:BB:CC:DD:EE:09")
        var state = controller.uiState.value
        assertEquals(ConnectionState.DISCONNECTED, state.state)
        assertEquals("Fitbit Air", state.deviceName)
        assertEquals("Found Fitbit Air. Tap Connect Fitbit to check connection and battery.", state.statusMessage)

        val adapter = app.getSystemService(BluetoothManager::class.java)!!.adapter
        // With no bonded devices the message asks to pair first; disabling the adapter then gives
        // BLUETOOTH_OFF even with no saved device.
        shadowOf(adapter).setBondedDevices(emptySet())
        controller.updateStatusForDevice("Saved", "AA:BB:CC:DD:EE:09")
        state = controller.uiState.value
        assertEquals("Pair your Fitbit Air in Google Health first, then tap Connect Fitbit.", state.statusMessage)

        shadowOf(adapter).setEnabled(false)
        controller.updateStatusForDevice(null, null)
        assertEquals(ConnectionState.BLUETOOTH_OFF, controller.uiState.value.state)
    }

    @Test
    fun userMessagesMapTheBandsFailures() {
        val generic = "Could not reach your Fitbit Air. Try again in a moment."
        // Null and blank input both give the generic text; the last case shows unrecognised text
        // is passed through unchanged.
        assertEquals(generic, BandController.toUserMessage(null))
        assertEquals(generic, BandController.toUserMessage(" "))
        assertEquals("Google Health is syncing right now. Try again in a few seconds.",
            BandController.toUserMessage("The Fitbit Air is held by Google Health; not paired"))
        assertEquals("Your Fitbit Air didn’t respond. Make sure it’s nearby.",
            BandController.toUserMessage("Your Fitbit Air didn't answer the buzz."))
        assertEquals("Band disconnected. Tap Connect Fitbit to retry.",
            BandController.toUserMessage("Your Fitbit Air disconnected."))
        assertEquals("Pair your Fitbit Air in Google Health first.",
            BandController.toUserMessage("No paired Fitbit Air found."))
        assertEquals("Tracker write failed (status 5).", BandController.toUserMessage("Tracker write failed (status 5)."))
    }

    @Test
    fun trailingWindowsDropTheirOldestPackets() {
        // Records are (time in ms, bytes). Two 300 byte packets do not make shouldWait true at
        // 1500, but 200 more at 1400 do; by 10000 all three have left the window and it is false
        // again.
        val quiet = QuietWait(0)
        quiet.record(0, 300)
        quiet.record(1_000, 300)
        assertFalse(quiet.shouldWait(1_500))
        quiet.record(1_400, 200)
        assertTrue(quiet.shouldWait(1_500))
        assertFalse(quiet.shouldWait(10_000))

        // lastBytes ends at 500 + 600 + 2000 = 3100, so the 2000 bytes recorded at time 0 have
        // dropped out of the window. record returns true only once the 2000 bytes at 12500 arrive,
        // and update is false at 15000 but true at 23000.
        val sync = SyncWatch()
        sync.record(0, 2_000)
        sync.record(9_000, 500)
        assertFalse(sync.record(12_000, 600))
        assertTrue(sync.record(12_500, 2_000))
        assertFalse(sync.update(15_000))
        assertTrue(sync.update(23_000))
        assertEquals(3_100L, sync.lastBytes)
    }
}
