/*
 * Copies MediaPlayer's latest buffering percentage into the video view, which returns it from
 * getBufferPercentage.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;

final class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final VideoPlayerView videoView;

	BufferingListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onBufferingUpdate(final MediaPlayer mp, final int percent) {
		videoView.bufferPercent = percent;
	}
}
