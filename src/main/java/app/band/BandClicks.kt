package app.band

import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.provider.Settings
import androidx.core.content.ContextCompat

/** Asks for Nearby devices once a command needs it and it is missing; the command then shows what is missing. */
private fun askIfMissing(context: Context, actions: BandActions) {
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        ContextCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED
    ) {
        actions.askNearbyDevices()
    }
}

/** Runs a band command on the app's scope, with the card told it is running meanwhile. */
private fun launchRunning(events: BandEvents, listener: BandListener, command: suspend () -> Unit) {
    events.launch {
        listener.running(true)
        try {
            command()
        } finally {
            listener.running(false)
        }
    }
}

/**
 * The card's main button: connects to the paired band (and saves it) while not connected, sends a
 * test buzz once connected; not while a command runs (flagState). The timer and sync states it is
 * handed are the card's; it needs none.
 */
class PrimaryClick(
    private val context: Context,
    private val handler: BandController,
    private val events: BandEvents,
    private val listener: BandListener,
    private val defaultLabel: ValueState,
    private val flagState: ValueState,
    private val callbacks: SettingsRepository,
    private val uiState: ValueState,
    timerState: ValueState,
    syncState: ValueState,
    private val actions: BandActions,
    lastSyncState: ValueState,
) : Action {
    override fun invoke() {
        if (flagState.value == true) return
        askIfMissing(context, actions)
        val state = uiState.value as PairingState
        launchRunning(events, listener) {
            if (state.state == ConnectionState.CONNECTED) {
                handler.buzz(NotePriority.MEDIUM, state.address.orEmpty(), state.deviceName, false)
            } else {
                handler.connectToDevice(callbacks.deviceAddress.value, defaultLabel.value as String?)
                    .onSuccess { callbacks.saveDevice(it.name, it.address) }
            }
        }
    }
}

/** Disconnect: frees the band for Google Health. */
class SecondaryClick(
    private val listener: BandListener,
    private val handler: BandController,
    private val events: BandEvents,
) : Action {
    override fun invoke() {
        launchRunning(events, listener) { handler.disconnect() }
    }
}

/** While not connected: checks again whether the paired band is there, without connecting. */
class AlternateClick(
    private val context: Context,
    private val events: BandEvents,
    private val handler: BandController,
    timerState: ValueState,
    syncState: ValueState,
    private val actions: BandActions,
    lastSyncState: ValueState,
) : Action {
    override fun invoke() {
        askIfMissing(context, actions)
        events.launch { handler.updateStatusForDevice(null, null) }
    }
}

/** Shows or hides the band's log under the card. */
class NoteClick(private val logShown: ValueState, private val variant: Byte) : Action {
    override fun invoke() {
        logShown.value = logShown.value != true
    }
}

/** Opens the system's Bluetooth settings, where the user turns Bluetooth on. */
class OpenClick(private val context: Context, private val variant: Byte) : Action {
    override fun invoke() {
        context.startActivity(Intent(Settings.ACTION_BLUETOOTH_SETTINGS).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
    }
}
