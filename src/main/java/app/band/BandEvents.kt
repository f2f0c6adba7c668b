package app.band

/** Runs the card's band work on the app's scope. */
fun interface BandEvents {
    fun launch(work: suspend () -> Unit)
}
