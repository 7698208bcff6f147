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
			GameState gameState = Game.state;
			short[] bounds = getBounds();
			if (armed || Draw.inRange(gameState.values[8], gameState.values[9], bounds)) {
				if (Game.activeScreen != null && Game.activeScreen != this) {
					Game.activeScreen.dragStart = -1;
					Game.activeScreen.addFlags(8192);
					Game.activeScreen.removeFlags(8);
					Game.activeScreen.removeFlags(16);
				}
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
