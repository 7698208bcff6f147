/*
 * Runs PurchaseManager.init when message 1 arrives on the Looper this handler is bound to; every
 * other message code is ignored.
 */
package yc.gjxlqy.appyd;

import android.os.Handler;
import android.os.Message;

import game.shop.PurchaseManager;

final class GameHandler extends Handler {

	final GameActivity activity;

	GameHandler(final GameActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(final Message msg) {

		switch (msg.what) {
		default:
			break;
		case 1:
			PurchaseManager.init();
			break;
		}
	}
}
