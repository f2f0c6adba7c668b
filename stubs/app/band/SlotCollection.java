// Stands in for the UI toolkit's scatter-map-backed collection; its entries live in androidx.collection's MutableScatterMap.
package app.band;

import androidx.collection.MutableScatterMap;

public final class SlotCollection {
    public final Entries map;

    public SlotCollection(MutableScatterMap<?, ?> entries) {
        this.map = new Entries(entries);
    }

    /** The scatter map's own control bytes and values, which Kotlin code cannot reach directly. */
    public static final class Entries {
        private final MutableScatterMap<?, ?> entries;

        Entries(MutableScatterMap<?, ?> entries) {
            this.entries = entries;
        }

        public long[] getMetadata() {
            return entries.metadata;
        }

        public Object[] getValues() {
            return entries.values;
        }
    }
}
