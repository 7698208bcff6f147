package game.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Vibrator;
import android.widget.Toast;

import com.yc.framework.api.ActivityHost;
import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.audio.MusicManager;
import app.loader.ResourcePaths;
import game.shop.PurchaseDialog;
import game.shop.PurchaseManager;
import yc.game.EquipScreen;
import yc.game.ItemSprite;
import yc.gjxlqy.appyd.VideoSurfaceDemo;

/**
 * The game canvas and its global state: the main loop, the player and the actors of the scene,
 * camera, scene and sprite loading, messages, and the state and view machine. The 640x384 screen
 * is painted here.
 *
 * The loop runs on its own thread, started when the canvas is first shown: it loads what the
 * menu reads, shows the intro video and waits for its end, then runs the main menu. A new game
 * plays the story CG scenes, then play runs: each tick updates the actors of the scene, the
 * camera, the effects and the trial check; each frame draws the world and the HUD. Each frame it
 * handles the queued input, paints, and sleeps delayMs. Input callbacks only queue events, so
 * state changes on the loop thread or under the paint lock.
 */
public final class Game extends Canvas implements Runnable {
    /** The player. */
    public static GameState player;
    /** Last pet actor; update() remounts it when the pet selection changed. */
    public static Pet cachedActor;
    /** All live actors by slot; slots may be null. */
    public static Screen[] objects = new Screen[64];
    /** Number and ordered slot indices of the actors to update, test and draw. */
    public static int objectCount;
    public static int[] objectOrder = new int[64];
    /** Actors struck by GameState.strikeAllTargets(): the live ones other than the player. */
    public static int attackCount;
    public static int[] attackOrder = new int[64];
    /** The trigger actor currently active, and the one to switch to. */
    public static Screen activeScreen;
    public static Screen nextScreen;

    public static long startTick;
    /** Counted down once per player update; regeneration intervals use their remainders. */
    public static long timerA;
    public static long timerB;
    /** Milliseconds per frame. */
    public static int frameDelta;
    public static int fps;
    /** Player input is read only in mode 4. */
    public static int inputMode;
    /** Allows the held attack row (action 18 in hold mode). */
    public static boolean canUseAdvanced;
    public static int pendingCombo;
    /** World-to-screen offset. */
    public static int cameraX;
    public static int cameraY;
    /** Row 0, columns 8/9: saved camera x/y. */
    public static short[][] cameraTable = new short[1][10];
    /** Frames of screen shake left. */
    public static int screenShake;
    /** Set after damage so the HUD is refreshed. */
    public static boolean needsUpdate;

    /** FloatingText entries; the loop updates, draws and removes them. */
    public static Vector effects = new Vector();
    /** The effect sprite set passed to every Effects call. */
    public static IconRenderer display;
    public static String pendingText;
    public static boolean showPending;
    /** Wrapped lines of the chat overlay. */
    public static String[] dialogLines;
    public static Vector dialogQueue = new Vector();
    public static boolean largeText;

    /**
     * Script and quest variables: [1] 1 once the HUD guide was shown, [44] > 0 a lethal hit
     * leaves 1 HP, [51] activation (1 bought, 2 failed), [60] 1 in endless form.
     */
    public static int[] flags = new int[61];
    /** [66] == 1 shows the HUD; [62..65] unlock HUD buttons 3..6. */
    public static int[] featureFlags = new int[67];
    /** Silver total. */
    public static int score;
    public static int iron;
    public static int killCount;
    public static int resetTimer;
    public static int resetDelay;
    public static String resetText;
    /** The in-game screen open (ScreenController), 0 for none. */
    public static int currentScreen;
    /** The scene played now. */
    public static int sceneId;
    public static boolean paused;
    public static boolean ready;
    public static int saveIndex;
    public static int saveCount;
    public static boolean[] slotFlags = new boolean[SaveStore.slotCounts.length];
    public static int startScene;
    public static long delayMs = 50L;
    public static Image panelImage;
    /** True while the intro video plays. */
    public static boolean introPlaying;

    /** Animation sets by sprite id and the image sheets that go with them. */
    public static IconRenderer[] spriteTable;
    public static SceneSprite[] sceneTable;
    /** Main-menu animation set and its images. */
    public static IconRenderer[] iconLayers;
    public static SceneSprite[] sprites;
    /** Item-icon sprite sets; UnitOverlay reads entry iconSetIndex when it is first loaded. */
    public static IconRenderer[] iconRenderers;
    public static int iconSetIndex;

    /** Loop states: the intro video, the main menu, play (setState(2) after the CG), the CG. */
    private static final byte STATE_INTRO = 0;
    private static final byte STATE_MENU = 1;
    private static final byte STATE_PLAY = 2;
    private static final byte STATE_CG = 3;
    /** Views of play: 4 normal play, 5 waiting for the activation answer, 17 death. */
    private static final byte VIEW_PLAY = 4;
    private static final byte VIEW_TRIAL = 5;
    private static final byte VIEW_DEATH = 17;
    /** MIDP soft keys left and right, fire and clear, handed to the menu as 327680 + index. */
    private static final int[] MENU_KEYS = {-6, -7, -5, -8};
    private static final int MENU_KEY_BASE = 327680;
    /** Side of a collision map cell in world pixels. */
    private static final int TILE = 32;
    /**
     * HUD buttons of panel 49 and the screens they open: bag, skills, spirits, achievements,
     * shop, gift, save.
     */
    private static final int[][] SCREEN_BUTTONS = {{3, 1}, {4, 2}, {5, 3}, {18, 4}, {6, 5}, {14, 5}, {12, 6}};

    /** The state the loop is asked for, and the one whose enter step has run (-1 none yet). */
    private static byte state = STATE_INTRO;
    private static byte shownState = -1;
    private static byte view;
    private Thread thread;
    /** Queued input events {kind, x, y}: kinds 0..2 pointer pressed/dragged/released, 3 key. */
    private final Vector events = new Vector();

    /** Scene data: by scene id {width, height (cells), floor colour, wall colour, start x, start y}. */
    private static int[][] sceneInfo;
    /** Collision maps by scene id: rows of cells, '#' blocked. */
    private static String[][] sceneMaps;
    /** Actor lines by scene id: {kind of actor, kind, x, y}. */
    private static int[][][] sceneActors;
    /** Exits by scene id: {x, y, target scene, entry x, entry y, trial}. */
    private static int[][][] sceneExits;
    /** HUD guide by scene id: {string section, hint count}, or null. */
    private static int[][] sceneGuides;
    /** Values of the player record: attrs 23..27, 29..35. */
    private static short[] playerData;
    /** The exits of the scene played now, as trigger actors. */
    private static SkillHotkey[] exits = new SkillHotkey[0];
    private static int[][] exitData = new int[0][];
    /** Blueprints of the item and silver drops. */
    private static Screen itemBlueprint;
    private static Screen silverBlueprint;
    /** The actor the camera follows, or null. */
    private static Screen cameraTarget;
    /** The pointer is down in play, and the one-shot action code of the last HUD tap. */
    private static boolean pointerHeld;
    private static int tappedKey;
    /** The activation was offered at the trial's end and its answer is awaited. */
    private static boolean trialOffered;

    /** A new canvas starts with the intro. */
    public Game() {
        state = STATE_INTRO;
        shownState = -1;
    }

    /**
     * The loop: start-up and intro, then one frame per delayMs until the MIDlet drops this
     * canvas. No frame runs while the game is paused.
     */
    public void run() {
        startUp();
        while (GameMidlet.canvas == this) {
            if (!paused) {
                frameDelta = (int) delayMs;
                fps = (int) (1000L / delayMs);
                update();
                repaint();
                serviceRepaints();
            }
            try {
                Thread.sleep(delayMs);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * Loads the resource names, the sounds (with the sound setting applied) and starts the intro
     * video; introPlaying stays set until the video ends or a key stops it.
     */
    private void startUp() {
        ResourcePaths.loadResourceNames();
        MusicManager.loadSounds();
        MusicManager.setEnabled(MusicManager.enabled);
        introPlaying = true;
        final Activity activity = YiCaiGameActivity.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(activity, VideoSurfaceDemo.class));
            }
        });
    }

    /**
     * Moves to the menu once the intro is over, runs enter/leave steps, handles queued input,
     * then runs a tick of play.
     */
    private synchronized void update() {
        if (state == STATE_INTRO && !introPlaying) {
            state = STATE_MENU;
        }
        if (shownState != state) {
            if (shownState == STATE_MENU) {
                MainMenu.leaveMainMenu();
            }
            if (shownState == STATE_CG) {
                CgScene.release();
            }
            byte entered = state;
            shownState = state;
            if (entered == STATE_MENU) {
                MainMenu.enterMainMenu();
            } else if (entered == STATE_CG) {
                CgScene.cgIndex = -1;
                CgScene.stage = 0;
                CgScene.fadeAlpha = 255;
                CgScene.canSkip = true;
                CgScene.lastBgPath = null;
                CgScene.enterStage(1, 0);
            } else if (entered == STATE_PLAY) {
                enterPlay();
            }
        }
        while (true) {
            int[] event;
            synchronized (events) {
                if (events.isEmpty()) {
                    break;
                }
                event = (int[]) events.elementAt(0);
                events.removeElementAt(0);
            }
            if (shownState == STATE_MENU) {
                handleMenuEvent(event);
            } else if (shownState == STATE_CG) {
                // The "跳过" (skip) label at (600, 350) ends the CG: the sixth cg hands over to play.
                if (event[0] == 2 && event[1] >= 590 && event[2] >= 340) {
                    CgScene.cgIndex = 4;
                    CgScene.enterStage(1, 0);
                }
            } else if (shownState == STATE_PLAY) {
                handlePlayEvent(event);
            }
        }
        if (shownState == STATE_PLAY && state == STATE_PLAY) {
            tick();
        }
    }

    /**
     * A press shows the touch highlight at the pointer, a drag moves it, a release hides it and
     * acts on the menu entry under it; menu keys move the cursor.
     */
    private static void handleMenuEvent(int[] event) {
        switch (event[0]) {
            case 0:
            case 1:
                ScreenController.touchX = event[1];
                ScreenController.touchY = event[2];
                ScreenController.cursorVisible = true;
                break;
            case 2:
                ScreenController.touchX = event[1];
                ScreenController.touchY = event[2];
                ScreenController.cursorVisible = false;
                MainMenu.handlePointer(event[1], event[2]);
                break;
            default:
                for (int i = 0; i < MENU_KEYS.length; i++) {
                    if (MENU_KEYS[i] == event[1]) {
                        MainMenu.moveCursor(MENU_KEY_BASE + i);
                    }
                }
                break;
        }
    }

    /**
     * Pointer in play: held positions feed pollKey (the pad and the attack button); a release
     * goes to the open in-game screen, else to the HUD button under it. Keys 9, '*' and '#' flip
     * the skill page and use an HP or MP potion.
     */
    private static void handlePlayEvent(int[] event) {
        switch (event[0]) {
            case 0:
            case 1:
                ScreenController.touchX = event[1];
                ScreenController.touchY = event[2];
                ScreenController.cursorVisible = true;
                pointerHeld = true;
                break;
            case 2:
                ScreenController.touchX = event[1];
                ScreenController.touchY = event[2];
                ScreenController.cursorVisible = false;
                pointerHeld = false;
                if (currentScreen != 0) {
                    ScreenController.handlePointer(event[1], event[2]);
                } else if (view == VIEW_PLAY) {
                    tapHud(event[1], event[2]);
                }
                break;
            default:
                if (currentScreen != 0 || view != VIEW_PLAY) {
                    break;
                }
                if (event[1] == '9') {
                    flipSkillPage();
                } else if (event[1] == '*') {
                    player.useConsumable((byte) 0);
                } else if (event[1] == '#') {
                    player.useConsumable((byte) 1);
                }
                break;
        }
    }

    /**
     * Acts on the HUD button tapped at (x, y); the first hit counts (it may advance the guide; the
     * pad moves while held, so a tap on it does nothing else).
     */
    private static void tapHud(int x, int y) {
        for (int i = 0; i < SCREEN_BUTTONS.length; i++) {
            int element = SCREEN_BUTTONS[i][0];
            // Shown as GuideRenderer draws them: 3..6 by feature flags 62..65, 18 and 14 with 64.
            boolean shown = element == 12 || element >= 3 && element <= 6 && featureFlags[59 + element] == 1
                    || element == 18 && featureFlags[64] == 1
                    || element == 14 && featureFlags[64] == 1 && PurchaseManager.rewardReady;
            if (shown && UnitOverlay.isUnitHit(49, element, x, y)) {
                ScreenController.enterScreen(SCREEN_BUTTONS[i][1]);
                return;
            }
        }
        if (UnitOverlay.isUnitHit(50, 2, x, y)) {
            return;
        }
        if (UnitOverlay.isUnitHit(49, 2, x, y)) {
            player.startModeSwitch();
        } else if (UnitOverlay.isUnitHit(50, 3, x, y)) {
            tappedKey = 18;
        } else if (UnitOverlay.isUnitHit(50, 4, x, y)) {
            flipSkillPage();
        } else if (UnitOverlay.isUnitHit(50, 5, x, y)) {
            tappedKey = 19;
        } else if (UnitOverlay.isUnitHit(50, 6, x, y)) {
            tappedKey = 20;
        } else if (UnitOverlay.isUnitHit(50, 7, x, y)) {
            tappedKey = 21;
        } else if (UnitOverlay.isUnitHit(50, 8, x, y)) {
            player.useConsumable((byte) 0);
        } else if (UnitOverlay.isUnitHit(50, 9, x, y)) {
            player.useConsumable((byte) 1);
        }
    }

    /** Starts the HUD's skill-page animation; GuideRenderer flips the page once it arrives. */
    private static void flipSkillPage() {
        if (!GuideRenderer.active && GuideRenderer.targetPoints != null) {
            GuideRenderer.active = true;
            GuideRenderer.aligning = true;
            GuideRenderer.aligned = false;
        }
    }

    private void queue(int kind, int x, int y) {
        synchronized (events) {
            events.addElement(new int[] {kind, x, y});
        }
    }

    @Override
    protected synchronized void paint(Graphics g) {
        if (shownState == STATE_MENU) {
            MainMenu.paintMenu(g);
        } else if (shownState == STATE_CG) {
            CgScene.render(g);
        } else if (shownState == STATE_PLAY) {
            IconRenderer.activeSprites = sceneTable;
            if (featureFlags[66] == 1) {
                GuideRenderer.render(g);
            } else {
                drawBackground(g);
            }
            if (currentScreen != 0) {
                ScreenController.paintScreen(g);
            }
        } else {
            paintBackground(g, 0);
        }
    }

    @Override
    protected void pointerPressed(int x, int y) {
        queue(0, x, y);
    }

    @Override
    protected void pointerDragged(int x, int y) {
        queue(1, x, y);
    }

    @Override
    protected void pointerReleased(int x, int y) {
        queue(2, x, y);
    }

    @Override
    protected void keyPressed(int keyCode) {
        KeyState.press(keyCode);
        queue(3, keyCode, 0);
    }

    @Override
    protected void keyReleased(int keyCode) {
        KeyState.release(keyCode);
    }

    /** Starts the loop on the first show; later shows resume the game and its music. */
    @Override
    protected void showNotify() {
        paused = false;
        MusicManager.resumeMusic();
        if (thread == null) {
            thread = new Thread(this);
            thread.start();
        }
    }

    /**
     * Pauses the game and its music; public because GameMidlet.pauseApp() calls it.
     */
    @Override
    public void hideNotify() {
        paused = true;
        MusicManager.suspendMusic();
    }

    /**
     * The blueprint of the item drop (ItemSprite.typeItem) or the silver drop
     * (ItemSprite.typeEquip); any other id is a slot of objects. Null when there is none.
     */
    public static Screen findScreen(int id) {
        if (id == ItemSprite.typeItem) {
            return itemBlueprint;
        }
        if (id == ItemSprite.typeEquip) {
            return silverBlueprint;
        }
        return id >= 0 && id < objects.length ? objects[id] : null;
    }

    /**
     * A live actor of the blueprint's class at the player's position in objects, or null when
     * the blueprint is not a drop or objects is full; with flag set it is also made visible and
     * updating.
     */
    public static Screen resolve(Screen blueprint, boolean flag) {
        Screen actor;
        if (blueprint instanceof ItemSprite) {
            actor = new ItemSprite();
        } else if (blueprint instanceof EquipScreen) {
            actor = new EquipScreen();
        } else {
            return null;
        }
        int i = findFreeSlot();
        if (i == -1) {
            return null;
        }
        objects[i] = actor;
        actor.attrs[1] = (short) i;
        actor.attrs[8] = player.attrs[8];
        actor.attrs[9] = player.attrs[9];
        if (flag) {
            actor.setFlag(16);
            actor.setFlag(8);
        }
        return actor;
    }

    /** Free index in objects, or -1. */
    public static int findFreeSlot() {
        for (int i = 0; i < objects.length; i++) {
            if (objects[i] == null) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Direct action code of this tick (0 = none) from the touch HUD: a tapped button once, else
     * the pad held (1..4 up, down, left, right; 5..8 up-left, up-right, down-left, down-right),
     * else 18 while the attack button is held.
     */
    public static int pollKey() {
        int key = tappedKey;
        tappedKey = 0;
        if (key != 0 || !pointerHeld || currentScreen != 0) {
            return key;
        }
        int x = ScreenController.touchX;
        int y = ScreenController.touchY;
        if (TouchRegions.hit(50, 2, x, y)) {
            short[] pad = LayoutManager.getElementPosition(50, 2);
            int dx = x - (pad[0] + pad[2] / 2);
            int dy = y - (pad[1] + pad[3] / 2);
            int ax = Math.abs(dx);
            int ay = Math.abs(dy);
            if (ax < 8 && ay < 8) {
                return 0;
            }
            if (ax > 2 * ay) {
                return dx < 0 ? 3 : 4;
            }
            if (ay > 2 * ax) {
                return dy < 0 ? 1 : 2;
            }
            return dy < 0 ? (dx < 0 ? 5 : 6) : (dx < 0 ? 7 : 8);
        }
        return TouchRegions.hit(50, 3, x, y) ? 18 : 0;
    }

    /** The camera follows {@code actor} (centred on it) from now on; param is not used. */
    public static void attachCamera(Screen actor, int param) {
        cameraTarget = actor;
    }

    /** Sets the camera, kept inside the scene. */
    public static void moveCamera(int x, int y) {
        int[] info = sceneInfo[sceneId];
        cameraX = Math.max(0, Math.min(x, info[0] * TILE - 640));
        cameraY = Math.max(0, Math.min(y, info[1] * TILE - 384));
    }

    /** Vibrates the phone for {@code ms} (the strength is not used) through the host's Vibrator. */
    public static void vibrate(int strength, int ms) {
        Vibrator vibrator = (Vibrator) GameManager.getInstance().getHost().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
        if (vibrator != null) {
            vibrator.vibrate(ms);
        }
    }

    /** Shakes the world view for the next 6 frames. */
    public static void shakeScreen() {
        screenShake = 6;
    }

    /** Short toast text, shown by the host on its UI thread. */
    public static void showMessage(final String text) {
        final ActivityHost host = GameManager.getInstance().getHost();
        host.getHandler().post(new Runnable() {
            public void run() {
                host.showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    /** True while the HUD guide runs: then a lethal hit leaves 1 HP instead of death. */
    public static boolean hasLives() {
        return MapGuide.initialized;
    }

    /** Loads the animation sets {@code ids} of a res file into the arrays. */
    public static void loadScene(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        IconRenderer.loadSet(file, ids, renderers, sheets);
    }

    /** Releases the animation sets {@code ids} from the arrays. */
    public static void unloadScene(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        IconRenderer.unloadSet(ids, renderers, sheets);
    }

    /** Loads the animation sets {@code ids} of the animation file into the arrays. */
    public static void loadSprites(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        loadSpritesNamed(ResourcePaths.animationFile, ids, renderers, sheets);
    }

    /** Loads the animation sets {@code ids} of the named file into the arrays. */
    public static void loadSpritesNamed(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        IconRenderer.loadSet(file, ids, renderers, sheets);
    }

    /**
     * String section {@code id} of the string file, its lines followed by one null entry.
     * The file is UTF-8 text: a line "section N" starts section N; every other line up to the
     * next section line is one string of it, except blank lines and lines starting with '#'.
     * The HUD guide (MapGuide) reads each line as PPEEAname: 2-digit layout panel, 2-digit
     * element, 1-digit pointer action and the hint shown there.
     */
    public static String[] loadStrings(String file, int id) {
        Vector lines = new Vector();
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Draw.openDataStream(file), "UTF-8"));
            int section = -1;
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().length() == 0 || line.startsWith("#")) {
                    continue;
                }
                if (line.startsWith("section ")) {
                    section = Integer.parseInt(line.substring(8).trim());
                } else if (section == id) {
                    lines.addElement(line);
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String[] result = new String[lines.size() + 1];
        lines.copyInto(result);
        return result;
    }

    /** Clears the screen to black (the menu uses mode 0 only). */
    public static void paintBackground(Graphics g, int mode) {
        Rng.fillRect(g, 0, 0, 640, 384, 0xFF000000);
    }

    /**
     * The world: the scene's cells (floor, and walls where the collision map blocks), its exits,
     * the actors sorted by their y, the effects and the floating texts. A shake moves it a few
     * pixels.
     */
    public static void drawBackground(Graphics g) {
        int savedX = cameraX;
        int savedY = cameraY;
        if (screenShake > 0) {
            cameraX += screenShake % 2 == 0 ? 4 : -4;
            cameraY += screenShake % 2 == 0 ? -2 : 2;
        }
        int[] info = sceneInfo[sceneId];
        String[] map = sceneMaps[sceneId];
        Rng.fillRect(g, 0, 0, 640, 384, info[2]);
        for (int row = Math.max(0, cameraY / TILE); row < info[1] && row * TILE - cameraY < 384; row++) {
            for (int col = Math.max(0, cameraX / TILE); col < info[0] && col * TILE - cameraX < 640; col++) {
                if (map[row].charAt(col) == '#') {
                    Rng.fillRect(g, col * TILE - cameraX, row * TILE - cameraY, TILE, TILE, info[3]);
                }
            }
        }
        for (int i = 0; i < exits.length; i++) {
            short[] b = exits[i].getBounds();
            Rng.fillRect(g, b[0] - cameraX, b[1] - cameraY, b[2] - b[0], b[3] - b[1], exitData[i][5] == 1 ? 0xA0E04040 : 0xA0E0C040);
            TextRenderer2.drawOutlined(g, exitData[i][5] == 1 ? "终点" : "出口", (b[0] + b[2]) / 2 - cameraX, b[1] - 2 - cameraY,
                    Graphics.HCENTER | Graphics.BOTTOM, 0xFFFFFF, 0);
        }
        int[] drawOrder = new int[objectCount];
        int count = 0;
        for (int k = 0; k < objectCount; k++) {
            Screen s = objects[objectOrder[k]];
            if (s == null) {
                continue;
            }
            int j = count++;
            while (j > 0 && objects[drawOrder[j - 1]].attrs[9] > s.attrs[9]) {
                drawOrder[j] = drawOrder[j - 1];
                j--;
            }
            drawOrder[j] = objectOrder[k];
        }
        for (int k = 0; k < count; k++) {
            Screen s = objects[drawOrder[k]];
            s.render(g, s.attrs[8] - cameraX, s.attrs[9] - cameraY);
        }
        Effects.render(g);
        for (int i = 0; i < effects.size(); i++) {
            ((FloatingText) effects.elementAt(i)).render(g);
        }
        cameraX = savedX;
        cameraY = savedY;
        if (screenShake > 0) {
            screenShake--;
        }
    }

    /**
     * Over the HUD panels: the player's HP, MP and charge bars, level and silver in the status
     * box (panel 49 element 2).
     */
    public static void drawTopLayer(Graphics g) {
        short[] box = LayoutManager.getElementPosition(49, 2);
        int[] s = player.stats;
        int x = box[0] + 44;
        int w = box[2] - 50;
        drawBar(g, x, box[1] + 4, w, 10, s[2], s[3], 0xFFD03030);
        drawBar(g, x, box[1] + 17, w, 8, s[4], s[5], 0xFF3070E0);
        drawBar(g, x, box[1] + 28, w, 4, s[48], s[49], 0xFFE0C020);
        TextRenderer2.drawOutlined(g, "Lv" + s[0], box[0] + 4, box[1] + 9, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
        TextRenderer2.drawOutlined(g, Math.max(s[2], 0) + "/" + s[3], x + w / 2, box[1] + 2, Graphics.HCENTER | Graphics.TOP, 0xFFFFFF, 0);
        TextRenderer2.drawOutlined(g, "银两 " + score, box[0], box[1] + box[3] + 4, Graphics.LEFT | Graphics.TOP, 0xFFF060, 0);
    }

    private static void drawBar(Graphics g, int x, int y, int w, int h, int value, int max, int colour) {
        Rng.fillRect(g, x, y, w, h, 0xFF101010);
        if (max > 0 && value > 0) {
            Rng.fillRect(g, x, y, Math.min(w, w * value / max), h, colour);
        }
    }

    /**
     * The HUD's own drawing: the pad, the skill names of the slot page with their cooldown
     * (panel 50 elements 10..12 follow the slots 5..7), and the guide's hint over everything.
     */
    public static void drawHud(Graphics g) {
        short[] pad = LayoutManager.getElementPosition(50, 2);
        int cx = pad[0] + pad[2] / 2;
        int cy = pad[1] + pad[3] / 2;
        int arm = pad[2] / 3;
        Rng.fillRect(g, cx - arm / 2, pad[1], arm, pad[3], 0xA0404858);
        Rng.fillRect(g, pad[0], cy - arm / 2, pad[2], arm, 0xA0404858);
        g.setColor(0xC0C8D8);
        g.drawRect(cx - arm / 2, pad[1], arm - 1, pad[3] - 1);
        g.drawRect(pad[0], cy - arm / 2, pad[2] - 1, arm - 1);
        for (int i = 0; i < 3; i++) {
            short[] r = LayoutManager.getElementPosition(50, i + 10);
            int skill = player.skillSlotsA[GameState.skillSlotIndex][i];
            String name = skill == -1 ? "-" : player.skillList[skill].getName();
            if (skill != -1 && !player.skillList[skill].isLearned()) {
                Rng.fillRect(g, r[0], r[1], r[2], r[3], 0xA0000000);
            } else if (skill != -1 && player.skillList[skill].mode == 0 && player.skillList[skill].getCooldown() > 0) {
                Rng.fillRect(g, r[0], r[1], r[2], r[3], 0x90000000);
                name = String.valueOf((player.skillList[skill].getCooldown() + 19) / 20);
            }
            TextRenderer2.drawOutlined(g, name, r[0] + r[2] / 2, r[1] + r[3] / 2, Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, 0);
        }
        if (MapGuide.initialized) {
            MapGuide.instance.drawGuide(g);
        }
    }

    /** 2 = leave the CG and enter the game. */
    public static void setState(byte state) {
        Game.state = state;
    }

    /** 4 = normal play (player input on); other views stop it (5 trial answer, 17 death). */
    public static void setView(byte view) {
        Game.view = view;
        inputMode = view == VIEW_PLAY ? 4 : 0;
    }

    /**
     * 17 on death: the death view, where the world stops while the death screen is up. Any other
     * id enters that scene: its actors are made from the scene data, the player stands at its
     * start and play goes on in view 4.
     */
    public static void changeScene(byte scene) {
        if (scene == VIEW_DEATH) {
            setView(VIEW_DEATH);
            MusicManager.suspendMusic();
            return;
        }
        loadSceneData();
        enterScene(scene, sceneInfo[scene][4], sceneInfo[scene][5]);
    }

    /** A new player (level 40 with the starter gear) and the story CG, then play in {@code scene}. */
    public static void startNewGame(int scene) {
        prepareLoad();
        flags = new int[61];
        featureFlags = new int[67];
        for (int i = 62; i <= 66; i++) {
            featureFlags[i] = 1;
        }
        score = 0;
        iron = 0;
        killCount = 0;
        startScene = scene;
        state = STATE_CG;
    }

    /** Play in {@code scene} with the player the saves restored (prepareLoad made it). */
    public static void continueGame(int scene) {
        featureFlags[66] = 1;
        startScene = scene;
        state = STATE_PLAY;
    }

    /**
     * Loads the animation sets and the scene data, and makes a fresh player for the saves to
     * fill (or a new game to keep).
     */
    public static void prepareLoad() {
        if (spriteTable == null) {
            spriteTable = new IconRenderer[64];
            sceneTable = new SceneSprite[64];
            int[] ids = new int[64];
            for (int i = 0; i < ids.length; i++) {
                ids[i] = i;
            }
            loadSpritesNamed(ResourcePaths.animationFile, ids, spriteTable, sceneTable);
            display = spriteTable[20];
            iconRenderers = spriteTable;
            iconSetIndex = 21;
        }
        loadSceneData();
        objects = new Screen[64];
        objectCount = 0;
        attackCount = 0;
        cachedActor = null;
        player = new GameState();
        System.arraycopy(playerData, 0, player.attrs, 23, 5);
        System.arraycopy(playerData, 5, player.attrs, 29, 7);
        player.initPlayer();
    }

    /** The battle record was deleted: the kill count starts again. */
    public static void resetBattle() {
        killCount = 0;
    }

    /**
     * Play starts: the drop blueprints, the pet mounted, the start scene entered, the HUD slid in.
     */
    private static void enterPlay() {
        itemBlueprint = new ItemSprite();
        silverBlueprint = new EquipScreen();
        effects.removeAllElements();
        currentScreen = 0;
        pointerHeld = false;
        tappedKey = 0;
        trialOffered = false;
        if (Pet.petIds != null) {
            ScreenController.petId = Pet.petIds[ScreenController.petSelected];
        }
        player.spriteFrames = spriteTable[player.attrs[6]].getFrames();
        cachedActor = new Pet();
        cachedActor.attrs[6] = ScreenController.petId;
        changeScene((byte) startScene);
        player.mount(cachedActor);
        GuideRenderer.initState(0);
        GuideRenderer.state = 0;
        GuideRenderer.nextState = 0;
        GuideRenderer.stateChanged = true;
        GuideRenderer.transitioning = true;
    }

    /**
     * Puts the player at (x, y) of scene {@code scene} among the actors its data lists, opens
     * the scene's record and music, and starts the HUD guide the first time a scene has one.
     */
    private static void enterScene(int scene, int x, int y) {
        sceneId = scene;
        objects = new Screen[64];
        objects[0] = player;
        player.attrs[1] = 0;
        player.attrs[8] = (short) x;
        player.attrs[9] = (short) y;
        player.setFlag(16);
        player.setFlag(8);
        int[][] actors = sceneActors[scene];
        for (int i = 0; i < actors.length; i++) {
            int[] a = actors[i];
            Screen s;
            switch (a[0]) {
                case 0:
                    s = new Monster(a[1], a[2], a[3]);
                    break;
                case 1:
                    s = new MonsterP(a[1], a[2], a[3]);
                    break;
                case 2:
                    s = new Minion(a[1], a[2], a[3]);
                    break;
                case 3:
                    s = new Spirit(a[2], a[3]);
                    break;
                default:
                    s = new BreakBlock(a[2], a[3]);
                    break;
            }
            int slot = findFreeSlot();
            objects[slot] = s;
            s.attrs[1] = (short) slot;
        }
        exitData = sceneExits[scene];
        exits = new SkillHotkey[exitData.length];
        for (int i = 0; i < exits.length; i++) {
            int[] e = exitData[i];
            exits[i] = new SkillHotkey();
            exits[i].params = new short[] {0, -1};
            exits[i].attrs[8] = (short) e[0];
            exits[i].attrs[9] = (short) e[1];
        }
        activeScreen = null;
        nextScreen = null;
        if (player.mountedHorse != null) {
            player.placeMount();
        }
        rebuildOrder();
        attachCamera(player, 15);
        moveCamera(x - 320, y - 192);
        cameraTable[0][8] = (short) cameraX;
        cameraTable[0][9] = (short) cameraY;
        if (scene < Records.mapOpened.length) {
            Records.mapOpened[scene] = true;
        }
        Achievements.checkAchievement((byte) 1);
        if (sceneGuides[scene] != null && flags[1] == 0) {
            flags[1] = 1;
            MapGuide guide = new MapGuide();
            guide.params = new short[17];
            guide.params[15] = (short) sceneGuides[scene][1];
            guide.params[16] = (short) sceneGuides[scene][0];
            guide.params[6] = (short) sceneGuides[scene][1];
            guide.extras = new short[2];
            guide.attrs[6] = 20;
            guide.load();
            MapGuide.initialized = false;
            guide.attach(guide);
        }
        MusicManager.playMusic(scene);
        setView(VIEW_PLAY);
    }

    /** Rebuilds the update/draw order and the list of actors that can be struck. */
    private static void rebuildOrder() {
        objectCount = 0;
        attackCount = 0;
        for (int i = 0; i < objects.length; i++) {
            Screen s = objects[i];
            if (s != null) {
                objectOrder[objectCount++] = i;
                if (s != player && s.isAlive()) {
                    attackOrder[attackCount++] = i;
                }
            }
        }
    }

    /**
     * One tick of play: purchases settle; unless the death view or an in-game screen stops the
     * world, the actors update (those that answer true leave), the camera follows and the exits
     * and the trial check run; effects and floating texts run on.
     */
    private static void tick() {
        PurchaseManager.settlePurchase();
        if (showPending) {
            showPending = false;
            showMessage(pendingText);
        }
        if (view != VIEW_DEATH && currentScreen == 0) {
            rebuildOrder();
            for (int k = 0; k < objectCount; k++) {
                int i = objectOrder[k];
                if (objects[i] != null && objects[i].update()) {
                    objects[i] = null;
                }
            }
            if (cameraTarget != null) {
                moveCamera(cameraTarget.attrs[8] - 320, cameraTarget.attrs[9] - 192);
            }
            checkExits();
        }
        Effects.update();
        for (int i = effects.size() - 1; i >= 0; i--) {
            if (((FloatingText) effects.elementAt(i)).update()) {
                effects.removeElementAt(i);
            }
        }
    }

    /**
     * The exits: one the player steps into becomes the active trigger and leads to its scene.
     * The trial stage's exit is its end: while the activation (shop tab 1, item 7) is not bought
     * the game offers it and the player is put back before the exit and goes no further; bought,
     * the stage counts as cleared.
     */
    private static void checkExits() {
        if (view == VIEW_TRIAL) {
            if (flags[51] == 2) {
                flags[51] = 0;
                trialOffered = false;
                showMessage("激活正版后才能继续前进");
                setView(VIEW_PLAY);
            }
            return;
        }
        if (activeScreen != null && !Draw.inRange(player.attrs[8], player.attrs[9], activeScreen.getBounds())) {
            activeScreen = null;
        }
        for (int i = 0; i < exits.length; i++) {
            if (!exits[i].activate()) {
                continue;
            }
            int[] e = exitData[i];
            if (e[5] == 1 && !PurchaseManager.isPurchased(1, 7)) {
                player.attrs[8] = (short) (exits[i].getBounds()[0] - 8);
                activeScreen = null;
                if (!trialOffered && PurchaseDialog.state == 0) {
                    trialOffered = true;
                    PurchaseManager.tryPurchase(1, 7);
                    setView(VIEW_TRIAL);
                }
                return;
            }
            if (e[5] == 1) {
                Records.stageCleared[0][0] = true;
                Achievements.checkAchievement((byte) 2);
                Achievements.checkAchievement((byte) 6);
            }
            enterScene(e[2], e[3], e[4]);
            return;
        }
    }

    /**
     * Reads the scene file once. UTF-8 text, one item a line; blank lines and lines starting
     * with '#' are skipped (but in a map every line is a row); coordinates are world pixels, a
     * map cell is 32 pixels square.
     * <pre>
     * player A23 A24 A25 A26 A27 A29 A30 A31 A32 A33 A34 A35
     *                       the player's record values: attrs 23..27 and 29..35 (see initPlayer)
     * scene N NAME          starts scene N
     * colors FLOOR WALL     RGB hex colours of its open and blocked cells
     * start X Y             where the player enters it
     * monster KIND X Y      an actor: monster, monsterp, minion (by kind), spirit X Y, block X Y
     * exit X Y S EX EY [trial]
     *                       an exit standing at (X, Y) (a trigger actor: its area is 40 wide and
     *                       60 high above that point) leading to scene S at (EX, EY); "trial"
     *                       makes it the end of the trial stage (behind the activation check)
     * guide SECTION COUNT   the HUD guide: COUNT hints from string file section SECTION
     * map                   the collision map follows, one line per row of cells, up to "end":
     *                       '#' blocked, any other character open
     * </pre>
     */
    private static void loadSceneData() {
        if (sceneInfo != null) {
            return;
        }
        int[][] info = new int[16][];
        String[][] maps = new String[16][];
        Vector[] actors = new Vector[16];
        Vector[] exitLines = new Vector[16];
        int[][] guides = new int[16][];
        try {
            BufferedReader in = new BufferedReader(new InputStreamReader(Draw.openDataStream(ResourcePaths.scenesFile), "UTF-8"));
            int scene = 0;
            String line;
            while ((line = in.readLine()) != null) {
                String[] t = line.trim().split("\\s+");
                if (t[0].length() == 0 || t[0].startsWith("#")) {
                    continue;
                }
                if (t[0].equals("player")) {
                    playerData = new short[12];
                    for (int i = 0; i < playerData.length; i++) {
                        playerData[i] = Short.parseShort(t[i + 1]);
                    }
                } else if (t[0].equals("scene")) {
                    scene = Integer.parseInt(t[1]);
                    info[scene] = new int[6];
                    actors[scene] = new Vector();
                    exitLines[scene] = new Vector();
                } else if (t[0].equals("colors")) {
                    info[scene][2] = 0xFF000000 | Integer.parseInt(t[1], 16);
                    info[scene][3] = 0xFF000000 | Integer.parseInt(t[2], 16);
                } else if (t[0].equals("start")) {
                    info[scene][4] = Integer.parseInt(t[1]);
                    info[scene][5] = Integer.parseInt(t[2]);
                } else if (t[0].equals("exit")) {
                    int[] e = new int[6];
                    for (int i = 0; i < 5; i++) {
                        e[i] = Integer.parseInt(t[i + 1]);
                    }
                    e[5] = t.length > 6 && t[6].equals("trial") ? 1 : 0;
                    exitLines[scene].addElement(e);
                } else if (t[0].equals("guide")) {
                    guides[scene] = new int[] {Integer.parseInt(t[1]), Integer.parseInt(t[2])};
                } else if (t[0].equals("map")) {
                    Vector rows = new Vector();
                    while (!(line = in.readLine().trim()).equals("end")) {
                        rows.addElement(line);
                    }
                    maps[scene] = new String[rows.size()];
                    rows.copyInto(maps[scene]);
                    info[scene][0] = maps[scene][0].length();
                    info[scene][1] = maps[scene].length;
                } else {
                    String[] kinds = {"monster", "monsterp", "minion", "spirit", "block"};
                    int kind = 0;
                    while (!kinds[kind].equals(t[0])) {
                        kind++;
                    }
                    boolean hasKind = kind < 3;
                    actors[scene].addElement(new int[] {kind, hasKind ? Integer.parseInt(t[1]) : 0,
                            Integer.parseInt(t[hasKind ? 2 : 1]), Integer.parseInt(t[hasKind ? 3 : 2])});
                }
            }
            in.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        sceneActors = new int[16][][];
        sceneExits = new int[16][][];
        for (int s = 0; s < 16; s++) {
            if (info[s] != null) {
                sceneActors[s] = new int[actors[s].size()][];
                actors[s].copyInto(sceneActors[s]);
                sceneExits[s] = new int[exitLines[s].size()][];
                exitLines[s].copyInto(sceneExits[s]);
            }
        }
        sceneMaps = maps;
        sceneGuides = guides;
        sceneInfo = info;
    }

    /** World pixel blocked by the scene's collision map or outside the scene. */
    public static boolean isBlocked(int x, int y) {
        int[] info = sceneInfo[sceneId];
        if (x < 0 || y < 0 || x >= info[0] * TILE || y >= info[1] * TILE) {
            return true;
        }
        return sceneMaps[sceneId][y / TILE].charAt(x / TILE) == '#';
    }
}
