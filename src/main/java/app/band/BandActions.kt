package app.band

/** Asks the user for the Nearby devices permission the band needs. */
fun interface BandActions {
    fun askNearbyDevices()
}
