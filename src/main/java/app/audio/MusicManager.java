/*
 * Runs the game's audio from static state: loadSounds fills a bank of short effects, and one
 * looping background track lives in currentPlayer, picked from the six resources in musicIds. Each
 * play method releases the old track, builds a new MediaPlayer from the current activity's
 * application context, and starts it only while enabled is true. setEnabled switches enabled and
 * musicActive together, passes the setting to the sound bank and PlayerRegistry, then resumes or
 * pauses the current track. loadSounds must run before setEnabled, because soundBank stays null
 * until then.
 */
package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.yc.framework.core.YiCaiGameActivity;

import yc.gjxlqy.appyd.R;

public final class MusicManager {

    /**
     * Null until loadSounds runs; each call replaces it with a new bank.
     */
    public static SoundBank soundBank;

    /**
     * Read when a track is created: a track made while this is false is built and set to loop but
     * left unstarted.
     */
    public static boolean enabled = true;

    public static int lastSoundId = -1;
    public static MediaPlayer currentPlayer;
    public static int lastMusicId = -1;
    /**
     * Starts false even though enabled starts true, so resumeMusic does nothing until
     * setEnabled(true) has run.
     */
    static boolean musicActive;

    /**
     * Registers each raw effect resource with the bank under the slot number named in SoundIds.
     */
    public static void loadSounds() {
        soundBank = new SoundBank();
        soundBank.register(R.raw.baozha_die, SoundIds.baozhaDie);
        soundBank.register(R.raw.boss_laugh, SoundIds.bossLaugh);
        soundBank.register(R.raw.demon_die, SoundIds.demonDie);
        soundBank.register(R.raw.effect_attack1, SoundIds.effectAttack1);
        soundBank.register(R.raw.effect_attack2, SoundIds.effectAttack2);
        soundBank.register(R.raw.effect_attack3, SoundIds.effectAttack3);
        soundBank.register(R.raw.effect_attack4, SoundIds.effectAttack4);
        soundBank.register(R.raw.effect_click, SoundIds.effectClick);
        soundBank.register(R.raw.effect_dead, SoundIds.effectDead);
        soundBank.register(R.raw.effect_finishtask, SoundIds.effectFinishTask);
        soundBank.register(R.raw.effect_gettask, SoundIds.effectGetTask);
        soundBank.register(R.raw.effect_guwu, SoundIds.effectGuwu);
        soundBank.register(R.raw.effect_levelup, SoundIds.effectLevelUp);
        soundBank.register(R.raw.effect_save, SoundIds.effectSave);
        soundBank.register(R.raw.effect_select, SoundIds.effectSelect);
        soundBank.register(R.raw.effect_tongji, SoundIds.effectTongji);
        soundBank.register(R.raw.effect_ui, SoundIds.effectUi);
        soundBank.register(R.raw.effect_useitem, SoundIds.effectUseItem);
        soundBank.register(R.raw.effect_weponlevelup, SoundIds.effectWeaponLevelUp);
        soundBank.register(R.raw.enemy_defend, SoundIds.enemyDefend);
        soundBank.register(R.raw.female_laugh, SoundIds.femaleLaugh);
        soundBank.register(R.raw.getgold, SoundIds.getGold);
        soundBank.register(R.raw.getitem, SoundIds.getItem);
        soundBank.register(R.raw.hit4, SoundIds.hit4);
        soundBank.register(R.raw.nvguai_die, SoundIds.nvguaiDie);

        soundBank.register(R.raw.skill1, SoundIds.skill1);
        soundBank.register(R.raw.skill3, SoundIds.skill3);
        soundBank.register(R.raw.skill4, SoundIds.skill4);
        soundBank.register(R.raw.skill5, SoundIds.skill5);
        soundBank.register(R.raw.skill6, SoundIds.skill6);
        soundBank.register(R.raw.sound_dead, SoundIds.soundDead);

        soundBank.register(R.raw.sanxian, SoundIds.sanxian);
        soundBank.register(R.raw.jian, SoundIds.jian);
        soundBank.register(R.raw.walk, SoundIds.walk);
        soundBank.register(R.raw.znanzhunahan, SoundIds.znanzhunahan);
        soundBank.register(R.raw.zhecheng, SoundIds.zhecheng);
    }

    /**
     * Indexed by track number from playMusic and playTrack; index 0 is the same resource
     * playDefaultMusic loads.
     */
    public static final int[] musicIds = {
            R.raw.sound0, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5
    };

        /**
         * Maps a scene number to a track index. The checks run in order, so a later list wins if a
         * number appears twice. Any number in no list keeps track 0, for example 3 plays
         * musicIds[0].
         */
        public static void playMusic (int scene){
            try {
                releaseCurrentPlayer();
                int track = 0;
                releaseCurrentPlayerSafe(); // 安全释放
                // Example: scene 68 matches this list and plays musicIds[1].
                if (scene == 68 || scene == 7 || scene == 11 ||scene == 14||scene == 19||scene == 22||scene == 23 || scene == 24||scene == 25||scene == 28||scene == 31||scene == 41 || scene == 44||scene == 45||scene == 48||scene == 51|| scene == 55 || scene == 59||scene == 61||scene == 63||scene == 65) {
                    track = 1;
                }
                if (scene == 32 || scene == 33 || scene == 36 || scene == 40) {
                    track = 2;
                }
                if (scene == 4 || scene == 5 || scene == 6 || scene == 16) {
                    track = 3;
                }
                // Scene 0 is in this list, so it plays track 4 rather than the fallback track 0;
                // scene 35 is in no list and gets track 0.
                if (scene == 52 || scene == 56 || scene == 57 || scene == 60|| scene == 66 || scene == 67||scene == 0||scene == 69 || scene == 70) {
                    track = 4;
                }
                if (scene == 9|| scene == 12|| scene == 13|| scene == 15|| scene == 17|| scene == 18|| scene == 20|| scene == 21|| scene == 26|| scene == 27|| scene == 29|| scene == 30|| scene == 34|| scene == 37|| scene == 38|| scene == 39|| scene == 42|| scene == 43|| scene == 46|| scene == 47|| scene == 49|| scene == 50|| scene == 53|| scene == 54|| scene == 58|| scene == 62 || scene == 64) {
                    track = 5;
                }

                // Always true, since track is only ever 0 to 5.
                if (track < musicIds.length && track >= 0) {
                    // A null currentActivity, or a null from MediaPlayer.create reaching
                    // setLooping, throws inside the try and is only logged, so the game keeps
                    // running without music.
                    currentPlayer = MediaPlayer.create(
                            YiCaiGameActivity.currentActivity.getApplicationContext(),
                            musicIds[track]
                    );
                    currentPlayer.setLooping(true);
                    // A newly created player is not playing, so this only tests enabled; a track
                    // left unstarted here is started later by resumeMusic through
                    // setEnabled(true).
                    if (!currentPlayer.isPlaying() && enabled) {
                        currentPlayer.seekTo(0);
                        currentPlayer.start();
                    }
                }
            } catch (Exception exception) {
                Log.d("music", "load music error!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!!111");
            }
        }

    /**
     * The flag reaches PlayerRegistry.setGlobalPlaying directly, so enabling restarts registered
     * players and disabling pauses them.
     */
    public static void setEnabled(boolean on) {
        enabled = on;
        musicActive = on;
        // Dereferences soundBank, so this throws NullPointerException if loadSounds has not run.
        soundBank.setEnabled(musicActive);
        PlayerRegistry.setGlobalPlaying(musicActive);
        if (on) {
            resumeMusic();
        } else {
            pauseMusic();
        }
    }


    /**
     * Loads track 0 with the same looping and enabled rules as playMusic; CompletionListener and
     * VideoPlayerView.onKeyDown call it when the intro ends or is skipped.
     */
    public static void playDefaultMusic() {
        releaseCurrentPlayerSafe();
        currentPlayer = MediaPlayer.create(
                YiCaiGameActivity.currentActivity.getApplicationContext(),
                R.raw.sound0
        );
        currentPlayer.setLooping(true);
        if (!currentPlayer.isPlaying() && enabled) {
            currentPlayer.seekTo(0);
            currentPlayer.start();
        }
    }

    public static void playTrack(int index) {
        releaseCurrentPlayer();
        releaseCurrentPlayerSafe();
        // An index outside 0 to 5 releases the old track and plays nothing: playTrack(6) leaves
        // currentPlayer null.
        if (index < musicIds.length && index >= 0) {
            currentPlayer = MediaPlayer.create(
                    YiCaiGameActivity.currentActivity.getApplicationContext(),
                    musicIds[index]
            );
            currentPlayer.setLooping(true);
            if (!currentPlayer.isPlaying() && enabled) {
                currentPlayer.seekTo(0);
                currentPlayer.start();
            }
        }
    }

    /**
     * Pauses without changing the flags, so a later resumeMusic continues the track if musicActive
     * is still true.
     */
    public static void pauseMusic() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public static void resumeMusic() {
        // MediaPlayer.start continues a paused track from its position, or begins one that was
        // never started.
        if (currentPlayer != null && musicActive) {
            currentPlayer.start();
        }
    }

    public static void suspendMusic() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    /**
     * Stop, release, then null: later pause or resume calls see null and skip the released player,
     * which would otherwise throw IllegalStateException.
     */
    private static void releaseCurrentPlayer() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
        }
    }

    private static void releaseCurrentPlayerSafe() {
        if (currentPlayer != null) {
            currentPlayer.stop();
            currentPlayer.release();
            currentPlayer = null;
        }
    }

}
