/*
 * Runs shop purchases with billing answering paid, by shadowing GameInterface.doBilling for this
 * class alone. The app is brought to the menu and purchase state cleared; ShopTest.buyDirectly
 * then opens the shop, picks tab 1, item 2, and settles the purchase. Each paid purchase must add
 * 100 to stats[34], and the item must stay unmarked so it can be bought again.
 */
package game.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import cn.cmgame.billing.api.GameInterface;
import game.ui.AppRun;
import game.ui.Game;
import game.ui.GameState;
import game.ui.ScreensTest;
import yc.gjxlqy.appyd.J2meTestRunner;

/** A paid purchase in the shop, with billing switched to paid for this test class alone. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi", shadows = PaidPurchaseTest.PaidBilling.class, instrumentedPackages = "cn.cmgame")
public class PaidPurchaseTest {
    /** Billing that answers paid (code 1). */
    @Implements(GameInterface.class)
    public static class PaidBilling {
        @Implementation
        public static void doBilling(Activity activity, boolean useSms, boolean repeated, String billingIndex, String extra,
                GameInterface.IPayCallback callback) {
            // The result comes back inside doBilling, before it returns, with code 1 and the
            // billing index it was given.
            callback.onResult(1, billingIndex, null);
        }
    }

    private AppRun app;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        app.toMenu();
        // Progress and purchased flags are statics shared with ShopTest, so each test starts from
        // none.
        ShopTest.clearPurchases();
    }

    @After
    public void stop() {
        // Screen and player are statics too and would otherwise reach the next test.
        Game.currentScreen = 0;
        Game.player = null;
        app.stop();
    }

    @Test
    public void aPaidPurchaseGrantsItsItemEachTime() throws Exception {
        GameState p = ScreensTest.newPlayer();
        int points = p.stats[34];
        ShopTest.buyDirectly(1, 2);
        assertEquals(points + 100, p.stats[34]);
        // One purchase of this item raises progress from 0 to 2.
        assertEquals(2, PurchaseManager.progress);
        assertFalse(PurchaseManager.isPurchased(1, 2));
        ShopTest.buyDirectly(1, 2);
        // The second purchase adds another 100: 100 + 100 = 200 above the start.
        assertEquals(points + 200, p.stats[34]);
    }
}
