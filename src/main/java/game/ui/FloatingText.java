package game.ui;

/**
 * A floating number or text at a world position (damage, healing, silver, item names), kept in
 * Game.effects.
 */
public final class FloatingText {
    /** Kind of text: 0 HP+, 1 MP+, 3 currency, 4 item, 5 equipment, 9/13 notices, 14 damage. */
    public final int type;
    /** Number shown, or -1 for a fixed notice. */
    public final int value;
    public final String text;
    /** World position. */
    public final int x;
    public final int y;
    public final Callback source;

    public FloatingText(int type, int value, int x, int y) {
        this.type = type;
        this.value = value;
        this.text = null;
        this.x = x;
        this.y = y;
        this.source = null;
    }

    public FloatingText(int type, String text, int x, int y, Callback source) {
        this.type = type;
        this.value = 0;
        this.text = text;
        this.x = x;
        this.y = y;
        this.source = source;
    }
}
