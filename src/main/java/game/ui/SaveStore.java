package game.ui;

import com.yc.framework.core.YiCaiGameActivity;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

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
 * <li>the role, scene and hero purchase stores (RMS_SJL_ROL_HD2, RMS_SJL_SEN_HD2,
 * RMS_SJF_HEROSMS) hold no data yet: their record marks that a save exists.</li>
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
        }
    }
}
