package cn.cmgame.billing.api;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

/**
 * STAND-IN for the outside billing SDK's GameInterface, which can't be had. It holds only the
 * members the app calls: its exit prompt is a plain confirm dialog, the more-games page is a
 * plain notice that it can't be had, and billing always answers unpaid (result 2, failure).
 */
public final class GameInterface {
    /** Result codes of the pay callback. */
    static final int RESULT_FAILED = 2;

    public interface GameExitCallback {
        void onConfirmExit();

        void onCancelExit();
    }

    public interface IPayCallback {
        void onResult(int resultCode, String billingIndex, Object arg);
    }

    public static void initializeApp(final Activity activity) {
    }

    /** The user's sound choice; the stand-in has no settings, so sound is on. */
    public static boolean isMusicEnabled() {
        return true;
    }

    public static void exit(final Activity activity, final GameExitCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("退出")
                        .setMessage("确定退出游戏")
                        .setCancelable(false)
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onConfirmExit();
                            }
                        })
                        .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                callback.onCancelExit();
                            }
                        })
                        .show();
            }
        });
    }

    /** The SDK's more-games page can't be had: a notice says so, on the UI thread. */
    public static void viewMoreGames(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity)
                        .setTitle("更多游戏")
                        .setMessage("更多游戏页面无法打开")
                        .setPositiveButton("确定", null)
                        .show();
            }
        });
    }

    /** Answers unpaid on the UI thread, handing the billing item back. */
    public static void doBilling(final Activity activity, final boolean useSms, final boolean repeated,
            final String billingIndex, final String extra, final IPayCallback callback) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                callback.onResult(RESULT_FAILED, billingIndex, null);
            }
        });
    }
}
