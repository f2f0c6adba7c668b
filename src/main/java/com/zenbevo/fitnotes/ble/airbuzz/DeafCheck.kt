/*
 * Checks an idle open link for silence every 60 s on band.main, reposting itself at the end unless
 * it returns early for a down, warming or gatt-less link, or to rebuild the link.
 */
package com.zenbevo.fitnotes.ble.airbuzz

import android.os.SystemClock

class DeafCheck(private val band: AirBand) : Runnable {
    override fun run() {
        val gatt = band.gatt
        if (!band.linkUp || band.warming || gatt == null) return
        val now = SystemClock.elapsedRealtime()
        val since = maxOf(band.heardAt, band.linkReadyAt)
        // 1_200_000 ms is 20 minutes; onDeaf fires once while deafReported stays set.
        if (!band.deafReported && now - since >= 1_200_000L) {
            band.deafReported = true
            band.onDeaf()
        }
        // Time since the tracker last sent anything; not checked during a sync.
        val heard = now - maxOf(band.lastRxAt, band.linkReadyAt)
        if (!band.busy && heard >= 1_200_000L) {
            gatt.readRemoteRssi()
            // Still silent after subscribing again once: drop the link and connect afresh.
            val deaf = band.resubscribedAt != 0L && band.lastRxAt == band.resubscribedAt
            if (deaf) {
                band.log.e("Open link: still heard nothing " + (now - band.resubscribedAt) / 60_000L + " min after subscribing again; connecting afresh")
                band.readLinkStatus(gatt, "still deaf") {
                    if (!band.busy) {
                        band.closeTransport()
                        band.warmDelay = 5_000L
                        band.warmUp()
                    }
                }
                // Returns without reposting this check.
                return
            }
            band.log.e("Open link: heard nothing for " + heard / 60_000L + " min; subscribing again")
            // Setting lastRxAt to now also restarts the 20-minute count.
            band.lastRxAt = now
            band.resubscribedAt = now
            band.readLinkStatus(gatt, "deaf") {
                if (!band.busy && !band.subscribe(gatt)) band.linkFailed("Could not subscribe to the tracker channel again.")
            }
        }
        band.main.postDelayed(this, 60_000L)
    }
}
