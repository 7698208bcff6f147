/*
 * Starts the game: creates one Game canvas on first start and shows it, forwards pause to
 * hideNotify, and clears its static references on destroy.
 */
package game.ui;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;

public final class GameMidlet extends MIDlet {// 程序的main class
	public static GameMidlet midlet;
	public static Game canvas;// Canvas的子类

	@Override
	public final void destroyApp(boolean unconditional) {// 销毁程序时被执行
		midlet.notifyDestroyed();
		midlet = null;
		canvas = null;
	}

	@Override
	public final void pauseApp() {// 当程序被暂停时被执行
		canvas.hideNotify();
	}

	@Override
	public final void startApp() {// 程序的入口函数
		// The canvas survives pause and resume; only destroyApp resets it to null.
		if (canvas == null) {// 首次启动时执行
			canvas = new Game();
		}
		Display.getDisplay(midlet).setCurrent(canvas);// 设置当前要被显示的Canvas对象
	}
}
