/*
 * Turns Android GATT callbacks for the tracker into calls on AirBand, handing each event with its
 * gatt to band.onMain and acting inside that block. A connect starts service discovery. Discovery
 * checks for the tracker service with TX, RX and the RX descriptor, then subscribes. The
 * descriptor write then either finishes opening an idle link or completes the subscribe step of a
 * sync. Write completions start the next queued write, RX notifications go to band.received, and
 * every handler reads or sets flags on the band, chiefly busy (a sync is running) and warming (the
 * link is being opened).
 */
package com.zenbevo.fitnotes.ble.airbuzz

import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCallback
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothProfile
import android.os.Build
import android.os.SystemClock

/**
 * Holds no state of its own; every decision reads or sets fields on band.
 */
class AirBandCallback(private val band: AirBand) : BluetoothGattCallback() {

    @Suppress("DEPRECATION")
    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic) {
        // From Android 13 the value-carrying overload near the end of the class receives these
        // events, so this one returns early and a value is not handled twice.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return
        // The bytes are copied while the callback runs, since the characteristic's shared value
        // can change before the posted block runs; a null value becomes an empty array.
        val noticed = characteristic.value?.copyOf() ?: ByteArray(0)
        band.onMain(gatt) {
            if (characteristic.uuid == AirBand.RX) band.received(noticed)
        }
    }

    @Suppress("DEPRECATION")
    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) return
        val read = characteristic.value?.copyOf() ?: ByteArray(0)
        band.onMain(gatt) {
            band.onLinkStatusRead(gatt, characteristic, read, status)
        }
    }

    override fun onCharacteristicWrite(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, status: Int) {
        band.onMain(gatt) {
            // Clearing the flag before writeNext lets the next queued write go out; a failed
            // status stops the chain with fail instead.
            band.writeInFlight = false
            if (status != BluetoothGatt.GATT_SUCCESS) band.fail("Tracker write failed (status $status).")
            else band.writeNext()
        }
    }

    override fun onConnectionStateChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        band.onMain(gatt) { handleLinkChange(gatt, status, newState) }
    }

    /** Tracks whether the link is up and reacts to a connect or a drop. */
    private fun handleLinkChange(gatt: BluetoothGatt, status: Int, newState: Int) {
        // A failing status clears linkUp even when newState says connected, because the second
        // check runs last.
        if (newState == BluetoothProfile.STATE_CONNECTED && status == BluetoothGatt.GATT_SUCCESS) band.linkUp = true
        if (status != BluetoothGatt.GATT_SUCCESS || newState == BluetoothProfile.STATE_DISCONNECTED) band.linkUp = false

        if (band.busy) {
            when {
                // Status is tested first, so a connect that reports failure ends the sync rather
                // than starting discovery.
                status != BluetoothGatt.GATT_SUCCESS -> {
                    band.sessionStarted = false
                    band.fail("Couldn’t connect to your Fitbit Air (status $status).")
                }
                newState == BluetoothProfile.STATE_CONNECTED -> {
                    band.mark("connected")
                    gatt.discoverServices()
                }
                newState == BluetoothProfile.STATE_DISCONNECTED -> {
                    band.sessionStarted = false
                    band.fail("Your Fitbit Air disconnected.")
                }
            }
            return
        }

        // No sync is running: only the open link is looked after here.
        if (!band.linkUp) {
            // While warming the link was never up, so the message says the connect failed;
            // otherwise an open link dropped.
            band.linkFailed(if (band.warming) "couldn’t connect (status $status)" else "dropped (status $status)")
            return
        }
        // An idle connect only moves on when warming; discovery then leads to onServicesDiscovered
        // and the subscription.
        if (band.warming) gatt.discoverServices()
    }

    override fun onReadRemoteRssi(gatt: BluetoothGatt, rssi: Int, status: Int) {
        band.onMain(gatt) {
            band.log.e(
                if (status == BluetoothGatt.GATT_SUCCESS) "Open link: signal $rssi dBm"
                else "Open link: signal unreadable (status $status)"
            )
        }
    }

    override fun onServiceChanged(gatt: BluetoothGatt) {
        band.onMain(gatt) {
            band.log.e("The Fitbit Air says its services changed; finding them again")
            // A running sync is failed first, then discovery restarts only for the band's current
            // gatt, with rediscovering set so onDescriptorWrite reports the resubscription.
            if (band.busy) {
                band.sessionStarted = false
                band.fail("Your Fitbit Air changed its Bluetooth services. Try again in a moment.")
            }
            if (band.gatt !== gatt) return@onMain
            band.rediscovering = true
            if (!gatt.discoverServices()) band.linkFailed("Could not find the Fitbit Air’s services again.")
        }
    }

    override fun onServicesDiscovered(gatt: BluetoothGatt, status: Int) {
        band.onMain(gatt) {
            if (status != BluetoothGatt.GATT_SUCCESS) {
                band.linkFailed("Service discovery failed (status $status).")
                return@onMain
            }
            val service = gatt.getService(AirBand.TRACKER)
            val tx = service?.getCharacteristic(AirBand.TX)
            val rx = service?.getCharacteristic(AirBand.RX)
            // All three must exist: TX for writes, RX for notifications and its CCCD descriptor
            // for the subscription; missing any of them fails the link.
            if (tx != null && rx != null && rx.getDescriptor(AirBand.CCCD) != null) {
                band.txCharacteristic = tx
                band.rxCharacteristic = rx
                if (!band.subscribe(gatt)) band.linkFailed("Could not subscribe to the tracker channel.")
                return@onMain
            }
            band.linkFailed("Your Fitbit Air’s tracker channel is missing.")
        }
    }

    override fun onDescriptorWrite(gatt: BluetoothGatt, descriptor: BluetoothGattDescriptor, status: Int) {
        band.onMain(gatt) {
            // Only the CCCD write is handled; other descriptors are ignored.
            if (descriptor.uuid != AirBand.CCCD) return@onMain
            if (status != BluetoothGatt.GATT_SUCCESS) {
                band.linkFailed("Tracker subscription failed (status $status).")
                return@onMain
            }
            band.warmDelay = 5_000L
            // Removing first keeps a single pending deafCheck, restarted 60 s after each
            // subscription.
            band.main.removeCallbacks(band.deafCheck)
            band.main.postDelayed(band.deafCheck, 60_000L)
            // Idle link: warming takes priority over rediscovering, and a plain resubscription is
            // only logged once DeafCheck has set resubscribedAt.
            if (!band.busy) {
                if (band.warming) {
                    band.warming = false
                    band.linkReadyAt = SystemClock.elapsedRealtime()
                    band.log.e("The link is open")
                    band.onLink(true)
                    band.logBattery(band.linkReadyAt)
                } else if (band.rediscovering) {
                    band.rediscovering = false
                    band.log.e("Open link: subscribed again after the services changed")
                } else if (band.resubscribedAt != 0L) {
                    band.log.e("Open link: subscribed again")
                }
                return@onMain
            }
            band.mark("subscribed")
            // With usedOpenLink set, linkReadyAt keeps its earlier value; otherwise this
            // subscription is the ready time.
            if (!band.usedOpenLink) band.linkReadyAt = SystemClock.elapsedRealtime()
            band.waitForQuietChannel()
        }
    }

    override fun onCharacteristicChanged(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray) {
        band.onMain(gatt) {
            if (characteristic.uuid == AirBand.RX) band.received(value)
        }
    }

    override fun onCharacteristicRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        band.onMain(gatt) {
            band.onLinkStatusRead(gatt, characteristic, value, status)
        }
    }
}
