package app.audio;

import android.media.MediaPlayer;
import android.util.Log;

import com.yc.framework.core.YiCaiGameActivity;

import yc.gjxlqy.appyd.R;

public final class MusicManager {

    public static SoundBank soundBank;

    public static boolean enabled = true;

    public static int lastSoundId = -1;
    public static MediaPlayer currentPlayer;
    public static int lastMusicId = -1;
    static boolean musicActive;

    /**
     * Must run before setEnabled, which calls into soundBank and would fail on a null bank.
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
     * Indices 0 to 5 are the values playMusic and playTrack accept; index 0 is the same resource
     * playDefaultMusic uses.
     */
    public static final int[] musicIds = {
            R.raw.sound0, R.raw.sound1, R.raw.sound2, R.raw.sound3, R.raw.sound4, R.raw.sound5
    };

        /**
         * Maps a scene number to a track index. The checks run in order, so a later list wins if a
         * number appears twice. Any number in no list keeps resId 0, for example 3 plays
         * musicIds[0].
         */
        public static void playMusic (int paramInt){
            try {
                // Releases twice on purpose; the second call does nothing because the first sets
                // currentPlayer to null.
                releaseCurrentPlayer();
                int resId = 0;
                releaseCurrentPlayerSafe(); // 安全释放
                if (paramInt == 68 || paramInt == 7 || paramInt == 11 ||paramInt == 14||paramInt == 19||paramInt == 22||paramInt == 23 || paramInt == 24||paramInt == 25||paramInt == 28||paramInt == 31||paramInt == 41 || paramInt == 44||paramInt == 45||paramInt == 48||paramInt == 51|| paramInt == 55 || paramInt == 59||paramInt == 61||paramInt == 63||paramInt == 65) {
                    resId = 1;
                }
                if (paramInt == 32 || paramInt == 33 || paramInt == 36 || paramInt == 40) {
                    resId = 2;
                }
                if (paramInt == 4 || paramInt == 5 || paramInt == 6 || paramInt == 16) {
                    resId = 3;
                }
                if (paramInt == 52 || paramInt == 56 || paramInt == 57 || paramInt == 60|| paramInt == 66 || paramInt == 67||paramInt == 0||paramInt == 69 || paramInt == 70) {
                    resId = 4;
                }
                if (paramInt == 9|| paramInt == 12|| paramInt == 13|| paramInt == 15|| paramInt == 17|| paramInt == 18|| paramInt == 20|| paramInt == 21|| paramInt == 26|| paramInt == 27|| paramInt == 29|| paramInt == 30|| paramInt == 34|| paramInt == 37|| paramInt == 38|| paramInt == 39|| paramInt == 42|| paramInt == 43|| paramInt == 46|| paramInt == 47|| paramInt == 49|| paramInt == 50|| paramInt == 53|| paramInt == 54|| paramInt == 58|| paramInt == 62 || paramInt == 64) {
                    resId = 5;
                }

                // Always true, since resId is only ever 0 to 5.
                if (resId < musicIds.length && resId >= 0) {
                    // MediaPlayer.create returns null on failure; the resulting
                    // NullPointerException lands in the catch and only gets logged.
                    currentPlayer = MediaPlayer.create(
                            YiCaiGameActivity.currentActivity.getApplicationContext(),
                            musicIds[resId]
                    );
                    currentPlayer.setLooping(true);
                    // A new player is never playing yet, so enabled alone decides whether it
                    // starts; a disabled player is still created so resumeMusic can start it
                    // later.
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
     * The flag reaches PlayerRegistry.setGlobalPaused directly, so enabling restarts registered
     * players and disabling pauses them.
     */
    public static void setEnabled(boolean paramBoolean) {
        enabled = paramBoolean;
        musicActive = paramBoolean;
        soundBank.setEnabled(musicActive);
        PlayerRegistry.setGlobalPaused(musicActive);
        if (paramBoolean) {
            resumeMusic();
        } else {
            pauseMusic();
        }
    }


    /**
     * Unlike playMusic, this has no try block, so a null from create throws to the caller.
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

    /**
     * An index outside 0 to 5 stops and releases current music and leaves nothing playing.
     */
    public static void playTrack(int paramInt) {
        releaseCurrentPlayer();
        releaseCurrentPlayerSafe();
        if (paramInt < musicIds.length && paramInt >= 0) {
            currentPlayer = MediaPlayer.create(
                    YiCaiGameActivity.currentActivity.getApplicationContext(),
                    musicIds[paramInt]
            );
            currentPlayer.setLooping(true);
            if (!currentPlayer.isPlaying() && enabled) {
                currentPlayer.seekTo(0);
                currentPlayer.start();
            }
        }
    }

    public static void pauseMusic() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

    public static void resumeMusic() {
        // Uses musicActive, which only setEnabled changes, so resumeMusic does nothing until
        // setEnabled(true) has been called at least once.
        if (currentPlayer != null && musicActive) {
            currentPlayer.start();
        }
    }

    public static void suspendMusic() {
        if (currentPlayer != null) {
            currentPlayer.pause();
        }
    }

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
