/*
 * Tests combat with the game loop paused: each test calls tick(), which rebuilds Game.objectOrder
 * and attackOrder the way Game does and then updates every object, freeing the slot of any whose
 * update() returns true. Actors go into free slots of a fresh 64-slot Game.objects, with attrs[1]
 * holding the slot so they can be found or removed later. Keys pass through KeyState for one tick
 * at a time, and outcomes are read from stats, attrs and the FloatingText effects.
 */
package game.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.yc.framework.core.SdkBootstrap;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yc.game.EquipScreen;
import yc.game.ItemSprite;
import yc.gjxlqy.appyd.J2meTestRunner;

/**
 * Combat, levels and slot skills of the player (GameState) against the actors, with the player
 * and the actors set up in Game.objects and driven by GameState.update() ticks and the keys.
 */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class CombatTest {
    /** MIDP fire and key '1' (slot skill 0). */
    private static final int FIRE = -5;
    /**
     * A char constant widens to its code, the MIDP key code of the digit.
     */
    private static final int KEY_1 = '1';

    private AppRun app;
    private GameState p;

    @Before
    public void start() throws Exception {
        app = new AppRun();
        app.toMenu();
        // The menu's loop stays out of the way: the test ticks the scene itself, in the town.
        Game.paused = true;
        Game.prepareLoad();
        Game.sceneId = 0;
        // A fresh array drops the menu scene's actors; the player is put back into it below.
        Game.objects = new Screen[64];
        Game.effects.removeAllElements();
        Game.inputMode = 4;
        p = Game.player;
        // The same flags that keep a drop updating (8) and drawn (16).
        p.setFlag(8);
        p.setFlag(16);
        place(p, 300, 192);
        p.flip = 1;
        p.facingDir = 1;
        p.refreshSprite();
        // State 0, kept in attrs[3], is the idle state the tests wait for.
        p.setState((short) 0);
    }

    @After
    public void stop() {
        // pressedKeys is static, so a key left down would carry into the next test.
        KeyState.pressedKeys = 0;
        app.stop();
    }

    /** Puts an actor in the next free slot of Game.objects at (x, y). */
    private static <T extends Screen> T place(T s, int x, int y) {
        int i = 0;
        while (Game.objects[i] != null) {
            i++;
        }
        Game.objects[i] = s;
        // attrs[1] records the slot, which the tests use to check removal and to free it.
        s.attrs[1] = (short) i;
        s.setPosition((short) x, (short) y);
        return s;
    }

    /** One tick of the scene as Game runs it: the orders rebuilt, then every actor's update(). */
    private static void tick() {
        Game.objectCount = 0;
        Game.attackCount = 0;
        // New arrays each tick, so no entries from the last tick linger.
        Game.objectOrder = new int[64];
        Game.attackOrder = new int[64];
        for (int i = 0; i < 64; i++) {
            Screen s = Game.objects[i];
            // The player stays out of both orders; only actors whose isAlive() is true enter
            // attackOrder, so drops, which answer false, are never struck.
            if (s != null && s != Game.player) {
                Game.objectOrder[Game.objectCount++] = i;
                if (s.isAlive()) {
                    Game.attackOrder[Game.attackCount++] = i;
                }
            }
        }
        for (int i = 0; i < 64; i++) {
            // A true result frees the slot, as a picked-up drop's does.
            if (Game.objects[i] != null && Game.objects[i].update()) {
                Game.objects[i] = null;
            }
        }
        Effects.update();
    }

    /** Holds a key for one tick, then lets it go. */
    private void press(int keyCode) {
        KeyState.press(keyCode);
        tick();
        // Released after the tick, so the key is seen down for exactly one update.
        KeyState.release(keyCode);
    }

    private static FloatingText lastText(int type) {
        // Searches from the newest effect back, so the latest text of that type wins.
        for (int i = Game.effects.size() - 1; i >= 0; i--) {
            FloatingText t = (FloatingText) Game.effects.elementAt(i);
            if (t.type == type) {
                return t;
            }
        }
        return null;
    }

    @Test
    public void anAttackDamagesAMonsterWithAFloatingNumberAndAKillDropsLoot() {
        // Forty pixels ahead of the player, who faces right.
        Monster m = place(new Monster(0, 0, 0), 340, 192);
        int hp = m.stats[2];
        press(FIRE);
        // The hit can land some ticks after the key while the attack plays, so up to ten are
        // allowed.
        for (int i = 0; i < 10 && m.stats[2] == hp; i++) {
            tick();
        }
        assertTrue(m.stats[2] < hp);
        // A critical hit shows as type 7, a normal one as type 2.
        FloatingText number = lastText(m.isCritical ? 7 : 2);
        assertNotNull(number);
        assertEquals(hp - m.stats[2], number.value);
        assertEquals(String.valueOf(number.value), number.getText());

        int kills = Game.killCount;
        int exp = p.currentExp;
        int silver = Game.score;
        int stacks = p.inventoryItems.size() + p.bagItems.size();
        // With 1 HP left, the next hit kills.
        m.stats[2] = 1;
        for (int i = 0; i < 60 && m.isAlive(); i++) {
            // A new attack is pressed only while the player is idle; otherwise the running one is
            // ticked on.
            if (p.attrs[3] == 0) {
                press(FIRE);
            } else {
                tick();
            }
        }
        assertFalse(m.isAlive());
        assertEquals(kills + 1, Game.killCount);
        assertTrue(p.currentExp > exp);
        Screen loot = null;
        // The kill may drop silver (EquipScreen) or an item (ItemSprite), so either counts.
        for (Screen s : Game.objects) {
            if (s instanceof EquipScreen || s instanceof ItemSprite) {
                loot = s;
            }
        }
        assertNotNull(loot);
        assertEquals(m.attrs[8], loot.attrs[8]);
        // The dying monster plays its last action and leaves the scene.
        for (int i = 0; i < 40 && Game.objects[m.attrs[1]] == m; i++) {
            tick();
        }
        assertTrue(Game.objects[m.attrs[1]] != m);

        // Stepping on the loot picks it up.
        p.setPosition(loot.attrs[8], loot.attrs[9]);
        // Two ticks: on the first the drop's update hands the loot over and clears flag 8 but
        // returns false; on the second it returns true and tick frees its slot.
        tick();
        tick();
        // Silver raises Game.score and an item adds a stack; either one passes.
        assertTrue(Game.score > silver || p.inventoryItems.size() + p.bagItems.size() > stacks);
        assertTrue(Game.objects[loot.attrs[1]] != loot);
    }

    @Test
    public void enoughExperienceRaisesTheLevelAndRecalculatesStats() {
        int level = p.stats[0];
        int maxHp = p.stats[3];
        int points = p.stats[11];
        p.stats[2] = 1;
        // Exactly expToNextLevel, so one level is gained and currentExp ends at 0.
        p.addExp(p.expToNextLevel);
        p.render(SdkBootstrap.getGraphics(), 320, 250);
        assertEquals(level + 1, p.stats[0]);
        assertTrue(p.stats[3] > maxHp);
        // HP was set to 1 first, so HP equal to the new maximum shows the level-up refilled it.
        assertEquals(p.stats[3], p.stats[2]);
        assertEquals(points + 1, p.stats[11]);
        assertEquals(0, p.currentExp);
        assertNotNull(Effects.slots[0]);
    }

    @Test
    public void aSlotSkillSpendsMpAndStartsItsCooldownAndWithoutMpOrWhileCoolingIsNotCast() {
        SkillNode skill = p.skillList[p.skillSlotsA[0][0]];
        // computeStats takes a zero-based level, hence getLevel() - 1; entry 0 is the MP cost.
        int cost = skill.computeStats(skill.getLevel() - 1)[0];
        int mp = p.stats[4];
        Game.timerA = 0;
        press(KEY_1);
        // The cast state is 21 + level % 4 - 1: level 1 gives 21, level 4 gives 20.
        assertEquals(21 + skill.getLevel() % 4 - 1, p.attrs[3]);
        assertEquals(mp - cost, p.stats[4]);
        assertTrue(skill.getCooldown() > 0);
        // Back to idle, the cooldown over, then no MP: the notice and no cast.
        for (int i = 0; i < 60 && p.attrs[3] != 0; i++) {
            tick();
        }
        assertEquals(0, p.attrs[3]);
        skill.setCooldown(0);
        // One MP short of the cost.
        p.stats[4] = cost - 1;
        Game.timerA = 0;
        press(KEY_1);
        FloatingText notice = lastText(9);
        assertNotNull(notice);
        // Type 9 is the notice text, here saying MP is too low.
        assertEquals("魔法值不足!", notice.getText());
        assertEquals(0, p.attrs[3]);
        assertEquals(cost - 1, p.stats[4]);
        assertEquals(0, skill.getCooldown());
        // Still cooling down: no cast and no MP spent.
        p.stats[4] = cost;
        // MP now covers the cost, so only the cooldown of 5 can stop the cast.
        skill.setCooldown(5);
        Game.timerA = 0;
        press(KEY_1);
        assertEquals(0, p.attrs[3]);
        assertEquals(cost, p.stats[4]);
    }

    @Test
    public void aThrowingMonsterHitsThePlayerFromAfarAndAHitSpiritHealsInsteadOfTakingDamage() {
        // Placed 160 pixels off; the check below needs more than 100 between them, so the hit came
        // from afar.
        MonsterP thrower = place(new MonsterP(0, 0, 0), 460, 192);
        int hp = p.stats[2];
        for (int i = 0; i < 120 && p.stats[2] == hp; i++) {
            tick();
        }
        assertTrue(p.stats[2] < hp);
        // Damage to the player shows as a type 14 text.
        assertNotNull(lastText(14));
        assertTrue(Math.abs(thrower.attrs[8] - p.attrs[8]) > 100);

        Game.objects[thrower.attrs[1]] = null;
        Spirit spirit = place(new Spirit(0, 0), 330, 192);
        p.stats[2] = p.stats[3] / 2;
        // A stateTimer of 0 leaves no protection ticks running, the kind Rewards grants with 60.
        p.stateTimer = 0;
        // Regeneration (every 10 ticks of Game.timerA) stays out of the next ticks.
        Game.timerA = 0;
        press(FIRE);
        for (int i = 0; i < 10 && spirit.attrs[3] == 0; i++) {
            tick();
        }
        // attrs[3] of 1 marks the spirit as hit.
        assertEquals(1, spirit.attrs[3]);
        // The heal is a fifth of max HP, each part divided as an int: with max 500, 250 + 100 =
        // 350.
        assertEquals(p.stats[3] / 2 + p.stats[3] / 5, p.stats[2]);
        // The heal shows as a type 0 text carrying the amount healed.
        assertEquals(p.stats[3] / 5, lastText(0).value);
    }
}
