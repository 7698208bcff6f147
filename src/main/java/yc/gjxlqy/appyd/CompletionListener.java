/*
 * Handles the end of the intro video: hides any controller, passes the event to the view's own
 * completion listener, then runs the activity and game steps below.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;

import app.audio.MusicManager;
import game.ui.Game;

/**
 * Finishing the video closes the latest video activity and brings back the default music.
 */
final class CompletionListener implements MediaPlayer.OnCompletionListener {

	final VideoPlayerView videoView;

	CompletionListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

@Override
public final void onCompletion(final MediaPlayer mp) {
		
		
		
		if (videoView.controller != null) {
			videoView.controller.hide();
		}
		if (videoView.completionListener != null) {
			videoView.completionListener.onCompletion(videoView.mediaPlayer);
		}
		
		VideoSurfaceDemo.instance.finish();
		
		// VideoPlayerView.onKeyDown clears the same flag when a key ends the intro early.
		Game.introPlaying=false;
		
		
		
		MusicManager.playDefaultMusic();
		
	}
}
