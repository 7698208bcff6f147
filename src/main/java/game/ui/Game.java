package game.ui;

import android.app.Activity;
import android.content.Intent;
import android.widget.Toast;

import com.yc.framework.api.ActivityHost;
import com.yc.framework.core.GameManager;
import com.yc.framework.core.YiCaiGameActivity;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.audio.MusicManager;
import app.loader.ResourcePaths;
import yc.gjxlqy.appyd.VideoSurfaceDemo;

/**
 * The game canvas and its global state: the main loop, the player and the actors of the scene,
 * camera, scene and sprite loading, messages, and the state and view machine. The 640x384 screen
 * is painted here.
 *
 * The loop runs on its own thread, started when the canvas is first shown: it loads what the
 * menu reads, shows the intro video and waits for its end, then runs the main menu. Each frame
 * it handles the queued input, paints, and sleeps delayMs. Input callbacks only queue events, so
 * menu state changes on the loop thread or under the paint lock.
 */
public final class Game extends Canvas implements Runnable {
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
    public static int[] flags = new int[61];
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
    public static boolean[] slotFlags = new boolean[SaveStore.slotCounts.length];
    public static int startScene;
    public static long delayMs = 50L;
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

    /** Loop states: the intro video, then the main menu. */
    private static final byte STATE_INTRO = 0;
    private static final byte STATE_MENU = 1;
    /** MIDP soft keys left and right, fire and clear, handed to the menu as 327680 + index. */
    private static final int[] MENU_KEYS = {-6, -7, -5, -8};
    private static final int MENU_KEY_BASE = 327680;

    /** The state the loop is asked for, and the one whose enter step has run (-1 none yet). */
    private byte state = STATE_INTRO;
    private byte shownState = -1;
    private Thread thread;
    /** Queued input events {kind, x, y}: kinds 0..2 pointer pressed/dragged/released, 3 key. */
    private final Vector events = new Vector();

    public Game() {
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
     * video; fh stays set until the video ends or a key stops it.
     */
    private void startUp() {
        ResourcePaths.loadResourceNames();
        MusicManager.loadSounds();
        MusicManager.setEnabled(MusicManager.enabled);
        fh = true;
        final Activity activity = YiCaiGameActivity.currentActivity;
        activity.runOnUiThread(new Runnable() {
            public void run() {
                activity.startActivity(new Intent(activity, VideoSurfaceDemo.class));
            }
        });
    }

    /** Moves to the menu once the intro is over, runs enter/leave steps, handles queued input. */
    private synchronized void update() {
        if (state == STATE_INTRO && !fh) {
            state = STATE_MENU;
        }
        if (shownState != state) {
            if (shownState == STATE_MENU) {
                MainMenu.leaveMainMenu();
            }
            shownState = state;
            if (state == STATE_MENU) {
                MainMenu.enterMainMenu();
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
            }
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

    private void queue(int kind, int x, int y) {
        synchronized (events) {
            events.addElement(new int[] {kind, x, y});
        }
    }

    @Override
    protected synchronized void paint(Graphics g) {
        if (shownState == STATE_MENU) {
            MainMenu.paintMenu(g);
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

    /** Short toast text, shown by the host on its UI thread. */
    public static void showMessage(final String text) {
        final ActivityHost host = GameManager.getInstance().getHost();
        host.getHandler().post(new Runnable() {
            public void run() {
                host.showToast(text, Toast.LENGTH_SHORT);
            }
        });
    }

    /** True when a lethal hit leaves 1 HP instead of death. */
    public static boolean hasLives() {
        throw new UnsupportedOperationException();
    }

    /** Loads the animation sets {@code ids} of a res file into the arrays. */
    public static void loadScene(String file, int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        IconRenderer.loadSet(file, ids, renderers, sheets);
    }

    /** Releases the animation sets {@code ids} from the arrays. */
    public static void unloadScene(int[] ids, IconRenderer[] renderers, SceneSprite[] sheets) {
        IconRenderer.unloadSet(ids, renderers, sheets);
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

    /** Clears the screen to black (the menu uses mode 0 only). */
    public static void paintBackground(Graphics g, int mode) {
        Rng.fillRect(g, 0, 0, 640, 384, 0xFF000000);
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

    /** The battle record was deleted: the kill count starts again. */
    public static void resetBattle() {
        killCount = 0;
    }
}
