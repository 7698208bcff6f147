/*
 * Makes this screen the active one when the player's point at attrs 8 and 9 falls inside its
 * bounds, or after arm was called. When it does, it first cancels dragging on the old screen and
 * clears that screen's flags.
 */
package game.ui;

public final class SkillHotkey extends Screen {
	private boolean armed;

	@Override
	public final void onShow() {
	}

	@Override
	public final void load() {
	}

	@Override
	public final byte[][] getTiles() {
		return new byte[][] { Screen.tileData, new byte[0] };
	}

	@Override
	public final boolean isSolid() {
		return false;
	}

	@Override
	public final boolean activate() {
		boolean ok = true;
		if (Game.activeScreen != this) {
			GameState gameState = Game.player;
			short[] bounds = getBounds();
			// Nothing here resets armed, so once arm is called the bounds check is skipped on
			// every later call.
			if (armed || Draw.inRange(gameState.attrs[8], gameState.attrs[9], bounds)) {
				if (Game.activeScreen != null && Game.activeScreen != this) {
					Game.activeScreen.dragStart = -1;
					Game.activeScreen.setFlag(8192);
					Game.activeScreen.clearFlag(8);
					Game.activeScreen.clearFlag(16);
				}
				// The screen stored in params[1] becomes the next screen, and this one becomes
				// active.
				Game.nextScreen = Game.findScreen(params[1]);
				Game.activeScreen = this;
				return ok;
			}
		}
		return false;
	}

	public final void arm() {
		armed = true;
	}
}
