package com.zenbevo.fitnotes.ble.airbuzz;

import java.util.ArrayDeque;
import java.util.Iterator;

import kotlin.Pair;

/**
 * Tells when the watch is syncing, from the traffic it sends.
 *
 * <p>At least {@link #START_BYTES} in the trailing {@link #WINDOW_MS} starts a
 * sync; under {@link #END_BYTES} ends one.
 */
public final class SyncWatch {

	public static final long WINDOW_MS = 10000L;
	public static final int START_BYTES = 3000;
	public static final int END_BYTES = 1000;

	/** Bytes notified in the trailing {@link #WINDOW_MS}. */
	private int windowBytes = 0;

	/** Whether a sync is in progress. */
	private boolean syncing = false;

	private long startedAt = 0;
	private long bytes = 0;
	private final ArrayDeque<Pair<Long, Integer>> recent = new ArrayDeque<>();
	private long lastMs = 0;
	private long lastBytes = 0;

	private final void trim(long now) {
		// Entries 10 s old or more leave the window, oldest first.
		while (!this.recent.isEmpty() && now - this.recent.getFirst().getFirst() >= WINDOW_MS) {
			this.recent.removeFirst();
		}
		Iterator<Pair<Long, Integer>> iterator = this.recent.iterator();
		int sum = 0;
		while (true) {
			if (iterator.hasNext()) {
				sum += iterator.next().getSecond();
			} else {
				this.windowBytes = sum;
				return;
			}
		}
	}

	public final long getLastBytes() {
		return this.lastBytes;
	}

	public final long getLastMs() {
		return this.lastMs;
	}

	public final long getStartedAt() {
		return this.startedAt;
	}

	public final boolean getSyncing() {
		return this.syncing;
	}

	public final int getWindowBytes() {
		return this.windowBytes;
	}

	public final boolean record(long now, int bytes) {
		this.recent.addLast(new Pair<>(now, bytes));
		if (this.syncing) {
			// Only packets recorded while already syncing add here; the packet that starts a sync
			// is counted through the window total.
			this.bytes += bytes;
		}
		trim(now);
		// Between 1000 and 3000 bytes the state holds, so a sync neither starts nor ends in that
		// band.
		if (this.syncing || this.windowBytes < START_BYTES) {
			return false;
		}
		this.syncing = true;
		// The newest entry is the packet just added, so the start time is now.
		this.startedAt = this.recent.getLast().getFirst();
		// The sync total starts with the whole window that triggered it, e.g. 3200 bytes.
		this.bytes = this.windowBytes;
		return true;
	}

	/**
	 * The window is always cleared, so the next sync needs 3000 fresh bytes. The result is true,
	 * with lastBytes and lastMs updated, only when a sync was running.
	 */
	public final boolean stop(long now) {
		if (!this.syncing) {
			this.recent.clear();
			this.windowBytes = 0;
			return false;
		}
		this.syncing = false;
		this.lastBytes = this.bytes;
		this.lastMs = now - this.startedAt;
		this.recent.clear();
		this.windowBytes = 0;
		return true;
	}

	/**
	 * Re-checks the trailing window without a new packet.
	 *
	 * @return true exactly when a sync just ended.
	 */
	public final boolean update(long now) {
		trim(now);
		// stop() is reached only while syncing and then returns true, so this is true just when a
		// sync ends.
		return this.syncing && this.windowBytes < END_BYTES && stop(now);
	}
}
