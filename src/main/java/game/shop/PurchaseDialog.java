package game.shop;

import android.content.Context;

/**
 * The billing dialog of a purchase and its result.
 */
public final class PurchaseDialog {
    /** 0 idle, 50 billing shown, 100 paid, -1 failed or cancelled. */
    public static int state;

    /** Runs billing for the product code. */
    public static void show(Context context, String code, boolean unlockable) {
        throw new UnsupportedOperationException();
    }

    public static int getResult() {
        return state;
    }

    public static void dismiss() {
        throw new UnsupportedOperationException();
    }
}
