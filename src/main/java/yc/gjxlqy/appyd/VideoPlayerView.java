/*
 * Plays one video URI on a SurfaceView; the listener classes in this package hold the view and
 * write back into its package-private fields. setVideoURI and surfaceCreated both call openVideo,
 * which builds a fresh MediaPlayer and prepares it asynchronously. Until PreparedListener sets
 * prepared, start and seekTo only record startWhenPrepared and seekWhenPrepared, which
 * PreparedListener or SurfaceCallback apply later. Any key press ends the intro and restarts the
 * game's default music.
 */
package yc.gjxlqy.appyd;

import android.content.Context;
import android.content.Intent;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.MediaController;

import java.io.IOException;

import app.audio.MusicManager;
import game.ui.Game;

/**
 * Plays a video on a SurfaceView through a MediaPlayer; an attached MediaController, if any, is kept in step with it.
 */
public final class VideoPlayerView extends SurfaceView implements MediaController.MediaPlayerControl {
	String tag = "MyVideoView";

	// settable by the client
	private Uri videoUri;

	/**
	 * -1 means unknown; getDuration fills it from the player after preparation and resets it while
	 * unprepared.
	 */
	private int durationCache;

	SurfaceHolder surfaceHolder = null;
	MediaPlayer mediaPlayer = null;


	Context context;
	MediaPlayer.OnVideoSizeChangedListener videoSizeListener = new VideoSizeListener(this);

	MediaController controller;
	MediaPlayer.OnPreparedListener preparedHandler = new PreparedListener(this);
	/**
	 * Set by PreparedListener, cleared by openVideo; while false, start and seekTo store requests
	 * instead of calling the player.
	 */
	boolean prepared;

	/**
	 * Zero until the player reports a size; onMeasure and the surface checks read them.
	 */
	int videoWidth;
	int videoHeight;
	/**
	 * Written by surfaceChanged and compared with the video size before playback starts.
	 */
	int surfaceWidth;
	int surfaceHeight;
	boolean startWhenPrepared;
	int seekWhenPrepared;
	int bufferPercent;
	
	
	MediaPlayer.OnErrorListener errorListener;
	
	
	public VideoPlayerView(Context context) {
		super(context);
		this.context = context;
		this.videoWidth = 0;
		this.videoHeight = 0;
		
		
		SurfaceHolder getholder=super.getHolder();
		// surfaceCallback is a field initializer, which Java runs before this body, so it is
		// already set although declared further down.
		getholder.addCallback(this.surfaceCallback);
		// Needed for video on older Android versions; newer ones ignore it.
		getholder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		// Focus lets key presses reach onKeyDown.
		super.setFocusable(true);
		super.setFocusableInTouchMode(true); 
		super.requestFocus();
		
		int MY_BUFFER_SIZE = AudioTrack.getMinBufferSize(44100,     
				 AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);   
		
		if (audioTrack == null) {
			
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, MY_BUFFER_SIZE,
					AudioTrack.MODE_STREAM);
					System.out.println("22222");
					audioTrack.setStereoVolume(0.7f, 0.7f);
					
			
		}else if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING){
			System.out.println("111111111");
		}else{
			System.out.println("33333");
			audioTrack = new AudioTrack(AudioManager.STREAM_VOICE_CALL, 44100,
					AudioFormat.CHANNEL_OUT_MONO,
					AudioFormat.ENCODING_PCM_16BIT, MY_BUFFER_SIZE,
					AudioTrack.MODE_STREAM);
		}
		
	}

	private AudioTrack audioTrack;

	@Override
	protected final void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// The track is never played; it is released with the view.
		audioTrack.release();
	}
	SurfaceHolder.Callback surfaceCallback = new SurfaceCallback(this);

	final void openVideo() {
		// Called from setVideoURI and surfaceCreated; it returns until both URI and surface exist,
		// so whichever arrives last opens the video.
		if (videoUri == null || surfaceHolder == null)
			return;

		// ask the music service to pause its playback
		Intent i = new Intent("com.android.music.musicservicecommand");
		i.putExtra("command", "pause");
		context.sendBroadcast(i);
		if (mediaPlayer != null) {
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}

		try {
			mediaPlayer = new MediaPlayer();


			mediaPlayer.setOnPreparedListener(preparedHandler);
			mediaPlayer.setOnVideoSizeChangedListener(videoSizeListener);
			// Cleared before prepareAsync so calls during preparation are deferred, not sent to an
			// unprepared player.
			prepared = false;

			Log.v(tag, "reset duration to -1 in openVideo");
			durationCache = -1;
			mediaPlayer.setOnCompletionListener(completionHandler);
			
			mediaPlayer.setOnErrorListener(errorHandler);
			mediaPlayer.setOnBufferingUpdateListener(bufferingHandler);
			bufferPercent = 0;
			mediaPlayer.setDataSource(context, videoUri);
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			// Game sound off mutes the video instead of skipping it, so it still plays through and
			// completion still fires.
			if (!MusicManager.enabled) {
				mediaPlayer.setVolume(0,0);			
			}
			
			mediaPlayer.setScreenOnWhilePlaying(true);
			mediaPlayer.prepareAsync();
			if (mediaPlayer != null && controller != null) {
				// Controls stay disabled here because prepared is still false; PreparedListener
				// enables them.
				controller.setMediaPlayer(this);
				View anchorView = this.getParent() instanceof View
						? (View)this.getParent() : this;
				controller.setAnchorView(anchorView);
				controller.setEnabled(prepared);}


		} catch (IOException ex) {
			// Open failures take the same ErrorListener path as playback errors, with
			// MEDIA_ERROR_UNKNOWN and extra 0.
			Log.w(tag, "Unable to open content: " + videoUri, ex);
			errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		} catch (IllegalArgumentException ex) {
			Log.w(tag, "Unable to open content: " + videoUri, ex);
			errorHandler.onError(mediaPlayer, MediaPlayer.MEDIA_ERROR_UNKNOWN, 0);
			return;
		}

	}

	private void toggleController() {
		if (controller.isShowing()) {
			controller.hide();
		} else {
			controller.show();
		}
	}

	public final void setVideoURI(Uri uri) {
		videoUri = uri;
		// Clears requests left from an earlier URI; a start call right after this, as in
		// VideoSurfaceDemo, sets startWhenPrepared.
		startWhenPrepared = false;
		seekWhenPrepared = 0;
		openVideo();
		requestLayout();
		invalidate();
	}

	/**
	 * This and the next two checks report false, so an attached MediaController treats the video
	 * as not pausable or seekable.
	 */
	@Override
	public final boolean canPause() {
		System.out.println("aa");
		return false;
	}

	@Override
	public final boolean canSeekBackward() {
		System.out.println("aa");
		return false;
	}

	@Override
	public final boolean canSeekForward() {
		System.out.println("aa");
		return false;
	}

	@Override
	public final int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public final int getBufferPercentage() {

		if (mediaPlayer != null) {
			return bufferPercent;
		} else
			return 0;
	}

	@Override
	public final int getCurrentPosition() {

		if (mediaPlayer != null && prepared) {
			return mediaPlayer.getCurrentPosition();
		} else
			return 0;
	}

	@Override
	public final int getDuration() {

		if (mediaPlayer != null && prepared) {
			// Only a positive duration is cached: a 90 s clip returns 90000 and later calls reuse
			// it, while 0 or -1 from the player is asked again next time.
			if (durationCache > 0)
				return durationCache;
			else {
				durationCache = mediaPlayer.getDuration();
				return durationCache;
			}
		} else
			durationCache = -1;
		return durationCache;
	}

	@Override
	public final boolean isPlaying() {
		if (mediaPlayer != null && prepared)
			return mediaPlayer.isPlaying();
		else
			return false;
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		// Every key, Back and volume included, first restarts the default music and clears
		// Game.introPlaying, even when the key is passed on.
		MusicManager.playDefaultMusic();
		Game.introPlaying=false;
		if (prepared && keyCode != KeyEvent.KEYCODE_BACK
				&& keyCode != KeyEvent.KEYCODE_VOLUME_UP
				&& keyCode != KeyEvent.KEYCODE_VOLUME_DOWN
				&& keyCode != KeyEvent.KEYCODE_MENU
				&& keyCode != KeyEvent.KEYCODE_CALL
				&& keyCode != KeyEvent.KEYCODE_ENDCALL && mediaPlayer != null
				&& controller != null) {
			// Play/pause keys toggle playback and are consumed; the rest reach super.onKeyDown.
			if (keyCode == KeyEvent.KEYCODE_HEADSETHOOK
					|| keyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
				if (mediaPlayer.isPlaying()) {
					pause();
					controller.show();
				} else {
					start();
					controller.hide();
				}
				return true;
			} else if (keyCode == KeyEvent.KEYCODE_MEDIA_STOP
					&& mediaPlayer.isPlaying()) {
				pause();
				controller.show();
			} else {
				toggleController();
			}
			
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// getDefaultSize uses the video size only for an UNSPECIFIED spec; under EXACTLY or
		// AT_MOST it returns the spec size, so the view takes what the parent offers.
		setMeasuredDimension(getDefaultSize(videoWidth, widthMeasureSpec),
				getDefaultSize(videoHeight, heightMeasureSpec));
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		if (prepared && mediaPlayer != null && controller != null) {
			toggleController();
		}
		// Not consuming the touch means the rest of that gesture is not delivered here.
		return false;
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent ev) {
		if (prepared && mediaPlayer != null && controller != null) {
			toggleController();
		}
		return false;
	}

	@Override
	public final void pause() {
		if (mediaPlayer != null && prepared) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
			}
		}
		// Also cancels a start still pending from before preparation.
		startWhenPrepared = false;
	}

	@Override
	public final void seekTo(int msec) {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.seekTo(msec);
		} else
			seekWhenPrepared = msec;
	}

	@Override
	public final void start() {
		if (mediaPlayer != null && prepared) {
			mediaPlayer.start();
			startWhenPrepared = false;
		} else {
			startWhenPrepared = true;
		}
	}

	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnPreparedListener preparedListener;
	PlaybackListener callback;
		

	private MediaPlayer.OnCompletionListener completionHandler = new CompletionListener(this);
	private MediaPlayer.OnSeekCompleteListener seekCompleteHandler = new SeekCompleteListener(this);
	
	
	

	private MediaPlayer.OnErrorListener errorHandler = new ErrorListener(this);
	

	private MediaPlayer.OnBufferingUpdateListener bufferingHandler = new BufferingListener(this);

}
