/*
 * Decodes a battery protobuf by walking each field once, keeping varint fields 10, 12 and 13 and
 * skipping all others by wire type, then range-checks what it found.
 */
package com.zenbevo.fitnotes.ble.airbuzz

/**
 * The tracker's record of its battery, read from the `/md/606` entity as a protobuf.
 *
 *   10: charging, a varint
 *   12: cell voltage, a varint (mV)
 *   13: level, a varint 0-100
 */
object AirBattery {
    const val PATH = "/md/606"

    data class Reading(val percent: Int, val onCharger: Boolean?, val millivolts: Int?)

    fun decode(protobuf: ByteArray): Reading? {
        var fieldPos = 0
        /**
         * Reads little-endian 7-bit groups until a byte without the high bit; e.g. 0x96 0x01 gives
         * 22 + (1 shl 7) = 150. Running out of bytes or passing 64 bits yields null.
         */
        fun varint(): Long? {
            var result = 0L
            var shift = 0
            while (fieldPos < protobuf.size && shift < 64) {
                val byte = protobuf[fieldPos++].toInt() and 0xff
                result = result or ((byte and 0x7f).toLong() shl shift)
                if (byte and 0x80 == 0) return result
                shift += 7
            }
            return null
        }

        var percent: Long? = null
        var charging: Long? = null
        var millivolts: Long? = null
        while (fieldPos < protobuf.size) {
            val tag = varint() ?: return null
            // The low three bits are the wire type; field 13 as a varint has tag 104 (0x68).
            val number = tag ushr 3
            when ((tag and 7).toInt()) {
                0 -> {
                    val value = varint() ?: return null
                    when (number) {
                        10L -> charging = value
                        12L -> millivolts = value
                        13L -> percent = value
                    }
                }
                1 -> fieldPos += 8
                5 -> fieldPos += 4
                2 -> {
                    val length = varint() ?: return null
                    // Checked against the bytes left before adding, so a huge or negative length
                    // can't push fieldPos past the end.
                    if (length < 0 || length > protobuf.size - fieldPos) return null
                    fieldPos += length.toInt()
                }
                else -> return null
            }
            // Catches fixed-size skips that ran past the end.
            if (fieldPos > protobuf.size) return null
        }
        // Values outside the plausible range are dropped.
        val level = percent?.takeIf { 0L <= it && it < 101L }?.toInt() ?: return null
        return Reading(
            percent = level,
            onCharger = charging?.let { it != 0L },
            millivolts = millivolts?.takeIf { 1L <= it && it < 10_001L }?.toInt(),
        )
    }
}
