/*
 * Coordinates a single bonded band over Bluetooth. connectToDevice, buzz and disconnect check
 * permission and adapter state, then locate the bonded band through the lazily created AirBand
 * client. They run one BandCommand via sendCommand and publish each step as a copied PairingState
 * in uiState. commandMutex serializes those three operations, while sendCommand takes no lock and
 * turns the client's callback into a suspend result with a timeout. batteryLevel and
 * batteryCharging are read after commands and copied into the state, and a bounded, synchronized
 * log buffer supplies logText for the UI. updateStatusForDevice and listBondedDevices are
 * non-suspending checks that refresh the status or list devices without sending commands.
 */
package app.band

import android.Manifest
import android.annotation.SuppressLint
import android.bluetooth.BluetoothAdapter
import android.bluetooth.BluetoothManager
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat
import com.zenbevo.fitnotes.ble.airbuzz.AirBand
import com.zenbevo.fitnotes.ble.airbuzz.BandCommand
import com.zenbevo.fitnotes.ble.airbuzz.BandResult
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import kotlinx.coroutines.withContext
import kotlinx.coroutines.withTimeoutOrNull
import java.util.Locale

class BandController(context: Context) {
    /**
     * Keeps the application context rather than the caller's, so a long-lived controller does not
     * hold an activity alive. It is used for permission checks and for the Bluetooth system
     * service.
     */
    internal val context = context.applicationContext
    /**
     * Serializes connectToDevice, buzz and disconnect so only one of them talks to the band at a
     * time. Kotlin's Mutex is not reentrant, so code holding it must call sendCommand directly and
     * never another of these three.
     */
    private val commandMutex = Mutex()
    /**
     * Created on first use, by client() or by a findBondedAir call. Lazy's default synchronized
     * mode means concurrent first calls still share one AirBand.
     */
    private val airLazy = lazy { AirBand(this) }
    /**
     * Holds at most MAX_LOG_LINES recent lines. Every access goes through synchronized(logLines),
     * so log and logText can be called from any thread.
     */
    private val logLines = ArrayDeque<String>()
    /**
     * Starts disconnected. Each change below replaces the whole value through update with a copy,
     * so fields not named in a copy keep their previous value.
     */
    @JvmField val uiState = StateHolder(
        PairingState(
            state = ConnectionState.DISCONNECTED,
            statusMessage = "Tap Connect Fitbit to link your band.",
        ),
    )

    /**
     * Read-only view of uiState for observers.
     */
    val uiStateFlow: StateFlow<PairingState> = uiState.asStateFlow()

    /**
     * Only read in this class, after a command, and copied into batteryPercent and
     * batteryCharging. Null means no reading is known.
     */
    @JvmField @Volatile var batteryLevel: Int? = null
    @Volatile var batteryCharging: Boolean? = null

    /**
     * Looked up on each access, so it reflects the current system service. It is null when there
     * is no Bluetooth manager or adapter, and callers treat that the same as Bluetooth being off.
     */
    private val bluetoothAdapter: BluetoothAdapter?
        get() = (context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager)
            ?.adapter

    /** Checks the bonded band's connection and battery, updating [uiStateFlow]. */
    suspend fun connect(device: DeviceInfo): Result<DeviceInfo> =
        connectToDevice(device.address, device.name)

    /** Closes the band session and marks the band as free for Google Health. */
    suspend fun disconnect() {
        // Taking the lock makes disconnect wait for a running connect or buzz to finish before it
        // closes the client.
        commandMutex.withLock {
            withContext(Dispatchers.Main) {
                // The client is always called on the main thread, here and in sendCommand.
                client().close()
            }
            // Clears progress, buzz counters and the last check so no stale progress or session
            // survives the disconnect.
            uiState.update {
                // deviceName, address and the battery fields are left as they were, so the UI can
                // still show the last band.
                it.copy(
                    state = ConnectionState.DISCONNECTED,
                    statusMessage = "Disconnected. Your band is free for Google Health.",
                    lastBuzzAtMs = null,
                    progress = null,
                    progressMessage = "",
                    buzzCount = 0,
                    buzzExpectedCount = 0,
                    logExpanded = false,
                    logText = logText(),
                )
            }
        }
    }

    /**
     * Steps run in a fixed order, each exiting with a failure Result and a matching state: missing
     * permission, then Bluetooth off, then no bonded band. Only after those checks is a battery
     * command sent. Progress moves from 0.08 while searching to 0.16 while connecting and is
     * cleared on every outcome.
     */
    @SuppressLint("MissingPermission")
    suspend fun connectToDevice(address: String?, name: String?): Result<DeviceInfo> =
        commandMutex.withLock {
        // The runtime BLUETOOTH_CONNECT check applies only on VERSION_CODES.S and later; older
        // versions pass straight through.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            uiState.update {
                it.copy(
                    state = ConnectionState.MISSING_PERMISSION,
                    statusMessage = "Allow Nearby Devices permission to connect.",
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
            return@withLock Result.failure(
                SecurityException("Nearby Devices permission is required."),
            )
        }
        // isEnabled != true also holds when the adapter is null.
        if (bluetoothAdapter?.isEnabled != true) {
            uiState.update {
                it.copy(
                    state = ConnectionState.BLUETOOTH_OFF,
                    statusMessage = "Turn on Bluetooth and try again.",
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
            return@withLock Result.failure(IllegalStateException("Bluetooth is turned off."))
        }

        uiState.update {
            it.copy(
                state = ConnectionState.SEARCHING,
                statusMessage = "Looking for your paired Fitbit Air…",
                progress = 0.08f,
                progressMessage = "Finding paired band…",
            )
        }

        // runCatching folds an exception from findBondedAir into null, so a lookup error is
        // reported as not paired.
        val bondedAir = runCatching { airLazy.value.findBondedAir() }.getOrNull()
        if (bondedAir == null) {
            uiState.update {
                it.copy(
                    state = ConnectionState.NOT_PAIRED,
                    statusMessage = "No paired Fitbit Air found. Pair it in Google Health first.",
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
            return@withLock Result.failure(IllegalStateException("No paired Fitbit Air found."))
        }

        val bondedName = runCatching { bondedAir.name }.getOrNull()
        // The name falls back from a non-blank bonded name, to the caller's name, to the default.
        // For example, a bonded name of "  " with name "Band" gives "Band". The address prefers
        // the bonded address, then the argument, then an empty string.
        val resolvedDevice = DeviceInfo(
            name = bondedName?.takeIf { it.isNotBlank() } ?: name ?: "Fitbit Air",
            address = bondedAir.address ?: address ?: "",
            isLikelyAir = true,
        )

        uiState.update {
            it.copy(
                state = ConnectionState.CONNECTING,
                deviceName = resolvedDevice.name,
                address = resolvedDevice.address,
                statusMessage = "Testing connection to ${resolvedDevice.name} and checking battery…",
                progress = 0.16f,
                progressMessage = "Connecting to ${resolvedDevice.name}…",
            )
        }

        // attemptConnect asks the client to open a connection, and disconnect = false keeps the
        // link. sendCommand's finally block still closes the air session.
        val battery = sendCommand(
            cmd = BandCommand.Battery,
            attemptConnect = true,
            disconnect = false,
        )
        // A null result (timeout or no answer) and ok == false both fall through to the failure
        // branch.
        if (battery?.ok == true) {
            // lastBuzzAtMs is also stamped on a successful connect, which later lets buzz count
            // this as a prior session.
            uiState.update {
                it.copy(
                    state = ConnectionState.CONNECTED,
                    deviceName = resolvedDevice.name,
                    address = resolvedDevice.address,
                    statusMessage = "Connected and ready for wrist alerts.",
                    lastBuzzAtMs = System.currentTimeMillis(),
                    batteryPercent = batteryLevel,
                    batteryCharging = batteryCharging,
                    progress = null,
                    progressMessage = "",
                    logText = logText(),
                    logExpanded = true,
                )
            }
            return@withLock Result.success(resolvedDevice)
        }

        // toUserMessage maps known error wording to friendlier text, and a null message becomes
        // the generic could-not-reach text.
        val message = toUserMessage(battery?.message)
        uiState.update {
            it.copy(
                state = ConnectionState.FAILED,
                deviceName = resolvedDevice.name,
                address = resolvedDevice.address,
                statusMessage = message,
                lastBuzzAtMs = null,
                progress = null,
                progressMessage = "",
                logText = logText(),
                logExpanded = false,
            )
        }
        Result.failure(IllegalStateException(message))
    }

    /**
     * Refreshes the displayed status without sending any command or taking commandMutex.
     * Permission and Bluetooth problems are always reported, even over a live session. Otherwise
     * it returns without change while the state is CONNECTED, CONNECTING or BUZZING, so a running
     * operation's state is not overwritten.
     */
    @SuppressLint("MissingPermission")
    fun updateStatusForDevice(deviceName: String?, address: String?) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            uiState.update {
                it.copy(
                    state = ConnectionState.MISSING_PERMISSION,
                    deviceName = deviceName ?: it.deviceName,
                    address = address ?: it.address,
                    statusMessage = "Allow Nearby Devices permission to connect your Fitbit Air.",
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
            return
        }

        if (bluetoothAdapter?.isEnabled != true) {
            uiState.update {
                it.copy(
                    state = ConnectionState.BLUETOOTH_OFF,
                    deviceName = deviceName ?: it.deviceName,
                    address = address ?: it.address,
                    statusMessage = "Turn on Bluetooth to connect your Fitbit Air.",
                    batteryPercent = null,
                    batteryCharging = null,
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
            return
        }

        val currentState = uiState.value.state
        if (currentState == ConnectionState.CONNECTED ||
            currentState == ConnectionState.CONNECTING ||
            currentState == ConnectionState.BUZZING
        ) {
            return
        }

        // With a bonded band, the state becomes DISCONNECTED with that band's name and the last
        // known battery. Without one, the battery fields are cleared, and the caller's name and
        // address replace the old ones only when non-null.
        val bondedAir = runCatching { airLazy.value.findBondedAir() }.getOrNull()
        if (bondedAir != null) {
            val bondedName = runCatching { bondedAir.name }.getOrNull()
                ?.takeIf { it.isNotBlank() }
                ?: deviceName
                ?: "Fitbit Air"
            uiState.update {
                it.copy(
                    state = ConnectionState.DISCONNECTED,
                    deviceName = bondedName,
                    address = bondedAir.address ?: address,
                    statusMessage = "Found $bondedName. Tap Connect Fitbit to check connection and battery.",
                    batteryPercent = batteryLevel,
                    batteryCharging = batteryCharging,
                    progress = null,
                    progressMessage = "",
                    logExpanded = true,
                    logText = logText(),
                )
            }
        } else {
            uiState.update {
                it.copy(
                    state = ConnectionState.DISCONNECTED,
                    deviceName = deviceName ?: it.deviceName,
                    address = address ?: it.address,
                    statusMessage = "Pair your Fitbit Air in Google Health first, then tap Connect Fitbit.",
                    batteryPercent = null,
                    batteryCharging = null,
                    progress = null,
                    progressMessage = "",
                    logExpanded = false,
                )
            }
        }
    }

    /**
     * Returns every bonded device that has a non-null address, sorted by lowercased name. It
     * returns a failure Result when the permission is missing or Bluetooth is off, and runCatching
     * turns any exception thrown while reading bonded devices into a failure too.
     */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun listBondedDevices(): Result<List<DeviceInfo>> {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            return Result.failure(SecurityException("Nearby Devices permission is required."))
        }
        val adapter = bluetoothAdapter
        if (adapter == null || !adapter.isEnabled) {
            return Result.failure(IllegalStateException("Bluetooth is currently turned off."))
        }
        // A null bondedDevices set gives an empty list.
        return runCatching {
            (adapter.bondedDevices ?: emptySet()).mapNotNull { device ->
                device.address?.let { address ->
                    val displayName = runCatching { device.name }.getOrNull()
                        ?.trim()
                        .orEmpty()
                        .ifEmpty { "Bluetooth Device" }
                    // Locale.US keeps lowercasing independent of the user's language, so the
                    // substring tests behave the same everywhere.
                    val normalizedName = displayName.lowercase(Locale.US)
                    // "air" matches only as a word, so "Chair Speaker" is not flagged; the "fitbit
                    // air" test is covered by the "fitbit" one.
                    val likelyAir = normalizedName.contains("fitbit air") ||
                        normalizedName.contains("fitbit") ||
                        AirBand.AIR_WORD.containsMatchIn(normalizedName)
                    DeviceInfo(
                        name = displayName,
                        address = address,
                        isLikelyAir = likelyAir,
                    )
                }
            }.sortedBy { it.name.lowercase(Locale.US) }
        }
    }

    /**
     * Turns the client's callback API into a suspend call: the command is sent on the main thread,
     * then the caller waits up to 35 000 ms for the callback. It takes no lock, so callers that
     * need exclusive band access must hold commandMutex, as connectToDevice and buzz do.
     */
    suspend fun sendCommand(
        cmd: BandCommand,
        attemptConnect: Boolean,
        disconnect: Boolean,
    ): BandResult? {
        // Completed from the client callback. A completion that arrives after the timeout has
        // nobody waiting and changes nothing.
        val job = CompletableDeferred<BandResult?>()
        try {
            // The band reports the command's outcome through the callback.
            withContext(Dispatchers.Main) {
                client().send(cmd, attemptConnect, disconnect) { job.complete(it) }
            }
            // withTimeoutOrNull returns null both on timeout and when the callback delivers null.
            // Either case closes the whole client below before null is returned.
            val outcome = withTimeoutOrNull(35_000L) { job.await() }
            if (outcome == null) {
                withContext(Dispatchers.Main) {
                    client().close()
                }
            }
            return outcome
        } finally {
            // Runs on success, timeout, exception and cancellation alike (NonCancellable lets it
            // switch threads in a cancelled coroutine), so the air session is always closed after
            // a command, even when disconnect is false.
            withContext(NonCancellable + Dispatchers.Main) {
                client().closeAirSession()
            }
        }
    }

    @SuppressLint("MissingPermission")
    suspend fun buzz(
        priority: NotePriority,
        address: String,
        deviceName: String?,
        alreadyOpen: Boolean,
    ): Result<Unit> = commandMutex.withLock {
        // The tap count is clamped to 1..3; for example, taps 5 sends 3 and taps 0 sends 1.
        // tapWord is singular only for 1.
        val taps = priority.taps.coerceIn(1, 3)
        val tapWord = if (taps == 1) "buzz" else "buzzes"

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            ContextCompat.checkSelfPermission(
                context,
                Manifest.permission.BLUETOOTH_CONNECT,
            ) != PackageManager.PERMISSION_GRANTED
        ) {
            uiState.update {
                it.copy(
                    state = ConnectionState.MISSING_PERMISSION,
                    statusMessage = "Allow Nearby Devices permission to buzz your Fitbit Air.",
                    progress = null,
                    progressMessage = "",
                )
            }
            return@withLock Result.failure(
                SecurityException("Allow Nearby Devices permission to buzz your Fitbit Air."),
            )
        }
        if (bluetoothAdapter?.isEnabled != true) {
            uiState.update {
                it.copy(
                    state = ConnectionState.BLUETOOTH_OFF,
                    statusMessage = "Turn on Bluetooth to buzz your Fitbit Air.",
                    progress = null,
                    progressMessage = "",
                )
            }
            return@withLock Result.failure(IllegalStateException("Turn on Bluetooth to buzz your Fitbit Air."))
        }

        val bondedAir = runCatching { airLazy.value.findBondedAir() }.getOrNull()
        if (bondedAir == null) {
            uiState.update {
                it.copy(
                    state = ConnectionState.NOT_PAIRED,
                    statusMessage = "No paired Fitbit Air found. Pair it in Google Health first.",
                    progress = null,
                    progressMessage = "",
                )
            }
            return@withLock Result.failure(
                IllegalStateException("No paired Fitbit Air found. Pair it in Google Health first."),
            )
        }

        val bondedName = runCatching { bondedAir.name }.getOrNull()
        val buzzName = bondedName?.takeIf { it.isNotBlank() } ?: deviceName ?: "Fitbit Air"
        // Read before the BUZZING update below, which would otherwise hide whether a session or an
        // earlier buzz existed. It decides the state shown on failure.
        val hadPriorSession = uiState.value.state == ConnectionState.CONNECTED ||
            uiState.value.lastBuzzAtMs != null
        // buzzCount starts at 0 and buzzExpectedCount at the tap count, and both are reset to 0 on
        // either outcome.
        uiState.update {
            it.copy(
                state = ConnectionState.BUZZING,
                deviceName = buzzName,
                address = bondedAir.address ?: address,
                statusMessage = "Sending $taps $tapWord to $buzzName…",
                progress = 0.14f,
                progressMessage = "Reaching $buzzName…",
                buzzCount = 0,
                buzzExpectedCount = taps,
            )
        }

        // alreadyOpen skips the connect attempt, and disconnect = true ends the link after the
        // taps.
        val buzzResult = sendCommand(
            cmd = BandCommand.Taps(taps, 3),
            attemptConnect = !alreadyOpen,
            disconnect = true,
        )
        if (buzzResult?.ok == true) {
            // Formats firstBuzzMs as seconds with one decimal in the user's locale. For example,
            // 1234 gives " in 1.2s", and null gives an empty suffix.
            val firstBuzz = buzzResult.firstBuzzMs?.let {
                " in ${String.format(Locale.getDefault(), "%.1fs", it / 1000.0)}"
            }.orEmpty()
            uiState.update {
                it.copy(
                    state = if (alreadyOpen) ConnectionState.DISCONNECTED else ConnectionState.CONNECTED,
                    statusMessage = "Sent $taps $tapWord to your Fitbit Air$firstBuzz.",
                    lastBuzzAtMs = System.currentTimeMillis(),
                    progress = null,
                    progressMessage = "",
                    buzzCount = 0,
                    buzzExpectedCount = 0,
                    logText = logText(),
                    logExpanded = true,
                    batteryPercent = batteryLevel,
                    batteryCharging = batteryCharging,
                )
            }
            Result.success(Unit)
        } else {
            val message = toUserMessage(buzzResult?.message)
            uiState.update {
                it.copy(
                    state = if (alreadyOpen) {
                        ConnectionState.DISCONNECTED
                    } else if (hadPriorSession) {
                        ConnectionState.CONNECTED
                    } else {
                        ConnectionState.FAILED
                    },
                    statusMessage = message,
                    progress = null,
                    progressMessage = "",
                    buzzCount = 0,
                    buzzExpectedCount = 0,
                    logText = logText(),
                )
            }
            Result.failure(IllegalStateException(message))
        }
    }

    /**
     * Trims the input and drops blank text. When the buffer already holds MAX_LOG_LINES lines the
     * oldest is removed first, so it never exceeds 60; for example, the 61st line evicts the 1st.
     * Multi-line text is stored as one entry.
     */
    fun log(linesText: String) {
        val lineText = linesText.trim()
        if (lineText.isEmpty()) return
        synchronized(logLines) {
            if (logLines.size >= MAX_LOG_LINES) logLines.removeFirst()
            logLines.addLast(lineText)
        }
    }

    /**
     * Joins a snapshot under the same lock; an empty buffer gives an empty string.
     */
    fun logText(): String = synchronized(logLines) { logLines.joinToString(separator = "\n") }
    /**
     * Creates the AirBand on the first call and returns the same instance afterwards.
     */
    fun client(): AirBand = airLazy.value

    companion object {
        /**
         * Checks run in order on a lowercased copy, and the first match wins; for example, "Device
         * disconnected, not paired" maps to the disconnect text. Both straight and curly
         * apostrophes are accepted for "didn't answer", and "paired" also matches words such as
         * "unpaired". Unmatched non-blank text is returned unchanged in its original case.
         */
        fun toUserMessage(raw: String?): String {
            if (raw.isNullOrBlank()) return "Could not reach your Fitbit Air. Try again in a moment."
            val message = raw.lowercase(Locale.US)
            return when {
                message.contains("google health") ->
                    "Google Health is syncing right now. Try again in a few seconds."
                message.contains("didn’t answer") || message.contains("didn't answer") ->
                    "Your Fitbit Air didn’t respond. Make sure it’s nearby."
                message.contains("disconnected") ->
                    "Band disconnected. Tap Connect Fitbit to retry."
                message.contains("paired") ->
                    "Pair your Fitbit Air in Google Health first."
                message.contains("busy") ->
                    "Your band is busy right now. Try again shortly."
                else -> raw
            }
        }

        /**
         * Bounds the log buffer used by log and logText.
         */
        private const val MAX_LOG_LINES = 60
    }
}
