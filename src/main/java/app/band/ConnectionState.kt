package app.band

/** Where the band stands; BandScreen shows its open button for BLUETOOTH_OFF (ordinal 6). */
enum class ConnectionState {
    DISCONNECTED,
    SEARCHING,
    CONNECTING,
    CONNECTED,
    BUZZING,
    FAILED,
    BLUETOOTH_OFF,
    MISSING_PERMISSION,
    NOT_PAIRED,
}
