/*
 * Runs the shop's purchase flow over three tabs, with per-item data held in parallel arrays
 * indexed by [tab][item]. tryPurchase records the selection in selectedTab and selectedItem, then
 * either opens PurchaseDialog with a product code or, for tab 2, moves the dialog state straight
 * to success. settlePurchase is then polled. When the dialog reports 100 it grants the item's
 * effects, marks non-consumables in purchased, adds to progress and saves. Tab 2 entries are rank
 * rewards: updateRankReward compares progress with rankThresholds to offer the first reached,
 * unclaimed tier.
 */
package game.shop;

import app.audio.MusicManager;
import cn.cmgame.billing.api.GameInterface;
import com.yc.framework.core.YiCaiGameActivity;
import game.ui.Achievements;
import game.ui.Rng;
import game.ui.EquipData;
import yc.game.EquipScreen;
import game.ui.Equipment;
import game.ui.Game;
import game.ui.GameState;
import yc.game.ItemSprite;
import game.ui.FloatingText;
import yc.game.Rewards;
import game.ui.Screen;
import game.ui.ScreenController;
import game.ui.SaveStore;
import yc.gjxlqy.appyd.GameActivity;

public final class PurchaseManager {
    /**
     * Running total of scoreValues over every settled purchase, which updateRankReward compares
     * with rankThresholds. Tab-2 scores are all 0, so claiming a rank reward never raises it.
     */
    public static int progress;
    /**
     * Selection written by tryPurchase and read by settlePurchase when the dialog finishes. Both
     * are -1 until the first accepted request and must be valid indices whenever the dialog
     * reports a result.
     */
    public static int selectedTab = -1;
    public static int selectedItem = -1;

    /**
     * Rows follow the tabs, with five tab-0 entries, thirteen tab-1 entries and five tab-2
     * entries, lining up by [tab][item] with itemNames and the flag arrays below.
     */
    public static final String[][] dialogTexts = {{"\u662f\u5426\u8d2d\u4e70\u4ed9\u7075\u7d2b\u971e\uff0c\u62e5\u6709\u5f3a\u5927\u7684\u96f7\u5c5e\u6027\u653b\u51fb\u6280\u80fd\u3002", "\u662f\u5426\u8d2d\u4e70\u4ed9\u7075\u82b3\u5cba\uff0c\u62e5\u6709\u5f3a\u5927\u7684\u98ce\u5c5e\u6027\u653b\u51fb\u6280\u80fd\u3002", "\u662f\u5426\u8d2d\u4e70\u4ed9\u7075\u6c34\u5fc3\uff0c\u62e5\u6709\u5f3a\u5927\u7684\u6c34\u5c5e\u6027\u653b\u51fb\u6280\u80fd\u3002", "\u662f\u5426\u8d2d\u4e70\u4ed9\u7075\u706b\u8424\uff0c\u62e5\u6709\u5f3a\u5927\u7684\u706b\u5c5e\u6027\u653b\u51fb\u6280\u80fd\u3002", "\u662f\u5426\u8d2d\u4e70\u4ed9\u7075\u7389\u84dd\uff0c\u62e5\u6709\u5f3a\u5927\u7684\u571f\u5c5e\u6027\u653b\u51fb\u6280\u80fd\u3002"}, {"\u8d2d\u4e70\u540e\u5373\u83b7\u5f9720\u4e2a\u7528\u4e8e\u5408\u6210\u88c5\u5907\u7684\u968f\u673a\u7d20\u6750\uff0c3\u682a\u56de\u751f\u547d\u7684\u5343\u5e74\u738b\u53c2\uff0c3\u682a\u56de\u6cd5\u529b\u7684\u4e5d\u53f6\u7075\u829d.", "\u4f60\u662f\u5426\u8fd8\u5728\u4e3a\u7ea7\u522b\u592a\u4f4e\u800c\u70e6\u607c\uff0c\u8d2d\u4e70\u5feb\u901f\u5347\u7ea7\u5373\u53ef\u7acb\u5373\u8fde\u53475\u7ea7.", "\u4fee\u4e3a\u503c\u4e0d\u591f\uff1f\u8d2d\u4e70\u4fee\u4e3a\u503c+100\u7acb\u5373\u83b7\u5f97100\u70b9\u4fee\u4e3a\uff0c\u8ba9\u4f60\u968f\u610f\u5206\u914d\u5c5e\u6027\u8f7b\u677e\u8650\u6740\u654c\u4eba.", "\u4eba\u7269\u5347\u7ea7\u540e\u53ef\u83b7\u7684\u53cc\u500d\u6280\u80fd\u70b9\uff0c\u518d\u4e5f\u4e0d\u7528\u62c5\u5fc3\u6280\u80fd\u70b9\u4e0d\u8db3\u65e0\u6cd5\u5f00\u542f\u5f3a\u529b\u6280\u80fd\u7684\u70e6\u607c.", "\u8d2d\u4e70\u6d3b\u529b\u6062\u590d\uff0c\u751f\u547d\u548c\u6cd5\u529b\u7684\u6062\u590d\u901f\u5ea6\u7ffb\u500d\uff0c\u8ba9\u60a8\u7545\u723d\u6e38\u620f\uff01", "\u60a8\u5df2\u6b7b\u4ea1\uff0c\u662f\u5426\u5fc3\u6709\u4e0d\u7518\uff1f\u7acb\u5373\u590d\u6d3b\u4e3b\u89d2\uff0c\u7ee7\u7eed\u6218\u6597\uff01\u5e76\u53ef\u83b7\u5f97\u5343\u5e74\u738b\u53c2\uff0c\u4e5d\u53f6\u7075\u829d\u5404\u4e09\u53ea.", "\u662f\u5426\u786e\u5b9a\u91cd\u7f6e\u4fee\u4e3a\u70b9.", "\u606d\u559c\u60a8\u6210\u529f\u901a\u5173\u6e38\u620f\u8bd5\u73a9\u5173\u5361\uff0c\u53ea\u97006\u5143\u8d2d\u4e70\u6b63\u7248\uff0c\u7cbe\u5f69\u7684\u6545\u4e8b\u7b49\u60a8\u4f53\u9a8c\uff0c\uff0c\u6570\u767e\u79cd\u88c5\u5907\u7b49\u60a8\u63a2\u7d22!\u6211\u4eec\u5c06\u4f1a\u8d60\u9001\u60a8500\u91d1\u94b1\u4ee5\u611f\u8c22\u60a8\u7684\u652f\u6301\uff0c\u60a8\u7684\u652f\u6301\u5c06\u662f\u6211\u4eec\u6700\u5927\u7684\u52a8\u529b\u3002", "\u8d2d\u4e70\u6b62\u8840\u8349,\u83b7\u5f971\u4e2a\u6b62\u8840\u8349!", "\u4f60\u662f\u5426\u8fd8\u5728\u4e3a\u7ea7\u522b\u592a\u4f4e\u800c\u70e6\u607c\uff0c\u8d2d\u4e70\u5373\u53ef\u7acb\u5373\u8fde\u534720\u7ea7\uff0c\u4ec5\u97006\u5143\u3002", "\u4fee\u4e3a\u503c\u4e0d\u591f\uff1f\u8d2d\u4e70\u4fee\u4e3a\u503c+1000\u7acb\u5373\u83b7\u5f971000\u70b9\u4fee\u4e3a\u503c\uff0c\u8ba9\u4f60\u968f\u610f\u5206\u914d\u5c5e\u6027\u8f7b\u677e\u8650\u6740\u654c\u4eba\uff0c\u4ec5\u97008\u5143\u3002", "\u94f6\u4e24\u4e0d\u8db3\uff1f\u8d2d\u4e70\u540e\u7acb\u5373\u83b7\u5f9720000\u94f6\u4e24\u3002\u4ec5\u970010\u5143\u3002", "\u94f6\u4e24\u4e0d\u8db3\uff1f\u8d2d\u4e70\u540e\u7acb\u5373\u83b7\u5f9730000\u94f6\u4e24\u3002\u4ec5\u970012\u5143\u3002"}, {"\u6fc0\u6d3b\u6b63\u7248\u5373\u9886\u53d6  ", "\u6d88\u8d39\u6ee16\u5143\u5373\u53ef\u9886\u53d6 ", "\u6d88\u8d39\u6ee110\u5143\u5373\u53ef\u9886\u53d6 ", "\u6d88\u8d39\u6ee114\u5143\u5373\u53ef\u9886\u53d6 ", "\u6d88\u8d39\u6ee120\u5143\u5373\u53ef\u9886\u53d6 "}};

    public static final String[][] itemNames = {{"\u4ed9\u7075\u7d2b\u971e", "\u4ed9\u7075\u82b3\u5cba", "\u4ed9\u7075\u6c34\u5fc3", "\u4ed9\u7075\u706b\u8424", "\u4ed9\u7075\u7389\u84dd"}, {"\u8d2d\u4e70\u8d85\u503c\u5927\u793c\u5305", "\u5feb\u901f\u5347\u7ea7", "\u4fee\u4e3a+100", "\u53cc\u500d\u6280\u80fd\u70b9", "\u6d3b\u529b\u6062\u590d", "\u6b7b\u4ea1\u590d\u6d3b", "\u91cd\u7f6e\u4fee\u4e3a", "\u6fc0\u6d3b\u6e38\u620f", "\u8d2d\u4e70\u6b62\u8840\u8349", "\u8fde\u534720\u7ea7", "\u4fee\u4e3a\u503c+1000", "\u94f6\u4e24+20000", "\u94f6\u4e24+30000"}, {"\u6b63\u7248\u793c\u5305", "\u9ec4\u91d1\u793c\u5305", "\u767d\u91d1\u793c\u5305", "\u94bb\u77f3\u793c\u5305", "\u738b\u8005\u793c\u5305"}};
    /**
     * Progress needed for each tab-2 reward, in ascending order. Index i pairs with
     * purchased[2][i] and effectTable[i]; for example, progress 10 reaches tiers 0 to 2.
     */
    public static int[] rankThresholds = {4, 6, 10, 14, 20};

    /**
     * Billing code handed to PurchaseDialog.show for tabs 0 and 1, where every tab-0 item shares
     * one code. The tab-2 row is empty because tryPurchase never opens the dialog for that tab.
     */
    public static final String[][] productCodes = {{"002", "002", "002", "002", "002"}, {"003", "004", "005", "006", "007", "009", "008", "001", "010", "011", "012", "013", "014"}, {}};

    /**
     * Text placed in Game.pendingText after a successful settlement, indexed like itemNames.
     */
    public static final String[][] successMessages = {{"\u4ed9\u7075\u7d2b\u971e\u8d2d\u4e70\u6210\u529f", "\u4ed9\u7075\u82b3\u5cba\u8d2d\u4e70\u6210\u529f", "\u4ed9\u7075\u6c34\u5fc3\u8d2d\u4e70\u6210\u529f", "\u4ed9\u7075\u706b\u8424\u8d2d\u4e70\u6210\u529f", "\u4ed9\u7075\u7389\u84dd\u8d2d\u4e70\u6210\u529f"}, {"\u8d2d\u4e70\u8d85\u503c\u5927\u793c\u5305\u6210\u529f", "\u5feb\u901f\u5347\u7ea7\u6210\u529f", "\u4fee\u4e3a\u503c+100", "\u5f00\u542f\u53cc\u500d\u6280\u80fd\u70b9", "\u5f00\u542f\u6d3b\u529b\u6062\u590d", "\u4e3b\u89d2\u5df2\u590d\u6d3b", "\u91cd\u7f6e\u4fee\u4e3a\u70b9\u6210\u529f\uff01", "\u606d\u559c\u60a8\u6210\u529f\u901a\u5173\u6e38\u620f\u8bd5\u73a9\u5173\u5361\u6210\u529f", "\u8d2d\u4e70\u6b62\u8840\u8349\u6210\u529f", "\u8fde\u534720\u7ea7\u6210\u529f", "\u4fee\u4e3a\u503c+1000", "\u94f6\u4e24+20000", "\u94f6\u4e24+30000"}, {"\u6b63\u7248\u793c\u5305\u9886\u53d6\u6210\u529f", "\u9ec4\u91d1\u793c\u5305\u9886\u53d6\u6210\u529f", "\u767d\u91d1\u793c\u5305\u9886\u53d6\u6210\u529f", "\u94bb\u77f3\u793c\u5305\u9886\u53d6\u6210\u529f", "\u738b\u8005\u793c\u5305\u9886\u53d6\u6210\u529f"}};

    /**
     * Ownership flags with the same 5/13/5 shape as the tables above. settlePurchase sets them for
     * non-consumable items, and in tab 2 they mark rank rewards already claimed.
     */
    public static boolean[][] purchased = {new boolean[5], new boolean[13], new boolean[5]};

    // Per gift pack: entries of {kind, id, amount}
    public static short[][][] effectTable = {{{0, 0, 5}, {0, 3, 5}}, {{0, 22, 20}, {0, 0, 10}, {0, 3, 10}}, {{0, 22, 40}, {0, 1, 10}, {0, 4, 10}}, {{0, 22, 60}, {0, 2, 10}, {0, 5, 10}}, {{0, 22, 80}, {1, 5, 1}, {1, 15, 1}, {1, 25, 1}, {1, 35, 1}}};

    /**
     * Passed as the third argument of PurchaseDialog.show, so only its tab-0 and tab-1 rows are
     * read.
     */
    public static final boolean[][] unlockable = {{true, true, true, true, true}, {true, true, true, false, false, true, true, false, true, true, true, true, true}, {false, false, false, false, false}};
    /**
     * A true entry keeps the item buyable again, because settlePurchase records purchased only for
     * false entries. Tab-1 items 3, 4 and 7 and every tab-0 and tab-2 item become permanent once
     * settled.
     */
    public static final boolean[][] consumable = {{false, false, false, false, false}, {true, true, true, false, false, true, true, false, true, true, true, true, true}, {false, false, false, false, false}};

    /**
     * Points added to progress per settled purchase. For example, buying tab-1 items 9 and 10 adds
     * 6 + 8 = 14, which reaches tier 3 of rankThresholds.
     */
    public static final int[][] scoreValues = {{2, 2, 2, 2, 2}, {2, 2, 2, 2, 2, 2, 2, 4, 0, 6, 8, 10, 12}, {0, 0, 0, 0, 0}};
    /**
     * tryPurchase returns only resultMaxLevel or resultBusy, and resultBusy also covers a request
     * that was accepted and is now pending.
     */
    public static int resultSuccess=0x01;
    public static int resultBusy=0x02;
    public static int resultMaxLevel=0x03;

    /**
     * Read-only views of tab-1 flags. Items 3, 4 and 7 stay set after a successful purchase
     * because they are not consumable.
     */
    public static boolean isPackage7Purchased() {
        return purchased[1][7];
    }
    public static boolean isPackage3Purchased(){
    	return purchased[1][3];
    }
    public static boolean isPackage4Purchased(){
        	return purchased[1][4];
    }
    public static boolean isPackage2Purchased(){
    	return purchased[1][2];
    }

    public static void init() {

    }

    /**
     * Starts a purchase and always returns at once; the outcome arrives later through
     * settlePurchase. The max-level check for tab-1 item 1 comes first and does not depend on the
     * dialog state.
     */
    public static int tryPurchase(int tab, int item) {
        if (tab == 1 && item == 1 && Game.player.isMaxLevel()) {
            Game.showMessage("\u7b49\u7ea7\u5df2\u6ee1");
            return resultMaxLevel;
        } else {
            // A request is taken only while the dialog is idle (state 0); state 50 marks one in
            // progress, so repeated calls during a purchase change nothing.
            if (PurchaseDialog.state == 0) {
                PurchaseDialog.state = 50;
                selectedTab = tab;
                selectedItem = item;
                // Tab 2 needs no payment, so an unclaimed reward jumps to state 100, the value
                // settlePurchase treats as success.
                if (selectedTab == 2) {
                    if (!purchased[tab][item]) {
                        PurchaseDialog.state = 100;
                    }
                } else if (!purchased[tab][item]) {
                    // Tabs 0 and 1 open the billing dialog only for items not yet owned.
                    PurchaseDialog.show(GameActivity.context, productCodes[tab][item], unlockable[tab][item]);
                }
            }
            return resultBusy;
        }
    }

    /**
     * Polled to finish a pending purchase. On 100 it applies the selected item's effects, then in
     * order marks non-consumables, adds the score, queues the success text, refreshes the rank
     * reward, checks achievements and saves. On -1 it only resets the dialog, and any other result
     * leaves everything pending for the next call.
     */
    public static void settlePurchase() {
        if (PurchaseDialog.getResult() == 100) {
            // Resetting the state to 0 lets tryPurchase accept the next request.
            PurchaseDialog.state = 0;
            int tab = selectedTab;
            int item = selectedItem;

            if (tab == 2) {
                // Each effectTable row is {kind, id, amount}. Kind 0 gives consumables: id 23 goes
                // to addCurrencyItem, id 22 to giveItemBatch and any other id to
                // giveItemWithCount. For example, {0, 22, 40} gives 40 random items and {0, 1, 10}
                // gives ten of item 1.
                for (int i = 0; i < effectTable[item].length; i++) {
                    short kind = effectTable[item][i][0];
                    short id = effectTable[item][i][1];
                    short value = effectTable[item][i][2];
                    if (kind == 0) {
                        if (id == 23) {
                            // A row is applied only when its kind is 0 or 1.
                            addCurrencyItem(value);
                        } else if (id == 22) {
                            giveItemBatch(id, value);
                        } else {
                            giveItemWithCount(id, value);
                        }
                    }
                    // Kind 1 gives one wearable with the row's id through the shared item
                    // template. The amount is not read, so {1, 5, 1} yields a single piece.
                    if (kind == 1) {
                        Screen screen = Game.findScreen(ItemSprite.typeItem);
                        if (screen instanceof ItemSprite) {
                            ItemSprite itemSprite = (ItemSprite) Game.resolve(screen, false);
                            if (itemSprite != null) {
                                // The template is shared, so its icon and attrs are overwritten
                                // for each grant before the equipment is created and added to the
                                // bag.
                                itemSprite.icons[7] = (short) (EquipData.wearableInfo[id][0] + 70);
                                itemSprite.attrs[14] = 1;
                                itemSprite.attrs[16] = 0;
                                itemSprite.attrs[15] = id;
                                Equipment equip = Equipment.create((short) 1, id);
                                Game.player.addToBag(equip, true, itemSprite);
                                itemSprite.clearFlag(16);
                                itemSprite.clearFlag(8);
                                itemSprite.clearFlag(8192);
                            }
                        } else {
                            System.out.println(">>ERROR: XDestructible \u7269\u54c1\u84dd\u672c\u4e3a\u65e0\u6548\u84dd\u672c!!");
                        }
                    }
                }
            }

            // Tab-1 effects are hard-coded per item index. Tab 0 has no branch here, so its items
            // get only the common bookkeeping below.
            if (tab == 1) {
                if (item == 0) {
                    giveItemBatch((short) 22, 20);
                    giveItemWithCount((short) 2, 3);
                    giveItemWithCount((short) 5, 3);
                }
                if (item == 1) {
                    Game.player.gainLevels(5);
                }
                if (item == 2) {
                    // stats[34] is the pool raised by items 2 and 10 and refilled by item 6.
                    Game.player.stats[34] += 100;
                }
                if (item == 3) {
                    purchased[1][3] = true;
                }
                if (item == 4) {
                    purchased[1][4] = true;
                }
                // Revive: stats[4] and stats[2] are refilled from stats[5] and stats[3], and
                // player state and view are reset. Three each of items 2 and 5 are added, the same
                // pair the item-0 bundle gives.
                if (item == 5) {
                    Rewards.grantRewards();
                    Game.player.clearFlag(16384);
                    Game.player.clearFlag(8192);
                    Game.player.stats[4] = Game.player.stats[5];
                    Game.player.stats[2] = Game.player.stats[3];
                    Game.player.setState((short) 17);
                    Game.setView((byte) 4);
                    giveItemWithCount((short) 2, 3);
                    giveItemWithCount((short) 5, 3);
                    MusicManager.resumeMusic();
                }
                if (item == 6) {
                    // Returns points to stats[34] by ScreenController.countOwnedItems, then clears
                    // every allocation. The loop indexes pendingAllocations by the length of
                    // statBonusPoints, so that array must be at least as long before a fresh
                    // six-entry array replaces it.
                    Game.player.stats[34] += ScreenController.countOwnedItems();
                    for (int i = 0; i < GameState.statBonusPoints.length; i++) {
                        GameState.statBonusPoints[i] = 0;
                        ScreenController.pendingAllocations[i] = 0;
                    }
                    ScreenController.pendingAllocations = new int[6];
                    ScreenController.selectedCount = 0;
                    Game.player.recalcStats((byte) 8);
                }
                if (item == 7) {
                    // Item 7 writes flags[51] = 1 on success, while the -1 branch below writes 2
                    // and clears purchased[1][7].
                    purchased[1][7] = true;
                    Game.setView((byte) 4);
                    Game.flags[51] = 1;
                }
                if (item == 8) {
                    giveItemWithCount((short) 0, 1);
                    Game.setView((byte) 4);
                }
                if (item == 9) {
                    Game.player.gainLevels(20);
                }
                if (item == 10) {
                    Game.player.stats[34] += 1000;
                }
                if (item == 11) {
                    addCurrencyItem(20000);
                }

                if (item == 12) {
                    addCurrencyItem(30000);
                }
            }

            // Consumables stay unmarked, so tryPurchase will open the dialog for them again.
            if (!consumable[tab][item]) {
                purchased[tab][item] = true;
            }

            // For example, a tab-0 item adds 2 and tab-1 item 12 adds 12.
            progress += scoreValues[tab][item];

            Game.pendingText = successMessages[tab][item];
            // Tab-1 item 5 shows its text at once, while every other item sets showPending so the
            // game displays Game.pendingText later.
            if (item == 5 && tab == 1) {
                Game.showMessage(Game.pendingText);
            } else {
                Game.showPending = true;
            }
            // Runs after progress changes, so a tier newly reached by this purchase, or the next
            // tier after a claimed tab-2 reward, is offered.
            updateRankReward();
            Achievements.checkAchievement((byte) 8);
            Achievements.checkAchievement((byte) 3);

            // The first record is written after every success. The second is skipped only for
            // tab-1 item 5.
            SaveStore.writeRecord("RMS_SJF_SMS", SaveStore.slot);
            if (item != 5 || tab != 1) {
                SaveStore.writeRecord("RMS_SJL_ROL_HD2", SaveStore.slot);
            }
        }
        // A result of -1 ends the attempt without granting anything.
        if (PurchaseDialog.getResult() == -1) {
            PurchaseDialog.state = 0;
            if (selectedItem == 7 && selectedTab == 1) {
                purchased[1][7] = false;
                Game.flags[51] = 2;
            }
        }
    }

    /**
     * Grants value through the equip-type template: attrs[15] carries the amount and attrs[14] is
     * cleared before bind attaches it to the player. Nothing is granted when the looked-up screen
     * is not an EquipScreen, which is logged, or when it resolves to null.
     */
    private static void addCurrencyItem(int value) {
        Screen screen = Game.findScreen(ItemSprite.typeEquip);
        if (screen instanceof EquipScreen) {
            EquipScreen equipScreen = (EquipScreen) Game.resolve(screen, false);
            if (equipScreen != null) {
                equipScreen.attrs[15] = value;
                equipScreen.attrs[14] = 0;
                equipScreen.bind(Game.player);
            }
        } else {
            System.out.println(">>ERROR: XDestructible \u7269\u54c1\u84dd\u672c\u4e3a\u65e0\u6548\u84dd\u672c!!");
        }
    }

    /**
     * Points the shared item template at consumable id and grants count copies in one addItems
     * call. It then queues a floating label made of the item name, X and the count. Any exception
     * inside is caught and printed, so a bad id can leave the grant partly done without stopping
     * settlePurchase.
     */
    private static void giveItemWithCount(short id, int count) {
        Screen screen = Game.findScreen(ItemSprite.typeItem);
        if (screen instanceof ItemSprite) {
            ItemSprite itemSprite = (ItemSprite) Game.resolve(screen, false);
            if (itemSprite != null) {
                try {
                    itemSprite.icons[7] = (short) (EquipData.consumableInfo[id][0] + 70);
                    itemSprite.attrs[14] = 0;
                    itemSprite.attrs[15] = id;
                    Equipment equip = Equipment.create((short) 0, id);
                    Game.player.addItems(equip, count);

                    Game.effects.addElement(new FloatingText(4, String.valueOf(equip.getName()) + "X" + count, 0, 0, itemSprite));
                    itemSprite.clearFlag(16);
                    itemSprite.clearFlag(8);
                    itemSprite.clearFlag(8192);
                } catch (Exception err) {
                    System.out.println("\u51fa\u9519");
                }
            }
        } else {
            System.out.println(">>ERROR: XDestructible \u7269\u54c1\u84dd\u672c\u4e3a\u65e0\u6548\u84dd\u672c!!");
        }
    }

    /**
     * Closes the purchase dialog through PurchaseDialog.dismiss, leaving selectedTab and
     * selectedItem as they are.
     */
    public static void clearPending() {
        PurchaseDialog.dismiss();
    }

    /**
     * The floating label names item id with the total count, but the items added are count
     * separate random consumables from Rng.between(6, 21), with one addItems call each. For id 22
     * and count 20 that means one label and twenty random items.
     */
    private static void giveItemBatch(short id, int count) {
        Screen screen = Game.findScreen(ItemSprite.typeItem);
        if (screen instanceof ItemSprite) {
            ItemSprite itemSprite = (ItemSprite) Game.resolve(screen, false);
            if (itemSprite != null) {
                try {
                    itemSprite.icons[7] = (short) (EquipData.consumableInfo[id][0] + 70);
                    itemSprite.attrs[14] = 0;
                    itemSprite.attrs[15] = id;
                    Equipment equip = Equipment.create((short) 0, id);
                    Game.effects.addElement(new FloatingText(4, String.valueOf(equip.getName()) + "X" + count, 0, 0, itemSprite));
                    for (int n = 0; n < count; n++) {
                        Equipment e2 = Equipment.create((short) 0, (short) Rng.between(6, 21));
                        Game.player.addItems(e2, 1);
                    }
                    itemSprite.clearFlag(16);
                    itemSprite.clearFlag(8);
                    itemSprite.clearFlag(8192);
                } catch (Exception err) {
                    System.out.println("\u51fa\u9519");
                }
            }
        } else {
            System.out.println(">>ERROR: XDestructible \u7269\u54c1\u84dd\u672c\u4e3a\u65e0\u6548\u84dd\u672c!!");
        }
    }

    /** Opens the "more games" link. */
    public static void showMoreGames() {
        GameInterface.viewMoreGames(YiCaiGameActivity.currentActivity);
    }

    /**
     * No range check is made: tab must be 0 to 2 and item must fall within that tab's row.
     */
    public static boolean isPurchased(int tab, int item) {
        return purchased[tab][item];
    }

    /**
     * Output of updateRankReward: whether a tab-2 reward can be claimed, and its index, or -1.
     */
    public static boolean rewardReady = false;
    public static int rewardIndex;

    /**
     * Scans the tiers in order and stops at the first unclaimed one whose threshold progress
     * meets. Claimed tiers passed on the way set ScreenController.selectedSlot to -1. With
     * progress 8 and tier 0 claimed, tier 0 sets -1 and then tier 1 (threshold 6) is chosen. With
     * progress 3 and nothing claimed, no tier matches and selectedSlot keeps its earlier value.
     */
    public static void updateRankReward() {
        rewardReady = false;
        rewardIndex = -1;
        for (int i = 0; i < rankThresholds.length; i++) {
            if (!purchased[2][i]) {
                // Thresholds ascend, so once an unclaimed tier is out of reach no later tier can
                // match either.
                if (progress >= rankThresholds[i]) {
                    rewardReady = true;
                    rewardIndex = i;
                    ScreenController.selectedSlot = i;
                    return;
                }
            } else {
                ScreenController.selectedSlot = -1;
            }
        }
    }
}
