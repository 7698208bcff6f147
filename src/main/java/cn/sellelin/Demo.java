/*
 * An activity that stacks five full-width buttons vertically, and each button starts a
 * GameInterface billing request for its own item code, "000" through "004". All five requests
 * report back to one shared callback. The callback turns result code 1 into a success toast, 2
 * into a failure toast and any other code into a cancel toast. On success it also overwrites a log
 * file on external storage with the current time in seconds. GameInterface.initializeApp runs in
 * onCreate and again on every back-key press, which the activity consumes instead of closing, and
 * onResume forces portrait orientation.
 */
package cn.sellelin;

import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.cmgame.billing.api.GameInterface;
import cn.cmgame.billing.api.GameInterface.IPayCallback;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Date;

public class Demo extends Activity {

	/**
	 * Opens the file with the append flag false, so each call replaces the contents with one line:
	 * the current epoch time in whole seconds. For example, 1700000123456 ms is written as
	 * 1700000123. Only the most recent successful purchase is kept. I/O errors are printed and
	 * never reach the caller.
	 */
	final void writeLogToFile() {
		File file = new File("/mnt/sdcard", "__tag__" + ".log");
		BufferedWriter writer = null;
		try {

			writer = new BufferedWriter(new FileWriter(file, false));
			writer.write(new Date().getTime() / 1000 + "");
			writer.newLine();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// The writer stays null when opening the file threw, so close runs only on a stream
			// that was created. Closing also flushes the buffered line to disk.
			if (writer != null) {
				try {
					writer.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Build bd = new Build();
		// The billing SDK is initialized here, before any button exists that could call doBilling.
		GameInterface.initializeApp(this);
		// This single callback instance is passed to all five doBilling calls, so priceNO is the
		// only way to tell which item a result belongs to.
		final IPayCallback payCallback = new IPayCallback() {

			@Override
			public void onResult(int resultCode, String priceNO, Object arg2) {
				String result = "";
				switch (resultCode) {
				case 1:
					result = "购买道具：[" + priceNO + "] 成功！";
					writeLogToFile();
					break;

				case 2:
					result = "购买道具：[" + priceNO + "] 失败！";
					break;
				// Any code other than 1 and 2, including unexpected values, is reported to the
				// user as a cancellation.
				default:
					result = "购买道具：[" + priceNO + "] 取消！";
					break;
				}
				Toast.makeText(Demo.this, result, Toast.LENGTH_SHORT).show();
			}
		};

		// Window features must be requested before setContentView, which is called at the end of
		// this method; Android throws if the order is reversed.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 全屏
		Window myWindow = getWindow();// 取得窗口属性
		myWindow.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);// 窗口的状态标识
		myWindow.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		getWindow().setFormat(PixelFormat.TRANSLUCENT);

		// 取得屏幕的宽高
		DisplayMetrics dm = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		// The screen size is read once here. Each button takes the full width and one fifth of the
		// height, so five buttons roughly fill the screen. Integer division truncates: a height of
		// 854 gives buttons of 170 pixels, leaving 4 pixels unused.
		final int width = dm.widthPixels;
		final int height = dm.heightPixels;

		// 线性布局
		LinearLayout linear = new LinearLayout(this);
		linear.setOrientation(LinearLayout.VERTICAL);

		/**
		 * 按钮1
		 */
		Button buy_button = new Button(this);
		buy_button.setText("Button 1");
		buy_button.setWidth(width);
		buy_button.setHeight((int) height / 5);

		buy_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The five listeners differ only in the item code they pass; the other arguments
				// and the shared callback are identical.
				GameInterface.doBilling(Demo.this, true, false, "000", null,
						payCallback); // 购买道具1
			}
		});
		linear.addView(buy_button);

		/**
		 * 按钮2
		 */
		Button buy_button2 = new Button(this);
		buy_button2.setText("Button 2");
		buy_button2.setWidth(width);
		buy_button2.setHeight((int) height / 5);
		buy_button2.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameInterface.doBilling(Demo.this, true, false, "001", null,
						payCallback); // 购买道具2
			}
		});
		linear.addView(buy_button2);

		/**
		 * 按钮3
		 */
		Button buy_button3 = new Button(this);
		buy_button3.setText("Button 3");
		buy_button3.setWidth(width);
		buy_button3.setHeight((int) height / 5);

		buy_button3.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameInterface.doBilling(Demo.this, true, false, "002", null,
						payCallback); // 购买道具3
			}
		});
		linear.addView(buy_button3);

		/**
		 * 按钮4
		 */
		Button buy_button4 = new Button(this);
		buy_button4.setText("Button 4");
		buy_button4.setWidth(width);
		buy_button4.setHeight((int) height / 5);

		buy_button4.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameInterface.doBilling(Demo.this, true, false, "003", null,
						payCallback); // 购买道具4
			}
		});
		linear.addView(buy_button4);

		/**
		 * 按钮5
		 */
		Button buy_button5 = new Button(this);
		buy_button5.setText("Button 5");
		buy_button5.setWidth(width);
		buy_button5.setHeight((int) height / 5);

		buy_button5.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				GameInterface.doBilling(Demo.this, true, false, "004", null,
						payCallback); // 购买道具5
			}
		});
		linear.addView(buy_button5);

		// The column of buttons becomes the whole content view of the full-screen, title-less
		// window.
		setContentView(linear);

	}

	/**
	 * 按返回键时初始化应用程序
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {// 监听返回键
		// Returning true consumes the back key, so the activity is never finished by it; each
		// press initializes the SDK again.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Build bd = new Build();
			GameInterface.initializeApp(this);
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	protected void onResume() {
		// Portrait orientation is requested on every resume, before the superclass resumes the
		// activity.
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		super.onResume();
	}

}
