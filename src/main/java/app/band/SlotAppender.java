/*
 * Appends one value slot to the end of an existing group's slots, found through an anchor, while
 * the writer is not inserting. A value that is a RememberObserverHolder is first registered with
 * the remember manager. The writer's current slot range is saved, moved to the insertion point for
 * insertSlots, then restored and shifted if the new slot landed before it.
 */
package app.band;

public final class SlotAppender extends SlotOperation {
    public static final SlotAppender INSTANCE = new SlotAppender(0, 2, 1);

    @Override // app.band.SlotOperation
    public final void appendSlot(OperationArguments arguments, Applier applier, SlotWriter slotWriter, RememberManager rememberManager, OperationErrorContext errorContext) {
        // Argument 0 is the anchor of the target group and argument 1 is the value to store.
        Anchor anchor = (Anchor) arguments.getObject(0);
        Object value = arguments.getObject(1);
        // The holder is added both to the remembering list and to the observed set, before the
        // slot is written.
        if (value instanceof RememberObserverHolder) {
            RememberObserverHolder holder = (RememberObserverHolder) value;
            rememberManager.remembering.append(holder);
            rememberManager.observed.add(holder);
        }
        if (!(slotWriter.insertCount == 0)) {
            Checks.throwIllegalState("Can only append a slot if not current inserting");
        }
        int currentSlot = slotWriter.currentSlot;
        int currentSlotEnd = slotWriter.currentSlotEnd;
        int anchorIndex = slotWriter.anchorIndex(anchor);
        // The data index of the group after the anchor's group is where the anchor group's slots
        // end, so the new slot goes there.
        int slotIndex = slotWriter.dataIndex(slotWriter.groups, slotWriter.groupIndexToAddress(anchorIndex + 1));
        slotWriter.currentSlot = slotIndex;
        slotWriter.currentSlotEnd = slotIndex;
        slotWriter.insertSlots(1, anchorIndex);
        // the inserted slot shifts a current range that lies at or after it
        if (currentSlot >= slotIndex) {
            currentSlot++;
            currentSlotEnd++;
        }
        slotWriter.slots[slotIndex] = value;
        slotWriter.currentSlot = currentSlot;
        slotWriter.currentSlotEnd = currentSlotEnd;
    }

    public SlotAppender(int i, int i2, int i3) {
        super(i, i2, i3);
    }
}
