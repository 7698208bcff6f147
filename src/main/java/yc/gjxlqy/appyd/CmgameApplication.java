/*
 * Loads native library megjb at process start, before any activity runs.
 */
package yc.gjxlqy.appyd;

import android.app.Application;

public class CmgameApplication extends Application {
	@Override
	public void onCreate() {
		System.loadLibrary("megjb");
	}
}
