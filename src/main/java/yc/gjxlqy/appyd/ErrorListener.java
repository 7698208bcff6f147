/*
 * Handles MediaPlayer errors for the video view: logs both codes under the view's tag, hides any
 * controller, then offers the error to the view's own errorListener.
 */
package yc.gjxlqy.appyd;

import android.media.MediaPlayer;
import android.util.Log;

final class ErrorListener implements MediaPlayer.OnErrorListener {

	final VideoPlayerView videoView;

	ErrorListener(final VideoPlayerView videoView) {
		this.videoView = videoView;
	}

	@Override
	public final boolean onError(final MediaPlayer mp, final int framework_err, final int impl_err) {
		Log.d(videoView.tag, "Error: " + framework_err + "," + impl_err);

		if (videoView.controller != null) {
			videoView.controller.hide();
		}


		
		if (videoView.errorListener == null || !videoView.errorListener.onError(videoView.mediaPlayer, framework_err, impl_err)) {
			
			if (videoView.getWindowToken() != null) {
				
				videoView.context.getResources();
				
			}
			
		}
		// Returning true marks the error handled, so MediaPlayer does not go on to call the
		// completion listener.
		return true;
	}

	

}
