package com.zenbevo.fitnotes.ble.airbuzz

/** A command's outcome; message is what BandController.toUserMessage maps when ok is false. */
data class BandResult(
    val ok: Boolean,
    val message: String? = null,
    val firstBuzzMs: Long? = null,
)
