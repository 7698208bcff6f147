package game.ui;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

import app.audio.MusicManager;
import app.effect.GrayscaleRenderer;
import game.shop.PurchaseDialog;
import game.shop.PurchaseManager;

/**
 * In-game UI controller: UI screens, touch state, pet selection and panel painting.
 * <p>
 * enterScreen(id) opens a screen and sets Game.currentScreen; while it is not 0 the game draws
 * the world, then paintScreen(g), and hands released taps to handlePointer(x, y). Screens and
 * their layout panels (uiform): 1 bag and equipment (70), 2 skills (71), 3 spirits (72),
 * 4 achievements (73), 5 shop (74), 6 save menu (75), 15 death (76). Element 3 of each panel
 * closes it (the death screen closes by revive or by returning to town).
 */
public final class ScreenController {
    /** Last pointer position. */
    public static int touchX;
    public static int touchY;
    /** Pointer down: draw highlights. */
    public static boolean cursorVisible;
    /** A UI transition is running. */
    public static boolean transitioning;
    /** Exit was requested. */
    public static boolean exitRequested;
    /** Best combo. */
    public static int bestScore;
    /** Ticks played. */
    public static long elapsedTime;
    /** Item frame backgrounds by level 0..4. */
    public static Image[] itemBackgrounds = new Image[5];
    /** Item tier markers 0..6. */
    public static Image[] itemBackgroundsAlt = new Image[7];
    /** Pet pictures of the pet-select screen (BitmapImage elements). */
    public static Image[] petImages = new Image[5];
    /** Selected pet on the pet-select screen. */
    public static int petIndex;
    /** Pet picture positions on the pet-select screen. */
    public static int[][] gridPositions = { { 40, 120 }, { 160, 120 }, { 280, 120 }, { 400, 120 }, { 520, 120 } };
    /** Sprite id of the current pet. */
    public static short petId;
    public static int petSelected;
    public static int petSelectedPrev;
    /** Request: the pet does its action (state 8). */
    public static boolean petActive;
    /** The pet selection changed: remount. */
    public static boolean petDirty;
    /** Stat allocations not yet confirmed. */
    public static int[] pendingAllocations = new int[6];
    public static int selectedCount;
    /** Reward pack index, or -1. */
    public static int selectedSlot = -1;

    /** Draws panel {@code panel} (background and elements), all but its buttons. */
    public static void paintPanelLayer(Graphics g, int panel) {
        for (int e = 1; e < LayoutManager.elements[panel].length; e++) {
            if (!LayoutManager.elements[panel][e].button) {
                LayoutManager.drawElement(g, panel, e);
            }
        }
    }

    /** Draws the buttons of panel {@code panel}. */
    public static void paintPanelButtons(Graphics g, int panel) {
        for (int e = 1; e < LayoutManager.elements[panel].length; e++) {
            if (LayoutManager.elements[panel][e].button) {
                LayoutManager.drawButton(g, panel, e);
            }
        }
    }

    /** Scene the death screen's "return to town" enters. */
    private static final byte TOWN_SCENE = 0;
    /** Save records written by the save menu, read again by MainMenu.loadSaveData. */
    private static final String[] SAVE_RECORDS = { "RMS_SJL_ROL_HD2", "RMS_SJL_SEN_HD2", "RMS_SJF_PEIYANG",
            "RMS_SJF_BATTLE", "RMS_SJF_SMS", "RMS_SJF_HEROSMS" };
    /** Layout panel of each screen id. */
    private static final int BAG = 70, SKILLS = 71, SPIRITS = 72, ACHIEVEMENTS = 73, SHOP = 74, SAVE = 75, DEATH = 76;

    /** Bag entries (worn pieces, other wearables, then consumables) while the bag is open. */
    private static Vector bagEntries = new Vector();
    /** The piece chosen in the bag (it keeps the choice when the order changes), or null. */
    private static Equipment selectedPiece;
    /** Selected skill on the skill screen, or -1. */
    private static int selectedSkill = -1;
    /** Shop tab (0 spirits, 1 items, 2 gift packs). */
    private static int shopTab;
    /** Tip shown on the save menu. */
    private static String tip = "";

    private static final ScrollPanel bagPanel = new ScrollPanel(new Owner() {
        public int getCount() {
            return bagEntries.size();
        }

        public void paintCell(Graphics g, int index, int x, int y) {
            Equipment e = (Equipment) bagEntries.elementAt(index);
            if (index == bagPanel.selectedIndex) {
                Rng.fillRect(g, x, y, 56, 56, 0x80FFE040);
            }
            UnitOverlay.drawUnitAt(g, e, x + 28, y + 28);
            if (e.getType() == 0) {
                TextRenderer2.drawOutlined(g, String.valueOf(e.meta[2]), x + 52, y + 40, Graphics.RIGHT | Graphics.TOP, 0xFFFFFF, 0);
            } else if (e.meta[6] == 1) {
                TextRenderer2.drawOutlined(g, "装", x + 4, y + 2, Graphics.LEFT | Graphics.TOP, 0xFFE040, 0);
            }
        }
    });
    private static final ScrollPanel achievementPanel = new ScrollPanel(new Owner() {
        public int getCount() {
            return Achievements.achievementTexts.length;
        }

        public void paintCell(Graphics g, int index, int x, int y) {
            byte b = (byte) index;
            boolean unlocked = Achievements.isUnlocked(b);
            Rng.fillRect(g, x, y + 2, 560, 60, unlocked ? 0x60308050 : 0x60000000);
            TextRenderer2.drawOutlined(g, Achievements.getTitle(b), x + 8, y + 6, Graphics.LEFT | Graphics.TOP, unlocked ? 0xFFE040 : 0xC0C0C0, 0);
            TextRenderer2.drawOutlined(g, unlocked ? "已达成" : "未达成", x + 552, y + 6, Graphics.RIGHT | Graphics.TOP, unlocked ? 0x60FF60 : 0xA0A0A0, 0);
            TextRenderer2.drawOutlined(g, Achievements.getDescription(b), x + 8, y + 32, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
            TextRenderer2.drawOutlined(g, "奖励 " + Achievements.getReward(b).trim(), x + 552, y + 32, Graphics.RIGHT | Graphics.TOP, 0xFFCC77, 0);
        }
    });
    private static final ScrollPanel shopPanel = new ScrollPanel(new Owner() {
        public int getCount() {
            return PurchaseManager.itemNames[shopTab].length;
        }

        public void paintCell(Graphics g, int index, int x, int y) {
            if (index == shopPanel.selectedIndex) {
                Rng.fillRect(g, x, y, 300, 30, 0x80FFE040);
            }
            boolean owned = !PurchaseManager.consumable[shopTab][index] && PurchaseManager.isPurchased(shopTab, index);
            TextRenderer2.drawOutlined(g, PurchaseManager.itemNames[shopTab][index], x + 8, y + 5, Graphics.LEFT | Graphics.TOP, owned ? 0xA0A0A0 : 0xFFFFFF, 0);
            if (owned) {
                TextRenderer2.drawOutlined(g, shopTab == 2 ? "已领取" : "已拥有", x + 292, y + 5, Graphics.RIGHT | Graphics.TOP, 0x60FF60, 0);
            }
        }
    });

    static {
        for (int i = 0; i < itemBackgrounds.length; i++) {
            itemBackgrounds[i] = Draw.loadImage("screen/itembg" + i);
        }
        for (int i = 0; i < itemBackgroundsAlt.length; i++) {
            itemBackgroundsAlt[i] = Draw.loadImage("screen/tier" + i);
        }
        setGrid(bagPanel, BAG, 10, 4, 5);
        setGrid(achievementPanel, ACHIEVEMENTS, 4, 4, 1);
        setGrid(shopPanel, SHOP, 7, 8, 1);
    }

    /** Lays a list panel's grid over element {@code element} of layout panel {@code panel}. */
    private static void setGrid(Panel list, int panel, int element, int rows, int cols) {
        short[] r = LayoutManager.getRect(panel, element);
        list.x = r[0];
        list.y = r[1];
        list.rowCount = rows;
        list.colCount = cols;
        list.cellWidth = r[2] / cols;
        list.cellHeight = r[3] / rows;
    }

    /** Opens UI screen {@code screen} (15 = death/revive). */
    public static void enterScreen(int screen) {
        Game.currentScreen = screen;
        switch (screen) {
            case 1:
                bagPanel.setPage(0);
                selectedPiece = null;
                break;
            case 2:
                selectedSkill = -1;
                break;
            case 3:
                if (petImages[0] == null) {
                    for (int i = 0; i < petImages.length; i++) {
                        petImages[i] = Draw.loadImage("screen/pet" + i);
                    }
                }
                petIndex = petSelected;
                break;
            case 4:
                achievementPanel.setPage(0);
                break;
            case 5:
                shopTab = 0;
                shopPanel.setPage(0);
                shopPanel.selectedIndex = -1;
                PurchaseManager.updateRankReward();
                break;
            case 6:
                tip = GameStrings.itemTips[0][Rng.nextInt(GameStrings.itemTips[0].length)];
                break;
            default:
                break;
        }
    }

    /** Closes the open screen; a purchase still waiting for billing is dropped. */
    private static void closeScreen() {
        if (PurchaseDialog.state == 50) {
            PurchaseManager.clearPending();
        }
        Game.currentScreen = 0;
    }

    /** Draws the open screen over the world. */
    public static void paintScreen(Graphics g) {
        switch (Game.currentScreen) {
            case 1:
                paintBag(g);
                break;
            case 2:
                paintSkills(g);
                break;
            case 3:
                paintPanelLayer(g, SPIRITS);
                paintPanelButtons(g, SPIRITS);
                GrayscaleRenderer.drawSprites();
                TextDrawing.drawWrappedText(g, GameStrings.spiritLegends[petIndex][0] + "&" + GameStrings.spiritLegends[petIndex][1], 0,
                        48, 272, 424, 90, 0xFFFFFF);
                break;
            case 4:
                paintPanelLayer(g, ACHIEVEMENTS);
                paintPanelButtons(g, ACHIEVEMENTS);
                achievementPanel.drawPanel(g);
                LayoutManager.drawText(g, (achievementPanel.page + 1) + "/" + achievementPanel.getPageCount(), ACHIEVEMENTS, 7,
                        Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
                break;
            case 5:
                paintShop(g);
                break;
            case 6:
                paintPanelLayer(g, SAVE);
                paintPanelButtons(g, SAVE);
                for (int i = 0; i < 3; i++) {
                    short[] r = LayoutManager.getRect(SAVE, i + 4);
                    TextRenderer2.drawOutlined(g, GameStrings.saveMenuItems[1][i], r[0] + r[2] / 2, r[1] + r[3] / 2,
                            Graphics.HCENTER | Graphics.VCENTER, 0xFFFFFF, 0);
                }
                LayoutManager.drawText(g, tip, SAVE, 7, Graphics.LEFT | Graphics.TOP, 0xFFCC77, 0);
                break;
            case 15:
                // A paid revive clears the death flag: the screen has done its part.
                if (!Game.player.hasFlag(16384)) {
                    closeScreen();
                    return;
                }
                paintPanelLayer(g, DEATH);
                paintPanelButtons(g, DEATH);
                LayoutManager.drawText(g, PurchaseManager.dialogTexts[1][5], DEATH, 3, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
                break;
            default:
                break;
        }
    }

    private static void paintBag(Graphics g) {
        GameState p = Game.player;
        collectBag();
        paintPanelLayer(g, BAG);
        paintPanelButtons(g, BAG);
        for (int i = 0; i < 6; i++) {
            short[] r = LayoutManager.getRect(BAG, i + 4);
            UnitOverlay.drawUnitAt(g, (Equipment) p.bagItems.get(String.valueOf(p.equippedItemIds[i])), r[0] + r[2] / 2, r[1] + r[3] / 2);
        }
        bagPanel.drawPanel(g);
        short[] info = LayoutManager.getRect(BAG, 19);
        TextDrawing.drawWrappedText(g, "等级 " + p.stats[0] + "  银两 " + Game.score + "&生命 " + p.stats[2] + "/" + p.stats[3] + "&攻击 "
                + p.stats[6] + "  防御 " + p.stats[7], 0, info[0], info[1], info[2], info[3], 0xFFFFFF);
        Equipment e = selectedPiece;
        if (e != null) {
            short[] r = LayoutManager.getRect(BAG, 11);
            String text = e.getType() == 1 ? e.getTitle() + "&" + e.describe(true) + "&" + e.buildDisplay() : e.describe(true);
            TextDrawing.drawWrappedText(g, text, 0, r[0] + 4, r[1] + 4, r[2] - 8, r[3] - 8, -1);
        }
    }

    private static void paintSkills(Graphics g) {
        GameState p = Game.player;
        paintPanelLayer(g, SKILLS);
        paintPanelButtons(g, SKILLS);
        for (int i = 0; i < p.skillList.length; i++) {
            short[] r = LayoutManager.getRect(SKILLS, i + 4);
            if (i == selectedSkill) {
                LayoutManager.drawHighlight(g, SKILLS, i + 4);
            }
            SkillNode skill = p.skillList[i];
            TextRenderer2.drawOutlined(g, skill.getName(), r[0] + r[2] / 2, r[1] + 6, Graphics.HCENTER | Graphics.TOP, skill.isLearned() ? 0xFFFFFF : 0x909090, 0);
            TextRenderer2.drawOutlined(g, "Lv" + skill.level, r[0] + r[2] / 2, r[1] + 30, Graphics.HCENTER | Graphics.TOP, 0xFFCC77, 0);
        }
        LayoutManager.drawText(g, "技能点 " + p.stats[11] + "   等级 " + p.stats[0], SKILLS, 17, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
        if (selectedSkill != -1) {
            SkillNode skill = p.skillList[selectedSkill];
            String need = skill.isPastTrainingLevel() ? "" : "&需要等级 " + SkillData.levelRequirements[skill.getSkillId()][skill.level]
                    + "  技能点 " + EquipData.skillValues[skill.getSkillId() + skill.level][6];
            short[] r = LayoutManager.getRect(SKILLS, 14);
            TextDrawing.drawWrappedText(g, skill.getDescription(skill.level) + need, 0, r[0] + 4, r[1] + 4, r[2] - 8, r[3] - 8, 0xFFFFFF);
        }
        // The slot pages: the row GuideRenderer's HUD uses now is marked.
        short[] row = LayoutManager.getRect(SKILLS, 18 + GameState.skillSlotIndex * 3);
        Rng.fillRect(g, row[0] - 4, row[1] - 4, 3 * 56 + 4, row[3] + 8, 0x60FFE040);
        for (int page = 0; page < 2; page++) {
            for (int i = 0; i < 3; i++) {
                short[] r = LayoutManager.getRect(SKILLS, 18 + page * 3 + i);
                short bound = p.skillSlotsA[page][i];
                if (bound != -1) {
                    TextRenderer2.drawOutlined(g, p.skillList[bound].getName(), r[0] + r[2] / 2, r[1] + r[3] / 2,
                            Graphics.HCENTER | Graphics.VCENTER, p.skillList[bound].isLearned() ? 0xFFFFFF : 0x909090, 0);
                }
            }
        }
    }

    private static void paintShop(Graphics g) {
        paintPanelLayer(g, SHOP);
        for (int e = 4; e <= 6; e++) {
            LayoutManager.drawButton(g, SHOP, e);
        }
        LayoutManager.drawHighlight(g, SHOP, 4 + shopTab);
        LayoutManager.drawButton(g, SHOP, shopTab == 2 ? 10 : 9);
        LayoutManager.drawButton(g, SHOP, 12);
        LayoutManager.drawButton(g, SHOP, 13);
        shopPanel.drawPanel(g);
        int item = shopPanel.selectedIndex;
        if (item != -1) {
            LayoutManager.drawText(g, PurchaseManager.dialogTexts[shopTab][item], SHOP, 8, Graphics.LEFT | Graphics.TOP, 0xFFFFFF, 0);
        }
        if (shopTab == 2) {
            LayoutManager.drawText(g, "累计消费 " + PurchaseManager.progress + " 元", SHOP, 11, Graphics.LEFT | Graphics.TOP, 0xFFCC77, 0);
        }
    }

    /**
     * Gathers the bag's pieces: worn ones first, then the other wearables, then consumables; the
     * chosen piece is found again in the new order (gone when it left the bag).
     */
    private static void collectBag() {
        GameState p = Game.player;
        bagEntries.removeAllElements();
        for (int i = 0; i < 6; i++) {
            Object worn = p.bagItems.get(String.valueOf(p.equippedItemIds[i]));
            if (worn != null) {
                bagEntries.addElement(worn);
            }
        }
        addSorted(p.bagItems, true);
        addSorted(p.inventoryItems, false);
        bagPanel.selectedIndex = bagEntries.indexOf(selectedPiece);
        if (bagPanel.selectedIndex == -1) {
            selectedPiece = null;
        }
    }

    /** Adds the table's pieces in code order (worn ones only when {@code skipWorn} is false). */
    private static void addSorted(Hashtable table, boolean skipWorn) {
        int first = bagEntries.size();
        for (Enumeration en = table.elements(); en.hasMoreElements();) {
            Equipment e = (Equipment) en.nextElement();
            if (skipWorn && e.meta[6] == 1) {
                continue;
            }
            int at = first;
            while (at < bagEntries.size() && ((Equipment) bagEntries.elementAt(at)).getCode() < e.getCode()) {
                at++;
            }
            bagEntries.insertElementAt(e, at);
        }
    }

    /** A released tap on the open screen. */
    public static void handlePointer(int x, int y) {
        touchX = x;
        touchY = y;
        switch (Game.currentScreen) {
            case 1:
                tapBag(x, y);
                break;
            case 2:
                tapSkills(x, y);
                break;
            case 3:
                tapSpirits(x, y);
                break;
            case 4:
                if (TouchRegions.hit(ACHIEVEMENTS, 3, x, y)) {
                    closeScreen();
                } else if (TouchRegions.hit(ACHIEVEMENTS, 5, x, y) && achievementPanel.page > 0) {
                    achievementPanel.setPage(achievementPanel.page - 1);
                } else if (TouchRegions.hit(ACHIEVEMENTS, 6, x, y) && achievementPanel.page < achievementPanel.getPageCount() - 1) {
                    achievementPanel.setPage(achievementPanel.page + 1);
                }
                break;
            case 5:
                tapShop(x, y);
                break;
            case 6:
                tapSave(x, y);
                break;
            case 15:
                tapDeath(x, y);
                break;
            default:
                break;
        }
    }

    private static void tapBag(int x, int y) {
        GameState p = Game.player;
        collectBag();
        if (TouchRegions.hit(BAG, 3, x, y)) {
            closeScreen();
            return;
        }
        for (int i = 0; i < 6; i++) {
            if (UnitOverlay.isUnitHit(BAG, i + 4, x, y)) {
                selectedPiece = (Equipment) p.bagItems.get(String.valueOf(p.equippedItemIds[i]));
                return;
            }
        }
        int entry = bagPanel.entryAt(x, y);
        if (entry != -1) {
            selectedPiece = (Equipment) bagEntries.elementAt(entry);
            return;
        }
        if (TouchRegions.hit(BAG, 17, x, y) && bagPanel.page > 0) {
            bagPanel.setPage(bagPanel.page - 1);
            selectedPiece = null;
            return;
        }
        if (TouchRegions.hit(BAG, 18, x, y) && bagPanel.page < bagPanel.getPageCount() - 1) {
            bagPanel.setPage(bagPanel.page + 1);
            selectedPiece = null;
            return;
        }
        Equipment e = selectedPiece;
        if (e == null) {
            return;
        }
        if (TouchRegions.hit(BAG, 12, x, y) && e.getType() == 1) {
            int result = p.canEquip(e);
            if (result == 0) {
                p.equipItem(e);
            }
            if (result < GameState.equipMessages.length) {
                Game.showMessage(GameState.equipMessages[result]);
            }
        } else if (TouchRegions.hit(BAG, 13, x, y) && e.getType() == 1 && e.meta[6] == 1) {
            p.unequip(e);
        } else if (TouchRegions.hit(BAG, 14, x, y) && e.getType() == 0) {
            if (p.useItem(e) == 0) {
                Game.showMessage(GameState.useMessages[0]);
            }
        } else if (TouchRegions.hit(BAG, 15, x, y) && e.getType() == 1) {
            Game.showMessage(upgradeEquipment(e));
        } else if (TouchRegions.hit(BAG, 16, x, y)) {
            if (e.getType() == 1) {
                p.consumeBagItem(e, 1);
            } else {
                p.removeItem(e, 1);
            }
        }
    }

    /**
     * Upgrades a wearable by one level (0..4, its frame colour): each base stat grows by a tenth.
     * It needs the player's level at the item's required level plus 5 per level and the item's
     * base value times the next level in silver. A worn piece's stats are rebuilt at once.
     * Returns the answer to show.
     */
    static String upgradeEquipment(Equipment e) {
        GameState p = Game.player;
        int next = e.meta[12] + 1;
        if (next >= itemBackgrounds.length) {
            return GameStrings.upgradeMessages[1];
        }
        if (p.stats[0] < e.getReqLevel() + 5 * next) {
            return GameStrings.equipMessages[1];
        }
        int cost = e.getBaseValue() * next;
        if (Game.score < cost) {
            return GameStrings.upgradeMessages[2];
        }
        p.addPoints(-cost);
        e.meta[12] = (short) next;
        for (int i = 0; i < e.baseStats.length; i++) {
            e.baseStats[i] += e.baseStats[i] / 10;
        }
        if (e.meta[6] == 1) {
            p.recalcStats((byte) 1);
        }
        return GameStrings.upgradeMessages[0];
    }

    private static void tapSkills(int x, int y) {
        GameState p = Game.player;
        if (TouchRegions.hit(SKILLS, 3, x, y)) {
            closeScreen();
            return;
        }
        for (int i = 0; i < p.skillList.length; i++) {
            if (TouchRegions.hit(SKILLS, i + 4, x, y)) {
                selectedSkill = i;
                return;
            }
        }
        if (TouchRegions.hit(SKILLS, 24, x, y)) {
            GameState.skillSlotIndex = GameState.skillSlotIndex == 0 ? 1 : 0;
        } else if (TouchRegions.hit(SKILLS, 15, x, y) && selectedSkill != -1) {
            Game.showMessage(studySkill(p.skillList[selectedSkill]));
        }
    }

    /**
     * Learns a skill not yet learned, or upgrades a learned one, paying skill points. Returns the
     * answer to show (studyMessages for learning, skillMessages for upgrading).
     */
    static String studySkill(SkillNode skill) {
        GameState p = Game.player;
        if (skill.isPastTrainingLevel()) {
            return skill.isLearned() ? GameStrings.skillMessages[2] : GameStrings.studyMessages[3];
        }
        if (!skill.canUnlock()) {
            return GameStrings.studyMessages[2];
        }
        if (skill.isLearned()) {
            return GameStrings.skillMessages[skill.upgrade()];
        }
        int cost = EquipData.skillValues[skill.getSkillId() + skill.level][6];
        if (p.stats[11] < cost) {
            return GameStrings.skillMessages[1];
        }
        p.stats[11] -= cost;
        skill.learn();
        return GameStrings.studyMessages[0];
    }

    private static void tapSpirits(int x, int y) {
        if (TouchRegions.hit(SPIRITS, 3, x, y)) {
            closeScreen();
            return;
        }
        for (int i = 0; i < petImages.length; i++) {
            if (Rng.contains(x, y, gridPositions[i][0], gridPositions[i][1], gridPositions[i][0] + petImages[i].getWidth(),
                    gridPositions[i][1] + petImages[i].getHeight())) {
                petIndex = i;
                return;
            }
        }
        if (TouchRegions.hit(SPIRITS, 5, x, y)) {
            choosePet(petIndex);
        }
    }

    /**
     * Makes spirit {@code index} the player's: the first one is had from the start, the others
     * once bought (shop tab 0; choosing one not bought offers it). The mounted spirit is
     * dismounted (the changed choice asks for a remount), and the player's next update mounts
     * the chosen one (GameState.update).
     */
    static void choosePet(int index) {
        if (index != 0 && !PurchaseManager.isPurchased(0, index)) {
            PurchaseManager.tryPurchase(0, index);
            return;
        }
        petSelected = index;
        petSelectedPrev = index;
        petId = Pet.petIds[index];
        petDirty = true;
        if (Game.player.mountedHorse != null) {
            Game.player.dismount();
        } else if (Game.cachedActor != null) {
            petDirty = false;
            Game.player.autoMoveRequested = true;
        }
    }

    private static void tapShop(int x, int y) {
        if (TouchRegions.hit(SHOP, 3, x, y)) {
            closeScreen();
            return;
        }
        for (int t = 0; t < 3; t++) {
            if (TouchRegions.hit(SHOP, 4 + t, x, y)) {
                shopTab = t;
                shopPanel.setPage(0);
                shopPanel.selectedIndex = -1;
                return;
            }
        }
        int entry = shopPanel.entryAt(x, y);
        if (entry != -1) {
            shopPanel.selectedIndex = entry;
        } else if (TouchRegions.hit(SHOP, 12, x, y) && shopPanel.page > 0) {
            shopPanel.setPage(shopPanel.page - 1);
            shopPanel.selectedIndex = -1;
        } else if (TouchRegions.hit(SHOP, 13, x, y) && shopPanel.page < shopPanel.getPageCount() - 1) {
            shopPanel.setPage(shopPanel.page + 1);
            shopPanel.selectedIndex = -1;
        } else if (TouchRegions.hit(SHOP, 9, x, y) && shopPanel.selectedIndex != -1) {
            buy(shopTab, shopPanel.selectedIndex);
        }
    }

    /**
     * Buys an item (tabs 0 and 1, through billing) or claims a gift pack (tab 2, once the
     * purchase progress reaches its threshold). Items had for good are not bought twice.
     */
    static void buy(int tab, int item) {
        if (!PurchaseManager.consumable[tab][item] && PurchaseManager.isPurchased(tab, item)) {
            Game.showMessage(tab == 2 ? "已领取" : "已拥有");
        } else if (tab == 2 && PurchaseManager.progress < PurchaseManager.rankThresholds[item]) {
            Game.showMessage(PurchaseManager.dialogTexts[2][item] + PurchaseManager.itemNames[2][item]);
        } else {
            PurchaseManager.tryPurchase(tab, item);
        }
    }

    private static void tapSave(int x, int y) {
        GameState p = Game.player;
        if (TouchRegions.hit(SAVE, 3, x, y)) {
            closeScreen();
        } else if (TouchRegions.hit(SAVE, 4, x, y)) {
            for (int i = 0; i < SAVE_RECORDS.length; i++) {
                SaveStore.writeRecord(SAVE_RECORDS[i], SaveStore.slot);
            }
            Game.showMessage("保存成功");
        } else if (TouchRegions.hit(SAVE, 5, x, y)) {
            if (p.stats[2] >= p.stats[3]) {
                Game.showMessage(GameState.useMessages[3]);
            } else {
                p.stats[2] = p.stats[3];
                p.refreshStats();
                Game.showMessage(GameState.useMessages[0]);
            }
        } else if (TouchRegions.hit(SAVE, 6, x, y)) {
            if (p.stats[4] >= p.stats[5]) {
                Game.showMessage(GameState.useMessages[2]);
            } else {
                p.stats[4] = p.stats[5];
                p.refreshStats();
                Game.showMessage(GameState.useMessages[0]);
            }
        }
    }

    /**
     * Revive goes through the shop (tab 1, item 5): paid, settlePurchase revives the player and
     * this screen closes; unpaid, nothing happens and the other choice is left. Returning to
     * town refills HP and MP and enters the town scene.
     */
    private static void tapDeath(int x, int y) {
        if (TouchRegions.hit(DEATH, 4, x, y)) {
            PurchaseManager.tryPurchase(1, 5);
        } else if (TouchRegions.hit(DEATH, 5, x, y)) {
            GameState p = Game.player;
            p.clearFlag(16384);
            p.clearFlag(8192);
            p.stats[2] = p.stats[3];
            p.stats[4] = p.stats[5];
            closeScreen();
            Game.changeScene(TOWN_SCENE);
            MusicManager.resumeMusic();
        }
    }

    /**
     * Called after the player's sprite set switches (normal and endless form): the animation
     * starts again from its first frame, which every set has.
     */
    public static void refreshAppearance() {
        Game.player.extras[0] = 0;
    }

    public static boolean isPetActive() {
        return petActive;
    }

    public static boolean isPetDirty() {
        return petDirty;
    }

    /** Points to refund on resetting the cultivation points: all the allocated bonus points. */
    public static int countOwnedItems() {
        int sum = 0;
        for (int i = 0; i < GameState.statBonusPoints.length; i++) {
            sum += GameState.statBonusPoints[i];
        }
        return sum;
    }
}
