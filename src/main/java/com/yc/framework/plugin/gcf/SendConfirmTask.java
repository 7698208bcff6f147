package com.yc.framework.plugin.gcf;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.yc.framework.core.GameManager;

/**
 * Asks the user on the UI thread whether a message may be sent; the answer goes to
 * AndroidMessageConnection.sendResult, 1 to go on and 2 to stop; a new question clears the last answer.
 */
final class SendConfirmTask implements Runnable {
    final AndroidMessageConnection connection;

    SendConfirmTask(final AndroidMessageConnection connection) {
        this.connection = connection;
        AndroidMessageConnection.sendResult = 0;
    }

    @Override
    public void run() {
        new AlertDialog.Builder(GameManager.getInstance().getHost().getActivity())
                .setMessage("发送短信？")
                .setCancelable(false)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(1);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        answer(2);
                    }
                })
                .show();
    }

    void answer(final int result) {
        synchronized (connection) {
            AndroidMessageConnection.sendResult = result;
            connection.notifyAll();
        }
    }
}
