package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.yc.framework.core.SdkBootstrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import game.shop.PurchaseManager;
import yc.gjxlqy.appyd.J2meTestRunner;

/**
 * The in-game screens of ScreenController on the player a game starts with, the menu's loop
 * paused: bag and equipment, skills, spirits, achievements.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class ScreensTest {
    private AppRun app;
    private GameState p;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        app.toMenu();
        p = newPlayer();
    }

    @After
    public void stop() {
        Game.currentScreen = 0;
        Game.player = null;
        app.stop();
    }

    /**
     * The player a game starts with (Game.prepareLoad(): level 40, the starter gear), with the
     * menu's loop paused so that the test drives the screens alone.
     */
    public static GameState newPlayer() {
        Game.paused = true;
        Game.prepareLoad();
        return Game.player;
    }

    /**
     * From the menu, a new game: past the story CG (skipped) into play, then through the town's
     * HUD guide (which lets no other HUD button work) by tapping what it points at.
     */
    public static void toPlay(AppRun app) throws InterruptedException {
        app.toMenu();
        app.tapElement(0, 1);
        for (int t = 0; Game.inputMode != 4; t++) {
            if (t > 50) {
                throw new AssertionError("play not reached");
            }
            app.tap(600, 350);
        }
        for (int t = 0; MapGuide.initialized; t++) {
            if (t > 100) {
                throw new AssertionError("guide not done");
            }
            MapGuide guide = MapGuide.instance;
            if (!guide.moving && guide.currentIndex < guide.spawnPoints.length) {
                app.tapElement(guide.spawnPoints[guide.currentIndex][0], guide.spawnPoints[guide.currentIndex][1]);
            } else {
                AppRun.pass(50);
            }
        }
        // The guide's last step may have opened an in-game screen (panels 70..75): closed.
        if (Game.currentScreen >= 1 && Game.currentScreen <= 6) {
            app.tapElement(69 + Game.currentScreen, 3);
        }
    }

    /** A released tap on the middle of an element of an open screen's panel. */
    public static void tap(int panel, int element) throws InterruptedException {
        short[] r = LayoutManager.getRect(panel, element);
        ScreenController.handlePointer(r[0] + r[2] / 2, r[1] + r[3] / 2);
        AppRun.pass(30);
    }

    /** Taps bag cell {@code index} of the first page (4 rows of 5 cells in element 10). */
    private static void tapBagCell(int index) throws InterruptedException {
        short[] r = LayoutManager.getRect(70, 10);
        ScreenController.handlePointer(r[0] + index % 5 * 56 + 28, r[1] + index / 5 * 56 + 28);
    }

    @Test
    public void equipChangesStatsUnequipRestoresThemAndAPieceAboveTheLevelIsRefused() throws Exception {
        p.stats[0] = 10;
        p.recalcStats((byte) 1);
        Equipment ring = Equipment.create((short) 1, (short) 40);
        Equipment blade = Equipment.create((short) 1, (short) 4);
        p.addToBag(ring, false, null);
        p.addToBag(blade, false, null);
        int crit = p.stats[8];
        int attack = p.stats[6];
        ScreenController.enterScreen(1);
        // Worn starters fill cells 0..3, the others follow in code order: the blade (id 4), the ring.
        tapBagCell(5);
        tap(70, 12);
        assertEquals(1, ring.meta[6]);
        assertEquals(crit + 2, p.stats[8]);
        assertEquals(GameState.equipMessages[0], ShadowToast.getTextOfLatestToast());

        tap(70, 13);
        assertEquals(0, ring.meta[6]);
        assertEquals(crit, p.stats[8]);

        tapBagCell(4);
        tap(70, 12);
        assertEquals(0, blade.meta[6]);
        assertEquals(attack, p.stats[6]);
        assertEquals(GameState.equipMessages[1], ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void learningASkillWithoutPointsIsRefusedWithItsMessage() throws Exception {
        SkillNode skill = p.skillList[2];
        skill.setLevel(0);
        p.stats[11] = 0;
        ScreenController.enterScreen(2);
        tap(71, 6);
        tap(71, 15);
        assertEquals(GameStrings.skillMessages[1], ShadowToast.getTextOfLatestToast());
        assertEquals(0, skill.level);
        assertFalse(skill.isLearned());
    }

    @Test
    public void aSkillUpgradeRaisesItsLevelAndSpendsPoints() throws Exception {
        SkillNode skill = p.skillList[2];
        skill.setLevel(1);
        p.stats[11] = 3;
        ScreenController.enterScreen(2);
        tap(71, 6);
        tap(71, 15);
        assertEquals(2, skill.level);
        assertEquals(2, p.stats[11]);
        assertEquals(GameStrings.skillMessages[0], ShadowToast.getTextOfLatestToast());
        // The slot page button flips the page the HUD's slot keys use.
        int page = GameState.skillSlotIndex;
        tap(71, 24);
        assertEquals(1 - page, GameState.skillSlotIndex);
    }

    @Test
    public void choosingASpiritGreysTheOthers() throws Exception {
        ScreenController.enterScreen(3);
        int[] at = ScreenController.gridPositions[2];
        ScreenController.handlePointer(at[0] + 10, at[1] + 10);
        assertEquals(2, ScreenController.petIndex);
        Bitmap screen = SdkBootstrap.getScreen().getBitmap();
        synchronized (GameMidlet.canvas) {
            ScreenController.paintScreen(SdkBootstrap.getGraphics());
            int chosen = screen.getPixel(at[0] + 5, at[1] + 5);
            int other = screen.getPixel(ScreenController.gridPositions[0][0] + 5, ScreenController.gridPositions[0][1] + 5);
            assertNotEquals(Color.red(chosen), Color.blue(chosen));
            assertEquals(Color.red(other), Color.green(other));
            assertEquals(Color.green(other), Color.blue(other));
        }
    }

    @Test
    public void anAchievementUnlocksWhenItsConditionHoldsAndRewardsOnce() throws Exception {
        PurchaseManager.purchased[1][7] = true;
        Records.achievementUnlocked[3] = false;
        Game.score = 990;
        p.currentExp = 0;
        p.addSilver(9, null);
        assertFalse(Achievements.isUnlocked((byte) 3));
        p.addSilver(1, null);
        assertTrue(Achievements.isUnlocked((byte) 3));
        assertEquals(1100, Game.score);
        assertEquals(100, p.currentExp);
        p.addSilver(1, null);
        assertEquals(1101, Game.score);
        assertEquals(100, p.currentExp);
        PurchaseManager.purchased[1][7] = false;
    }
}
