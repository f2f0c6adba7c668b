/*
 * Turns raw values from the band's two link-status characteristics into one-line readable
 * summaries. The getters expose the service and characteristic UUIDs so callers can locate the
 * characteristics, and each value read is passed to status or configuration. Both decoders share
 * u16 for two-byte fields and return a short "too short" note instead of reading past the end of a
 * buffer.
 */
package com.zenbevo.fitnotes.ble.airbuzz;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import kotlin.Pair;

/**
 * Decodes the Fitbit Air's proprietary link-status characteristics.
 */
public final class AirLinkStatus {

	public static final AirLinkStatus INSTANCE = new AirLinkStatus();

	private AirLinkStatus() {}

	private static final UUID SERVICE = UUID.fromString("abbafd00-e56a-484c-b832-8b17cf6cbfe8");
	private static final UUID CONFIGURATION = UUID.fromString("abbafd01-e56a-484c-b832-8b17cf6cbfe8");
	private static final UUID STATUS = UUID.fromString("abbafd02-e56a-484c-b832-8b17cf6cbfe8");

	public final UUID getSERVICE() { return SERVICE; }
	public final UUID getCONFIGURATION() { return CONFIGURATION; }
	public final UUID getSTATUS() { return STATUS; }

	/** abbafd02: flags, then TX and RX sizes in bytes and times in µs. */
	public final String status(byte[] value) {
		// Seven bytes is the least that covers every index read below: the flag byte, two one-byte
		// sizes and two two-byte times.
		if (value.length < 7) return value.length + " bytes, too short";
		int flags = value[0] & 0xFF;
		List<Pair<Integer, String>> active = new ArrayList<>();
		// Each bit is tested on its own, so several names can apply at once; for example flags
		// 0x05 gives "bonded, DLE".
		for (Pair<Integer, String> name : Arrays.asList(new Pair<>(1, "bonded"), new Pair<>(2, "encrypted"),
				new Pair<>(4, "DLE"), new Pair<>(8, "DLE reboot"))) {
			if ((flags & name.getFirst()) != 0) active.add(name);
		}
		ArrayList<String> named = new ArrayList<>(active.size());
		for (Pair<Integer, String> label : active) {
			named.add(label.getSecond());
		}
		String joined = String.join(", ", named);
		// Locale.ROOT keeps the number formatting the same on every device locale; an empty flag
		// list prints as "none".
		return String.format(java.util.Locale.ROOT,
			"flags 0x%02X (%s), TX %d B/%d µs, RX %d B/%d µs",
			flags,
			joined.length() == 0 ? "none" : joined,
			value[1] & 0xFF, u16(value, 2),
			value[4] & 0xFF, u16(value, 5));
	}

	/** abbafd01: connection parameters. */
	public final String configuration(byte[] value) {
		// Nine bytes covers the four two-byte fields at offsets 0 to 7 plus the mode byte at index
		// 8.
		if (value.length < 9) return value.length + " bytes, too short";
		String mode;
		switch (value[8]) {
			case 0: mode = "default"; break;
			case 1: mode = "fast"; break;
			case 2: mode = "slow"; break;
			// Java bytes are signed, so the mask shows an unknown mode as 0 to 255 rather than a
			// negative number.
			default: mode = "mode " + (value[8] & 0xFF);
		}
		// The interval counts 1.25 ms units and the timeout counts 10 ms units, so a raw interval
		// of 24 prints as 30.00 ms and a raw timeout of 400 prints as 4000 ms.
		return String.format(java.util.Locale.ROOT, "interval %.2f ms, latency %d, timeout %d ms, MTU %d, %s",
			u16(value, 0) * 1.25, u16(value, 2), u16(value, 4) * 10, u16(value, 6), mode);
	}

	/**
	 * Reads little-endian and unsigned, low byte first: bytes 0x34 then 0x12 give 0x1234, which is
	 * 4660.
	 */
	private final int u16(byte[] value, int offset) {
		return (value[offset] & 0xFF) | ((value[offset + 1] & 0xFF) << 8);
	}
}
