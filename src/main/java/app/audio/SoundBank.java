package app.audio;

import android.media.AudioManager;
import android.media.SoundPool;

import com.yc.framework.core.YiCaiGameActivity;

/**
 * Short sound effects in a SoundPool, keyed by the SoundIds numbers. While disabled, play does
 * nothing. register needs the activity, so it runs after onCreate.
 */
public final class SoundBank {
    private final SoundPool pool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    private final int[] samples = new int[SoundIds.zhecheng + 1];
    private boolean enabled = MusicManager.enabled;

    public void register(final int rawResId, final int soundId) {
        samples[soundId] = pool.load(YiCaiGameActivity.currentActivity, rawResId, 1);
    }

    public void setEnabled(final boolean on) {
        enabled = on;
    }

    public void play(final int soundId) {
        if (enabled && samples[soundId] != 0) {
            pool.play(samples[soundId], 1f, 1f, 1, 0, 1f);
        }
    }
}
