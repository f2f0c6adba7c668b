package app.band

/** The form of a saved band's Bluetooth address. */
object BluetoothAddress {
    /** Six hex bytes separated by colons, e.g. "A1:B2:C3:D4:E5:F6". */
    val ADDRESS_REGEX = Regex("[0-9A-Fa-f]{2}(:[0-9A-Fa-f]{2}){5}")
}
