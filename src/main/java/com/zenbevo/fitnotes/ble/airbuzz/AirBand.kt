/*
 * Runs one BLE command at a time as a chain of main-thread callbacks. send connects or reuses the
 * link, and GATT events come back through onMain. subscribe's CCCD write leads on to
 * waitForQuietChannel, and received routes each RX answer to the step that awaits it. Every frame
 * chunk and link-status read goes through the single ops queue, gated by writeInFlight, so at most
 * one GATT operation is outstanding. A command ends once, through finish, and closeAirSession
 * follows it to close the session and decide whether the link stays up. commandId and answerId
 * stop delayed runnables from acting on a later command or expectation.
 */
package com.zenbevo.fitnotes.ble.airbuzz

import android.annotation.SuppressLint
import android.bluetooth.BluetoothDevice
import android.bluetooth.BluetoothGatt
import android.bluetooth.BluetoothGattCharacteristic
import android.bluetooth.BluetoothGattDescriptor
import android.bluetooth.BluetoothManager
import android.bluetooth.BluetoothStatusCodes
import android.content.Context
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import app.band.BandConnectStep
import app.band.BandController
import kotlinx.coroutines.flow.update
import java.util.Locale
import java.util.UUID

/**
 * The band client: one GATT link to the bonded Fitbit Air and one command at a time, all on the
 * main thread. [send] connects (or reuses the open link), finds TRACKER, subscribes to RX, waits
 * for a quiet channel, opens the session, runs the command and answers once with a BandResult.
 * Each phase reached (connected, subscribed, quiet, session, buzzed, battery) is kept with its time
 * and published on the band card through BandConnectStep (mode 1); after a buzz, BandConnectStep's
 * battery check (mode 0) decides whether the battery is read as well.
 *
 * Frames, the app's own design. Each is [kind, length, payload]; they are written on TX in chunks
 * of at most 20 bytes, one write at a time, and each answer comes back as one RX notification:
 *
 *   01 00            open the session        → 81 01 <00 open, 01 held by Google Health>
 *   02 n <haptics>   AirHaptics read or tap  → 82 06 <AirHaptics entry of the strength now set>
 *   03 n <path>      read an entity (UTF-8)  → 83 n <its protobuf record, e.g. AirBattery>
 *   04 00            close the session         (no answer)
 *
 * Any other frame on RX is the band's own traffic (Google Health syncing through it): QuietWait
 * weighs it while a command waits, HealthTraffic and SyncWatch log it.
 *
 * A link that a command asked to keep (disconnect false) stays up between commands: its status is
 * read with AirLinkStatus, DeafCheck runs once a minute, and after a drop it connects again
 * (warmUp) with a growing delay.
 */
class AirBand(private val controller: BandController) {
    val main = Handler(Looper.getMainLooper())
    val log = BandLog()
    /**
     * Posted on main; closeTransport removes it, so a pending check goes with the link it was
     * meant for.
     */
    val deafCheck = DeafCheck(this)
    private val gattCallback = AirBandCallback(this)
    /**
     * A single Runnable instance, so removeCallbacks(warm) in send, onLink and close can cancel a
     * pending reconnect.
     */
    private val warm = Runnable { warmUp() }
    private val health = HealthTraffic()
    private val sync = SyncWatch()

    /**
     * The current link. onMain compares each event's link to it by identity, so replacing or
     * nulling it silences the old link.
     */
    var gatt: BluetoothGatt? = null
    var txCharacteristic: BluetoothGattCharacteristic? = null
    var rxCharacteristic: BluetoothGattCharacteristic? = null
    /**
     * send reuses a link only while this is true, warming is false and RX is known.
     */
    var linkUp = false
    /** A command is running. */
    var busy = false
        private set
    /**
     * Set once the band answers the session frame as open. closeAirSession sends CLOSE_SESSION
     * only while it is set.
     */
    var sessionStarted = false
    /** The open link is connecting with no command running. */
    var warming = false
    var rediscovering = false
    /**
     * Whether the running command reused a link that was already up. closeAirSession runs the
     * open-link setup (onLink(true)) only for a link the command connected itself.
     */
    var usedOpenLink = false
        private set
    /** Wait before the open link connects again; doubles on each drop, reset by a subscription. */
    var warmDelay = 5_000L
    /**
     * When the current link became ready. It identifies the link for logBattery's answer and seeds
     * lastRxAt in onLink(true).
     */
    var linkReadyAt = 0L
    /** Last event of any kind from the current link. */
    var heardAt = 0L
        private set
    /** Last notification on RX (moved on when the link subscribes again). */
    var lastRxAt = 0L
    var resubscribedAt = 0L
    var deafReported = false
    /**
     * True while one queued GATT operation awaits completion. writeNext starts nothing until it is
     * cleared; failures and closeTransport clear it along with the queue.
     */
    var writeInFlight = false

    /** A command asked the link to stay up afterwards; [close] ends it. */
    private var keepOpen = false
    /**
     * The running command's disconnect flag. finish sets keepOpen only after a successful command
     * with this false, and only close resets keepOpen.
     */
    private var closeAfter = false
    private var command: BandCommand? = null
    private var answer: ((BandResult) -> Unit)? = null
    /**
     * Bumped on each send. Delayed tap steps carry the id they were posted with and do nothing
     * once another command has started.
     */
    private var commandId = 0
    /**
     * Bumped on each expect, so the timeout of an earlier expectation is ignored even when the
     * same kind is awaited again, as each tap does.
     */
    private var answerId = 0
    private var startedAt = 0L
    /**
     * Insertion order is kept, so the phases read in the order first reached; marking a phase
     * again only replaces its time.
     */
    private val phases = LinkedHashMap<String, Long>()
    private var quiet: QuietWait? = null
    /**
     * The answer kind the command waits for, 0 for none. Any other RX frame is treated as band
     * traffic.
     */
    private var awaiting = 0
    /**
     * The strength the band last reported as set; 0 means the strength read has not been answered
     * yet.
     */
    private var played = 0
    private var tapsLeft = 0
    /**
     * Counts only taps answered with the requested strength.
     */
    private var buzzes = 0
    private var firstBuzzMs: Long? = null
    /**
     * The linkReadyAt of the link a background battery read was sent on; 0 when none is pending.
     */
    private var batteryAskedAt = 0L
    /** GATT operations (TX chunk writes, link-status reads), run one at a time. */
    private val ops = ArrayDeque<() -> Unit>()
    /**
     * Shared by the two reads that readLinkStatus queues; afterStatus runs once, after the
     * configuration read.
     */
    private var statusReason = ""
    private var afterStatus: (() -> Unit)? = null

    /** Each phase of the running (or last) command with its time in ms from the command's start. */
    val phasesSoFar: Map<String, Long> get() = LinkedHashMap(phases)

    /** The first bonded device with "air" as a word in its name. */
    @SuppressLint("MissingPermission")
    fun findBondedAir(): BluetoothDevice? {
        // Returns null when the service, adapter or bonded set is missing, and an unnamed device
        // never matches. send and warmUp wrap the call in runCatching, so an error also counts as
        // no band.
        val manager = controller.context.getSystemService(Context.BLUETOOTH_SERVICE) as? BluetoothManager
        return manager?.adapter?.bondedDevices?.firstOrNull { device ->
            device.name?.let { AIR_WORD.containsMatchIn(it) } == true
        }
    }

    /**
     * Runs [command] and answers [callback] once. Without [attemptConnect] only the open link is
     * used; [disconnect] drops the link afterwards unless a command asked to keep it open.
     */
    @SuppressLint("MissingPermission")
    fun send(command: BandCommand, attemptConnect: Boolean, disconnect: Boolean, callback: (BandResult) -> Unit) {
        // A second command is refused at once, without touching the running command's state.
        if (busy) {
            callback(BandResult(false, "The Fitbit Air is busy with another command."))
            return
        }
        busy = true
        this.command = command
        answer = callback
        commandId++
        closeAfter = disconnect
        phases.clear()
        startedAt = SystemClock.elapsedRealtime()
        buzzes = 0
        firstBuzzMs = null
        played = 0
        // A pending reconnect is cancelled, because this command connects or reuses the link
        // itself.
        main.removeCallbacks(warm)
        val open = gatt
        // Reuse skips connecting and discovery. Only the RX subscription is written again, and its
        // descriptor-write callback carries the command on as it would for a new link.
        if (open != null && linkUp && !warming && rxCharacteristic != null) {
            usedOpenLink = true
            mark("connected")
            if (!subscribe(open)) fail("Could not subscribe to the tracker channel.")
            return
        }
        usedOpenLink = false
        // Any half-open or warming link is closed first, so onMain drops its late events.
        closeTransport()
        // fail runs with busy already set, so the callback still gets exactly one answer.
        if (!attemptConnect) return fail("The link to your Fitbit Air is disconnected.")
        val device = runCatching { findBondedAir() }.getOrNull()
            ?: return fail("No paired Fitbit Air found.")
        deafReported = false
        resubscribedAt = 0L
        // autoConnect false makes a direct attempt over LE; gattCallback receives every later
        // event of this link.
        gatt = device.connectGatt(controller.context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        if (gatt == null) fail("Your Fitbit Air didn’t answer the connection request.")
    }

    /** Runs a GATT event on the main thread, unless its link has been closed since. */
    fun onMain(gatt: BluetoothGatt, block: () -> Unit) {
        main.post {
            if (gatt !== this.gatt) return@post
            // Every event from the current link counts as hearing from it, not only RX
            // notifications.
            heardAt = SystemClock.elapsedRealtime()
            block()
        }
    }

    /** Keeps the phase with its time, logs it, and moves the card's progress on (mode 1). */
    fun mark(phase: String) {
        // Example: a command started at 1000 ms and marked at 1450 ms logs "session after 450 ms".
        val at = SystemClock.elapsedRealtime() - startedAt
        phases[phase] = at
        log.e("$phase after $at ms")
        if (busy) BandConnectStep(controller, command is BandCommand.Taps).invoke()
    }

    fun fail(message: String) {
        // Outside a command there is no callback to answer, so the message is only logged.
        if (!busy) {
            log.e(message)
            return
        }
        finish(BandResult(false, message))
    }

    private fun finish(result: BandResult) {
        // busy is cleared before the callback runs, so the callback may start the next send.
        busy = false
        awaiting = 0
        quiet = null
        if (!result.ok) {
            // A failed command's queued chunks are dropped so they are not written after it.
            ops.clear()
            writeInFlight = false
        }
        if (result.ok && !closeAfter) keepOpen = true
        val took = SystemClock.elapsedRealtime() - startedAt
        log.e(if (result.ok) "Done in $took ms" else "Failed after $took ms: ${result.message}")
        // answer is taken and nulled before the call, so a second finish or fail cannot answer
        // twice.
        val callback = answer
        answer = null
        callback?.invoke(result)
    }

    fun linkFailed(reason: String) {
        if (busy) {
            sessionStarted = false
            fail(reason)
            return
        }
        log.e("Open link: $reason")
        // With no command running, a lost open link is torn down, and onLink(false) schedules a
        // reconnect only if a command asked to keep the link.
        closeTransport()
        onLink(false)
    }

    /** One RX notification: an answer the command awaits, or the band's own traffic. */
    fun received(value: ByteArray) {
        if (value.isEmpty()) return
        val now = SystemClock.elapsedRealtime()
        lastRxAt = now
        val kind = value[0].toInt() and 0xff
        // Example: [0x81, 0x01, 0x00] gives kind 0x81, length 1 and payload [0x00]. A notification
        // shorter than its length byte yields a shorter payload; bytes past the length are cut
        // off.
        val length = if (value.size > 1) value[1].toInt() and 0xff else 0
        val payload = value.copyOfRange(minOf(2, value.size), minOf(value.size, 2 + length))
        // Only the awaited kind is consumed. awaiting is cleared first, so a duplicate answer
        // falls through as traffic.
        if (busy && awaiting != 0 && kind == awaiting) {
            awaiting = 0
            when (kind) {
                SESSION or ANSWER -> sessionAnswered(payload)
                HAPTICS or ANSWER -> tapAnswered(payload, now)
                READ_ENTITY or ANSWER -> batteryAnswered(payload)
            }
            return
        }
        if (!busy && kind == READ_ENTITY or ANSWER && batteryAskedAt != 0L) {
            // The open link's own battery read, if the link is still the one it was asked on.
            val reading = AirBattery.decode(payload)
            if (batteryAskedAt == linkReadyAt && reading != null) keepBattery(reading, "Open link: battery")
            batteryAskedAt = 0L
            return
        }
        // Everything else feeds the quiet wait (only while one runs), the traffic log and the sync
        // detector.
        quiet?.record(now, value.size)
        health.record(now, value.size)?.let { log.e(it) }
        // record returns true when a sync begins; syncCheck then polls once a second.
        if (sync.record(now, value.size)) {
            log.e("Google Health sync started")
            main.postDelayed(syncCheck, SYNC_CHECK_MS)
        }
    }

    private val syncCheck: Runnable = Runnable {
        val now = SystemClock.elapsedRealtime()
        // Reposts itself while sync.syncing; update returning true ends the chain with the
        // summary. closeTransport removes it.
        if (sync.update(now)) logSyncEnd(now) else if (sync.syncing) main.postDelayed(syncCheck, SYNC_CHECK_MS)
    }

    private fun logSyncEnd(now: Long) {
        // Locale.ROOT keeps a dot as the decimal mark. Example: 12345 bytes in 6789 ms logs "12.3
        // kB in 6.8 s".
        log.e(String.format(Locale.ROOT, "Google Health sync ended: %.1f kB in %.1f s",
            sync.lastBytes / 1000.0, sync.lastMs / 1000.0))
        health.close(now)?.let { log.e(it) }
    }

    /** Holds the command until QuietWait lets it go, then opens the session. */
    fun waitForQuietChannel() {
        val wait = QuietWait(SystemClock.elapsedRealtime())
        quiet = wait
        val check = object : Runnable {
            override fun run() {
                // Stops when the command has ended or a newer wait has replaced this one.
                if (!busy || quiet !== wait) return
                if (wait.shouldWait(SystemClock.elapsedRealtime())) {
                    main.postDelayed(this, QUIET_POLL_MS)
                    return
                }
                quiet = null
                if (wait.packets > 0) log.e("Waited for ${wait.packets} packets of band traffic")
                mark("quiet")
                // The expectation is set before the write, so an answer that arrives at once is
                // matched.
                expect(SESSION or ANSWER)
                writeFrame(SESSION, ByteArray(0))
            }
        }
        main.postDelayed(check, QUIET_POLL_MS)
    }

    private fun sessionAnswered(payload: ByteArray) {
        // An empty payload fails too, and any first byte other than SESSION_OPEN is taken as held.
        if (payload.firstOrNull()?.toInt() != SESSION_OPEN) {
            return fail("The Fitbit Air is held by Google Health.")
        }
        sessionStarted = true
        mark("session")
        when (val running = command) {
            is BandCommand.Taps -> {
                // Taps begin with a strength read; its answer sets played before the first tap is
                // written.
                tapsLeft = running.count
                expect(HAPTICS or ANSWER)
                writeFrame(HAPTICS, AirHaptics.INSTANCE.getREAD_REQUEST())
            }
            BandCommand.Battery -> readBattery()
            null -> Unit
        }
    }

    /** The strength read (first answer), then one answer per tap. */
    private fun tapAnswered(payload: ByteArray, now: Long) {
        val taps = command as? BandCommand.Taps ?: return
        val set = AirHaptics.INSTANCE.parseStrength(payload)
        if (played == 0) {
            // The first answer only records the strength; the requested strength is used if it
            // cannot be parsed.
            played = set ?: taps.strength
            return nextTap()
        }
        // Only an answer echoing the requested strength counts as a buzz; any other answer still
        // moves on to the next tap.
        if (set == taps.strength) {
            buzzes++
            if (firstBuzzMs == null) {
                firstBuzzMs = now - startedAt
                mark("buzzed")
            }
            val count = buzzes
            controller.uiState.update { it.copy(buzzCount = count) }
            played = set
        }
        val id = commandId
        // The next tap waits TAP_GAP_MS, and it is skipped if the command ended or another one
        // started meanwhile.
        main.postDelayed({ if (busy && id == commandId) nextTap() }, TAP_GAP_MS)
    }

    private fun nextTap() {
        val taps = command as? BandCommand.Taps ?: return
        // Example for Taps(2, s): after the read, taps go out with tapsLeft going 2→1 and 1→0, and
        // the third call sees 0 and ends with tapsDone.
        if (tapsLeft == 0) return tapsDone()
        tapsLeft--
        val body = AirHaptics.INSTANCE.tapBody(played, taps.strength)
            ?: return fail("The Fitbit Air has no strength ${taps.strength}.")
        // An unanswered tap is not counted, and after TAP_ANSWER_MS the next tap goes out at once.
        expect(HAPTICS or ANSWER, TAP_ANSWER_MS) {
            log.e("A tap went unanswered")
            nextTap()
        }
        writeFrame(HAPTICS, body)
    }

    private fun tapsDone() {
        // Taps that were all sent but never echoed still fail the command.
        if (buzzes == 0) return fail("Your Fitbit Air didn’t answer the buzz.")
        // A null or false answer from BandConnectStep's check finishes without a battery read.
        if (BandConnectStep(true, controller).invoke() == true) readBattery()
        else finish(BandResult(true, firstBuzzMs = firstBuzzMs))
    }

    private fun readBattery() {
        mark("battery")
        // No timeout here: the command waits for the answer or for closeAirSession to abandon it.
        expect(READ_ENTITY or ANSWER)
        writeFrame(READ_ENTITY, AirBattery.PATH.toByteArray(Charsets.UTF_8))
    }

    private fun batteryAnswered(payload: ByteArray) {
        val reading = AirBattery.decode(payload)
            ?: return fail("The Fitbit Air sent a battery record that could not be read.")
        keepBattery(reading, "Battery")
        finish(BandResult(true, firstBuzzMs = firstBuzzMs))
    }

    private fun keepBattery(reading: AirBattery.Reading, label: String) {
        controller.batteryLevel = reading.percent
        controller.batteryCharging = reading.onCharger
        val charging = when (reading.onCharger) {
            true -> ", charging"
            false -> ", not charging"
            null -> ""
        }
        // Example: 80%, on charger, 3900 mV logs "Battery 80%, charging, 3900 mV"; an unknown
        // charger state or voltage is left out.
        log.e("$label ${reading.percent}%$charging" + (reading.millivolts?.let { ", $it mV" } ?: ""))
    }

    /** Awaits an answer of [kind]; with a timeout, [onTimeout] runs when none comes in time. */
    private fun expect(kind: Int, timeoutMs: Long = 0L, onTimeout: () -> Unit = {}) {
        // With the default timeout of 0 nothing expires.
        awaiting = kind
        val id = ++answerId
        if (timeoutMs > 0L) {
            main.postDelayed({
                // The timeout acts only if this is still the latest expectation and it is still
                // unmet.
                if (busy && answerId == id && awaiting == kind) {
                    awaiting = 0
                    onTimeout()
                }
            }, timeoutMs)
        }
    }

    private fun writeFrame(kind: Int, payload: ByteArray) {
        // Example: a 30-byte payload makes a 32-byte frame, queued as chunks [0, 20) and [20, 32).
        val frame = byteArrayOf(kind.toByte(), payload.size.toByte()) + payload
        for (start in frame.indices step CHUNK) {
            val chunk = frame.copyOfRange(start, minOf(frame.size, start + CHUNK))
            ops.addLast {
                // A refused chunk empties the queue and fails the command, so the rest of the
                // frame is never sent.
                if (!writeChunk(chunk)) {
                    writeInFlight = false
                    ops.clear()
                    fail("Tracker write failed (refused).")
                }
            }
        }
        writeNext()
    }

    /** Starts the next GATT operation once the one in flight has finished. */
    fun writeNext() {
        if (writeInFlight) return
        val op = ops.removeFirstOrNull() ?: return
        writeInFlight = true
        op()
    }

    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    private fun writeChunk(chunk: ByteArray): Boolean {
        val open = gatt ?: return false
        val tx = txCharacteristic ?: return false
        // The default type asks the band to acknowledge each chunk, and the chunk's completion
        // callback lets the next one start.
        val type = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT
        // From API 33 the value is passed in the call and a status code is returned; earlier
        // releases set it on the characteristic and return a Boolean.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return open.writeCharacteristic(tx, chunk, type) == BluetoothStatusCodes.SUCCESS
        }
        tx.writeType = type
        tx.value = chunk
        return open.writeCharacteristic(tx)
    }

    /** Turns on RX notifications by writing its CCCD; AirBandCallback.onDescriptorWrite goes on. */
    @SuppressLint("MissingPermission")
    @Suppress("DEPRECATION")
    fun subscribe(gatt: BluetoothGatt): Boolean {
        // Returns false when RX or its CCCD is missing or the local enable is refused; callers
        // treat that as a failed subscription.
        val rx = rxCharacteristic ?: return false
        val cccd = rx.getDescriptor(CCCD) ?: return false
        // Both steps are needed: the local enable lets Android deliver RX notifications, and the
        // CCCD write tells the band to send them.
        if (!gatt.setCharacteristicNotification(rx, true)) return false
        val enable = BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return gatt.writeDescriptor(cccd, enable) == BluetoothStatusCodes.SUCCESS
        }
        cccd.value = enable
        return gatt.writeDescriptor(cccd)
    }

    /** Reads and logs AirLinkStatus's two characteristics, then runs [then]. */
    @SuppressLint("MissingPermission")
    fun readLinkStatus(gatt: BluetoothGatt, reason: String, then: () -> Unit) {
        val links = AirLinkStatus.INSTANCE
        val service = gatt.getService(links.getSERVICE())
        val status = service?.getCharacteristic(links.getSTATUS())
        val configuration = service?.getCharacteristic(links.getCONFIGURATION())
        // If either characteristic is missing, then runs at once.
        if (status == null || configuration == null) {
            log.e("Link status ($reason): not offered")
            then()
            return
        }
        statusReason = reason
        afterStatus = then
        for (characteristic in listOf(status, configuration)) {
            ops.addLast {
                if (!gatt.readCharacteristic(characteristic)) {
                    // A refused read is reported as a failed read, so writeInFlight is cleared and
                    // the chain still reaches then.
                    onLinkStatusRead(gatt, characteristic, ByteArray(0), BluetoothGatt.GATT_FAILURE)
                }
            }
        }
        writeNext()
    }

    fun onLinkStatusRead(gatt: BluetoothGatt, characteristic: BluetoothGattCharacteristic, value: ByteArray, status: Int) {
        writeInFlight = false
        val links = AirLinkStatus.INSTANCE
        val text = when {
            status != BluetoothGatt.GATT_SUCCESS -> "unreadable (status $status)"
            characteristic.uuid == links.getSTATUS() -> links.status(value)
            characteristic.uuid == links.getCONFIGURATION() -> links.configuration(value)
            else -> null
        }
        if (text != null) log.e("Link status ($statusReason): $text")
        // The configuration read is the second one queued, so the continuation runs after both,
        // whether or not they succeeded.
        if (characteristic.uuid == links.getCONFIGURATION()) {
            val then = afterStatus
            afterStatus = null
            then?.invoke()
        }
        // Frees the queue for whatever came after the reads.
        writeNext()
    }

    /** The open link came up (its status is read) or went down (it connects again later). */
    fun onLink(up: Boolean) {
        if (up) {
            deafReported = false
            resubscribedAt = 0L
            // Silence is measured from this link becoming ready, not from traffic on an earlier
            // link.
            lastRxAt = linkReadyAt
            gatt?.let { readLinkStatus(it, "open") {} }
            return
        }
        // Only a link that a command asked to keep is connected again.
        if (!keepOpen) return
        log.e("Open link: connecting again in ${warmDelay / 1000} s")
        main.removeCallbacks(warm)
        main.postDelayed(warm, warmDelay)
        // Example: the delay goes 5, 10, 20, 40, 80, 160 s, then stays at 300 s (320 s capped).
        warmDelay = minOf(warmDelay * 2, MAX_WARM_DELAY_MS)
    }

    /** Asks the open link's battery; the answer is logged if that link is still the one up. */
    fun logBattery(at: Long) {
        // No expectation is set and busy stays false; the second branch of received takes the
        // answer.
        batteryAskedAt = at
        writeFrame(READ_ENTITY, AirBattery.PATH.toByteArray(Charsets.UTF_8))
    }

    fun onDeaf() {
        log.e("Open link: the Fitbit Air has answered nothing for 20 min")
    }

    /** Connects the open link with no command running. */
    @SuppressLint("MissingPermission")
    fun warmUp() {
        // Nothing to do while a command runs, a link exists, or no command asked to keep one.
        if (busy || gatt != null || !keepOpen) return
        val device = runCatching { findBondedAir() }.getOrNull()
        if (device == null) {
            log.e("Open link: no paired Fitbit Air")
            return
        }
        // While warming is set, send will not reuse this link.
        warming = true
        log.e("Open link: connecting")
        gatt = device.connectGatt(controller.context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
        if (gatt == null) {
            warming = false
            // A refused connect is scheduled again with the next, longer delay.
            onLink(false)
        }
    }

    /**
     * After every command: the session ends and the link stays up only where a command asked to
     * keep it open; otherwise it is dropped, which ends the session on the band too.
     */
    fun closeAirSession() {
        if (busy) {
            // Abandoned (timed out or cancelled): its answer is no longer awaited.
            busy = false
            answer = null
            awaiting = 0
            quiet = null
        }
        val open = gatt
        // A kept link stays up: only the session is closed on the band.
        if (open != null && keepOpen && linkUp) {
            if (sessionStarted) writeFrame(CLOSE_SESSION, ByteArray(0))
            sessionStarted = false
            // A link the command connected itself becomes the open link, and its status is read.
            if (!usedOpenLink) onLink(true)
            return
        }
        closeTransport()
        // onLink(false) reconnects only if keepOpen is set.
        if (open != null) onLink(false)
    }

    /** Ends everything: the command waited on, the open link and its reconnects. */
    fun close() {
        // With keepOpen false, neither onLink nor warmUp connects again.
        keepOpen = false
        main.removeCallbacks(warm)
        busy = false
        answer = null
        closeTransport()
        // The next kept link starts its backoff from 5 s again.
        warmDelay = 5_000L
    }

    @SuppressLint("MissingPermission")
    fun closeTransport() {
        val open = gatt
        // Cleared first, so the events of the closing link are dropped.
        gatt = null
        linkUp = false
        warming = false
        rediscovering = false
        sessionStarted = false
        txCharacteristic = null
        rxCharacteristic = null
        // Queued chunks and status reads die with the link.
        ops.clear()
        writeInFlight = false
        afterStatus = null
        main.removeCallbacks(deafCheck)
        main.removeCallbacks(syncCheck)
        if (open == null) return
        open.disconnect()
        // disconnect ends the link and close releases the client, so this object is never used
        // again.
        open.close()
        val now = SystemClock.elapsedRealtime()
        // A sync still running is summed up as ended; otherwise only the traffic log is closed.
        if (sync.stop(now)) logSyncEnd(now) else health.close(now)?.let { log.e(it) }
    }

    /** The band log: each line goes to BandController's log (shown on the card) and to logcat. */
    inner class BandLog {
        /**
         * Every line goes to both the card's log and logcat.
         */
        fun e(line: String) {
            controller.log(line)
            Log.i(TAG, line)
        }
    }

    companion object {
        /**
         * writeChunk writes to TX and subscribe enables RX; both are looked up under TRACKER.
         */
        @JvmField val TRACKER: UUID = UUID.fromString("abbafb00-e56a-484c-b832-8b17cf6cbfe8")
        @JvmField val TX: UUID = UUID.fromString("abbafb01-e56a-484c-b832-8b17cf6cbfe8")
        @JvmField val RX: UUID = UUID.fromString("abbafb02-e56a-484c-b832-8b17cf6cbfe8")
        @JvmField val CCCD: UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb")

        /** "air" as a word in a device name: "Fitbit Air", but not "Chair Speaker". */
        @JvmField val AIR_WORD = Regex("\\bair\\b", RegexOption.IGNORE_CASE)

        /** Frame kinds (see the top); an answer is its request's kind with ANSWER set. */
        const val SESSION = 0x01
        const val HAPTICS = 0x02
        const val READ_ENTITY = 0x03
        const val CLOSE_SESSION = 0x04
        /**
         * Example: the session answer is SESSION or ANSWER = 0x81.
         */
        const val ANSWER = 0x80
        const val SESSION_OPEN = 0
        const val SESSION_HELD = 1

        private const val TAG = "AirBand"
        /**
         * 20 bytes is the most a write carries under BLE's default ATT MTU of 23.
         */
        private const val CHUNK = 20
        private const val QUIET_POLL_MS = 100L
        /**
         * Pause between a tap's answer and the next tap.
         */
        private const val TAP_GAP_MS = 600L
        /**
         * How long each tap's answer is awaited before moving on.
         */
        private const val TAP_ANSWER_MS = 3_000L
        private const val SYNC_CHECK_MS = 1_000L
        /**
         * Ceiling for warmDelay's doubling.
         */
        private const val MAX_WARM_DELAY_MS = 300_000L
    }
}
