package game.shop;

import android.app.Activity;
import android.content.Context;

import cn.cmgame.billing.api.GameInterface;

/**
 * The billing dialog of a purchase and its result: show() hands the product code to the billing
 * SDK, whose callback sets the result that PurchaseManager.settlePurchase() then reads.
 */
public final class PurchaseDialog {
    /** 0 idle, 50 billing shown, 100 paid, -1 failed or cancelled. */
    public static int state;

    /** Billing's answer for a paid item (anything else is a failure or a cancel). */
    private static final int BILLING_PAID = 1;

    /** Runs billing for the product code; the answer sets the state to 100 (paid) or -1. */
    public static void show(Context context, String code, boolean unlockable) {
        GameInterface.doBilling((Activity) context, true, unlockable, code, null, new GameInterface.IPayCallback() {
            public void onResult(int resultCode, String billingIndex, Object arg) {
                state = resultCode == BILLING_PAID ? 100 : -1;
            }
        });
    }

    public static int getResult() {
        return state;
    }

    /** Drops a purchase still waiting for billing's answer. */
    public static void dismiss() {
        state = 0;
    }
}
