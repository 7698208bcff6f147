package game.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Enumeration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.ui.AppRun;
import game.ui.Equipment;
import game.ui.Game;
import game.ui.GameMidlet;
import game.ui.GameState;
import game.ui.LayoutManager;
import game.ui.ScreenController;
import game.ui.ScreensTest;
import yc.gjxlqy.appyd.J2meTestRunner;

/**
 * The shop in play, opened from the HUD: a purchase through PurchaseManager, PurchaseDialog and
 * the billing stand-in (unpaid), and gift packs claimed by purchase progress.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class ShopTest {
    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        clearPurchases();
    }

    @After
    public void stop() {
        app.stop();
    }

    static void clearPurchases() {
        PurchaseManager.progress = 0;
        for (int tab = 0; tab < PurchaseManager.purchased.length; tab++) {
            Arrays.fill(PurchaseManager.purchased[tab], false);
        }
    }

    /** On the open shop: tab {@code tab}, item {@code item} of the first page, then buy. */
    private void buy(int tab, int item) throws InterruptedException {
        app.tapElement(74, 4 + tab);
        short[] list = LayoutManager.getRect(74, 7);
        app.tap(list[0] + 20, list[1] + item * 30 + 15);
        app.tapElement(74, 9);
        AppRun.until(() -> PurchaseDialog.state == 0);
    }

    /** The same on the shop opened directly, settled by the test: the menu's loop is paused. */
    static void buyDirectly(int tab, int item) throws InterruptedException {
        ScreenController.enterScreen(5);
        ScreensTest.tap(74, 4 + tab);
        short[] list = LayoutManager.getRect(74, 7);
        ScreenController.handlePointer(list[0] + 20, list[1] + item * 30 + 15);
        ScreensTest.tap(74, 9);
        PurchaseManager.settlePurchase();
    }

    @Test
    public void anUnpaidPurchaseGrantsNothingWhileAGiftPackIsGrantedAtItsThreshold() throws Exception {
        ScreensTest.toPlay(app);
        GameState p = Game.player;
        int points = p.stats[34];
        app.tapElement(49, 6);
        assertEquals(5, Game.currentScreen);
        buy(1, 2);
        assertEquals(points, p.stats[34]);
        assertEquals(0, PurchaseManager.progress);

        PurchaseManager.progress = 3;
        buy(2, 0);
        assertFalse(PurchaseManager.isPurchased(2, 0));
        assertEquals(0, count(p, 0));
        PurchaseManager.progress = 4;
        buy(2, 0);
        assertTrue(PurchaseManager.isPurchased(2, 0));
        assertEquals(5, count(p, 0));
        assertEquals(5, count(p, 3));
        buy(2, 0);
        assertEquals(5, count(p, 0));
    }

    /** Units of consumable {@code id} the player holds. */
    private static int count(GameState p, int id) {
        int n = 0;
        for (Enumeration en = p.inventoryItems.elements(); en.hasMoreElements();) {
            Equipment e = (Equipment) en.nextElement();
            if (e.getId() == id) {
                n += e.meta[2];
            }
        }
        return n;
    }
}
