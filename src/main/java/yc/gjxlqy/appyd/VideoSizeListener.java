/*
 * Keeps the view's video size in step with what the player reports and, when both sides are
 * nonzero, fixes the surface buffer to it, which leads to surfaceChanged.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;

final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

	final VideoPlayerView videoView;

	VideoSizeListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

@Override
	public final void onVideoSizeChanged(final MediaPlayer mp, final int width, final int height) {
		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();
		if (videoView.callback != null) {
			@SuppressWarnings("unused")
			final PlaybackListener callback = videoView.callback;
		}

		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {
			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);
		}
	}
}
