package game.ui;

/**
 * Save records (RMS stores by name and slot).
 */
public final class SaveStore {
    /** In-memory data changed since the last write. */
    public static boolean dirty;
    /** Current save slot, 1-based. */
    public static int slot = 1;
    /** Per slot (index slot - 1). */
    public static int[] slotCounts = new int[1];

    /** True when record {@code name} exists in the slot; it is then loaded. */
    public static boolean hasRecord(String name, int slot) {
        throw new UnsupportedOperationException();
    }

    public static void deleteRecord(String name, int slot) {
        throw new UnsupportedOperationException();
    }

    public static void writeRecord(String name, int slot) {
        throw new UnsupportedOperationException();
    }

    /** Resets the in-memory data. */
    public static void clearAll() {
        throw new UnsupportedOperationException();
    }
}
