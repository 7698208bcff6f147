/*
 * Completes opening a video once MediaPlayer is prepared: it marks the view ready, tells the
 * client listener and controller, records the video size, then applies any seek or start requested
 * while preparing. When the size is nonzero the start waits for the surface to match that size;
 * audio-only or unsized media apply the requests at once.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;

final class PreparedListener implements MediaPlayer.OnPreparedListener {

	final VideoPlayerView videoView;

	PreparedListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final void onPrepared(final MediaPlayer mp) {
		videoView.prepared = true;

		if (videoView.preparedListener != null) {
			videoView.preparedListener.onPrepared(videoView.mediaPlayer);
		}

		if (videoView.controller != null) {
			videoView.controller.setEnabled(true);
		}

		videoView.videoWidth = mp.getVideoWidth();
		videoView.videoHeight = mp.getVideoHeight();

		
		if (videoView.videoWidth != 0 && videoView.videoHeight != 0) {

			videoView.getHolder().setFixedSize(videoView.videoWidth, videoView.videoHeight);

			// If the surface already has the video size, start here; otherwise setFixedSize leads
			// to surfaceChanged, which starts playback once the sizes match.
			if (videoView.surfaceWidth == videoView.videoWidth
					&& videoView.surfaceHeight == videoView.videoHeight) {

				if (videoView.seekWhenPrepared != 0) {

					videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
					videoView.seekWhenPrepared = 0;
				}
				if (videoView.startWhenPrepared) {
					videoView.mediaPlayer.start();
					videoView.startWhenPrepared = false;
					if (videoView.controller != null) {
						videoView.controller.show();
					}
				} else {
					if (!videoView.isPlaying()
							&& (videoView.seekWhenPrepared != 0
									|| videoView.getCurrentPosition() > 0)
							&& videoView.controller != null) {
						videoView.controller.show(0);
					}
					
				}


			}
		} else {
			if (videoView.seekWhenPrepared != 0) {
				videoView.mediaPlayer.seekTo(videoView.seekWhenPrepared);
				videoView.seekWhenPrepared = 0;
			}
			if (videoView.startWhenPrepared) {
				videoView.mediaPlayer.start();
				videoView.startWhenPrepared = false;
			}
		}
	}
}
