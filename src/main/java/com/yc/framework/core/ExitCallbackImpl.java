/*
 * Handles the answer to the exit prompt that exitGame opens: cancelling resumes the game and
 * clears the exiting flag, while confirming stops the controller and ends the app.
 */
package com.yc.framework.core;

import cn.cmgame.billing.api.GameInterface;

final class ExitCallbackImpl implements GameInterface.GameExitCallback {
	final YiCaiGameActivity activity;

	ExitCallbackImpl(YiCaiGameActivity activity) {
		this.activity = activity;
	}

	public final void onCancelExit() {
		activity.controller.resume();
		// Clearing the flag lets the next back-key press open the exit prompt again.
		activity.exiting = false;
	}

	public final void onConfirmExit() {
		activity.controller.stop();
		activity.releaseResources();
	}
}
