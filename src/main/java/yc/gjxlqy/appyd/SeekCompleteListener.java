/*
 * Seek-complete callback for the video view whose body is empty, so a finished seek changes no
 * view state.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;

final class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final VideoPlayerView videoView;

	SeekCompleteListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

@Override
public final void onSeekComplete(final MediaPlayer mp) {
		
		
		
	}
}
