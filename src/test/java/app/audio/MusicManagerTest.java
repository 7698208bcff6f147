/*
 * Runs the app up to its intro video intent, then checks that MusicManager.playMusic turns each of
 * six scene numbers into the expected raw track and leaves it playing.
 */
package app.audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import game.ui.AppRun;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import yc.gjxlqy.appyd.J2meTestRunner;
import yc.gjxlqy.appyd.R;

/** Scene music in the running app. */
@RunWith(J2meTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h576dp-land-mdpi")
public class MusicManagerTest {
    private AppRun app;

    @After
    public void stopApp() {
        app.stop();
    }

    @Test
    public void playMusicMapsSceneNumbersToTheSixTracks() throws Exception {
        app = new AppRun();
        app.introIntent();
        // The two arrays pair up by index: scene 3 expects sound0, 68 expects sound1, 40 sound2,
        // 16 sound3, 0 sound4 and 64 sound5.
        int[] scenes = {3, 68, 40, 16, 0, 64};
        int[] tracks = {R.raw.sound0, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5};
        for (int i = 0; i < scenes.length; i++) {
            MusicManager.playMusic(scenes[i]);
            // The shadow of the current MediaPlayer reports the resource id it was created from,
            // which is how the chosen track is read back.
            assertEquals(tracks[i], shadowOf(MusicManager.currentPlayer).getSourceResId());
            assertTrue(MusicManager.currentPlayer.isPlaying());
        }
    }
}
