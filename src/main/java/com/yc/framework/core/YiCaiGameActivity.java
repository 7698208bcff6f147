/*
 * Hosts the game. onCreate stores the instance in the static currentActivity and initializes
 * GameInterface. It then records the display metrics and resource path, registers itself with the
 * shared GameManager as host and URL opener, configures the window and starts the helper services.
 * The lifecycle callbacks forward pause and resume to the controller. A back-key press opens the
 * GameInterface exit prompt at most once, guarded by the exiting flag, and ExitCallbackImpl either
 * resumes the game or calls releaseResources, which ends the process. The system-service getters
 * go through currentActivity, so they only work after onCreate has run.
 */
package com.yc.framework.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.location.LocationManager;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;

import com.yc.framework.api.ActivityHost;
import com.yc.framework.api.UrlOpener;

import dalvik.system.VMRuntime;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.io.ConnectionNotFoundException;

import app.audio.MusicManager;

/**
 * Activity class for running games.
 * 
 */
public class YiCaiGameActivity extends Activity implements Handler.Callback,
		ActivityHost, UrlOpener {
	private static Resources sResources;

	public static Resources getAppResources() {
		return sResources;
	}

	// manage all the game events
	public GameManager controller = GameManager.getInstance();

	/**
	 * Created with this activity as its callback. handleMessage returns false, so messages sent to
	 * it are not consumed here; showView uses it only to post runnables.
	 */
	private final Handler handler = new Handler(this);

	/**
	 * A static field that each onCreate overwrites, so a re-created activity becomes the target
	 * for window setup, service lookups and getActivity.
	 */
	public static Activity currentActivity;

	/**
	 * The exiting flag ensures that repeated back presses open only one prompt. Only
	 * ExitCallbackImpl.onCancelExit clears it again; a confirmed exit ends the process instead.
	 */
	public final void exitGame() {
		if (!exiting) {
			GameInterface.exit(YiCaiGameActivity.this,
					new ExitCallbackImpl(this));

			AlertDialog.Builder alert = new AlertDialog.Builder(this);
			alert.setTitle("退出");
			alert.setMessage("确定退出游戏");

			// The game is paused while the prompt is up; onCancelExit resumes it.
			this.controller.pause();
			exiting = true;

		}
	}

	public static DisplayMetrics displayMetrics;

	// 游戏目录
	public static String resBasePath;

	public FrameLayout backgroundLayer;

	/**
	 * Package-private so that ExitCallbackImpl can reset it.
	 */
	boolean exiting = false;

	ArrayList editTexts = new ArrayList();

	@Override
	public final void showView(View view) {
		// The black, parent-filling background layer is created lazily on the first call and
		// reused by every later call. The view itself is handled by OverlayRunnable, which runs
		// later through the handler rather than inside this call.
		if (backgroundLayer == null) {
			backgroundLayer = new FrameLayout(currentActivity);
			backgroundLayer.setBackgroundColor(Color.BLACK);
			backgroundLayer.setId(792998026);

			LayoutParams lp = new LayoutParams(LayoutParams.FILL_PARENT,
					LayoutParams.FILL_PARENT);
			backgroundLayer.setLayoutParams(lp);
		}
		handler.post(new OverlayRunnable(this, view));
	}

	// 注册正在使用的输入框
	@Override
	public final void registerEditText(EditText editText) {
		// contains compares with equals, so registering the same EditText twice leaves one entry.
		if (!editTexts.contains(editText))
			editTexts.add(editText);
	}

	@Override
	public final void showToast(String text, int duration) {
		Toast.makeText(this, text, duration).show();
	}

	@Override
	public final boolean openUrl(String url) throws ConnectionNotFoundException {
		Uri uri;
		if (url.startsWith("http://")) {
			uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			startActivity(intent);
		} else if (url.startsWith("tel:")) {
			uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_DIAL, uri);
			startActivity(intent);
		} else {
			Log.w("DroidLib", "Not supported " + url);
			throw new ConnectionNotFoundException(url);
		}

		return true;
	}

	// 释放資源
	@Override
	public final void releaseResources() {
		// The notifications and helpers are released first; then the activity finishes and the
		// process is ended, so nothing runs after this method.
		getNotificationManager().cancel(254);
		getNotificationManager().cancel(255);
		ActivityResultHandler.release();
		SdkBootstrap.instance.release();
		ProcessMonitor.instance.stop();
		FeatureSwitch.release();
		System.gc();

		this.finish();
		System.exit(0);
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	@Override
	public final Activity getActivity() {
		// Falls back to this instance when currentActivity has not been set yet.
		return currentActivity != null ? currentActivity : this;
	}

	// 聲音管理
	@Override
	public final AudioManager getAudioManager() {
		// Like the other service getters below, this dereferences currentActivity and therefore
		// needs onCreate to have run first.
		return (AudioManager) currentActivity
				.getSystemService(Context.AUDIO_SERVICE);
	}

	// 手机模块
	@Override
	public final TelephonyManager getTelephonyManager() {
		return (TelephonyManager) currentActivity
				.getSystemService(Context.TELEPHONY_SERVICE);
	}

	// 通知管理
	@Override
	public final NotificationManager getNotificationManager() {
		return (NotificationManager) currentActivity
				.getSystemService(Context.NOTIFICATION_SERVICE);

	}

	// 定位管理
	@Override
	public final LocationManager getLocationManager() {
		return (LocationManager) currentActivity
				.getSystemService(Context.LOCATION_SERVICE);

	}

	@Override
	public final ConnectivityManager getConnectivityManager() {
		return (ConnectivityManager) currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);

	}

	@Override
	public boolean handleMessage(Message msg) {
		return false;
	}

	View rootView;

	@Override
	public final View getRootView() {
		return rootView;
	}

	@Override
	public final Handler getHandler() {
		return handler;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		ActivityResultHandler.handleResult();
		Log.d("DroidLib", "onActivityResult:" + requestCode + "|" + resultCode);

		super.onActivityResult(requestCode, resultCode, data);

		Bundle extras;
		Object result;
		switch (requestCode) {
		case 1:
			if (data != null) {
				extras = data.getExtras();
				result = extras.get("ChargeResult");
				try {
					Integer.parseInt(result.toString());
				} catch (Exception ex) {
					ex.printStackTrace();
				}
			}
			break;

		case 2:
			// For request code 2, only the result code is logged.
			Log.d("JoyLibActivity", resultCode + "");
			break;

		default:
			break;
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		Log.d("DroidLib", "Configuration changed.");
		super.onConfigurationChanged(newConfig);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Each new instance records itself in currentActivity, the target for window and SDK
		// setup; a re-created activity takes over the running game.
		currentActivity = this;

		GameInterface.initializeApp(this);
		MusicManager.enabled = GameInterface.isMusicEnabled();

		Log.d("DroidLib", "OnCreate.");
		try {
			// On a first launch savedInstanceState is null. The resulting exception is caught and
			// its message printed, and resBasePath keeps whatever static value it already held.
			resBasePath = savedInstanceState.getString("RES_BASE");
		} catch (Exception ex) {
			System.out.print(ex.getMessage());
		}

		// 记录手机屏幕信息
		displayMetrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);

		// 初始化设置
		controller.setHost(this);
		// Host and URL opener are set before controller.start at the end of onCreate, so the game
		// starts with both in place.
		controller.setUrlOpener((UrlOpener) this);
		GameManager.setActivity(currentActivity);

		// 设置最小堆内存为12MB
		VMRuntime.getRuntime().setMinimumHeapSize(1024 * 1024 * 12);
		// 设置堆的目标利用率
		VMRuntime.getRuntime().setTargetHeapUtilization(0.75f);

		// 屏幕设定
		currentActivity.getWindow().setBackgroundDrawable(null);
		// 不锁屏
		currentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
				WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// No content view is set in this method, so requesting the no-title feature after these
		// flags is still allowed.
		currentActivity.getWindow().setFlags(
				WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		currentActivity.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The pause and resume callbacks are registered only when FeatureSwitch reports itself
		// enabled.
		if (FeatureSwitch.isEnabled()) {
			FeatureSwitch.addCallback(new PauseCallback(this));
			FeatureSwitch.addCallback(new ResumeCallback(this));
		}

		SdkBootstrap.init(currentActivity);
		ProcessMonitor.init(currentActivity);

		// GameManager is a shared instance that outlives the activity. A re-created activity with
		// an existing controller state therefore keeps the running game instead of starting a new
		// one.
		if (controller.getState() == null)
			controller.start();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		Log.d("DroidLib", "OnDestroy.");
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
		// Checking for a repeat count of 0 means holding the back key opens the prompt only once.
		// The key is consumed, so the system never finishes the activity from it.
		if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getRepeatCount() == 0) {
			exitGame();
			return true;
		}
		return super.onKeyDown(keyCode, keyEvent);
	}

	@Override
	public void onLowMemory() {
		ActivityManager am = ((ActivityManager) currentActivity
				.getSystemService(Context.ACTIVITY_SERVICE));
		List<RunningAppProcessInfo> appList = am.getRunningAppProcesses();
		int myPid = android.os.Process.myPid();
		for (RunningAppProcessInfo node : appList) {
			// The app's own process is skipped, and so is any process whose importance value is
			// 300 or lower (lower values are more important in Android). For example, a process at
			// 400 is killed and one at 100 is kept.
			if (node.pid == myPid || node.importance <= 300) {
				continue;
			}
			android.os.Process.killProcess(node.pid);
			Log.d("DroidLib", "Kill background process:" + node.processName
					+ " pid:" + node.pid);
		}

		super.onLowMemory();
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		return super.onOptionsItemSelected(item);
	}

	@Override
	protected void onPause() {
		super.onPause();

		// The controller is paused whenever the activity leaves the foreground, and onResume
		// resumes it.
		controller.pause();
		Log.d("DroidLib", "OnPause.");
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Always returning true lets the options menu be shown each time it is requested.
		return true;
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		Log.d("DroidLib", "OnRestart.");
	}

	@Override
	public void onResume() {
		super.onResume();
		controller.resume();
		// The background layer exists only after showView has run once; when it does, it is
		// redrawn on resume.
		if (backgroundLayer != null)
			backgroundLayer.invalidate();

		Log.d("DroidLib", "OnResume.");
	}

	@Override
	protected void onStart() {
		Log.d("DroidLib", "OnStart.");
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.d("DroidLib", "OnStop.");
	}

}
