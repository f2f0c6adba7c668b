package app.band

import com.zenbevo.fitnotes.R

/** The band card's icon: a plain placeholder shape. */
object BandIcons {
    @JvmStatic
    fun deviceIcon() = VectorImage(R.drawable.ic_band)
}

/** What the card's other buttons say. */
object ButtonLabels {
    @JvmField val noteLabel: ComposableBlock = Composables.label("Band log")
    @JvmField val secondaryLabel: ComposableBlock = Composables.label("Disconnect")
    @JvmField val alternateLabel: ComposableBlock = Composables.label("Check band")
    @JvmField val openLabel: ComposableBlock = Composables.label("Open Bluetooth settings")
}

/** The main button's label: a test buzz once connected, else connect. */
class PrimaryButtonLabel(private val connected: Boolean) : (Any?, Any?, Any?) -> Any {
    override fun invoke(scope: Any?, composer: Any?, changed: Any?): Any {
        line(composer as UiComposer, if (connected) "Test buzz" else "Connect Fitbit", 0L, null, 0x3FFFE)
        return Unit
    }
}

/** While a command runs: its progress and step, the buzzes the band has felt, and the log's last lines. */
class StatusDetails(private val uiState: ValueState, private val variant: Byte) : (Any?, Any?, Any?) -> Any {
    override fun invoke(scope: Any?, composerObject: Any?, changed: Any?): Any {
        val composer = composerObject as UiComposer
        val state = uiState.value as PairingState
        val colors = Theme.colors(composer)
        val type = Theme.typography(composer)
        Layouts.column(composer, Sizing.FULL_WIDTH, 4f) {
            state.progress?.let {
                line(composer, "${state.progressMessage} ${(it * 100).toInt()}%", colors.accentColor, type.bodyStyle)
            }
            if (state.buzzExpectedCount > 0) {
                line(composer, "Buzzes felt: ${state.buzzCount} of ${state.buzzExpectedCount}", colors.textColor, type.captionStyle)
            }
            val log = state.logText.lines().filter { it.isNotBlank() }.takeLast(LOG_LINES)
            if (log.isNotEmpty()) line(composer, log.joinToString("\n"), colors.mutedColor, type.captionStyle)
        }
        return Unit
    }

    companion object {
        const val LOG_LINES = 6
    }
}

/** The state's badge and the battery, in colours that tell the states and levels apart. */
object BandWidgets {
    @JvmStatic
    fun statusBadge(status: Int, changed: Int, composer: UiComposer) {
        val scheme = Theme.colors(composer) as ThemeColorScheme
        val state = ConnectionState.entries[status]
        val (label, color) = when (state) {
            ConnectionState.CONNECTED -> "Connected" to scheme.primaryContainer
            ConnectionState.SEARCHING, ConnectionState.CONNECTING, ConnectionState.BUZZING ->
                state.name.lowercase().replaceFirstChar { it.uppercase() } to scheme.secondaryContainer
            ConnectionState.DISCONNECTED -> "Not connected" to scheme.surfaceVariant
            ConnectionState.FAILED -> "Failed" to scheme.errorContainer
            ConnectionState.BLUETOOTH_OFF -> "Bluetooth off" to scheme.errorContainer
            ConnectionState.MISSING_PERMISSION -> "Permission needed" to scheme.errorContainer
            ConnectionState.NOT_PAIRED -> "Not paired" to scheme.errorContainer
        }
        badge(composer, label, color)
    }

    @JvmStatic
    fun batteryIndicator(percent: Int, charging: Boolean?, composer: UiComposer, changed: Int) {
        val scheme = Theme.colors(composer) as ThemeColorScheme
        badge(composer, "Battery $percent%" + if (charging == true) ", charging" else "",
            if (percent <= 20 && charging != true) scheme.errorContainer else scheme.surfaceContainerHigh)
    }

    private fun badge(composer: UiComposer, label: String, color: Long) {
        val content = { _: Any?, _: Any?, _: Any? ->
            Layouts.column(composer, Paddings.paddingAxes(EmptyModifier.INSTANCE, 10f, 4f, 0), 0f) {
                line(composer, label, 0L, Theme.typography(composer).captionStyle, 0x1FFFE)
            }
        }
        Cards.card(null, Shapes.pill(), color, 0L, 0f, 0f, null, Lambdas.remembered(0, content, composer), composer, 0, 0x79)
    }
}

/** One line of text in colour and style; 0L colour and null style take the current ones, as the mask says. */
internal fun line(composer: UiComposer, text: String, color: Long, style: TextStyle?, mask: Int = 0x1FFFA) {
    Texts.text(text, null, color, 0L, null, 0L, null, 0L, 0, false, 0, 0, style, composer, 0, 0, mask)
}
