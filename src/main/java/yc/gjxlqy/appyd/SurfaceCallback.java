/*
 * Ties the video's MediaPlayer to the surface's lifetime: creation stores the holder and opens the
 * video, a size change may start playback, and destruction releases the player.
 */
package yc.gjxlqy.appyd;

import android.view.SurfaceHolder;

final class SurfaceCallback implements SurfaceHolder.Callback {

	final VideoPlayerView videoView;

	SurfaceCallback(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void surfaceChanged(
			final SurfaceHolder holder,
			final int format,
			final int w,
			final int h) {
		videoView.surfaceWidth = w;
		videoView.surfaceHeight = h;

		// Once prepared and the surface matches the video size, applies any pending seek and
		// starts; PreparedListener leaves the start to this path when the sizes differed.
		if (videoView.mediaPlayer != null && videoView.prepared
				&& videoView.videoWidth == w && videoView.videoHeight == h) {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			videoView.mediaPlayer.start();
			if (videoView.controller != null) {
				videoView.controller.show();
			}
		}
	}

	@Override
	public final void surfaceCreated(final SurfaceHolder holder) {
		videoView.surfaceHolder = holder;
		videoView.openVideo();
	}

	@Override
	public final void surfaceDestroyed(final SurfaceHolder holder) {
		// Cleared first so a later openVideo returns early instead of using the dead surface.
		videoView.surfaceHolder = null;
		if (videoView.controller != null) {
			videoView.controller.hide();
		}
		if (videoView.mediaPlayer != null) {
			videoView.mediaPlayer.reset();
			videoView.mediaPlayer.release();
			videoView.mediaPlayer = null;
		}
	}
}
