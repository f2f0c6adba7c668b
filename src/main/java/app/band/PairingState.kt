package app.band

/** What BandController publishes about the band, and what the band card shows. */
data class PairingState(
    @JvmField val state: ConnectionState,
    @JvmField val statusMessage: String,
    @JvmField val deviceName: String? = null,
    @JvmField val address: String? = null,
    @JvmField val lastBuzzAtMs: Long? = null,
    @JvmField val batteryPercent: Int? = null,
    @JvmField val batteryCharging: Boolean? = null,
    @JvmField val progress: Float? = null,
    @JvmField val progressMessage: String = "",
    @JvmField val buzzCount: Int = 0,
    @JvmField val buzzExpectedCount: Int = 0,
    @JvmField val logExpanded: Boolean = false,
    @JvmField val logText: String = "",
) {
    companion object {
        /**
         * copy for Java: bit i of mask set keeps property i, and the value passed there is a
         * placeholder. The state is passed by its ordinal.
         */
        @JvmStatic
        fun copy(
            old: PairingState,
            state: Int,
            statusMessage: String?,
            deviceName: String?,
            address: String?,
            lastBuzzAtMs: Long?,
            batteryPercent: Int?,
            batteryCharging: Boolean?,
            progress: Float?,
            progressMessage: String?,
            buzzCount: Int,
            buzzExpectedCount: Int,
            logExpanded: Boolean,
            logText: String?,
            mask: Int,
        ): PairingState {
            fun given(bit: Int) = mask and (1 shl bit) == 0
            return PairingState(
                state = if (given(0)) ConnectionState.entries[state] else old.state,
                statusMessage = if (given(1)) statusMessage!! else old.statusMessage,
                deviceName = if (given(2)) deviceName else old.deviceName,
                address = if (given(3)) address else old.address,
                lastBuzzAtMs = if (given(4)) lastBuzzAtMs else old.lastBuzzAtMs,
                batteryPercent = if (given(5)) batteryPercent else old.batteryPercent,
                batteryCharging = if (given(6)) batteryCharging else old.batteryCharging,
                progress = if (given(7)) progress else old.progress,
                progressMessage = if (given(8)) progressMessage!! else old.progressMessage,
                buzzCount = if (given(9)) buzzCount else old.buzzCount,
                buzzExpectedCount = if (given(10)) buzzExpectedCount else old.buzzExpectedCount,
                logExpanded = if (given(11)) logExpanded else old.logExpanded,
                logText = if (given(12)) logText!! else old.logText,
            )
        }
    }
}
