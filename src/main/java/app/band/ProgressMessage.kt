package app.band

/** A step of the band card's progress bar: its level (0..1) and the text shown under it. */
class ProgressMessage(@JvmField val progress: Float, @JvmField val message: String)
