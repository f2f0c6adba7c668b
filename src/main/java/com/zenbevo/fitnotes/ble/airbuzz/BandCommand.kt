package com.zenbevo.fitnotes.ble.airbuzz

/** What AirBand.send runs once the session is open. */
sealed class BandCommand {
    /** Reads AirBattery.PATH into BandController.batteryLevel and batteryCharging. */
    object Battery : BandCommand()

    /** count buzzes at strength (AirHaptics.LOW or HIGH). */
    data class Taps(val count: Int, val strength: Int) : BandCommand()
}
