/*
 * Shows a step-by-step map guide: load reads counts and a string table from params into the
 * parallel arrays spawnPoints, spawnLevels and mapNames, and drawGuide runs each frame. While not
 * moving, drawGuide dims the screen around the rectangle of the current spawn point and draws a
 * blinking red frame and the map name. While moving, it slides cursorPos toward that rectangle's
 * centre and then stops. Both modes draw a sprite at cursorPos. The static initialized flag makes
 * attach reset the guide only once, until drawGuide finds currentIndex equal to the spawn count
 * and clears it again.
 */
package game.ui;

import javax.microedition.lcdui.Graphics;

import app.loader.ResourcePaths;

public final class MapGuide extends Screen {
	public static boolean initialized;
	public static MapGuide instance = new MapGuide();
	public static int checksum = 3143407;
	public static int pauseFlags = 0;
	public static boolean shown = false;
	static int state = 0;

	static boolean isPaused() {
		return false;
	}

	@Override
	public final void onShow() {
	}

	public int mapId;
	public int[][] spawnPoints;
	public short[] spawnLevels;
	public String[] mapNames;
	public int mapLimit;
	public int currentIndex;
	public boolean moving;
	public short[] currentRect;
	public int frameTick;
	int lastIndex = 0;
	public short[] cursorPos = new short[4];// 光标坐标

	public final void drawGuide(Graphics graphics) {
		// Reaching the spawn count ends the guide, and clearing initialized lets the next attach
		// restart it from index 0.
		if (currentIndex == spawnPoints.length) {
			initialized = false;
			setFlag(8192);
			clearFlag(8);
		} else if (!ScreenController.transitioning && !ScreenController.exitRequested) {
			currentRect = LayoutManager.getRect(spawnPoints[currentIndex][0], spawnPoints[currentIndex][1]);
			// The four fills cover the areas above, below, left and right of the rectangle and
			// leave its inside undimmed; indices 0 to 3 are used as x, y, width and height.
			if (!moving) {
				// 上
				Draw.fillRect(graphics, 0, 0, 640, currentRect[1], 1325400064);
				// 下
				Draw.fillRect(graphics, 0, currentRect[1] + currentRect[3], 640,
						384, 1325400064);
				// 左
				Draw.fillRect(graphics, 0, currentRect[1], currentRect[0],
						currentRect[1] + currentRect[3], 1325400064);
				// 右
				Draw.fillRect(graphics, currentRect[0] + currentRect[2], currentRect[1],
						640, currentRect[1] + currentRect[3], 1325400064);

				// 光标
				graphics.setColor(0xFF0000);
				frameTick++;
				graphics.drawRect(currentRect[0], currentRect[1], currentRect[2], currentRect[3]);
				graphics.drawRect(currentRect[0] - 1, currentRect[1] - 1, currentRect[2] + 2,
						currentRect[3] + 2);
				// frameTick rises once per frame, so the outermost border shows only one frame in
				// five, which makes the cursor flicker.
				if (frameTick % 5 == 0) {
					graphics.drawRect(currentRect[0] - 2, currentRect[1] - 2, currentRect[2] + 4,
							currentRect[3] + 4);
				}
				int fontSize;
				fontSize = 20;
				currentRect[0] += 0;
				currentRect[1] += 3;
				// Label placement assumes 20 pixels per character: a 5-character name needs 100,
				// so at x of 540 or more the label moves to the bottom inside the rectangle with
				// size 24; near the bottom edge it goes to the right, and otherwise it goes below.
				if (currentRect[0] >= 640 - mapNames[currentIndex].length() * fontSize) {
					fontSize = 24;
					currentRect[1] += currentRect[3] - 20;
				} else if (currentRect[1] >= 344 - currentRect[3]) {
					fontSize = 20;
					currentRect[0] += currentRect[2];
				} else {
					currentRect[1] += currentRect[3];
				}
				TextRenderer2.drawText(graphics, mapNames[currentIndex], currentRect[0], currentRect[1], fontSize, 0xFFFFFFFF, 0xFF);
			} else {
				// 右
				Draw.fillRect(graphics, currentRect[0] + currentRect[2], currentRect[1],
						640, currentRect[1] + currentRect[3], 1325400064);
			}

			// 移动对象
			if (moving && !ScreenController.transitioning && !ScreenController.exitRequested) {// 移动对象
				short[] next = LayoutManager.getRect(spawnPoints[currentIndex][0],
						spawnPoints[currentIndex][1]);
				next[0] += next[2] / 2;
				next[1] += next[3] / 2;
				int dx = next[0] - cursorPos[0];
				int dy = next[1] - cursorPos[1];
				// Each axis moves about half the remaining distance: dx of 40 gives
				// ((43>>2)*2)=20, and dx of 10 gives 6, after which the 5-pixel snap below
				// finishes the move.
				cursorPos[0] += (dx > 0 ? ((dx + 3) >> 2) * 2 : ((dx - 3) >> 2) * 2);
				cursorPos[1] += (dy > 0 ? ((dy + 3) >> 2) * 2 : ((dy - 3) >> 2) * 2);
				if (Math.abs(next[0] - cursorPos[0]) <= 5)
					cursorPos[0] = next[0];
				if (Math.abs(next[1] - cursorPos[1]) <= 5)
					cursorPos[1] = next[1];
				// Only on arrival does lastIndex take currentIndex, so the sprite keeps the
				// previous spawn level's pose for the whole slide.
				if (cursorPos[0] == next[0] && cursorPos[1] == next[1]) {
					lastIndex = currentIndex;
					moving = false;
					cursorPos = next;
					frameTick = 0;
				}
			}
			IconRenderer renderer = getSprite();
			if (renderer != null) {
				renderer.drawFrame(graphics, spawnLevels[lastIndex], extras[0], cursorPos[0],
						cursorPos[1], false);
				renderer.advance(spawnLevels[lastIndex], extras);
				// Keeps the screen's own position on the cursor so it follows the sprite.
				setPosition(cursorPos[0], cursorPos[1]);
			}
		}
	}

	public final void attach(Screen screen) {
		// The moving flag is set on the passed screen, while frameTick and currentIndex are reset
		// on this object.
		instance = ((MapGuide)screen);
		if (!initialized) {
			instance.moving = true;
			initialized = true;
			frameTick = 0;
			currentIndex = 0;
		}
	}

	private int count;

	@Override
	public final void load() {
		// count must be at least the number of table lines, because every array below is sized by
		// it.
		count = params[15];
		mapId = params[16];
		mapLimit = params[6];
		spawnPoints = new int[count][2];
		spawnLevels = new short[count];
		mapNames = new String[count];
		String[] infoStrings = Game.loadStrings(ResourcePaths.stringFile,mapId);
		int infoLength = 0;
		// Counts lines up to the first null or empty entry; the table needs such a terminator
		// inside the array.
		while (!(infoStrings[infoLength] == null) && !(infoStrings[infoLength].equals(""))) {
			infoLength++;
			if (infoStrings[infoLength] == null || infoStrings[infoLength].equals(""))
				break;
		}

		// 每行: 2位x, 2位y, 1位序号, 其余为地图名
		String[][] fields = new String[infoLength][4];
		String levelSection = infoStrings[infoLength - 1];
		// Level entries are two characters followed by a comma, so "01,02," (length 6) yields 2
		// slots holding "01" and "02".
		String[] levelStrings = new String[levelSection.length() / 3];
		int levelIndex = 0;
		for (int i = 0; i < levelSection.length(); i++) {
			if (levelSection.charAt(i) == ',') {
				levelStrings[levelIndex] = levelSection.substring(i - 2, i);
				levelIndex++;
			}
		}
		
		for (int i = 0; i < infoLength && infoStrings[i] != null && !(infoStrings[i].equals("")); i++) {
			// For example, the line "03122Name" gives x 3, y 12, level 2 and the name "Name".
			fields[i][0] = infoStrings[i].substring(0, 2);
			fields[i][1] = infoStrings[i].substring(2, 4);
			fields[i][2] = infoStrings[i].substring(4, 5);
			fields[i][3] = infoStrings[i].substring(5, infoStrings[i].length());
			mapNames[i] = fields[i][3];
			spawnPoints[i][0] = Integer.parseInt(fields[i][0]);
			spawnPoints[i][1] = Integer.parseInt(fields[i][1]);
			spawnLevels[i] = Short.parseShort(fields[i][2]);
		}

		this.spawnPoints = spawnPoints;
	}

	@Override
	public final byte[][] getTiles() {
		return null;
	}

	@Override
	public final boolean isSolid() {
		return false;
	}
}
