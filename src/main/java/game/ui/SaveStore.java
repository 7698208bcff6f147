package game.ui;

import com.yc.framework.core.YiCaiGameActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Enumeration;
import java.util.Hashtable;

import game.shop.PurchaseManager;

/**
 * Save records (RMS stores by name and slot). Each record is a file in the app's private storage
 * (Context.getFilesDir()) named {@code <store>_<slot>}, e.g. RMS_SJF_SMS_1, holding the in-memory
 * data of its store in DataOutputStream form:
 * <ul>
 * <li>RMS_SJF_SMS: int PurchaseManager.progress, then every PurchaseManager.purchased flag,
 * group by group (booleans);</li>
 * <li>RMS_SJL_PUB_HD2: int Game.saveIndex, int Game.saveCount, then per slot int slotCounts[i]
 * and boolean Game.slotFlags[i];</li>
 * <li>RMS_SJF_PEIYANG: int count, then count ints of GameState.statBonusPoints;</li>
 * <li>RMS_SJF_BATTLE: int Game.killCount, int ScreenController.bestScore;</li>
 * <li>RMS_SJL_ROL_HD2, the player (Game.player; while there is none, as on the menu before
 * Game.prepareLoad() has made it, the record is neither read nor given data, and only tells
 * that a save exists): int n and n ints of stats (level, HP, MP, points, ...), ints currentExp,
 * expToNextLevel, healBonus, animTimer, Game.score, Game.iron, the 6 equippedItemIds, the bag
 * and the consumables (each an int count, then per piece its 19 meta, 12 baseStats and 12
 * bonusStats shorts), int n and per skill int level, boolean learned, int totalPower, int
 * points, int GameState.skillSlotIndex, the Records.counts (6 x 2 ints), int n and n booleans
 * of Records.achievementUnlocked, int Records.resets;</li>
 * <li>RMS_SJL_SEN_HD2, the scene: int Game.sceneId (read into Game.startScene, the scene a
 * continued game enters), int n and n booleans of Records.mapOpened, ints rows and columns and
 * the booleans of Records.stageCleared, int n and n ints of Game.flags, int n and n ints of
 * Game.featureFlags;</li>
 * <li>RMS_SJF_HEROSMS, the spirit chosen: ints ScreenController.petSelected and petSelectedPrev,
 * short ScreenController.petId.</li>
 * </ul>
 */
public final class SaveStore {
    /** In-memory data changed since the last write. */
    public static boolean dirty;
    /** Current save slot, 1-based. */
    public static int slot = 1;
    /** Per slot (index slot - 1). */
    public static int[] slotCounts = new int[1];

    private static File file(String name, int slot) {
        return new File(YiCaiGameActivity.currentActivity.getFilesDir(), name + "_" + slot);
    }

    /** True when record {@code name} exists in the slot; it is then loaded. */
    public static boolean hasRecord(String name, int slot) {
        File file = file(name, slot);
        if (!file.exists()) {
            return false;
        }
        try {
            DataInputStream in = new DataInputStream(new FileInputStream(file));
            try {
                read(name, in);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return true;
    }

    public static void deleteRecord(String name, int slot) {
        file(name, slot).delete();
    }

    public static void writeRecord(String name, int slot) {
        try {
            DataOutputStream out = new DataOutputStream(new FileOutputStream(file(name, slot)));
            try {
                write(name, out);
            } finally {
                out.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Resets the in-memory data. */
    public static void clearAll() {
        PurchaseManager.progress = 0;
        for (int group = 0; group < PurchaseManager.purchased.length; group++) {
            for (int item = 0; item < PurchaseManager.purchased[group].length; item++) {
                PurchaseManager.purchased[group][item] = false;
            }
        }
        Game.saveIndex = 0;
        Game.saveCount = 0;
        for (int i = 0; i < slotCounts.length; i++) {
            slotCounts[i] = 0;
            Game.slotFlags[i] = false;
        }
        if (GameState.statBonusPoints != null) {
            GameState.statBonusPoints = new int[GameState.statBonusPoints.length];
        }
        Game.killCount = 0;
        ScreenController.bestScore = 0;
        Records.achievementUnlocked = new boolean[Records.achievementUnlocked.length];
        Records.mapOpened = new boolean[Records.mapOpened.length];
        Records.stageCleared = new boolean[Records.stageCleared.length][Records.stageCleared[0].length];
        Records.resets = 0;
        ScreenController.petSelected = 0;
        ScreenController.petSelectedPrev = 0;
    }

    private static void read(String name, DataInputStream in) throws IOException {
        if (name.equals("RMS_SJF_SMS")) {
            PurchaseManager.progress = in.readInt();
            for (int group = 0; group < PurchaseManager.purchased.length; group++) {
                for (int item = 0; item < PurchaseManager.purchased[group].length; item++) {
                    PurchaseManager.purchased[group][item] = in.readBoolean();
                }
            }
        } else if (name.equals("RMS_SJL_PUB_HD2")) {
            Game.saveIndex = in.readInt();
            Game.saveCount = in.readInt();
            for (int i = 0; i < slotCounts.length; i++) {
                slotCounts[i] = in.readInt();
                Game.slotFlags[i] = in.readBoolean();
            }
        } else if (name.equals("RMS_SJF_PEIYANG")) {
            GameState.statBonusPoints = new int[in.readInt()];
            for (int i = 0; i < GameState.statBonusPoints.length; i++) {
                GameState.statBonusPoints[i] = in.readInt();
            }
        } else if (name.equals("RMS_SJF_BATTLE")) {
            Game.killCount = in.readInt();
            ScreenController.bestScore = in.readInt();
        } else if (name.equals("RMS_SJL_ROL_HD2")) {
            readRole(in);
        } else if (name.equals("RMS_SJL_SEN_HD2")) {
            Game.startScene = in.readInt();
            Records.mapOpened = new boolean[in.readInt()];
            for (int i = 0; i < Records.mapOpened.length; i++) {
                Records.mapOpened[i] = in.readBoolean();
            }
            Records.stageCleared = new boolean[in.readInt()][in.readInt()];
            for (int i = 0; i < Records.stageCleared.length; i++) {
                for (int j = 0; j < Records.stageCleared[i].length; j++) {
                    Records.stageCleared[i][j] = in.readBoolean();
                }
            }
            Game.flags = new int[in.readInt()];
            for (int i = 0; i < Game.flags.length; i++) {
                Game.flags[i] = in.readInt();
            }
            Game.featureFlags = new int[in.readInt()];
            for (int i = 0; i < Game.featureFlags.length; i++) {
                Game.featureFlags[i] = in.readInt();
            }
        } else if (name.equals("RMS_SJF_HEROSMS")) {
            ScreenController.petSelected = in.readInt();
            ScreenController.petSelectedPrev = in.readInt();
            ScreenController.petId = in.readShort();
        }
    }

    private static void readRole(DataInputStream in) throws IOException {
        if (Game.player == null || in.available() == 0) {
            return;
        }
        GameState p = Game.player;
        p.stats = new int[in.readInt()];
        for (int i = 0; i < p.stats.length; i++) {
            p.stats[i] = in.readInt();
        }
        p.currentExp = in.readInt();
        p.expToNextLevel = in.readInt();
        GameState.healBonus = in.readInt();
        p.animTimer = in.readInt();
        Game.score = in.readInt();
        Game.iron = in.readInt();
        for (int i = 0; i < p.equippedItemIds.length; i++) {
            p.equippedItemIds[i] = in.readInt();
        }
        readItems(in, p.bagItems);
        readItems(in, p.inventoryItems);
        int skills = in.readInt();
        for (int i = 0; i < skills; i++) {
            SkillNode skill = p.skillList[i];
            skill.setLevel(in.readInt());
            skill.setLearned(in.readBoolean());
            skill.setTotalPower(in.readInt());
            skill.setCooldown(in.readInt());
        }
        GameState.skillSlotIndex = in.readInt();
        for (int i = 0; i < Records.counts.length; i++) {
            for (int j = 0; j < Records.counts[i].length; j++) {
                Records.counts[i][j] = in.readInt();
            }
        }
        Records.achievementUnlocked = new boolean[in.readInt()];
        for (int i = 0; i < Records.achievementUnlocked.length; i++) {
            Records.achievementUnlocked[i] = in.readBoolean();
        }
        Records.resets = in.readInt();
    }

    private static void readItems(DataInputStream in, Hashtable items) throws IOException {
        items.clear();
        int count = in.readInt();
        for (int n = 0; n < count; n++) {
            Equipment e = new Equipment();
            readShorts(in, e.meta);
            readShorts(in, e.baseStats);
            readShorts(in, e.bonusStats);
            items.put(String.valueOf(e.getCode()), e);
        }
    }

    private static void readShorts(DataInputStream in, short[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            values[i] = in.readShort();
        }
    }

    private static void writeRole(DataOutputStream out) throws IOException {
        GameState p = Game.player;
        if (p == null) {
            return;
        }
        out.writeInt(p.stats.length);
        for (int i = 0; i < p.stats.length; i++) {
            out.writeInt(p.stats[i]);
        }
        out.writeInt(p.currentExp);
        out.writeInt(p.expToNextLevel);
        out.writeInt(GameState.healBonus);
        out.writeInt(p.animTimer);
        out.writeInt(Game.score);
        out.writeInt(Game.iron);
        for (int i = 0; i < p.equippedItemIds.length; i++) {
            out.writeInt(p.equippedItemIds[i]);
        }
        writeItems(out, p.bagItems);
        writeItems(out, p.inventoryItems);
        out.writeInt(p.skillList.length);
        for (int i = 0; i < p.skillList.length; i++) {
            SkillNode skill = p.skillList[i];
            out.writeInt(skill.getLevel());
            out.writeBoolean(skill.isLearned());
            out.writeInt(skill.getTotalPower());
            out.writeInt(skill.getCooldown());
        }
        out.writeInt(GameState.skillSlotIndex);
        for (int i = 0; i < Records.counts.length; i++) {
            for (int j = 0; j < Records.counts[i].length; j++) {
                out.writeInt(Records.counts[i][j]);
            }
        }
        out.writeInt(Records.achievementUnlocked.length);
        for (int i = 0; i < Records.achievementUnlocked.length; i++) {
            out.writeBoolean(Records.achievementUnlocked[i]);
        }
        out.writeInt(Records.resets);
    }

    private static void writeItems(DataOutputStream out, Hashtable items) throws IOException {
        out.writeInt(items.size());
        for (Enumeration en = items.elements(); en.hasMoreElements();) {
            Equipment e = (Equipment) en.nextElement();
            writeShorts(out, e.meta);
            writeShorts(out, e.baseStats);
            writeShorts(out, e.bonusStats);
        }
    }

    private static void writeShorts(DataOutputStream out, short[] values) throws IOException {
        for (int i = 0; i < values.length; i++) {
            out.writeShort(values[i]);
        }
    }

    private static void write(String name, DataOutputStream out) throws IOException {
        if (name.equals("RMS_SJF_SMS")) {
            out.writeInt(PurchaseManager.progress);
            for (int group = 0; group < PurchaseManager.purchased.length; group++) {
                for (int item = 0; item < PurchaseManager.purchased[group].length; item++) {
                    out.writeBoolean(PurchaseManager.purchased[group][item]);
                }
            }
        } else if (name.equals("RMS_SJL_PUB_HD2")) {
            out.writeInt(Game.saveIndex);
            out.writeInt(Game.saveCount);
            for (int i = 0; i < slotCounts.length; i++) {
                out.writeInt(slotCounts[i]);
                out.writeBoolean(Game.slotFlags[i]);
            }
        } else if (name.equals("RMS_SJF_PEIYANG")) {
            out.writeInt(GameState.statBonusPoints.length);
            for (int i = 0; i < GameState.statBonusPoints.length; i++) {
                out.writeInt(GameState.statBonusPoints[i]);
            }
        } else if (name.equals("RMS_SJF_BATTLE")) {
            out.writeInt(Game.killCount);
            out.writeInt(ScreenController.bestScore);
        } else if (name.equals("RMS_SJL_ROL_HD2")) {
            writeRole(out);
        } else if (name.equals("RMS_SJL_SEN_HD2")) {
            out.writeInt(Game.sceneId);
            out.writeInt(Records.mapOpened.length);
            for (int i = 0; i < Records.mapOpened.length; i++) {
                out.writeBoolean(Records.mapOpened[i]);
            }
            out.writeInt(Records.stageCleared.length);
            out.writeInt(Records.stageCleared[0].length);
            for (int i = 0; i < Records.stageCleared.length; i++) {
                for (int j = 0; j < Records.stageCleared[i].length; j++) {
                    out.writeBoolean(Records.stageCleared[i][j]);
                }
            }
            out.writeInt(Game.flags.length);
            for (int i = 0; i < Game.flags.length; i++) {
                out.writeInt(Game.flags[i]);
            }
            out.writeInt(Game.featureFlags.length);
            for (int i = 0; i < Game.featureFlags.length; i++) {
                out.writeInt(Game.featureFlags[i]);
            }
        } else if (name.equals("RMS_SJF_HEROSMS")) {
            out.writeInt(ScreenController.petSelected);
            out.writeInt(ScreenController.petSelectedPrev);
            out.writeShort(ScreenController.petId);
        }
    }
}
