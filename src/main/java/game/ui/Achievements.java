/*
 * Tracks progress toward seventeen achievement slots. checkAchievement takes an event code and,
 * for most codes, compares state from Game, ScreenController and Records against fixed thresholds.
 * It calls unlock for each slot reached that is not yet set in Records.achievementUnlocked. unlock
 * marks the slot, calls addExp(100) and addPoints(100) on the player, shows the title through
 * Game.showMessage and records the id in unlockOrder. Nothing is checked or counted unless
 * PurchaseManager.isPackage7Purchased returns true.
 */
package game.ui;

import game.shop.PurchaseManager;

public final class Achievements {
    /**
     * The index equals the unlock id (0 to 16); each entry is title, '|', description, '||',
     * reward.
     */
    public static final String[] achievementTexts;
    public static int battleCount;
    /**
     * Raised only by event 0; nothing shown resets it after class initialization.
     */
    public static int hitCount;
    /**
     * lowSurvival and quickFinish are cleared and recomputed on every event-6 call.
     */
    public static boolean lowSurvival;
    public static boolean quickFinish;
    public static boolean rewardFlagD;
    public static boolean rewardFlagE;
    /** Set when the player uses a consumable. */
    public static boolean usedItem;
    /** Set when the player is hit. */
    public static boolean wasHit;
    /**
     * Unlock ids in the order earned; unlock writes each id into the first slot that holds -1.
     */
    public static int[] unlockOrder;

    static {
        hitCount = 0;
        battleCount = 0;
        lowSurvival = false;
        quickFinish = false;
        rewardFlagD = false;
        rewardFlagE = false;
        unlockOrder = new int[30];
        achievementTexts = new String[]{"\u4f1a\u5fc3\u4e00\u51fb|\u5728\u6218\u6597\u4e2d\u66b4\u51fb\u6b21\u6570\u8fbe\u5230200\u6b21||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100  ", "\u52c7\u731b\u65e0\u5339|\u5728\u6218\u6597\u4e2d\u66b4\u51fb\u6b21\u6570\u8fbe\u5230300\u6b21||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100", "\u4e91\u6e38\u56db\u65b9|\u5f00\u542f\u6240\u6709\u5173\u5361\u5730\u56fe||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u7565\u6709\u5bcc\u4f59|\u94f6\u4e24\u6570\u91cf\u8fbe\u52301000||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u8d22\u5927\u6c14\u7c97|\u94f6\u4e24\u6570\u91cf\u8fbe\u52305000||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u5bcc\u7532\u5929\u4e0b|\u94f6\u4e24\u6570\u91cf\u8fbe\u523010000||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u534e\u4e3d\u8fde\u51fb|\u8fde\u51fb\u6570\u8fbe80||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u5b8c\u7f8e\u8fde\u51fb|\u8fde\u51fb\u6570\u8fbe200||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u68a6\u5e7b\u8fde\u51fb|\u8fde\u51fb\u6570\u8fbe500||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u6e10\u5165\u4f73\u5883|\u6e38\u620f\u65f6\u957f\u8d85\u8fc720\u5206\u949f||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u611f\u8c22\u652f\u6301|\u6e38\u620f\u65f6\u957f\u8d85\u8fc71\u5c0f\u65f6||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u5c0a\u8d35\u73a9\u5bb6|\u6e38\u620f\u65f6\u957f\u8d85\u8fc72\u5c0f\u65f6||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u81f3\u5c0a\u73a9\u5bb6|\u6e38\u620f\u65f6\u957f\u8d85\u8fc73\u5c0f\u65f6||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u5343\u9524\u767e\u70bc|\u7d2f\u79ef\u6b7b\u4ea1\u8fbe\u523030\u6b21||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u6280\u60ca\u56db\u5ea7|\u65a9\u6740\u602a\u7269\u8d85\u8fc7100||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u950b\u8292\u6bd5\u9732|\u65a9\u6740\u602a\u7269\u8d85\u8fc7200\u4eba||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 ", "\u9053\u6cd5\u65e0\u8fb9|\u65a9\u6740\u602a\u7269\u58eb\u5175\u8d85\u8fc7500\u4eba||\u7ecf\u9a8c\uff1a100\uff0c\u94f6\u4e24\uff1a100 "};
    }

    /**
     * Dispatches only event 0, so every call counts one hit.
     */
    public static void checkAll() {
        checkAchievement((byte) 0);
    }

    /**
     * Event codes 0 to 7 and 9 each check one group, while 8 and any other code do nothing. Every
     * path returns false, so callers cannot tell from the result whether anything unlocked.
     */
    public static boolean checkAchievement(byte event) {
        int i = 1;
        if (PurchaseManager.isPackage7Purchased()) {
            switch (event) {
                // Each call counts one hit; thresholds 200 and 300 unlock slots 0 and 1.
                case 0:
                    hitCount++;
                    if (!Records.achievementUnlocked[0] && hitCount >= 200) {
                        unlock((byte) 0);
                    }
                    if (!Records.achievementUnlocked[1] && hitCount >= 300) {
                        unlock((byte) 1);
                    }
                    break;
                case 1: {
                    boolean allOpened = true;
                    // Starts at 1 because i was initialized to 1, so mapOpened[0] is never
                    // checked; slot 2 unlocks only when every later entry is true.
                    for (; i < Records.mapOpened.length; i++) {
                        if (!Records.mapOpened[i]) {
                            allOpened = false;
                        }
                    }
                    if (!Records.achievementUnlocked[2] && allOpened) {
                        unlock((byte) 2);
                    }
                    break;
                }
                case 2: {
                    // stageCleared may have at most eight rows, one for each entry here, or the
                    // indexing throws.
                    boolean[] cleared = {true, true, true, true, true, true, true, true};
                    for (int row = 0; row < Records.stageCleared.length; row++) {
                        int column = 0;
                        while (column < Records.stageCleared[row].length) {
                            if (!Records.stageCleared[row][column]) {
                                cleared[row] = false;
                            }
                            column++;
                        }
                    }
                    break;
                }
                case 3:
                    // One call can unlock several slots: a score of 6000 unlocks slots 3 and 4 but
                    // not 5.
                    if (!Records.achievementUnlocked[3] && Game.score >= 1000) {
                        unlock((byte) 3);
                    }
                    if (!Records.achievementUnlocked[4] && Game.score >= 5000) {
                        unlock((byte) 4);
                    }
                    if (!Records.achievementUnlocked[5] && Game.score >= 10000) {
                        unlock((byte) 5);
                    }
                    break;
                case 4:
                    // Same pattern on bestScore, with 80, 200 and 500 for slots 6, 7 and 8.
                    if (!Records.achievementUnlocked[6] && ScreenController.bestScore >= 80) {
                        unlock((byte) 6);
                    }
                    if (!Records.achievementUnlocked[7] && ScreenController.bestScore >= 200) {
                        unlock((byte) 7);
                    }
                    if (!Records.achievementUnlocked[8] && ScreenController.bestScore >= 500) {
                        unlock((byte) 8);
                    }
                    break;
                case 5: {
                    // Both values come from toTimeUnit on animTimer with unit codes 2 and 1. Slot
                    // 10 unlocks for any hours value above zero, while slot 9 needs minutes of at
                    // least 20.
                    int hours = Draw.toTimeUnit((byte) 2, (long) Game.player.animTimer);
                    int minutes = Draw.toTimeUnit((byte) 1, (long) Game.player.animTimer);
                    if (!Records.achievementUnlocked[9] && minutes >= 20) {
                        unlock((byte) 9);
                    }
                    if (!Records.achievementUnlocked[10] && hours > 0) {
                        unlock((byte) 10);
                    }
                    if (!Records.achievementUnlocked[11] && hours >= 2) {
                        unlock((byte) 11);
                    }
                    if (!Records.achievementUnlocked[12] && hours >= 3) {
                        unlock((byte) 12);
                    }
                    break;
                }
                case 6:
                    lowSurvival = false;
                    quickFinish = false;
                    // elapsed frames converted to minutes
                    if (ScreenController.elapsedTime / (1000L / Game.fps) / 60L <= 3L) {
                        // For fps 20 each step is 1000/20 = 50, so elapsedTime 9000 gives 180 and
                        // then 3, which sets quickFinish. An fps of 0 or above 1000 makes the
                        // divisor 0 and throws.
                        quickFinish = true;
                    }
                    // Integer percentage of stats[2] over stats[3], e.g. 9*100/100 = 9 counts
                    // as low; stats[3] of 0 throws.
                    if (Game.player.stats[2] * 100 / Game.player.stats[3] <= 10) {
                        lowSurvival = true;
                    }
                    break;
                case 7:
                    // Counting resets also resets the first ten skills on every event-7 call,
                    // whether or not slot 13 unlocks.
                    if (!Records.achievementUnlocked[13] && Records.resets >= 30) {
                        unlock((byte) 13);
                    }
                    // Assumes skillList holds at least 10 non-null entries.
                    for (int skill = 0; skill < 10; skill++) {
                        Game.player.skillList[skill].reset();
                    }
                    break;
                case 9:
                    // Kill thresholds 100, 200 and 500 map to slots 14, 15 and 16.
                    if (!Records.achievementUnlocked[14] && Game.killCount >= 100) {
                        unlock((byte) 14);
                    }
                    if (!Records.achievementUnlocked[15] && Game.killCount >= 200) {
                        unlock((byte) 15);
                    }
                    if (!Records.achievementUnlocked[16] && Game.killCount >= 500) {
                        unlock((byte) 16);
                    }
                    break;
                default:
                    break;
            }
        }
        return false;
    }

    public static String getTitle(byte id) {
        if (id < (byte) 0) {
            return "";
        }
        // Returns the text before the first '|'; for "A|B||C" that is "A". Ids above 16 throw.
        return new StringBuffer().append(achievementTexts[id].substring(0, achievementTexts[id].indexOf("|"))).toString();
    }

    public static String getDescription(byte id) {
        // Returns the text between the first '|' and "||"; for "A|B||C" that is "B".
        return achievementTexts[id].substring(achievementTexts[id].indexOf("|") + 1, achievementTexts[id].indexOf("||"));
    }

    public static String getReward(byte id) {
        if (id < (byte) 0) {
            return "";
        }
        // Returns everything after "||", which is "C" in that example.
        return achievementTexts[id].substring(achievementTexts[id].indexOf("||") + 2, achievementTexts[id].length());
    }

    public static boolean isUnlocked(byte id) {
        return Records.achievementUnlocked[id];
    }

    /**
     * Returns false and changes nothing when the slot is already set; otherwise returns true.
     */
    private static boolean unlock(byte id) {
        if (Records.achievementUnlocked[id]) {
            return false;
        }
        Records.achievementUnlocked[id] = true;
        // With no player, the slot is still marked and the message still shown, but no reward is
        // given.
        if (Game.player != null) {
            Game.player.addExp(100);
            Game.player.addPoints(100);
        }
        Game.showMessage(getTitle(id));
        int i = 0;
        // When no slot holds -1, the id is not recorded, yet the method still returns true.
        while (i < unlockOrder.length) {
            if (unlockOrder[i] != -1) {
                i++;
            } else {
                unlockOrder[i] = id;
                return true;
            }
        }
        return true;
    }
}
