/*
 * Saves a fully set-up player from the save screen, clears what is held in memory, then taps the
 * menu's start and checks that the continued game brings back level, items, equipment, stats, a
 * skill level, a purchase and the scene. The after-method resets the static player and purchase
 * flag that the test changes, because these fields outlive the test instance.
 */
package game.ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.shop.PurchaseManager;
import yc.gjxlqy.appyd.J2meTestRunner;

/** Save from the save menu, then the main menu's start continues the saved game. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class ContinueTest {
    private AppRun app;

    @Before
    public void start() {
        app = new AppRun();
    }

    @After
    public void stop() {
        Game.player = null;
        // The test sets this purchase flag, so it is reset here to keep it from leaking into later
        // tests.
        PurchaseManager.purchased[1][3] = false;
        app.stop();
    }

    @Test
    public void saveThenContinueRestoresThePlayer() throws Exception {
        app.toMenu();
        GameState p = ScreensTest.newPlayer();
        p.gainLevels(5);
        p.addItems(Equipment.create((short) 0, (short) 2), 3);
        p.skillList[4].setLevel(1);
        // These two values are set before saving, so that the asserts at the end can only pass if
        // the save carries them.
        PurchaseManager.purchased[1][3] = true;
        Game.sceneId = 1;
        int level = p.stats[0];
        // This is a copy because the loaded player's array is compared against it after the live
        // one has been replaced.
        int[] worn = p.equippedItemIds.clone();
        ScreenController.enterScreen(6);
        ScreensTest.tap(75, 4);
        ScreenController.enterScreen(0);

        // As after a fresh start: no player and no purchases until the menu's start continues.
        Game.player = null;
        SaveStore.clearAll();
        // newPlayer() pauses the menu's loop, so the loop is resumed here, or the start tap would
        // not be handled.
        Game.paused = false;
        app.tapElement(0, 1);
        // Play has begun once inputMode is 4, and only then does Game.player hold the continued
        // game.
        AppRun.until(() -> Game.inputMode == 4);
        GameState loaded = Game.player;
        assertEquals(level, loaded.stats[0]);
        // The count of 3 given to addItems is expected back in meta[2] of the first inventory
        // item.
        assertEquals(3, ((Equipment) loaded.inventoryItems.elements().nextElement()).meta[2]);
        assertEquals(4, loaded.bagItems.size());
        assertArrayEquals(worn, loaded.equippedItemIds);
        assertEquals(p.stats[6], loaded.stats[6]);
        assertEquals(1, loaded.skillList[4].level);
        assertTrue(PurchaseManager.purchased[1][3]);
        assertEquals(1, Game.sceneId);
    }
}
