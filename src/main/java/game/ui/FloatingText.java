package game.ui;

import javax.microedition.lcdui.Graphics;

/**
 * A floating number or text at a world position (damage, healing, silver, item names), kept in
 * Game.effects. It rises for 20 ticks and is then done.
 */
public final class FloatingText {
    /**
     * Kind of text: 0 HP+, 1 MP+, 2 damage dealt, 3 currency, 4 item, 5 equipment, 7 critical
     * damage dealt, 9 "MP insufficient", 13 "skill not learned", 14 damage taken.
     */
    public final int type;
    /** Number shown, or -1 for a fixed notice. */
    public final int value;
    public final String text;
    /** World position. */
    public final int x;
    public final int y;
    public final Callback source;
    /** Ticks shown so far. */
    private int age;

    /** Ticks a text is shown, and the pixels it rises each tick. */
    private static final int LIFE = 20;
    private static final int RISE = 2;
    /** The notices of types 9 and 13. */
    static final String MP_INSUFFICIENT = "魔法值不足!";
    static final String NOT_LEARNED = "技能尚未学会!";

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

    /** The words shown: the notice, the text, or the number with its sign. */
    String getText() {
        switch (type) {
            case 9:
                return MP_INSUFFICIENT;
            case 13:
                return NOT_LEARNED;
            case 0:
            case 1:
                return "+" + value;
            case 14:
                return "-" + value;
            default:
                return text != null ? text : String.valueOf(value);
        }
    }

    /** One tick; true when it is done. */
    public boolean update() {
        return ++age >= LIFE;
    }

    /** Draws it at its world position less the camera, risen by its age, in its kind's colour. */
    public void render(Graphics g) {
        int color;
        switch (type) {
            case 0:
                color = 0x40FF40;
                break;
            case 1:
                color = 0x40A0FF;
                break;
            case 7:
                color = 0xFF8000;
                break;
            case 3:
            case 4:
            case 5:
                color = 0xFFE040;
                break;
            case 14:
                color = 0xFF3030;
                break;
            default:
                color = 0xFFFFFF;
                break;
        }
        TextRenderer2.drawOutlined(g, getText(), x - Game.cameraX, y - Game.cameraY - 60 - age * RISE, Graphics.TOP | Graphics.HCENTER, color, 0x000000);
    }
}
