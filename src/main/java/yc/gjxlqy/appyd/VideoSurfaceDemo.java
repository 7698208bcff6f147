package yc.gjxlqy.appyd;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

public class VideoSurfaceDemo extends Activity {

	public static VideoSurfaceDemo instance=null;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The latest activity is stored; CompletionListener calls finish on this instance.
		instance=this;
		/* 去掉Activity上面的状态条 */
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,  
				WindowManager.LayoutParams.FLAG_FULLSCREEN);  
		
		// The intro video, res/raw/intro.
		String videopath = "android.resource://"+getPackageName()+"/"+R.raw.intro;

		VideoPlayerView myPlayerView = new VideoPlayerView(this);
 /* 设置播放视频*/   
		myPlayerView.setVideoURI(Uri.parse(videopath));   
		/* 开始播放*/  
		myPlayerView.start();   
		/* 将布局设定为myPlayerView自定义播放器对象*/  
		setContentView(myPlayerView);

	};
}
