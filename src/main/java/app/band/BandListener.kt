package app.band

/** Told when a band command starts and ends, so the card shows its details and holds its buttons meanwhile. */
fun interface BandListener {
    fun running(running: Boolean)
}
