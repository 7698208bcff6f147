package game.ui;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * The game canvas and its global state: the main loop, the player and the actors of the scene,
 * camera, scene and sprite loading, messages, and the state and view machine. The 640x384 screen
 * is painted here.
 */
public final class Game extends Canvas {
    /** The player. */
    public static GameState player;
    /** Last pet actor; update() remounts it when the pet selection changed. */
    public static Pet cachedActor;
    /** All live actors by slot; slots may be null. */
    public static Screen[] objects;
    /** Number and ordered slot indices of the actors to update, test and draw. */
    public static int objectCount;
    public static int[] objectOrder;
    /** Actors struck by GameState.strikeAllTargets(). */
    public static int attackCount;
    public static int[] attackOrder;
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
    public static short[][] cameraTable;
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
     * Script and quest variables: [44] > 0 a lethal hit leaves 1 HP, [51] activation (1 bought, 2
     * failed), [60] 1 in endless form.
     */
    public static int[] flags;
    /** [66] == 1 shows the HUD; [62..65] unlock HUD buttons 3..6. */
    public static int[] featureFlags;
    /** Silver total. */
    public static int score;
    public static int iron;
    public static int killCount;
    public static int resetTimer;
    public static int resetDelay;
    public static String resetText;
    public static int currentScreen;
    public static int sceneId;
    public static boolean paused;
    public static boolean ready;
    public static int saveIndex;
    public static int saveCount;
    public static boolean[] slotFlags;
    public static int startScene;
    public static long delayMs;
    public static Image panelImage;
    /** True while the intro video plays. */
    public static boolean fh;

    /** Animation sets by sprite id and the image sheets that go with them. */
    public static IconRenderer[] spriteTable;
    public static SceneSprite[] sceneTable;
    /** Main-menu animation set and its images. */
    public static IconRenderer[] iconLayers;
    public static SceneSprite[] sprites;
    /** Item-icon sprite sets; UnitOverlay reads entry iconSetIndex when it is first loaded. */
    public static IconRenderer[] iconRenderers;
    public static int iconSetIndex;

    public Game() {
        throw new UnsupportedOperationException();
    }

    @Override
    protected void paint(Graphics g) {
        throw new UnsupportedOperationException();
    }

    /**
     * Pauses the game; public because GameMidlet.pauseApp() calls it.
     */
    @Override
    public void hideNotify() {
        throw new UnsupportedOperationException();
    }

    /** Blueprint or actor by id. */
    public static Screen findScreen(int id) {
        throw new UnsupportedOperationException();
    }

    /** A live actor made from a blueprint, or null. */
    public static Screen resolve(Screen blueprint, boolean flag) {
        throw new UnsupportedOperationException();
    }

    /** Free index in objects, or -1. */
    public static int findFreeSlot() {
        throw new UnsupportedOperationException();
    }

    /** Direct action code of this tick (0 = none), e.g. from the touch HUD. */
    public static int pollKey() {
        throw new UnsupportedOperationException();
    }

    public static void attachCamera(Screen actor, int param) {
        throw new UnsupportedOperationException();
    }

    public static void moveCamera(int x, int y) {
        throw new UnsupportedOperationException();
    }

    public static void vibrate(int strength, int ms) {
        throw new UnsupportedOperationException();
    }

    public static void shakeScreen() {
        throw new UnsupportedOperationException();
    }

    /** Short toast text. */
    public static void showMessage(String text) {
        throw new UnsupportedOperationException();
    }

    /** True when a lethal hit leaves 1 HP instead of death. */
    public static boolean hasLives() {
        throw new UnsupportedOperationException();
    }

    public static void loadScene(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        throw new UnsupportedOperationException();
    }

    public static void unloadScene(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        throw new UnsupportedOperationException();
    }

    public static void loadSprites(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        throw new UnsupportedOperationException();
    }

    public static void loadSpritesNamed(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        throw new UnsupportedOperationException();
    }

    /** String section id of the string file. */
    public static String[] loadStrings(String file, int id) {
        throw new UnsupportedOperationException();
    }

    public static void paintBackground(Graphics g, int mode) {
        throw new UnsupportedOperationException();
    }

    /** Map layers under the actors. */
    public static void drawBackground(Graphics g) {
        throw new UnsupportedOperationException();
    }

    /** Map layers over the actors. */
    public static void drawTopLayer(Graphics g) {
        throw new UnsupportedOperationException();
    }

    public static void drawHud(Graphics g) {
        throw new UnsupportedOperationException();
    }

    /** 2 = leave the CG and enter the game. */
    public static void setState(byte state) {
        throw new UnsupportedOperationException();
    }

    /** 4 = normal play. */
    public static void setView(byte view) {
        throw new UnsupportedOperationException();
    }

    /** 17 on death. */
    public static void changeScene(byte scene) {
        throw new UnsupportedOperationException();
    }

    public static void startNewGame(int scene) {
        throw new UnsupportedOperationException();
    }

    public static void continueGame(int scene) {
        throw new UnsupportedOperationException();
    }

    public static void prepareLoad() {
        throw new UnsupportedOperationException();
    }

    public static void resetBattle() {
        throw new UnsupportedOperationException();
    }
}
