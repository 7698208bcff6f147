package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import game.shop.PurchaseDialog;
import yc.gjxlqy.appyd.J2meTestRunner;

/** The death screen in play: the revive offer through the shop, and the way back to town. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class DeathTest {
    private AppRun app;

    @Before
    public void start() {
        app = new AppRun();
    }

    @After
    public void stop() {
        app.stop();
    }

    @Test
    public void unpaidReviveLeavesThePlayerDeadAndTownRefillsHp() throws Exception {
        ScreensTest.toPlay(app);
        GameState p = Game.player;
        // A lethal hit, once the player takes hits again (a skill cast by the guide protects it).
        AppRun.until(() -> p.receiveAttack(p, p.stats[2] + p.stats[7] + 1) && p.hasFlag(16384));
        AppRun.until(() -> Game.currentScreen == 15);
        app.tapElement(76, 4);
        AppRun.until(() -> PurchaseDialog.state == 0);
        AppRun.pass(200);
        assertTrue(p.hasFlag(16384));
        assertEquals(15, Game.currentScreen);

        app.tapElement(76, 5);
        assertFalse(p.hasFlag(16384));
        assertEquals(0, Game.currentScreen);
        assertEquals(0, Game.sceneId);
        assertEquals(4, Game.inputMode);
        assertTrue(p.stats[2] > 0);
    }
}
