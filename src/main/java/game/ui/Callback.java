package game.ui;

/**
 * An interaction or notification hook: pending pet interactions, and the source object passed
 * with floating texts and picked-up items.
 */
public interface Callback {
    /** True when the hook can run for the player now. */
    boolean isSatisfied(GameState player);

    void onSatisfied(GameState player);
}
