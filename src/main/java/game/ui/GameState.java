/*
 * Runs the player character: it turns input into action codes, moves a state machine stored in
 * attrs[3], resolves attacks, and keeps equipment, consumables, levels and derived stats up to
 * date. Each tick, update() counts down timers and regenerates the charge and HP/MP. It advances
 * the key-sequence table in slotStateTable and condenses the result into pendingAction through
 * updateSlotStates(). It then dispatches on the current state, and every state change goes through
 * setState(), which validates skill cost and cooldown and plays sounds. The inherited stats array
 * holds all numbers. recalcStats() rebuilds it from the class growth table, equipped items, bonus
 * points and auras, and gainLevels() and the equip methods call it. Static fields such as hit,
 * targetX and targetY carry results from attackNearbyTargets() to render(). initPlayer() or
 * resetGame() must run before update(), because skillList stays null until then.
 */
package game.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;

import app.audio.MusicManager;
import app.audio.SoundIds;
import app.loader.FeatureFlags;
import app.loader.ResourcePaths;
import com.yc.framework.plugin.virtualdevice.VirtualDeviceScreen;
import game.shop.PurchaseManager;

/**
 * The player actor; Monster, Pet and other actors share the Screen base and its stats, attrs,
 * flags, state and sprite helpers.
 */
public final class GameState extends Screen
{
    /**
     * Highest combo count seen so far; update() only ever raises it to bestScore.
     */
    static int highestCombo;
    public static boolean inEndlessMode;
    static boolean transferA;
    static boolean showComboCount;
    /**
     * Set when a critical roll succeeds in attackNearbyTargets(). render() clears it once it has
     * spawned the hit effect, and keeps it set while effect slot 5 is still busy.
     */
    static boolean hit;
    static boolean critMiss;
    /**
     * render() sets this to 0 on a level-up and increments it on every frame, so needsRefresh can
     * only be cleared on a later frame.
     */
    static int playTimer;
    /**
     * World position of the target struck most recently; render() places the critical-hit effect
     * here.
     */
    static int targetX;
    static int targetY;
    /**
     * Percentage added to each rolled hit before the critical roll; for example, 10 turns 214 into
     * 214 + 21 = 235.
     */
    public static int critBonusPercent;
    /**
     * Starts at 2 in initPlayer() and resetGame(), and gainLevels() adds 5 for each level gained.
     */
    public static int healBonus;
    /**
     * Row of skillSlotsA and skillSlotsB that useSkillSlot() reads; both tables have two rows, so
     * only 0 and 1 are valid.
     */
    public static int skillSlotIndex;
    /**
     * Indexed by the state in attrs[3], and the first element of each row is the frame passed to
     * setFrame(). Every row holds its own index, so states 0 to 42 show the frame with the same
     * number. States above 42 are handled before this table is read only when they are 100 or 18.
     */
    public static final short[][] skillFrameTable = {{0}, {1}, {2}, {3}, {4}, {5}, {6}, {7}, {8}, {9}, {10}, {11}, {12}, {13}, {14}, {15}, {16}, {17}, {18},
        {19}, {20}, {21}, {22}, {23}, {24}, {25}, {26}, {27}, {28}, {29}, {30}, {31}, {32}, {33}, {34}, {35}, {36}, {37}, {38}, {39}, {40}, {41}, {42}};
    /**
     * Bonus points per derived stat (max HP, max MP, attack, defence, crit, evasion).
     * recalcStats() multiplies them by statScale and truncates the result.
     */
    public static int[] statBonusPoints;
    /**
     * Multiplier for each statBonusPoints entry. The static defaults are 10 down to 5, and
     * initPlayer() replaces them with attrs[29..34] divided by attrs[35].
     */
    public static float[] statScale;
    /**
     * Flat or percentage extras read by recalcStats(): indices 3, 5 and 8 are flat, 7 is added to
     * the defence percentage, and 6 is the learned bonus of skill 3.
     */
    public static int[] equipBonus;

    public static int deathCount;
    public static short defaultSpeed;
    public static boolean isDead;
    public static boolean isPaused;
    public static boolean isActive;
    public static byte moveDirection;
    public static boolean isSkillPressed;
    /**
     * Three times Display2.itemCount, fixed when the class is loaded.
     */
    private static final int maxItemCount;
    /**
     * Column indices into each slotStateTable row: 0 is progress, 1 priority, 2 tick counter, 3
     * mode, 4 the action code it produces, and 5 the timeout period.
     */
    public static int slotStateIndex;
    public static int slotPriorityIndex;
    public static int slotCounterIndex;
    public static int slotModeIndex;
    public static int slotItemIndex;
    public static int slotPeriodIndex;
    /**
     * While true, setState() keeps the current state, attacks each call, and sets attrs[3] to 0 by
     * itself once the animation has finished.
     */
    public static boolean isSwitchingState;
    public static boolean isMapLocked;
    public static final String[] equipMessages;
    public static final String[] useMessages;
    public static boolean isLoadingScene;
    /**
     * Running total of damage taken, added in receiveAttack().
     */
    int damageTaken;
    int bestScore;
    int pendingAttackCount;
    public int selectedSkillIndex = -1;
    public int slideFrame;
    boolean isRunning;
    /**
     * Set when a skill state is entered straight from another skill state (21 to 36).
     */
    public boolean hasJustAttacked;
    public int posX;
    public int posY;
    public int mapTileX;
    public int mapTileY;
    /**
     * True while a knock-back slide is moving attrs[9]. receiveAttack() starts the slide and
     * update() moves it on every second frame.
     */
    public boolean isSliding;
    public short slideSpeed;
    public short slideAcceleration;
    boolean needsRefresh;
    public boolean isOverlayVisible;
    public String chatText;
    public boolean autoMoveRequested;
    public int[] equippedItemIds;
    public int horseLevel;
    public int maxScoreReached;
    public int animTimer;
    public boolean inTownMode;
    boolean hitEffectBusy;
    boolean tipEffectBusy;
    boolean levelUpEffectBusy;
    boolean hasAttackTip;
    /**
     * Value of pendingAction before updateSlotStates() overwrote it this tick.
     */
    int previousKey;
    /**
     * Index of the skill whose computed stats are added to melee damage, or -1 outside the skill
     * states. setState() sets it.
     */
    public int activeSkillSlot;
    /**
     * Y coordinate where a slide stops. When not sliding it follows attrs[9], and isNearTarget()
     * compares monsters against it with a 14-pixel tolerance.
     */
    public short slideTargetY;
    /**
     * Per row, the skillList index bound to each of three skill slots. skillSlotsB has the same
     * shape and gives the first state of that skill; row 0, slot 1 pairs skill 2 with state 24.
     */
    public short[][] skillSlotsA;
    public short[][] skillSlotsB;
    public short[] skillCooldowns;
    public final int maxSkillSlots;
    public int stateTimer;
    public Vector titlesList;
    public SkillNode[] skillList;
    short[] skillLevelsShort;
    public short[] attributeArray;
    public short[] bonusArray;
    /**
     * Incremented by update() on every tick and zeroed while in an attack, skill, death or
     * mode-switch state, so it counts idle ticks.
     */
    int idleCounter;
    /**
     * While positive, updateSlotStates() spends one tick per unit without reading keys.
     */
    int waitCounter;
    /**
     * Set whenever a hit lands this tick. The end of update() grants extras[1] only on ticks when
     * it stayed false.
     */
    boolean hasAttackedThisTick;
    /**
     * Attack presses queued while an attack animation plays; each one advances comboStep when the
     * animation finishes.
     */
    int skillRepeatCount;
    /**
     * Two-element frame cursor for the overlay sprite 62 that render() draws in endless mode.
     */
    public short[] overlayFrame;
    public short[] playerStatusB;
    public short[] playerStatusC;
    public short[] playerStatusD;
    /**
     * Frames since the last landed hit, capped at 49 by render(). While it sits at 49, update()
     * clears comboCounter, so a combo runs out after 49 frames without a hit.
     */
    public int framesSinceHit;
    /**
     * Per row, the key masks that must be pressed in order to complete that row. Two-element rows
     * need the same mask twice; a row's last mask is also the key that keeps a hold-mode row
     * active.
     */
    public int[][] slotItemTable;
    /**
     * Per row: progress, priority, counter, mode, action code and period, in the column order
     * fixed by the slot* indices. Progress -2 disables a row, values of 0 or more give how many
     * keys have matched, and -1 marks a finished sequence that updateSlotStates() turns into an
     * action.
     */
    public int[][] slotStateTable;
    /**
     * Index in Game.objects of the enemy grabbed by updateWalk(); -1 when none. Taking damage or
     * leaving certain states releases it.
     */
    int lockedTargetIndex;

    /**
     * Equipment keyed by String.valueOf(code); meta[6] == 1 marks an equipped piece.
     */
    public Hashtable bagItems;
    /**
     * Consumables keyed by String.valueOf(code), with the stack size in meta[2]; a stack is
     * removed when its count drops to 0 or below.
     */
    public Hashtable inventoryItems;
    public Hashtable consumableItems;
    public Pet mountedHorse;
    boolean isInitialized;
    /**
     * Action code for this tick: 0 is none, 1 to 16 are movement codes, 17 to 21 are attack and
     * skill codes, and 18 is the basic attack.
     */
    public int pendingAction;
    public boolean isBlockedMove;
    public int comboStep;
    /**
     * Grows by 50 per landed hit, plus 2 or 3 with a mount. comboCounter / 50 is the combo
     * count used for the damage bonus and bestScore.
     */
    public int comboCounter;
    public int currentExp;
    /**
     * Experience needed for the next level; it comes from growth-table column 11, and render()
     * levels up once currentExp reaches it.
     */
    public int expToNextLevel;
    int waitTicks;
    public int replacedItemCode;
    /**
     * Ids of the piece being replaced and the piece being equipped. The -1 and -2 resets keep them
     * unequal, so unequipSlot() called on its own always runs its class-bonus reset.
     */
    public int oldEquipId;
    public int newEquipId;
    private int initialState;

    public GameState()
    {
        // Slot-to-skill bindings: row 0 binds skills 0, 2 and 4, and row 1 binds skills 5, 8 and
        // 9.
        skillSlotsA = new short[][] {
            new short[]{0, 2, 4},
            new short[]{5, 8, 9}
        };
        // First state for each bound skill, aligned with skillSlotsA; each skill owns three
        // consecutive states starting here.
        skillSlotsB = new short[][] {
            new short[]{21, 24, 27},
        new short[]{30, 33, 36}
        };
        skillCooldowns = new short[4];
        maxSkillSlots = 2;
        stateTimer = -1;
        titlesList = new Vector();
        skillList = null;
        skillLevelsShort = null;
        attributeArray = new short[12];
        bonusArray = new short[12];
        // Starts one below the low bits of Game.startTick, truncated to int.
        idleCounter = (int)(Game.startTick - 1L);
        waitCounter = 0;
        hasAttackedThisTick = false;
        skillRepeatCount = 0;
        overlayFrame = new short[2];
        playerStatusB = new short[2];
        playerStatusC = new short[2];
        playerStatusD = new short[2];
        // Starts at the cap so the combo counter is treated as expired until the first hit.
        framesSinceHit = 49;
        // Row 0 is empty and belongs to the disabled row of slotStateTable. Rows 9 to 12 repeat
        // one mask, so pressing that key twice in time completes them.
        slotItemTable = new int[][] {
            new int[0],
            new int[]{32},
            new int[]{128},
            new int[]{2048},
            new int[]{8192},
            new int[]{16384},
            new int[]{32768},
            new int[]{262656},
            new int[]{262656},
            new int[]{260, 260},
            new int[]{1032, 1032},
            new int[]{65, 65},
            new int[]{4098, 4098}
        };
        // Row 0 is disabled (progress -2). Rows 1 to 6 produce actions 19 to 22, 30 and 31 after a
        // single key. Rows 7 and 8 produce the attack action 18 with the higher priority 2, and
        // row 8 also holds. Rows 9 to 12 are hold-mode double taps that produce 11, 12, 9 and 10.
        slotStateTable = new int[][] {
            new int[]{-2, -1, 0, 1, 0, 1},
            new int[]{0, 1, 0, 0, 19, 6},
            new int[]{0, 1, 0, 0, 20, 6},
            new int[]{0, 1, 0, 0, 21, 6},
            new int[]{0, 1, 0, 0, 22, 6},
            new int[]{0, 1, 0, 0, 30, 6},
            new int[]{0, 1, 0, 0, 31, 6},
            new int[]{0, 2, 0, 0, 18, 1},
            new int[]{0, 2, 0, 1, 18, 1},
            new int[]{0, 1, 0, 1, 11, 6},
            new int[]{0, 1, 0, 1, 12, 6},
            new int[]{0, 1, 0, 1, 9, 6},
            new int[]{0, 1, 0, 1, 10, 6}
        };
        lockedTargetIndex = -1;
        isOverlayVisible = false;
        equippedItemIds = new int[6];
        bagItems = new Hashtable();
        inventoryItems = new Hashtable();
        consumableItems = new Hashtable(5);
        mountedHorse = null;
        horseLevel = 1;
        isInitialized = true;
        replacedItemCode = -1;
        oldEquipId = -1;
        newEquipId = -2;
        initialState = 0;
    }

    /**
     * Returns its argument unchanged, including null.
     */
    public static GameState ensure(GameState gameState)
    {
        if (gameState == null)
            return null;
        return gameState;
    }

    /**
     * Adds amount to current HP in stats[2]; a negative amount drains HP, as the endless-mode
     * charge drain does. Zero returns before refreshStats() and any floating text; showText adds a
     * type-0 number at the player's position.
     */
    private void heal(int amount, boolean showText)
    {
        if (amount == 0)
        {
            return;
        } else
        {
            stats[2] += amount;
            if (showText)
                Game.effects.addElement(new FloatingText(0, amount, attrs[8], attrs[9]));
            refreshStats();
            return;
        }
    }

    /**
     * Chooses the attack chain: states 8 to 11 once skill 1 is learned, otherwise states 4 to 7.
     */
    private void selectAttackState()
    {
        if (skillList[1].isLearned())
            setState((short)8);
        else
            setState((short)4);
    }

    /**
     * Runs at most one callback: the first non-null entry whose isSatisfied() accepts Game.player.
     * That entry is removed, and the loop breaks straight away so the removal cannot skip an
     * element. Returns true when one ran.
     */
    private static boolean runPendingCallback()
    {
        boolean ran = false;
        for (int i = 0; i < Pet.pendingCallbacks.size(); i++)
        {
            Callback callback = (Callback)Pet.pendingCallbacks.elementAt(i);
            if (callback == null || !callback.isSatisfied(Game.player))
                continue;
            callback.onSatisfied(Game.player);
            Pet.pendingCallbacks.removeElementAt(i);
            ran = true;
            break;
        }

        return ran;
    }

    /**
     * Turns finished key sequences into pendingAction once per tick; update() first advances the
     * sequences with the keys pressed.
     */
    private void updateSlotStates()
    {
        // While effect slot 8 holds a kind-5 effect, input is ignored and pendingAction keeps its
        // old value.
        if (Effects.slots[8] != null && Effects.slots[8].kind == 5)
            return;

        previousKey = pendingAction;

        // Input is only read in input mode 4; in any other mode the player gets no action.
        if (Game.inputMode != 4)
        {
            pendingAction = 0;
            return;
        }

        pendingAction = 0;
        if (waitCounter > 0)
        {
            waitCounter--;
            return;
        }

        // A direct key from Game.pollKey() is overridden by the four single-key masks, which give
        // the movement codes 1 to 4. A finished sequence row found below can still replace it.
        pendingAction = Game.pollKey();
        if (KeyState.isPressed(65))
        {
            pendingAction = 1;
        } else
        if (KeyState.isPressed(4098))
        {
            pendingAction = 2;
        } else
        if (KeyState.isPressed(260))
        {
            pendingAction = 3;
        } else
        if (KeyState.isPressed(1032))
            pendingAction = 4;

        // Holds the winning row. It starts at row 0, whose priority is -1, so any finished row
        // beats a value set by pollKey or a direct key.
        int winner = 0;
        for (int j = 0; j < slotStateTable.length; j++)
            if (slotStateTable[j][slotStateIndex] == -1)
            {
                if (pendingAction == 0)
                {
                    pendingAction = slotStateTable[j][slotItemIndex];
                    // A hold-mode row whose last key is still pressed stays finished instead of
                    // being reset, so its action repeats every tick for as long as the key is
                    // held.
                    if (slotStateTable[j][slotModeIndex] == 1 && KeyState.isPressed(slotItemTable[j][slotItemTable[j].length - 1]))
                    {
                        // The attack code 18 from a held row is blocked unless Game.canUseAdvanced
                        // is set; the row is then reset and the action cleared.
                        if (!Game.canUseAdvanced && slotStateTable[j][slotItemIndex] == 18)
                        {
                            pendingAction = 0;
                            resetSlot(j);
                            winner = j;
                        } else
                        {
                            winner = j;
                        }
                    } else
                    {
                        if (!Game.canUseAdvanced && slotStateTable[j][slotModeIndex] == 1 && slotStateTable[j][slotItemIndex] == 18)
                            pendingAction = 0;
                        resetSlot(j);
                        winner = j;
                    }
                } else
                if (slotStateTable[j][slotPriorityIndex] > slotStateTable[winner][slotPriorityIndex])
                {
                    // The previous winner is reset before this row replaces it, so only one
                    // finished row survives the pass.
                    resetSlot(winner);
                    pendingAction = slotStateTable[j][slotItemIndex];
                    if (slotStateTable[j][slotModeIndex] == 1 && KeyState.isPressed(slotItemTable[j][slotItemTable[j].length - 1]))
                    {
                        if (!Game.canUseAdvanced && slotStateTable[j][slotItemIndex] == 18)
                        {
                            pendingAction = 0;
                            resetSlot(j);
                            winner = j;
                        } else
                        {
                            winner = j;
                        }
                    } else
                    {
                        if (!Game.canUseAdvanced && slotStateTable[j][slotModeIndex] == 1 && slotStateTable[j][slotItemIndex] == 18)
                            pendingAction = 0;
                        resetSlot(j);
                        winner = j;
                    }
                }
            } else
            if (slotStateTable[j][slotStateIndex] >= 0)
            {
                slotStateTable[j][slotCounterIndex]++;
                if (slotStateTable[j][slotCounterIndex] % slotStateTable[j][slotPeriodIndex] == 0)
                    resetSlot(j);
            }
    }

    /**
     * Melee hit resolution against every live object in the lane that the range roll accepts. It
     * rolls evasion and damage, applies crit, combo and skill bonuses, then lets
     * strikeAllTargets() hit the second list.
     */
    private void attackNearbyTargets()
    {
        if (!canAttack() || !hasTarget())
            return;
        int attackType = getAttackType();
        // Attack types 2, 3 and 4 reset the combo before the strike.
        if (attackType == 2 || attackType == 4 || attackType == 3)
            resetCombo();
        // The attack states 8 to 10 cost stats[17] MP on every call. With too little MP a type-9
        // floating text is shown, but the strike still goes ahead.
        if (attrs[3] == 8 || attrs[3] == 9 || attrs[3] == 10)
        {
            if (stats[4] < stats[17])
                Game.effects.addElement(new FloatingText(9, -1, attrs[8], attrs[9]));
            else
                spendMp(-stats[17]);
        }
        hasAttackedThisTick = false;
        for (int k = 0; k < Game.objectCount; k++)
        {
            Screen screen = Game.objects[Game.objectOrder[k]];
            // Skips empty slots, objects outside the lane, dead or inactive objects, and objects
            // that fail Rng.chance(getRange(), armor).
            if (screen == null || !isInLane(screen) || !screen.isAlive() || !screen.canAct() || !Rng.chance(getRange(), screen.getArmor()))
                continue;

            if (screen instanceof Spirit)
            {
                ((Spirit)screen).trigger();
                continue;
            }

            int missFlag;
            // Evasion chance is stats[13] / 3 percent when the target is in state 3, 4, 5 or 7,
            // and the full stats[13] percent otherwise. Short-circuiting means only one roll is
            // made. With stats[13] = 30 the chances are 10 and 30 percent.
            if ((screen.attrs[3] != 3 && screen.attrs[3] != 4 && screen.attrs[3] != 5 && screen.attrs[3] != 7 || !Rng.chance(screen.stats[13] / 3, 100)) && (screen.attrs[3] == 3 || screen.attrs[3] == 4 || screen.attrs[3] == 5 || screen.attrs[3] == 7 || !Rng.chance(screen.stats[13], 100)))
            {
                missFlag = 0;
            } else
            {
                // An evading Monster is not spared. When its attrs[9] differs from lastY it takes
                // an extra base-damage hit first, and in both cases missFlag stays 0, so the
                // normal hit below follows.
                if (screen instanceof Monster)
                {
                    Monster monster = (Monster)screen;
                    if (monster.attrs[9] != monster.lastY)
                    {
                        screen.receiveAttack(this, Rng.nextInt(10) * stats[6] / 100 + stats[6]);
                        if (attackType > 4)
                            Game.vibrate(5, 400);
                        hasAttackedThisTick = true;
                    }
                    missFlag = 0;
                } else
                {
                    missFlag = 1;
                }
                // Only non-monster targets really evade: a click sound, state 10, and effect 54
                // drawn 40 pixels above them.
                if (missFlag != 0)
                {
                    MusicManager.soundBank.play(SoundIds.effectClick);
                    screen.setState((short)10);
                    Effects.spawnEffect(Game.display, (short)54, screen.attrs[8], screen.attrs[9] - 40);
                }
            }
            if (missFlag == 0)
            {
                // The target turns toward the player and, unless it is a BreakBlock, enters the
                // hit-reaction state getFrameSpan() + 12.
                screen.facingDir = directionTo(screen.attrs[8], attrs[8]);
                if (!(screen instanceof BreakBlock))
                {
                    if (screen.attrs[3] != 3 && screen.attrs[3] != 4 && screen.attrs[3] != 5)
                        ;
                    screen.setState((short)(getFrameSpan() + 12));
                }
                // Base damage is stats[6] plus a random 0 to 9 percent of it; with stats[6] = 200
                // and a roll of 7 it is 14 + 200 = 214.
                int baseDamage = Rng.nextInt(10) * stats[6] / 100 + stats[6];
                int damage = critBonusPercent * baseDamage / 100 + baseDamage;
                int critChance = stats[8];
                targetX = screen.attrs[8];
                targetY = screen.attrs[9];
                // stats[8] is the crit chance. A crit doubles the damage with the shift, flags hit
                // for render(), and marks a Monster as critical; a non-crit spawns one of the
                // effects 31 to 36 at the target.
                if (Rng.chance(critChance))
                {
                    VirtualDeviceScreen.applyLargeScale();
                    damage <<= 1;
                    hit = true;
                    Achievements.checkAll();
                    critMiss = false;
                    if (screen instanceof Monster)
                        ((Monster)screen).isCritical = true;
                } else
                {
                    hit = false;
                    critMiss = true;
                    int effectId = Rng.nextInt(6) + 31;
                    Effects.spawnEffect(Game.display, (short)effectId, targetX, targetY);
                    if (screen instanceof Monster)
                        ((Monster)screen).isCritical = false;
                }
                // Combo bonus by hit count: at least 20 hits gives +5%, 50 gives +10%, 100 gives
                // +30%, 150 gives +50% and 200 gives +100%. With 60 hits, 470 becomes 470 + 47 =
                // 517.
                int comboCount = comboCounter / 50;
                if (comboCount >= 200)
                    damage += damage * 100 / 100;

                else if (comboCount >= 150)
                    damage += damage * 50 / 100;

                else if (comboCount >= 100)
                    damage += damage * 30 / 100;

                else if (comboCount >= 50)
                    damage += damage * 10 / 100;

                else if (comboCount >= 20)
                    damage += damage * 5 / 100;

                // In a skill state, the skill's stats at its current level add element 1 as a flat
                // amount, then element 2 as a percentage of the new total.
                if (activeSkillSlot != -1)
                {
                    short skillStats[] = skillList[activeSkillSlot].computeStats(skillList[activeSkillSlot].level - 1);
                    damage = damage + skillStats[1];
                    damage = damage + skillStats[2] * damage / 100;
                }
                // With weapon type 5, each hit has a 30 percent chance to pay a tenth of its
                // damage as silver.
                if (Rng.chance(30) && stats[50] == 5)
                    addSilverFrom(damage / 10);
                if (inEndlessMode)
                    screen.receiveAttack(this, damage * 2);
                else
                    screen.receiveAttack(this, damage);
                if (attackType > 4)
                    Game.vibrate(5, 400);
                hasAttackedThisTick = true;
                // Each landed hit extends the combo. A mount whose stats[14] is not 3 adds 2 more
                // below level 6 and 3 more from level 6. Because the count is divided by 50, 25
                // hits with +2 each add one extra combo step.
                comboCounter += 50;
                if (mountedHorse != null && mountedHorse.stats[14] != 3)
                    if (mountedHorse.stats[0] < 6)
                        comboCounter += 2;
                    else
                        comboCounter += 3;
                // Restarts the combo window that render() counts toward 49.
                framesSinceHit = 0;
            }
        }

        // The second target list (Game.attackOrder) is struck even when no melee target was hit.
        strikeAllTargets();
    }

    public static void onStart()
    {
    }

    /**
     * Cubic growth value for the current level from the class row of EquipData.growthTable, with
     * each term divided by 100 on its own before the sum. At level 10 with coefficients 1, 50, 200
     * and 500 the terms are 10 + 50 + 20 + 5 = 85. Index 11 is the experience needed for the next
     * level.
     */
    private int computeGrowthStat(int index)
    {
        int lv = stats[0];
        short pa = EquipData.growthTable[stats[20]][index][0];
        short pb = EquipData.growthTable[stats[20]][index][1];
        short pc = EquipData.growthTable[stats[20]][index][2];
        short pd = EquipData.growthTable[stats[20]][index][3];
        int val = pa * (lv * lv * lv) / 100 + pb * (lv * lv) / 100;
        val += lv * pc / 100;
        val += pd / 100;
        return val;
    }

    /**
     * Casts the skill bound to the given slot of the current row when that skill's level is above
     * 0. The state is the skill's first state plus level % 4 - 1, so levels 1 to 3 of skill 2 give
     * states 24 to 26. The pending combo and action are consumed.
     */
    private void useSkillSlot(int slot)
    {
        if (skillSlotsA[skillSlotIndex][slot] != -1 && Game.player.skillList[skillSlotsA[skillSlotIndex][slot]].level > 0)
        {
            setState((short)(skillSlotsB[skillSlotIndex][slot] + Game.player.skillList[skillSlotsA[skillSlotIndex][slot]].level % 4 - 1));
            Game.pendingCombo = 0;
            pendingAction = 0;
        }
    }

    /**
     * step is 0 to 3, the position in the 4 to 7 or 8 to 11 attack chain.
     */
    private static void playEffectSound(int step)
    {
        MusicManager.soundBank.play(SoundIds.effectAttack1 + step);
    }

    public static void onPause()
    {
    }

    /**
     * -1 resets every row and an index resets one row; disabled rows (progress -2) are never
     * touched.
     */
    private void resetSlot(int row)
    {
        if (row == -1)
        {
            for (int j = 0; j < slotStateTable.length; j++)
                if (slotStateTable[j][slotStateIndex] != -2)
                {
                    slotStateTable[j][slotStateIndex] = 0;
                    slotStateTable[j][slotCounterIndex] = 0;
                }

        } else
        if (slotStateTable[row][slotStateIndex] != -2)
        {
            slotStateTable[row][slotStateIndex] = 0;
            slotStateTable[row][slotCounterIndex] = 0;
            return;
        }
    }

    public static void onResume()
    {
    }

    /**
     * Takes the piece with the given bag code off. Its group selects the stat entry that holds its
     * position in equippedItemIds: groups 0 to 2 use 22 to 24, group 3 uses 25, and group 4 uses
     * 27 for ids 25 to 29 and 26 otherwise. Returns false when the code is not in the bag.
     */
    private boolean unequipSlot(int code)
    {
            int slotIndex = 25;
            Equipment equipment = (Equipment)bagItems.get(String.valueOf(code));
            if (equipment == null)
            return false;
            switch (equipment.getGroup())
            {
            case 0:
                slotIndex = 22;
                break;

            case 1:
                slotIndex = 23;
                break;

            case 2:
                slotIndex = 24;
                break;

            case 3:
                break;

            case 4:
                if (equipment.getId() == 25 || equipment.getId() == 26 || equipment.getId() == 27 || equipment.getId() == 28 || equipment.getId() == 29)
                {
                slotIndex = 27;
                } else
                {
                slotIndex = 26;
                }
                break;

            default:
                slotIndex = -1;
                break;
            }
            // stats[slotIndex] is a position in equippedItemIds, not an item code; the matching
            // entry six stat indices further on is cleared with it.
            int slot = stats[slotIndex];
            equippedItemIds[slot] = -1;
            stats[slotIndex + 6] = 0;
            // Removing a weapon resets the weapon type in stats[50] to none (-1).
            if (equipment.getGroup() == 0)
            stats[50] = -1;
            // meta[11] is cleared before recalcStats() and meta[6] only after it, so the rebuild
            // already leaves this piece out while it is still marked as worn.
            equipment.meta[11] = -1;
            recalcStats((byte)1);
            equipment.meta[6] = 0;
            // For class 0, taking off a weapon drops its bonus from addItemsBonus(2, ...) and
            // zeroes its Records counts. The step is skipped when equipItem() swaps in a piece
            // with the same id, so the bonus is not lost and re-added.
            if (oldEquipId != newEquipId)
            switch (stats[20])
            {
            case 0:
                switch (equipment.getGroup())
                {
                case 0:
                addItemsBonus(2, 0);
                Records.counts[equipment.getGroup()][0] = 0;
                Records.counts[equipment.getGroup()][1] = 0;

                default:
                break;
                }
                break;
            }
            return true;
    }


    /**
     * Leaves endless mode for normal form. Sprite 0 and flags[60] = 0 are restored. stateTimer =
     * 20 gives 20 ticks during which receiveAttack() refuses damage and canAct() is false.
     */
    public final void enterTownMode()
    {
        inEndlessMode = false;
        stateTimer = 20;
        attrs[6] = 0;
        GuideRenderer.setState(0);
        spriteFrames = Game.spriteTable[attrs[6]].getFrames();
        ScreenController.refreshAppearance();
        Game.flags[60] = 0;
    }

    /**
     * Switches to endless form directly, without the state-20 animation or protection ticks that
     * update() uses for the same change.
     */
    public final void enterEndlessMode()
    {
        inEndlessMode = true;
        attrs[6] = 49;
        spriteFrames = Game.spriteTable[attrs[6]].getFrames();
        ScreenController.refreshAppearance();
        Game.flags[60] = 1;
        GuideRenderer.setState(1);
    }

    /**
     * 100 is the cap that gainLevels() clamps to.
     */
    public final boolean isMaxLevel()
    {
        if (stats[0] == 100)
            return true;
        else
            return false;
    }

    /**
     * Returns 3 when the piece is already worn and 1 when the player's level is below its
     * requirement. It returns 4 when the piece worn by player 0 in the same group has meta[17] ==
     * 1, and 0 otherwise. The group maps to stat entry group + 22.
     */
    public final int canEquip(Equipment equipment)
    {
        int result = 0;
        if (equipment.meta[6] == 1)
            return 3;
        short classStats[] = EquipData.classStats[stats[20]];
        for (int i = 0; i < classStats.length; i++)
        {
        }

        if (stats[0] < equipment.getReqLevel())
            return 1;
        short group = equipment.getGroup();
        // Reads Game.player rather than this instance.
        int id = Game.player.getEquippedId(group + 22);
        Equipment equipped = (Equipment)Game.player.bagItems.get(String.valueOf(id));
        if (equipped != null && equipped.meta[17] == 1)
            result = 4;
        return result;
    }

    @Override
    public final void applyAnimation()
    {
        // State 100 (walking to a goal) always shows frame 1 and the death state 18 frame 18.
        // Skill states 21 to 36, except 24 to 26, play skill sound (state - 21) / 3, so states 27
        // to 29 play skill1 + 2.
        if (attrs[3] == 100)
            super.setFrame((short)1);
        else
        if (attrs[3] == 18)
            super.setFrame((short)18);
        else
        {
            if (attrs[3] >= 21 && attrs[3] <= 36 && attrs[3] != 24 && attrs[3] != 25 && attrs[3] != 26)
                MusicManager.soundBank.play(SoundIds.skill1 + (attrs[3] - 21) / 3);
            if (skillFrameTable[attrs[3]][0] >= 0)
                super.setFrame(skillFrameTable[attrs[3]][0]);
        }
    }

    /**
     * Silver goes through addPoints(), so it raises Game.score; only positive amounts show a
     * floating text.
     */
    public final void addSilver(int amount, Callback callback)
    {
        addPoints(amount);
        if (amount > 0)
        {
            Game.effects.addElement(new FloatingText(3, (new StringBuilder()).append("+ ").append(amount).append("银两").toString(), attrs[8], attrs[9], callback));

        }
    }

    @Override
    public final void render(Graphics g, int sx, int sy)
    {
        // Runs every frame even in town mode, before the early return.
        animTimer += Game.frameDelta;
        Timers.counters[Timers.counterCount - 1] += Game.frameDelta;
        if (inTownMode)
        {
            return;
        }

        Achievements.checkAchievement((byte)5);

        // While stats[40] is positive, effect slot 1 is kept filled with effect 50; it is emptied
        // as soon as stats[40] drops to 0 or below.
        if (stats[40] > 0)
        {
            if (Effects.slots[1] == null)
                Effects.showEffect((byte)1, Game.display, (short)50, 45, 50, null, (byte)-1);
        } else
        {
            Effects.slots[1] = null;
        }

        IconRenderer spriteRenderer = getSprite();
        if (spriteRenderer != null)
        {
            // In endless mode, sprite 62 is drawn 10 pixels above the body except during the
            // switch state 20. When its current frame state is 6, a projectile is spawned at that
            // frame's height + 16.
            if (inEndlessMode)
            {
                spriteRenderer.drawFrame(g, attrs[7], extras[0], sx, sy, attrs[16] == 0, spriteFrames);

                if (attrs[3] != 20)
                {
                    IconRenderer overlayRenderer = Game.spriteTable[62];
                    overlayRenderer.drawFrame(g, 0, overlayFrame[0], attrs[8] - Game.cameraX, (attrs[9] - Game.cameraY) - 10, attrs[15] == 0);
                    overlayRenderer.advance((short)0, overlayFrame);
                    overlayRenderer.setFrame(0, overlayFrame[0]);
                    if (overlayRenderer.getState(0, overlayFrame[0]) == 6)
                    {
                        int projectileY = overlayRenderer.getHeight(0, overlayFrame[0]) + 16;
                        Projectiles.spawn((short)projectileY, this);
                    }
                }
            } else
            {
           spriteRenderer.drawFrame(g, attrs[7], extras[0], sx, sy, attrs[16] == 0, spriteFrames);
            }
        }
        // An empty charge ends endless mode through the switch state 20, unless that switch is
        // already running.
        if (stats[48] == 0 && inEndlessMode && !isModeSwitching())
        {
            setState((short)20);
        }

        boolean hidden = hasFlag(8192);
        if (!hidden)
            drawHud(g, sx, sy - 50);
        // Levels are taken one per frame here, and gainLevels() sets currentExp to 0, so
        // experience beyond the threshold is not carried over.
        if (currentExp >= expToNextLevel)
        {
            gainLevels(1);
            Effects.showEffect((byte)0, Game.display, (short)40, sx, sy, null, (byte)1);
            playTimer = 0;
        }
        levelUpEffectBusy = Effects.slots[0] != null && !Effects.slots[0].isDone();
        // needsRefresh, set by gainLevels(), is cleared only once the level-up effect in slot 0
        // has finished and at least one frame has passed.
        if (needsRefresh && !levelUpEffectBusy && playTimer != 0)
            needsRefresh = false;
        playTimer++;
        // One-shot combo display. Each digit uses sprite character - '0' + 20 and is right-aligned
        // to end at x = 615 with a 30-pixel pitch, so "123" is drawn at 525, 555 and 585, and
        // sprite 30 is placed at 540.
        if (showComboCount)
        {
            showComboCount = false;
            String s = String.valueOf(comboCounter / 50);
            if (comboCounter / 50 > ScreenController.bestScore)
                ScreenController.bestScore = comboCounter / 50;
            if (comboCounter / 50 != 0)
            {
                for (int digit = 0; digit < s.length(); digit++)
                {
                    Effects.drawDigit(Game.display, (short)(s.charAt(digit) + 20 - 48), 615 - (s.length() - digit) * 30, 90);
                    if (digit == s.length() - 1)
                        Effects.drawDigit(Game.display, (short)30, 540, 90);
                }

            }
        }
        hitEffectBusy = Effects.slots[5] != null && !Effects.slots[5].isDone();
        // The critical-hit effect (one of 37 to 39) is drawn at the stored target only while
        // effect slot 5 is free; otherwise hit stays set and the next frame tries again.
        if (hit && !hitEffectBusy)
        {
            int rate = Rng.nextInt(3) + 37;
            Effects.spawnHit(Game.display, (short)rate, targetX, targetY);
            Game.vibrate(2, 400);
            hit = false;
        }
        tipEffectBusy = Effects.slots[2] != null && !Effects.slots[2].isDone();
        if (hasAttackTip && !tipEffectBusy)
        {
            Effects.showEffect((byte)2, Game.display, (short)53, attrs[8] - Game.cameraX, attrs[9] - Game.cameraY, this, (byte)1);
            hasAttackTip = false;
        }
       // Counts up to 49 and then stops, since 49 % 50 is not below 49.
       if (framesSinceHit % 50 < 49)
          framesSinceHit++;

        if (isOverlayVisible)
            UnitOverlay.drawDialog(g, chatText);
    }

    /**
     * Changes the player state after validating it. The loop only repeats through continue, when
     * an unlearned skill retries as state 0. Negative values and 3 leave the state unchanged.
     */
    @Override
    public final void setState(short state)
    {
        while (state >= 0 && state != 3)
        {
            if (state >= 4 && state <= 7)
                playEffectSound(state - 4);
            if (state >= 8 && state <= 11)
                playEffectSound(state - 8);
            // Endless mode refuses states 14 to 16.
            if (inEndlessMode && (state == 14 || state == 15 || state == 16))
                break;
            if (isSwitchingState)
            {
                attackNearbyTargets();
                if (isAnimationDone())
                {
                    isSwitchingState = false;
                    attrs[3] = 0;
                }
                break;
            }
            // The previous state is recorded, and the tick counter and target are reset, before
            // any state-specific checks run. A skill that can't be cast goes back to idle.
            requestedState = state;
            prevState = attrs[3];
            int skillIndex = 21;
            activeSkillSlot = -1;
            cacheState();
            oldState = attrs[3];
            attrs[3] = state;
            stateTicks = 0;
            resetTarget();
            refreshSprite();
            // Leaving idle (state 0) always restarts the combo.
            switch (oldState)
            {
            case 0:
                comboStep = 0;
                break;
            }
            switch (attrs[3])
            {
            case 1:
                lockedTargetIndex = -1;
                break;

            // States 4 to 7 set comboStep to state - 4, clear the repeat queue and release any
            // grabbed enemy.
            case 4:
                skillRepeatCount = 0;
                comboStep = 0;
                lockedTargetIndex = -1;
                break;

            case 5:
                skillRepeatCount = 0;
                comboStep = 1;
                lockedTargetIndex = -1;
                break;

            case 6:
                skillRepeatCount = 0;
                comboStep = 2;
                lockedTargetIndex = -1;
                break;

            case 7:
                skillRepeatCount = 0;
                comboStep = 3;
                lockedTargetIndex = -1;
                break;

            case 18:
                stateTimer = 40;
                break;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
            {
                // Maps each skill's three states to its skillList index: 21 to 23 give 0, 24 to 26
                // give 2, 27 to 29 give 4, 30 to 32 give 5, 33 to 35 give 8, and 36 gives 9. The
                // same index becomes activeSkillSlot for damage.
                if (attrs[3] == 21 || attrs[3] == 22 || attrs[3] == 23)
                {
                    activeSkillSlot = 0;
                    skillIndex = 0;
                }
                if (attrs[3] == 24 || attrs[3] == 25 || attrs[3] == 26)
                {
                    skillIndex = 2;
                    activeSkillSlot = 2;
                }
                if (attrs[3] == 27 || attrs[3] == 28 || attrs[3] == 29)
                {
                    skillIndex = 4;
                    activeSkillSlot = 4;
                }
                if (attrs[3] == 30 || attrs[3] == 31 || attrs[3] == 32)
                {
                    skillIndex = 5;
                    activeSkillSlot = 5;
                }
                if (attrs[3] == 33 || attrs[3] == 34 || attrs[3] == 35)
                {
                    skillIndex = 8;
                    activeSkillSlot = 8;
                }
                if (attrs[3] == 36 || attrs[3] == 37 || attrs[3] == 38)
                {
                    activeSkillSlot = 9;
                    skillIndex = 9;
                }
                facingDir = directionOf(attrs[16]);
                refreshSprite();
                // Element 0 of the skill's stats at its current level is its MP cost.
                int costAmount = skillList[skillIndex].computeStats(skillList[skillIndex].getLevel() - 1)[0];
                if (!skillList[skillIndex].isLearned())
                {
                    Game.effects.addElement(new FloatingText(13, -1, attrs[8], attrs[9]));
                    state = 0;
                    continue;
                }
                // Positive points mean the skill is still cooling down; update() subtracts one per
                // tick.
                if (skillList[skillIndex].getCooldown() > 0)
                {
                    Game.showMessage("技能还在冷却中");
                    state = 0;
                    continue;
                }
                if (stats[4] - costAmount < 0)
                {
                    Game.effects.addElement(new FloatingText(9, -1, attrs[8], attrs[9]));
                    state = 0;
                    continue;
                }
                // Starts the cooldown; the skill cannot be cast again for getCost() ticks.
                skillList[skillIndex].setCooldown(skillList[skillIndex].getCost());
            }
            // a skill cast also starts the 40-tick guard below

            case 19:
                stateTimer = 40;
                break;

            default:
                break;
            }
            switch (attrs[3])
            {
            case 4:
            case 5:
            case 6:
                hasAttackTip = false;
                // Attack states 4 to 6 need at least stats[17] MP and fall back to idle with a
                // type-9 text when it is missing.
                if (stats[4] < stats[17])
                {
                    setState((short)0);
                    Game.effects.addElement(new FloatingText(9, -1, attrs[8], attrs[9]));
                    return;
                }
                break;

            case 21:
            case 22:
            case 23:
            case 24:
            case 25:
            case 26:
            case 27:
            case 28:
            case 29:
            case 30:
            case 31:
            case 32:
            case 33:
            case 34:
            case 35:
            case 36:
                if (oldState != state)
                    hasAttackTip = true;
                // Charges the skill's cost through spendMp() with the negated amount; the earlier
                // check already required stats[4] - cost to be at least 0.
                spendMp(-skillList[skillIndex].computeStats(skillList[skillIndex].getLevel() - 1)[0]);
                if (oldState >= 21 && oldState <= 36)
                    hasJustAttacked = true;
                break;

            default:
                hasAttackTip = false;
                break;
            }
            applyAnimation();
            // Move speed is set again on every state change as twice getMoveSpeed().
            stats[1] = (short)(getMoveSpeed() * 2);
            // An unfed mount can become fed: attack and skill states roll Rng.chance(30), and
            // states 14 to 16 roll Rng.chance(100).
            if (mountedHorse != null)
            {
                if (isBusyState() && Rng.chance(30) && !mountedHorse.fed)
                    mountedHorse.fed = true;
                if (isSpecialState() && Rng.chance(100) && !mountedHorse.fed)
                    mountedHorse.fed = true;
            }
            break;
        }
    }

    public final void setAutoMove(boolean requested)
    {
        autoMoveRequested = requested;
    }

    /**
     * Uses the first stocked potion of a kind: kind 0 tries item ids 0, 1 and 2 in that order, and
     * kind 1 tries 3, 4 and 5. Refused while flag 8192 or the death flag 16384 is set.
     */
    public final boolean useConsumable(byte kind)
    {
        if (hasFlag(8192) || hasFlag(16384))
            return false;
        short idx;
        Equipment equipment;
        Equipment template;
        switch (kind)
        {
        default:
            break;

        case 0:
            for (idx = 0; idx <= 2; idx++)
            {
                // A throwaway template built only to get the id that the inventory entries are
                // compared with.
                template = Equipment.create((short)0, idx);
                Enumeration items = inventoryItems.elements();
                do
                {
                    if (!items.hasMoreElements())
                        break;
                    equipment = (Equipment)items.nextElement();
                    if (equipment.getId() != template.getId())
                        continue;
                    // Reports success once useItem() has been called, whatever code it returns.
                    useItem(equipment);
                    return true;
                } while (true);
            }

            Game.showMessage("药品不足");
            break;

        case 1:
            for (idx = 3; idx <= 5; idx++)
            {
                template = Equipment.create((short)0, idx);
                Enumeration items = inventoryItems.elements();
                do
                {
                    if (!items.hasMoreElements())
                        break;
                    equipment = (Equipment)items.nextElement();
                    if (equipment.getId() != template.getId())
                        continue;
                    useItem(equipment);
                    return true;
                } while (true);
            }

            Game.showMessage("药品不足");
            break;

        }

        return false;
     }

    /**
     * Lowers the stack with the given code by count. A stack that reaches 0 or less is removed; for
     * example, 3 minus 5 stores -2 and then drops the entry. A missing code logs the low 12 bits of
     * code.
     */
    public final boolean removeItem(int code, int count)
    {
        Equipment item = (Equipment)inventoryItems.get(String.valueOf(code));
        if (item == null)
        {
            System.out.println((new StringBuilder()).append("丢弃的物品不存在，id =  ").append(code & 0xfff).toString());
            return false;
        }
        int stack = item.meta[2];
        int left = stack - count;
        if (left > 0)
            item.meta[2] = (short)left;
        else
        {
            item.meta[2] = (short)left;
            inventoryItems.remove(String.valueOf(code));
        }
        return true;
    }

    /**
     * Returns true for any MonsterP or Minion. A Monster passes when its stats[50] is 100 or it is
     * within 14 pixels of slideTargetY vertically. Every other object fails.
     */
    public final boolean isNearTarget(Screen screen)
    {
        if(screen instanceof Monster)
        {
            if(((Monster)screen).stats[50] == 100)
            {
                return true;
            }
            Monster monster = (Monster)screen;
            if(screen instanceof MonsterP || screen instanceof Minion || Math.abs(slideTargetY - monster.attrs[9]) <= 14)
            {
                return true;
            }
        }
        if(screen instanceof MonsterP)
        {
            if(((MonsterP)screen).stats[50] == 100)
            {
                return true;
            }
            MonsterP monsterp = (MonsterP)screen;
            if(screen instanceof MonsterP || screen instanceof Minion || Math.abs(slideTargetY - monsterp.attrs[9]) <= 14)
            {
                return true;
            }
        }
        if(screen instanceof Minion)
        {
            if(((Minion)screen).stats[50] == 100)
            {
                return true;
            }
            Minion minion = (Minion)screen;
            if(screen instanceof Minion || Math.abs(slideTargetY - minion.attrs[9]) <= 14)
            {
                return true;
            }
        }
        return false;
    }

    @Override
    public final boolean receiveAttack(Screen screen, int damage)
    {
        // No damage under flag 8192 or while stateTimer is positive, such as the 40 ticks after
        // death or a skill cast.
        if (hasFlag(8192))
            return false;
        if (stateTimer > 0)
            return false;
        // A hit starts a knock-back slide when none is running. The Y at impact becomes
        // slideTargetY, and update() ends the slide when attrs[9] gets back to it or passes it.
        slideSpeed = (short)getSlideSpeed();
        slideAcceleration = (short)getSlideAcceleration();
        if (!isSliding && slideSpeed != 0)
        {
            isSliding = true;
            slideFrame = 0;
            attrs[4] = 100;
            slideTargetY = attrs[9];
        }
        // Defence stats[7] is subtracted. Fully blocked hits still deal 0 to 5, so 40 damage
        // against 50 defence takes a random 0 to 5.
        damage -= stats[7];
        if (damage <= 0)
            damage = Rng.nextInt(6);
        // With flags[44] set, a lethal hit leaves 1 HP instead.
        if (Game.flags[44] > 0 && stats[2] <= damage)
            stats[2] = 1;
        else
            stats[2] -= damage;
        Achievements.wasHit = true;
        Game.shakeScreen();
        damageTaken += damage;

        Game.effects.addElement(new FloatingText(14, damage, attrs[8] - 20, attrs[9]));

        // At 0 HP the player dies (state 18, death flag 16384) unless Game.hasLives() is true, in
        // which case HP is set back to 1.
        if (stats[2] <= 0)
            if (!Game.hasLives())
            {
                MusicManager.suspendMusic();
                MusicManager.soundBank.play(SoundIds.effectDead);
                MusicManager.soundBank.play(SoundIds.soundDead);
                setState((short)18);
                setFlag(16384);
                GuideRenderer.setState(0);
            } else
            {
                stats[2] = 1;
            }
        // Getting hit releases the enemy grabbed by updateWalk() and puts it back in state 0.
        if (lockedTargetIndex != -1)
        {
            Game.objects[lockedTargetIndex].setState((short)0);
            lockedTargetIndex = -1;
        }
        Game.needsUpdate = true;
        return true;
    }

    /**
     * Lowers a bag stack found by the item's code. Worn pieces (meta[6] == 1) and negative counts
     * are refused, and an emptied stack is removed.
     */
    public final boolean consumeBagItem(Equipment equipment, int count)
    {
        if (equipment == null)
            return false;
        short code = equipment.getCode();
        if (count >= 0)
        {
            Equipment stack = (Equipment)bagItems.get(String.valueOf(code));
            if (stack != null && stack.meta[6] != 1 && stack != null)
            {
                int left = stack.meta[2] - count;
                if (left > 0)
                    stack.meta[2] = (short)left;
                else
                {
                    stack.meta[2] = (short)left;
                    bagItems.remove(String.valueOf(code));
                }
                return true;
            }
        }
        return false;
    }

    /**
     * Gives the new piece a code above every existing code for the same id. The largest such code
     * plus 100 is added to meta[3]; for example, with 145 found and meta[3] = 45, meta[3] becomes
     * 290. With no same-id pieces it becomes 100 + meta[3]. The bag key uses the rewritten code
     * and the count is set to 1.
     */
    public final boolean addToBag(Equipment equipment, boolean showText, Callback callback)
    {
        Enumeration enumeration = bagItems.elements();
        int maxCode = 0;
        while (enumeration.hasMoreElements())
        {
            Equipment item = (Equipment)enumeration.nextElement();
            if (item.getId() == equipment.getId())
                maxCode = item.getCode() > maxCode ? item.getCode() : maxCode;
        }

        short[] meta = equipment.meta;
        short base = meta[3];
        maxCode += 100;
        meta[3] = (short)(maxCode + base);
        equipment.meta[2] = 1;
        bagItems.put(String.valueOf(equipment.getCode()), equipment);
        if (showText)
            Game.effects.addElement(new FloatingText(5, equipment.getName(), attrs[8], attrs[9], callback));
        return true;
    }

    public final boolean mount(Pet pet)
    {
        if (pet == null || pet.isMounted)
            return false;
        if (mountedHorse != null)    // 先卸载已经装备着的坐骑,方可再次装备
            dismount();
        // The pet's level always follows the player's; gainLevels() keeps it in step later.
        mountedHorse = pet;
        mountedHorse.setLevel((short)stats[0]);
        placeMount();
        return true;
    }

    /**
     * Puts a bag piece on. The caller's object only supplies the code, and the bag copy is the one
     * changed. Group 4 uses stat entry 27 for ids 25 to 29 and 26 otherwise, as unequipSlot()
     * does. Any piece at that position is unequipped
     * first and its code kept in replacedItemCode. Always returns 0.
     */
    public final int equipItem(Equipment equipment)
    {
        short code = equipment.getCode();
        Equipment item = (Equipment)bagItems.get(String.valueOf(code));
        oldEquipId = -1;
        newEquipId = -2;
        // oldEquipId stays -1 unless a piece is replaced, so unequipSlot() can tell a swap to the
        // same id apart from other changes.
        newEquipId = item.getId();
        int slotIndex;
        switch (item.getGroup())
        {
        case 0:
            slotIndex = 22;
            break;

        case 1:
            slotIndex = 23;
            break;

        case 2:
            slotIndex = 24;
            break;

        case 3:
            slotIndex = 25;
            break;

        case 4:
            slotIndex = item.getId() >= 25 && item.getId() <= 29 ? 27 : 26;
            break;

        default:
            slotIndex = -1;
            break;
        }
        int slot = stats[slotIndex];
        int oldVal = equippedItemIds[slot];
        if (oldVal != -1)
        {
            replacedItemCode = oldVal;
            oldEquipId = ((Equipment)bagItems.get(String.valueOf(oldVal))).getId();
            unequipSlot(oldVal);
        }
        equippedItemIds[slot] = (short)code;
        item.meta[11] = 0;
        if (item.getGroup() == 0)
            stats[50] = item.getMaxValue();
        recalcStats((byte)1);
        item.meta[6] = 1;
        // When the id really changes, getDetail() is parsed as an integer and divided by 1000 to
        // give the bonus level, so "5000" gives 5. Class 0 applies it only for weapons, and class
        // 1 applies addItemsBonus(6, ...) for every group.
        if (oldEquipId != newEquipId)
        {
            String detail = item.getDetail();
            if (detail.trim().equals(""))
                return 0;
            int bonusLevel = Integer.parseInt(detail) / 1000;
            switch (stats[20])
            {
            default:
                break;

            case 0:
                        switch (item.getGroup())
                        {
                        case 0:
                            addItemsBonus(2, bonusLevel);
                            Records.counts[item.getGroup()][0] = bonusLevel;
                            Records.counts[item.getGroup()][1] = bonusLevel;
                            break;
                        }
                        break;

            case 1:
                addItemsBonus(6, bonusLevel);
                break;

           }
        }
        oldEquipId = -1;
        newEquipId = -2;
    return 0;
    }

    /**
     * Runs in the death state 18. Once the death animation ends, endless form is dropped, a reset
     * is counted, and the player is put in state 19. The reset screen 15 and scene 17 follow, with
     * the reset timer and text cleared.
     */
    @Override
    public final void updateDeath()
    {
        isPaused = false;
        if (isAnimationDone())
        {
            if (inEndlessMode)
                enterTownMode();
            Records.resets++;
            Achievements.checkAchievement((byte)7);
            Game.player.setState((short)19);
            Game.resetTimer = 0;
            Game.resetDelay = 0;
            Game.resetText = "";
            ScreenController.enterScreen(15);
            Game.changeScene((byte) 17);
        }
    }

    /**
     * Rebuilds the derived stats from scratch. The first 11 growth values for the level go into
     * attributeArray, and the 12th becomes expToNextLevel. Worn items, bonusArray, equipBonus,
     * scaled bonus points and unlocked auras are added after that. base 0 or 7 also refills HP and
     * MP to their new maximums; other values such as 1 keep current HP and MP.
     */
    public final void recalcStats(byte base)
    {
            attributeArray = new short[12];
            int level = stats[0];
            for (int i = 0; i < 12; i++)
            {
                short pa = EquipData.growthTable[stats[20]][i][0];
                short pb = EquipData.growthTable[stats[20]][i][1];
                short pc = EquipData.growthTable[stats[20]][i][2];
                short pd = EquipData.growthTable[stats[20]][i][3];
                // Same per-term truncating cubic as computeGrowthStat().
                int result = pa * (level * level * level) / 100 + pb * (level * level) / 100 + level * pc / 100 + pd / 100;

                if (i == 11)
                {
                    expToNextLevel = result;
                } else
                {
                    attributeArray[i] = (short)result;
                }
            }

            for (int slot = 0; slot < 6; slot++)
            {
                // stats[22..27] hold the positions in equippedItemIds; -1 there means the position
                // is empty.
                int id = stats[slot + 22];
                int code = equippedItemIds[id];
                if (code == -1)
                continue;
                Equipment item = (Equipment)bagItems.get(String.valueOf(code));
                short baseStats[] = item.getStatArray();
                short itemStats[] = new short[baseStats.length];
                    // The extra attribute pairs are added to this copy, so the array returned by
                    // getStatArray() is never written. Each item must supply at least 12 stats.
                    for (int i = 0; i < itemStats.length; i++)
                    {
                        itemStats[i] = baseStats[i];
                    }
                        short[] aux = item.extraAttrs;
                        if(aux!=null)
                        {
                        // extraAttrs holds (attribute index, amount) pairs; {4, 30, 6, 5} adds 30
                        // to attribute 4 and 5 to attribute 6.
                        for (int i = 0; i < aux.length; i += 2)
                        {
                        short attrIndex = aux[i];
                        itemStats[attrIndex] = (short)(aux[i + 1] + itemStats[attrIndex]);
                        }
                        }

                for (int i = 0; i < 12; i++)
                {
                attributeArray[i] += itemStats[i];
                }
            }
          // Only the first two bonusArray entries are used.
          for (int j = 0; 2 != j; j++)
            {
                attributeArray[j] += bonusArray[j];
            }

            // Mapping from attributes to stats: 1 is max HP, 3 max MP, 4 attack (raised by
            // attribute 9 percent), 5 defence (raised by attribute 10 plus equipBonus[7] percent),
            // 6 crit and 7 evasion. Attack 200 with attribute 9 at 15 gives 230.
            stats[3] = (short)(attributeArray[1] + equipBonus[3]);
            stats[5] = (short)(attributeArray[3] + equipBonus[5]);
            stats[6] = attributeArray[4];
            stats[7] = attributeArray[5];
            stats[6] += stats[6] * attributeArray[9] / 100;
            stats[7] += stats[7] * (attributeArray[10] + equipBonus[7]) / 100;
            stats[8] = (short)(attributeArray[6] + equipBonus[8]);
            stats[13] = attributeArray[7];
            if (skillList[3].isLearned())
            {
                equipBonus[6] = skillList[3].getPreviewPower();
            } else
            {
                equipBonus[6] = 0;
            }
            stats[6] += equipBonus[6];
            // Bonus points are scaled and truncated: 230 with 3 points at scale 2.5 is (int) 237.5
            // = 237.
            stats[3] = (int)(stats[3] + statBonusPoints[0] * statScale[0]);
            stats[5] = (int)(stats[5] + statBonusPoints[1] * statScale[1]);
            stats[6] = (int)(stats[6] + statBonusPoints[2] * statScale[2]);
            stats[7] = (int)(stats[7] + statBonusPoints[3] * statScale[3]);
            stats[8] = (int)(stats[8] + statBonusPoints[4] * statScale[4]);
            stats[13] = (int)(stats[13] + statBonusPoints[5] * statScale[5]);
            // Aura 0 adds a percentage of attack, aura 3 a percentage of defence, and auras 1 and
            // 2 flat evasion and crit.
            if (AuraTable.unlocked[0])
            {
                stats[6] += (AuraTable.levels[0] * stats[6]) / 100;
            }
            if (AuraTable.unlocked[1])
            {
                stats[13] += AuraTable.levels[1];
            }
            if (AuraTable.unlocked[2])
            {
                stats[8] += AuraTable.levels[2];
            }
            if (AuraTable.unlocked[3])
            {
                stats[7] += (stats[7] * AuraTable.levels[3]) / 100;
            }

            if (base == 0 || base == 7)
            {
                stats[2] = stats[3];
                stats[4] = stats[5];
            }
            refreshStats();
            AuraTable.initialize();
    }

    /**
     * Titles are kept as strings and never stored twice.
     */
    public final void unlockTitle(int titleId)
    {
        if (!titlesList.contains(String.valueOf(titleId)))
            titlesList.addElement(String.valueOf(titleId));
    }

    public final void addIron(int amount, Callback callback)
    {
        // Iron goes straight into Game.iron; only positive amounts are announced.
        Game.iron += amount;
        if (amount > 0)
            Game.effects.addElement(new FloatingText(3, (new StringBuilder()).append("+ ").append(amount).append("玄铁").toString(), attrs[8], attrs[9], callback));
    }

    /**
     * Town mode sets flags 16 and 8, which canAct() requires. It attaches the camera with the
     * player offset by 320 and 192. Leaving it clears attrs[4] and restores the camera from
     * Game.cameraTable[0].
     */
    public final void setTownMode(boolean on)
    {
        if (on)
        {
            inTownMode = true;
            setFlag(16);
            setFlag(8);
            setState((short)0);
            Game.attachCamera(this, 15);
            Game.moveCamera(attrs[8] - 320, attrs[9] - 192);
        } else
        {
            inTownMode = false;
            attrs[4] = 0;
            setState((short)0);
            Game.cameraX = Game.cameraTable[0][8];
            Game.cameraY = Game.cameraTable[0][9];
        }
    }

    /**
     * Adds count units. Groups 2 and 3 are added one at a time as fresh templates through
     * addItem(). Other groups join the first stack with the same name, or the piece itself becomes
     * a new stack keyed by its code. Always returns true.
     */
    public final boolean addItems(Equipment equipment, int count)
    {
        if (equipment.getGroup() == 3 || equipment.getGroup() == 2)
        {
            for (int j = 0; j < count; j++)
                addItem(Equipment.create((short)0, equipment.meta[1]), false, null);
            return true;
        }
        for (Enumeration enumeration = inventoryItems.keys(); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            Equipment existing = (Equipment)inventoryItems.get(s);
            if (!Equipment.sameName(existing, equipment))
                continue;
            existing.meta[2] += count;
            return true;
        }

        // A new stack adds count to the piece's current meta[2] rather than setting it.
        equipment.meta[2] += count;
        inventoryItems.put(String.valueOf(equipment.getCode()), equipment);
        return true;
    }

    /**
     * Adds one unit to the first stack with the same name, or stores the piece as a new stack. A
     * type-4 floating text with the item name is shown when showText is set.
     */
    public final boolean addItem(Equipment equipment, boolean showText, Callback callback)
    {

        Equipment existing;
        for (Enumeration enumeration = inventoryItems.keys(); enumeration.hasMoreElements();)
        {
            String s = (String)enumeration.nextElement();
            existing = (Equipment)inventoryItems.get(s);
            if (!Equipment.sameName(existing, equipment))
                continue;
            existing.meta[2]++;
            if (showText)
                Game.effects.addElement(new FloatingText(4, equipment.getName(), attrs[8], attrs[9], callback));
            return true;
        }

        equipment.meta[2]++;
        inventoryItems.put(String.valueOf(equipment.getCode()), equipment);
        if (showText)
            Game.effects.addElement(new FloatingText(4, equipment.getName(), attrs[8], attrs[9], callback));
        return true;
    }

    @Override
    public final void initPlayer()
    {

        // Full player setup. It allocates a fresh stats array, copies fixed values from attrs, and
        // rebuilds skills. It equips the four starter pieces and then jumps to level 40.
        isDead = false;
        isPaused = false;
        stats = new int[54];
        stats[15] = attrs[23];
        stats[16] = attrs[24];
        stats[12] = attrs[25];
        stats[17] = attrs[26];
        stats[18] = attrs[27];
        // Bonus scales are attrs[29..34] divided by attrs[35] as floats, so 25 over 10 gives 2.5.
        float divisor = attrs[35];
        statScale[0] = attrs[29] / divisor;
        statScale[1] = attrs[30] / divisor;
        statScale[2] = attrs[31] / divisor;
        statScale[3] = attrs[32] / divisor;
        statScale[4] = attrs[33] / divisor;
        statScale[5] = attrs[34] / divisor;
        // Charge starts empty with a maximum of 100. The drain interval is 2 ticks in endless mode
        // and the fill interval 15 ticks in normal mode. Weapon type starts at -1.
        stats[47] = 300;
        stats[48] = 0;
        stats[49] = 100;
        stats[50] = -1;
        stats[51] = 2;
        stats[52] = 15;
        stats[20] = 0;
        // Identity mapping from slot stats 22 to 27 to equippedItemIds positions 0 to 5; every
        // later equip lookup goes through these entries.
        stats[22] = 0;
        stats[23] = 1;
        stats[24] = 2;
        stats[25] = 3;
        stats[26] = 4;
        stats[27] = 5;
        Records.counts = new int[6][2];
        for (int i = 0; i < Records.counts.length; i++)
            for (int j = 0; j < 2; j++)
                Records.counts[i][j] = 0;

        for (int k = 0; k < 6; k++)
            equippedItemIds[k] = -1;

        maxScoreReached = Game.score;
        // Skills must exist before recalcStats(), which reads skillList[3].
        skillList = new SkillNode[10];
        skillLevelsShort = new short[10];
        short skillRow[] = EquipData.skillBase[stats[20]];
        for (int i = 0; i < 10; i++)
        {
            skillList[i] = new SkillNode(SkillData.entries[i], i);
            // Every second value of the class row of EquipData.skillBase becomes that skill's
            // short level.
            skillLevelsShort[i] = skillRow[i * 2];
        }

        stats[0] = 1;
        recalcStats((byte)0);
        healBonus = 2;
        stats[11] = 1;
        attrs[3] = 0;
        spriteFrames = Game.spriteTable[attrs[6]].getFrames();
        facingDir = attrs[15];
        flip = attrs[16];
        stateTimer = -1;
        stats[4] = stats[5];
        stats[2] = stats[3];
        for (int i = 0; i < 10; i++)
            skillList[i].resetLevel();

        short starterIds[] = {
            42, 43, 44, 45
        };
        for (int i = 0; i < starterIds.length; i++)
        {
            Equipment starterItem = Equipment.create((short)1, starterIds[i]);
            // addToBag() rewrites the starter's code, so equipItem() then finds it under the new
            // code.
            addToBag(starterItem, false, null);
            equipItem(starterItem);
        }

        // Going from level 1 to 40; passing 39 keeps gainLevels() silent. HP and MP are then
        // filled to the rebuilt maximums.
        gainLevels(39);
        stats[2] = stats[3];
        stats[4] = stats[5];
    }

    public final void gainLevels(int levels)
    {
        // 39 is used only for the silent start-up jump.
        if (levels != 39)
            MusicManager.soundBank.play(SoundIds.effectLevelUp);
        // Clamped to level 100: at level 98, asking for 5 gives 2. At level 100 nothing is gained.
        if (stats[0] + levels > 100)
            levels = 100 - stats[0];
        if (levels != 0)
        {
            // Growth values before and after the level change. The differences in columns 8 and 7
            // feed stats[34] and stats[41], which recalcStats() does not rebuild.
            short before[] = new short[12];
             for (int i = 0; i < 12; i++)
                if (i != 11)
                before[i] = (short)computeGrowthStat(i);

            stats[0] += levels;
            short after[] = new short[12];
            for (int i = 0; i < 12; i++)
            {
                int value = computeGrowthStat(i);

                if (i == 11)
                    expToNextLevel = value;
                else
                    after[i] = (short)value;
            }

            int unspentStat = stats[34];
            unspentStat += after[8] - before[8];
            stats[34] = unspentStat;
            stats[3] += after[1] - before[1];
            stats[5] += after[3] - before[3];
            stats[6] += after[4] - before[4];
            stats[7] += after[5] - before[5];
            stats[6] += stats[6] * (after[9] - before[9]) / 100;
            stats[7] += stats[7] * (after[10] - before[10]) / 100;
            stats[8] += after[6] - before[6];
            stats[41] += after[7] - before[7];
            currentExp = 0;
            // stats[11] gains 2 per level with package 3 purchased and 1 otherwise.
            if (PurchaseManager.isPackage3Purchased())
                stats[11] += levels * 2;
            else
                stats[11] += levels * 1;
            Game.screenShake = 0;
            needsRefresh = true;
            healBonus += levels * 5;
            // The full rebuild refills HP and MP and replaces the increments to stats 3 to 8 made
            // above.
            recalcStats((byte)0);
            if (mountedHorse != null)
                mountedHorse.setLevel((short)stats[0]);
            return;
        } else
        {
            Game.showMessage("等级已满");
            // At the cap, a huge threshold keeps render()'s level-up check from firing again.
            expToNextLevel = 0x5f5e100;
            currentExp = 0;
            return;
        }
    }

    public final boolean unequip(Equipment equipment)
    {
        return unequipSlot(equipment.getCode());
    }

    public final boolean removeItem(Equipment equipment, int count)
    {
        return removeItem(equipment.getCode(), count);
    }

    /**
     * Uses one unit of a consumable. It returns 1 when the stack is missing or empty, 3 when HP is
     * already full and 2 when MP is already full; only stat index 0 (heal) and index 2 (MP) take
     * effect. The unit is consumed only after all checks pass, and 0 means success.
     */
    public final byte useItem(Equipment equipment)
    {
        int result = 0;
        short code = equipment.getCode();
        Equipment stack = (Equipment)inventoryItems.get(String.valueOf(code));
        if (stack == null || stack.meta[2] <= 0)
            return 1;
        short[] effects = stack.getStatArray();
        for (int i = 0; i < effects.length; i++)
        {
            if (effects[i] == 0)
                continue;
            switch (i)
            {
            default:
                break;

            case 0:
                // Healing items need current HP below max HP; MP items are refused only when MP
                // exactly equals its maximum.
                boolean hurt = stats[2] < stats[3];
                if (!hurt)
                {
                    Game.showMessage(useMessages[3]);
                    return 3;
                }
                heal(effects[0], true);
                MusicManager.soundBank.play(SoundIds.effectUseItem);
                break;

            case 2:
                if (stats[4] == stats[5])
                {
                    // An item that has healed above is still used; only its MP part is skipped.
                    if (effects[0] != 0)
                        break;
                    Game.showMessage(useMessages[2]);
                    return 2;
                }
                gainMp(effects[i]);
                MusicManager.soundBank.play(SoundIds.effectUseItem);
                break;
            }
        }

        refreshStats();
        if (mountedHorse != null)
            mountedHorse.refreshStats();
        stack.meta[2]--;
        if (stack.meta[2] <= 0)
            inventoryItems.remove(String.valueOf(code));
        Achievements.usedItem = true;
        return (byte)result;
    }

    public final void gainMp(int amount)
    {
        stats[4] += amount;
        Game.effects.addElement(new FloatingText(1, amount, attrs[8], attrs[9]));
        refreshStats();
    }


    @Override
    public final byte[][] getFrameData()
    {
        return null;
    }

    /**
     * Height of the current sprite frame; attackNearbyTargets() adds 12 to it to pick the target's
     * hit-reaction state.
     */
    @Override
    public final int getFrameSpan()
    {
        return Game.spriteTable[attrs[6]].getHeight(attrs[7], extras[0]);
    }

    /**
     * Only accumulates experience; render() checks it against expToNextLevel every frame.
     */
    public final void addExp(int amount)
    {
        currentExp += amount;
    }

    @Override
    public final boolean canAct()
    {
        // Acting needs flags 16 and 8 without 8192. It also needs a state other than death (18),
        // 14, 17 or 21, and no protection ticks left. A null stats array counts as alive.
        return (stats == null || stats[2] != -1) && hasFlag(16) && hasFlag(8) && !hasFlag(8192) && attrs[3] != 18 && attrs[3] != 14 && attrs[3] != 21 && attrs[3] != 17 && stateTimer <= 0;
    }

    /**
     * Adds amount to Game.score. stats[10] mirrors the score as a short capped at 32767, so a score
     * of 40000 stores 32767, and maxScoreReached follows the full score.
     */
    @Override
    public final void addPoints(int amount)
    {
        if (maxScoreReached < stats[10])
            maxScoreReached = stats[10];
        if ((Game.score += amount) < 0x7fffffff)
        {
            if (Game.score <= 32767)
                stats[10] = (short)Game.score;
            else
                stats[10] = (short)32767;
            maxScoreReached = Game.score;
        } else
        {
            maxScoreReached = 0x7fffffff;
        }
        Achievements.checkAchievement((byte)3);
    }

    @Override
    public final boolean update()
    {
        stepAnimation();
        hasAttackedThisTick = false;
        // Game.timerA is counted down every tick; the charge and regeneration intervals are taken
        // as its remainders.
        Game.timerA--;
        Game.timerB--;
        ScreenController.elapsedTime += 1L;

        // In town, speed is fixed at 6 and only the four movement codes act; the new facing and
        // flip are applied and the player steps. No input means no movement and nothing else runs
        // this tick.
        if (inTownMode)
        {
            stats[1] = 6;
            updateSlotStates();
            switch (pendingAction)
            {
            case 0:
                return false;

            case 1:
                attrs[7] = 0;
                facingDir = 2;
                break;

            case 2:
                attrs[7] = 0;
                facingDir = 3;
                break;

            case 3:
                attrs[7] = 0;
                facingDir = 0;
                flip = (short)((flipFor(facingDir) + 1) % 2);
                resetTarget();
                break;

            case 4:
                attrs[7] = 0;
                facingDir = 1;
                flip = (short)((flipFor(facingDir) + 1) % 2);
                resetTarget();
                break;

            default:
                break;
            }
            if (attrs[15] != facingDir)
                refreshSprite();
            stepMove(attrs[15], stats[1], stats[1]);
            return false;
        }
        // While isDead is set, HP and MP are held at their maximums.
        if (isDead)
        {
            stats[2] = (short)stats[3];
            stats[4] = (short)stats[5];
        }
        if (!hasFlag(8192) && !hasFlag(16384))
        {
            // In endless mode, every stats[51] ticks (doubled with package 2) the charge drops by
            // one and HP by the stats[53] drain. With 2 ticks per step, a full charge of 100 lasts
            // 200 ticks.
            if (inEndlessMode)
            {
                int adjustedInterval = stats[51];
                if (PurchaseManager.isPackage2Purchased())
                {
                    adjustedInterval *= 2;
                }
                if ((Game.timerA % adjustedInterval == 0L) && !isModeSwitching())
                {
                    adjustCharge(-1);
                    heal(-stats[53], false);
                }
            } else
            {
                // In normal mode the charge rises every stats[52] ticks, halved with package 2 (15
                // becomes 7). A full charge of 100 takes 1500 ticks without the package.
                int adjustedInterval = stats[52];
                if (PurchaseManager.isPackage2Purchased()) {
                    adjustedInterval /= 2;
                }
                if ((Game.timerA % adjustedInterval == 0L) && !isModeSwitching())
                {
                    adjustCharge(1);
                }
            }
        }
        // 人物滑行状态
        if (isSliding)
        {
            // The slide moves on even frames only and accelerates after each move. With speed -6
            // and acceleration 2, the offsets are -6, -10, -12, -12, -10, -6 and 0, so the slide
            // ends on its seventh move.
            if (slideFrame % 2 == 0)
            {
                attrs[9] += slideSpeed;
                slideSpeed += slideAcceleration;
            }

            if (attrs[9] >= slideTargetY || slideAcceleration == 0)
            {
                attrs[9] = slideTargetY;
                // A slide that ends in state 15 moves on to state 19.
                if (attrs[3] == 15)
                    setState((short)19);
                attrs[4] = 0;
                isSliding = false;
            }
            slideFrame++;
        } else
        {
            slideTargetY = attrs[9];
        }
        idleCounter++;
        switch (attrs[3])
        {
        case 4:
        case 5:
        case 6:
        case 7:
        case 8:
        case 9:
        case 10:
        case 18:
        case 20:
        case 21:
        case 22:
        case 23:
        case 24:
        case 25:
        case 26:
        case 27:
        case 28:
        case 29:
        case 30:
        case 31:
        case 32:
            idleCounter = 0;
            break;
        }
        // Learned skills count their cooldown down once per tick, and mode 0 flips to 1 when the
        // count reaches exactly 0.
        for (int i = 0; i < skillList.length; i++)
            if (skillList[i].isLearned())
            {
                skillList[i].setCooldown(skillList[i].getCooldown() - 1);
                if (skillList[i].mode == 0 && skillList[i].getCooldown() == 0)
                    skillList[i].mode = 1;
            }

        // Advances key sequences. A row moves on when its next mask is pressed and is marked
        // finished (-1) after its last mask. Any other pressed key resets it. With no key down,
        // rows wait and only time out in updateSlotStates().
        if (KeyState.hasAnyKey())
        {
            for (int j = 0; j < slotStateTable.length; j++)
            {
                int progress = slotStateTable[j][slotStateIndex];
                if (progress >= 0)
                    if (KeyState.isPressed(slotItemTable[j][progress]))
                    {
                        slotStateTable[j][slotStateIndex]++;
                        slotStateTable[j][slotCounterIndex] = 0;
                        if (slotStateTable[j][slotStateIndex] >= slotItemTable[j].length)
                            slotStateTable[j][slotStateIndex] = -1;
                    } else
                    {
                        resetSlot(j);
                    }
            }
        }
        updateSlotStates();
        // Facing is taken from input only in states 0 to 3. Movement is marked blocked when the
        // new facing is the opposite of the current one, using the pairs 0/1, 2/3, 4/7 and 5/6.
        if (attrs[3] == 0 || attrs[3] == 1 || attrs[3] == 2 || attrs[3] == 3)
        {
            isBlockedMove = false;
            switch (pendingAction)
            {
            case 3:
            case 5:
            case 7:
            case 11:
            case 13:
            case 15:
                flip = 0;
                break;

            case 4:
            case 6:
            case 8:
            case 12:
            case 14:
            case 16:
                flip = 1;
                break;
            }
            switch (pendingAction)
            {
            case 1:
            case 9:
                facingDir = 2;
                break;

            case 2:
            case 10:
                facingDir = 3;
                break;

            case 3:
            case 11:
                facingDir = 0;
                break;

            case 4:
            case 12:
                facingDir = 1;
                break;

            case 5:
            case 13:
                facingDir = 4;
                break;

            case 6:
            case 14:
                facingDir = 5;
                break;

            case 7:
            case 15:
                facingDir = 6;
                break;

            case 8:
            case 16:
                facingDir = 7;
                break;
            }

            if (facingDir == 2 && attrs[15] == 3 || facingDir == 3 && attrs[15] == 2 || facingDir == 0 && attrs[15] == 1 || facingDir == 1 && attrs[15] == 0 || facingDir == 4 && attrs[15] == 7 || facingDir == 7 && attrs[15] == 4 || facingDir == 5 && attrs[15] == 6 || facingDir == 6 && attrs[15] == 5)
                isBlockedMove = true;
        }
        // Attack types 6 and 7 fire a projectile at the frame height, raised by 16 for class 1 and
        // by a further 16 for type 6.
        int attackType = getAttackType();
        if (attackType == 7 || attackType == 6) {
            int projectileY = Game.spriteTable[attrs[6]].getHeight(attrs[7], extras[0]);
            if (stats[20] == 1)
                projectileY += 16;
            if (attackType == 6) {
                projectileY += 16;
                Projectiles.spawn((short) projectileY, this);
            } else {
                Projectiles.spawn((short) projectileY, this);
            }
        }
        if (comboCounter / 50 > bestScore) {
            bestScore = comboCounter / 50;
            ScreenController.bestScore = bestScore;
            Achievements.checkAchievement((byte) 4);
        }

        if (bestScore > highestCombo)
            highestCombo = bestScore;

        // Once no hit has landed for 49 frames, the combo count is cleared.
        if (framesSinceHit % 50 == 49)
            comboCounter = 0;

        if (canAttack()) {
            int currentType = getAttackType();
            if (currentType != 2 && currentType != 3 && currentType != 4)
                resetCombo();
        }

        // Protection ticks run down to -1 and stop there.
        if (stateTimer >= 0)
            stateTimer--;
        // Cases that leave with break stateUpdate skip the fallback below. Cases that leave the
        // inner switch with break stateSwitch, or with a plain break, reach setState(0).
        stateUpdate:
        {
            stateSwitch:
            switch (attrs[3]) {
                case 0:
                case 2:
                    switch (pendingAction) {
                        case 0:
                            // After more than 40 idle ticks in state 0 the player enters state 2,
                            // which returns to 0 when its animation ends.
                            stateTicks++;
                            if (attrs[3] == 2) {
                                if (isAnimationDone())
                                    setState((short) 0);
                                break;
                            }
                            if (stateTicks > 40)
                                setState((short) 2);
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            if (attrs[15] != facingDir) {
                                resetTarget();
                                refreshSprite();
                                setState((short) 1);
                                break;
                            }
                            setState((short) 1);
                            break;

                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            setState((short) 3);
                            if (attrs[15] != facingDir) {
                                resetTarget();
                                refreshSprite();
                                setState((short) 1);
                                break;
                            }
                            setState((short) 1);
                            break;

                        case 18:
                            // The attack code runs a satisfied pending callback and shows state 12
                            // when the skill key is not held; otherwise it starts an attack chain.
                            if (!(isSkillPressed ? false : runPendingCallback())) {
                                selectAttackState();
                                break;
                            }
                            setState((short) 12);
                            break;

                        case 19:
                            useSkillSlot(0);
                            break;

                        case 20:
                            useSkillSlot(1);
                            break;

                        case 21:
                            useSkillSlot(2);
                            break;
                    }
                    pendingAction = 0;
                    break stateUpdate;

                case 1:
                    updateWalk();
                    break stateUpdate;

                case 3:
                    // A blocked move in state 3 falls through to the idle fallback.
                    if (!isBlockedMove) {
                        switch (pendingAction) {
                            case 0:
                                // The tick count is reused as a negative counter: after about five
                                // input-free ticks the run stops.
                                if (stateTicks > 0)
                                    stateTicks = -1;
                                else
                                    stateTicks--;
                                if (stateTicks < -5)
                                    setState((short) 0);
                                stepMove(attrs[15], stats[1], stats[1]);
                                break;

                            case 1:
                            case 2:
                            case 3:
                            case 4:
                                if (attrs[15] != facingDir) {
                                    resetTarget();
                                    refreshSprite();
                                }
                                stepMove(attrs[15], stats[1], stats[1]);
                                break;

                            case 9:
                            case 10:
                            case 11:
                            case 12:
                                if (attrs[15] != facingDir) {
                                    resetTarget();
                                    refreshSprite();
                                }
                                stepMove(attrs[15], stats[1], stats[1]);
                                break;

                            case 18:
                                facingDir = directionOf(attrs[16]);
                                refreshSprite();
                                setState((short) 8);
                                break;

                            case 19:
                                useSkillSlot(0);
                                break;

                            case 20:
                                useSkillSlot(1);
                                break;

                            case 21:
                                useSkillSlot(2);
                                break;
                        }
                        break stateUpdate;
                    }
                    break;

                case 4:
                case 5:
                case 6:
                case 7:
                    if (canAttack()) {
                        refreshStats();
                        attackNearbyTargets();
                        facingDir = directionOf(attrs[16]);
                        refreshSprite();
                        if (attrs[15] != facingDir) {
                            resetTarget();
                            refreshSprite();
                        }
                    }
                    switch (pendingAction) {
                        case 0:
                            // At the end of each attack animation, a queued press moves to the
                            // next step of the chain, and after step 3 the chain falls back to
                            // idle. With 2 presses queued, state 4 leads to 5 and then 6, and with
                            // none left, state 6 returns to 0.
                            if (isAnimationDone()) {
                                if (skillRepeatCount > 0) {
                                    skillRepeatCount--;
                                    comboStep++;
                                    if (comboStep > 3) {
                                        comboStep = 0;
                                        break stateSwitch;
                                    }
                                    setState((short) (comboStep + 4));
                                } else {
                                    setState((short) 0);
                                }
                            }
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            if (isAnimationDone())
                                setState((short) 1);
                            if (attrs[15] != facingDir) {
                                resetTarget();
                                refreshSprite();
                            }
                            break;

                        case 9:
                        case 10:
                        case 11:
                        case 12:
                            if (isAnimationDone())
                                setState((short) 1);
                            if (attrs[15] != facingDir) {
                                resetTarget();
                                refreshSprite();
                            }
                            break;

                        case 18:
                            // Every tick that the attack code is active adds to the queue. Holding
                            // the key keeps it growing, which extends the chain.
                            skillRepeatCount++;
                            if (isAnimationDone()) {
                                if (skillRepeatCount > 0) {
                                    skillRepeatCount--;
                                    comboStep++;
                                } else {
                                    comboStep = 0;
                                }
                                if (comboStep > 3)
                                    comboStep = 0;
                                setState((short) (comboStep + 4));
                            }
                            break;

                        case 19:
                            useSkillSlot(0);
                            break;

                        case 20:
                            useSkillSlot(1);
                            break;

                        case 21:
                            useSkillSlot(2);
                            break;
                    }
                    break stateUpdate;

                case 8:
                case 9:
                case 10:
                case 11:
                    if (canAttack()) {
                        refreshStats();
                        attackNearbyTargets();
                        facingDir = directionOf(attrs[16]);
                        refreshSprite();
                        if (attrs[15] != facingDir) {
                            resetTarget();
                            refreshSprite();
                        }
                    }
                    switch (pendingAction) {
                        case 0:
                            if (isAnimationDone()) {
                                if (skillRepeatCount > 0) {
                                    skillRepeatCount--;
                                    comboStep++;
                                    if (comboStep <= 3) {
                                        setState((short) (comboStep + 8));
                                    } else {
                                        comboStep = 0;
                                        setState((short) 0);
                                    }
                                } else {
                                    setState((short) 0);
                                }
                            }
                            // States 8 to 11 keep moving while the attack plays.
                            stepMove(attrs[15], stats[1], stats[1]);
                            break;

                        case 1:
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                        case 6:
                        case 7:
                        case 8:
                            // A movement code cancels the 8 to 11 chain at once.
                            setState((short) 0);
                            break;

                        case 9:
                        case 10:
                        case 11:
                        case 12:
                        case 13:
                        case 14:
                        case 15:
                        case 16:
                            if (isAnimationDone())
                                setState((short) 3);
                            if (attrs[15] != facingDir) {
                                resetTarget();
                                refreshSprite();
                            }
                            stepMove(attrs[15], stats[1], stats[1]);
                            break;

                        case 17:
                            // Code 17 ends the chain through the idle fallback once the animation
                            // is done.
                            if (isAnimationDone())
                                break stateSwitch;
                            break;

                        case 18:
                            skillRepeatCount++;
                            if (isAnimationDone()) {
                                if (skillRepeatCount > 0) {
                                    skillRepeatCount--;
                                    comboStep++;
                                } else {
                                    comboStep = 0;
                                }
                                if (comboStep > 3)
                                    comboStep = 0;
                                setState((short) (comboStep + 8));
                            }
                            break;

                        case 19:
                            useSkillSlot(0);
                            break;

                        case 20:
                            useSkillSlot(1);
                            break;

                        case 21:
                            useSkillSlot(2);
                            break;
                    }
                    break stateUpdate;

                case 12:
                    if (isAnimationDone())
                        setState((short) 0);
                    break stateUpdate;

                case 14:
                    if (isAnimationDone()) {
                        setState((short) 19);
                        attrs[15] = attrs[16];
                        facingDir = attrs[15];
                    }
                    stepMove(attrs[15], stats[1], stats[1]);
                    break stateUpdate;

                case 15:
                case 16:
                    // States 15 and 16 wait for both the animation and the slide, then snap to the
                    // slide's stop position.
                    if (isAnimationDone() && !isSliding) {
                        attrs[9] = slideTargetY;
                        setState((short) 0);
                        attrs[15] = attrs[16];
                        facingDir = attrs[15];
                    }
                    stepMove(attrs[15], stats[1], stats[1]);
                    break stateUpdate;

                case 17:
                    attackNearbyTargets();
                    if (isAnimationDone())
                        setState((short) 0);
                    stepMove(attrs[15], stats[1], stats[1]);
                    break stateUpdate;

                case 18:
                    updateDeath();
                    break stateUpdate;

                case 19:
                    // State 19 plays its animation twice: the first end sets isRunning, and the
                    // second end enters state 17 and clears the flag.
                    if (isAnimationDone()) {
                        if (isRunning) {
                            setState((short) 17);
                            isRunning = false;
                            break stateUpdate;
                        }
                        isRunning = true;
                    }
                    if (canAttack())
                        attackNearbyTargets();
                    break stateUpdate;

                case 20:
                    // Protection is held at 5 ticks while switching. When the animation ends,
                    // endless mode is toggled and the matching sprite, guide and flags[60] are
                    // applied. Entering endless mode also counts a battle, and leaving it grants
                    // 20 protection ticks; both then reach the idle fallback.
                    stateTimer = 5;
                    if (isAnimationDone()) {
                        inEndlessMode = !inEndlessMode;
                        if (inEndlessMode) {
                            VirtualDeviceScreen.applyLargeScale();
                            attrs[6] = 49;
                            GuideRenderer.setState(1);
                            spriteFrames = Game.spriteTable[attrs[6]].getFrames();
                            ScreenController.refreshAppearance();
                            Game.flags[60] = 1;
                            Achievements.battleCount++;
                            Achievements.checkAchievement((byte) 7);
                            break;
                        }
                        stateTimer = 20;
                        attrs[6] = 0;
                        GuideRenderer.setState(0);
                        spriteFrames = Game.spriteTable[attrs[6]].getFrames();
                        ScreenController.refreshAppearance();
                        Game.flags[60] = 0;
                        break;
                    }
                    break stateUpdate;

                case 21:
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                case 29:
                case 30:
                case 31:
                case 32:
                case 33:
                case 34:
                case 35:
                case 36:
                case 37:
                case 38:
                    // Skill states can chain straight into another slot skill, hit on every tick,
                    // and return to idle when the animation ends.
                    stateTicks++;
                    switch (pendingAction) {
                        case 19:
                            useSkillSlot(0);
                            break;

                        case 20:
                            useSkillSlot(1);
                            break;

                        case 21:
                            useSkillSlot(2);
                            break;
                    }
                    attackNearbyTargets();
                    if (isAnimationDone())
                        setState((short) 0);
                    break stateUpdate;

                case 100:
                    updateMoveToGoal();
                    break stateUpdate;

                default:
                    break stateUpdate;
            }
            // reached when a state finished and falls back to idle
            setState((short) 0);
        }
        // Every 10 ticks (5 with package 4), HP and MP each rise by 1; tick 0 is skipped.
        int regenInterval = PurchaseManager.isPackage4Purchased() ? 5 : 10;
        if (Game.timerA % regenInterval == 0L && Game.timerA != 0L) {
            stats[2]++;
            stats[4]++;
            refreshStats();
        }

        if (mountedHorse != null && ScreenController.isPetActive()) {
            mountedHorse.setState((short) 8);
            ScreenController.petActive = false;
        }
        // Set by dismount() when the pet selection changed. Game.cachedActor is remounted with the
        // current pet id, and when the previously selected pet differs, the selection, id and
        // sprites are switched back to it.
        if (autoMoveRequested) {
            autoMoveRequested = false;
            short petAttrs[] = Game.cachedActor.attrs;
            petAttrs[6] = ScreenController.petId;
            Game.player.mount(Game.cachedActor);
            petAttrs = Game.player.mountedHorse.attrs;
            petAttrs[6] = ScreenController.petId;
            Game.player.mountedHorse.selectPet(ScreenController.petSelected);
            Game.player.mountedHorse.setState((short) 7);
            if (ScreenController.petSelectedPrev != ScreenController.petSelected) {
                Game.player.mountedHorse.selectPet(ScreenController.petSelectedPrev);
                ScreenController.petId = Pet.petIds[ScreenController.petSelectedPrev];
                petAttrs = Game.cachedActor.attrs;
                petAttrs[6] = ScreenController.petId;
                petAttrs = Game.player.mountedHorse.attrs;
                petAttrs[6] = ScreenController.petId;
                if (FeatureFlags.musicEnabled) {
                    Game.loadSprites(new int[]{ScreenController.petId}, Game.spriteTable, Game.sceneTable);
                } else {
                    Game.loadSpritesNamed(ResourcePaths.animationFile, new int[]{ScreenController.petId}, Game.spriteTable, Game.sceneTable);
                }
            }
        }
        // extras[1] grows on each tick when the player could attack but landed no hit.
        if (hasFlag(8) && canAttack() && !hasAttackedThisTick)
            extras[1] += getBonusGain();
        return false;
    }

    /**
     * slotStat is a slot stat index from 22 to 27; returns the bag code worn there, or -1.
     */
    public final int getEquippedId(int slotStat)
    {
        return equippedItemIds[stats[slotStat]];
    }

    /**
     * Keeps the charge within 0 to stats[49]; 99 + 5 gives 100.
     */
    public final void adjustCharge(int amount)
    {
        stats[48] += amount;
        if(stats[48] < 0)
            stats[48] = 0;
        if (stats[48] > stats[49])
            stats[48] = stats[49];
    }

    @Override
    public final void updateWalk()
    {
        if (attrs[15] != facingDir)
        {
            resetTarget();
            refreshSprite();
        }
        // When the player can attack and holds nobody, the first eligible object in the lane is
        // grabbed. It is placed 1 pixel beside and 1 pixel above the player, facing them, and the
        // player does not move on that tick.
        if (canAttack() && lockedTargetIndex == -1) {
            lockedTargetIndex = -1;
            for (int j = 0; j < Game.objectCount; j++)
                if (Game.objects[Game.objectOrder[j]] != null && isInLane(Game.objects[Game.objectOrder[j]]) && Game.objects[Game.objectOrder[j]].isAlive() && Game.objects[Game.objectOrder[j]].canAct() && Rng.chance(getRange(), Game.objects[Game.objectOrder[j]].getArmor())) {
                    lockedTargetIndex = Game.objectOrder[j];
                    break;
                }

            if (lockedTargetIndex != -1) {
                Game.objects[lockedTargetIndex].flip = attrs[16] == 0 ? (short)1 : (short)0;
                if (attrs[16] == 0)
                {
                    Game.objects[lockedTargetIndex].attrs[8] = (short)(attrs[8] - 1);
                } else
                {
                    Game.objects[lockedTargetIndex].attrs[8] = (short)(attrs[8] + 1);
                }
                Game.objects[lockedTargetIndex].attrs[9] = (short)(attrs[9] - 1);
                return;
            }
        }

        if (isBlockedMove) {
            setState((short)0);
        } else {
            switch (pendingAction) {

            case 0:
                setState((short)0);
                break;

            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
            case 8:
                if (attrs[15] != facingDir) {
                    resetTarget();
                    refreshSprite();
                }
                stepMove(attrs[15], stats[1], stats[1]);
                break;

            case 9:
            case 10:
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
                if (attrs[15] != facingDir) {
                    resetTarget();
                    refreshSprite();
                }
                stepMove(attrs[15], stats[1], stats[1]);
                break;

            case 18:
                if (!(!isSkillPressed ? runPendingCallback() : false)) {
                    selectAttackState();
                } else {
                    setState((short)12);
                }
                break;

            case 19:
                useSkillSlot(0);
                break;

            case 20:
                useSkillSlot(1);
                break;

            case 21:
                useSkillSlot(2);
                break;
            }
        }
    }

    @Override
    public final void updateMoveToGoal()
    {
        // Direction is 1 while left of the goal and 0 while right of it. On the goal column it is
        // 3 below the goal Y and 2 above it, and it stays 1 on the goal itself.
        int dir = 1;
        if (attrs[8] >= goalX)
        {
            if (attrs[8] > goalX)
            {
                dir = 0;
            } else
            if (attrs[9] < goalY)
            {
                dir = 3;
            } else
            if (attrs[9] > goalY)
                dir = 2;
        }
        if (dir != attrs[15])
            setDirection((short)dir);
        flip = flipFor((short)dir);
        resetTarget();
        // Steps with zero speed arguments; each failed step counts toward the stuck limit of 4.
        if (!stepMove(attrs[15], 0, 0))
            stuckCount++;
        // Snaps to the goal coordinate once the bound in the walking direction has passed it.
        switch (attrs[15])
        {
        case 0:
            if (boundX < goalX)
                attrs[8] = goalX;
            break;

        case 1:
            if (boundX > goalX)
                attrs[8] = goalX;
            break;

        case 2:
            if (boundY < goalY)
                attrs[9] = goalY;
            break;

        case 3:
            if (boundY > goalY)
                attrs[9] = goalY;
            break;
        }
        // Arrives on the goal or gives up after 4 failed steps. It then faces nextFacing and gives
        // back the lock taken with flag 2048.
        if (stuckCount >= 4 || attrs[8] == goalX && attrs[9] == goalY)
        {
            setState((short)0);
            setDirection(nextFacing);
            flip = flipFor(nextFacing);
            resetTarget();
            if (hasFlag(2048))
            {
                clearFlag(2048);
                lockCount--;
            }
        }
    }

    @Override
    public final void updateStep()
    {
        if (isAnimationDone())
            setState((short)0);
        stepMove(attrs[15], stats[1], stats[1]);
    }

    /**
     * Takes 50000 HP. Unlike receiveAttack(), this ignores stateTimer and extra lives and enters
     * death directly unless the player has flag 8192.
     */
    public final void applyHpDrain()
    {
        if (!hasFlag(8192))
        {
            stats[2] -= 50000;
            if (stats[2] <= 0)
            {
                setState((short)18);
                setFlag(16384);
            }
        }
    }

    /**
     * Hits each eligible non-pet object in Game.attackOrder for (frame state - 1) * 20 damage, so
     * frame state 3 deals 40 and state 1 deals 0.
     */
    public final void strikeAllTargets()
    {
        for (int i = 0; i < Game.attackCount; i++)
        {
            Screen screen = Game.objects[Game.attackOrder[i]];
            if (screen == null || screen instanceof Pet || !isInLane(screen) || !screen.canAct() || !Rng.chance(getRange(), screen.getArmor()))
                continue;
            int damage = (Game.spriteTable[attrs[6]].getState(attrs[7], extras[0]) - 1) * 20;
            screen.receiveAttack(this, damage);
            int effectId = Rng.nextInt(6) + 31;
            Effects.spawnEffect(Game.display, (short)effectId, screen.attrs[8], screen.attrs[9]);
            hasAttackedThisTick = true;
        }

    }

    /**
     * States 4 to 11 and 21 to 32: the attack chains and most skill states.
     */
    public final boolean isBusyState()
    {
        return attrs[3] == 4 || attrs[3] == 5 || attrs[3] == 6 || attrs[3] == 7 || attrs[3] == 8 || attrs[3] == 9 || attrs[3] == 10 || attrs[3] == 11 || attrs[3] == 21 || attrs[3] == 22 || attrs[3] == 23 || attrs[3] == 24 || attrs[3] == 25 || attrs[3] == 26 || attrs[3] == 27 || attrs[3] == 28 || attrs[3] == 29 || attrs[3] == 30 || attrs[3] == 31 || attrs[3] == 32;
    }

    public final boolean isSpecialState()
    {
        return attrs[3] == 14 || attrs[3] == 15 || attrs[3] == 16;
    }

    /**
     * Hides the pet and marks it inactive. When the pet selection has changed, autoMoveRequested
     * makes the next update() remount the selected pet.
     */
    public final void dismount()
    {
        if (mountedHorse != null)
        {
            mountedHorse.isMounted = false;
            mountedHorse.clearFlag(16);
            mountedHorse.clearFlag(8);
            mountedHorse.setFlag(8192);
            mountedHorse = null;
            if (ScreenController.isPetDirty())
            {
                autoMoveRequested = true;
                ScreenController.petDirty = false;
            }
        }
    }

    /**
     * Gives the mount a Game.objects slot when its stored index is out of range or points at a
     * non-Pet. With no free slot it returns before marking the pet mounted, while mountedHorse
     * stays set. The mount is placed 10 pixels above the player.
     */
    public final void placeMount()
    {
        if (mountedHorse == null)
            return;
        if (mountedHorse.attrs[1] >= Game.objects.length || !(Game.objects[mountedHorse.attrs[1]] instanceof Pet))
        {
            int slot = Game.findFreeSlot();
            if (slot == -1)
            {
                return;
            }
            Game.objects[slot] = mountedHorse;
            mountedHorse.attrs[1] = (short)slot;
        }
        mountedHorse.clearFlag(8192);
        mountedHorse.isMounted = true;
        if (!mountedHorse.hasFlag(16))
            mountedHorse.setFlag(16);
        if (!mountedHorse.hasFlag(8))
            mountedHorse.setFlag(8);
        mountedHorse.setState((short)7);
        mountedHorse.setPosition(attrs[8], (short)(attrs[9] - 10));
    }

    public final int getWeaponType() {
            return stats[50];
        }

    /**
     * Resets to a new level-1 character. It clears equipment, bag and inventory, rebuilds the
     * skills and slot tables, zeroes bonus points and releases the mount. statScale is kept.
     */
    public final void resetGame()
    {
        isSkillPressed = false;
        isDead = false;
        isPaused = false;
        stats = new int[54];
        stats[15] = attrs[23];
        stats[16] = attrs[24];
        stats[12] = attrs[25];
        stats[17] = attrs[26];
        stats[18] = attrs[27];
        stats[47] = 300;
        stats[20] = 0;
        stats[48] = 0;
        stats[49] = 100;
        stats[51] = 2;
        stats[52] = 15;
        // The slot position entries must be restored before the unequipSlot() calls, because
        // getEquippedId() indexes equippedItemIds through them. Their recalcStats() still reads
        // the old skillList, which is replaced only afterward.
        stats[22] = 0;
        stats[23] = 1;
        stats[24] = 2;
        stats[25] = 3;
        stats[26] = 4;
        stats[27] = 5;
        unequipSlot(Game.player.getEquippedId(22));
        unequipSlot(Game.player.getEquippedId(23));
        unequipSlot(Game.player.getEquippedId(24));
        unequipSlot(Game.player.getEquippedId(26));
        for (int i = 0; i < 6; i++)
            equippedItemIds[i] = -1;

        bagItems.clear();
        inventoryItems.clear();
        skillList = new SkillNode[10];
        skillLevelsShort = new short[10];
        short skillRow[] = EquipData.skillBase[stats[20]];
        for (int k = 0; k < 10; k++)
        {
            skillList[k] = new SkillNode(SkillData.entries[k], k);
            skillLevelsShort[k] = skillRow[k * 2];
        }

        skillSlotsA = (new short[][] {
            new short[]{
                0, 2, 4
            }, new short[]{
                5, 8, 9
            }
        });
        skillSlotsB = (new short[][] {
            new short[]{
                21, 24, 27
            }, new short[]{
                30, 33, 36
            }
        });
        statBonusPoints = new int[6];
        stats[0] = 1;
        currentExp = 0;
        recalcStats((byte)0);
        healBonus = 2;
        stats[11] = 1;
        attrs[3] = 0;
        facingDir = attrs[15];
        flip = attrs[16];
        stateTimer = -1;
        stats[4] = stats[5];
        if (mountedHorse != null)
        {
            mountedHorse.isMounted = false;
            mountedHorse.clearFlag(16);
            mountedHorse.clearFlag(8);
            mountedHorse.setFlag(8192);
            mountedHorse = null;
        }
    }

    public final void startModeSwitch()
    {
        // Starting endless mode fixes the HP drain per charge step at half the current HP divided
        // by the charge maximum. With 1000 HP and a maximum of 100 it is 5, so a full charge
        // drains 500. Either direction gets 60 protection ticks and enters state 20, unless a
        // switch is already running.
        if (!inEndlessMode && attrs[3] != 20)
        {
            stateTimer = 60;
            setState((short)20);
            int chargeMax = stats[49];
            stats[53] = stats[2] / 2 / chargeMax;
        } else
        if (inEndlessMode && attrs[3] != 20)
        {
            stateTimer = 60;
            setState((short)20);
        }
    }

    public final boolean isModeSwitching()
    {
        return attrs[3] == 20;
    }

    /**
     * Static defaults: the column layout of slotStateTable, the message tables, and bonus scales
     * that initPlayer() overwrites.
     */
    static
    {
        highestCombo = 0;
        inEndlessMode = false;
        transferA = false;
        showComboCount = false;
        hit = false;
        critMiss = false;
        targetX = 0;
        targetY = 0;
        critBonusPercent = 0;
        statBonusPoints = new int[6];
        statScale = (new float[] {
            10F, 9F, 8F, 7F, 6F, 5F
        });
        equipBonus = new int[12];
        deathCount = 0;
        defaultSpeed = 99;
        isDead = false;
        isPaused = false;
        isActive = true;
        moveDirection = 0;
        isSkillPressed = false;
        maxItemCount = Display2.itemCount * 3;
        slotStateIndex = 0;
        slotPriorityIndex = 1;
        slotCounterIndex = 2;
        slotModeIndex = 3;
        slotItemIndex = 4;
        slotPeriodIndex = 5;
        isSwitchingState = false;
        isMapLocked = false;
        equipMessages = (new String[] {
            "装备成功!", "等级不够!", "这是其它职业的装备!", "这件装备你已经穿上了!"
        });
        useMessages = (new String[] {
            "使用成功!", "没有此物品!", "魔法值已满!", "生命值已满!", "体力值已满"
        });
        isLoadingScene = false;
    }
}
