/*
 * Names the numeric slots of the sound bank: 37 static ints numbered 0 to 36 in declaration order,
 * one per effect. MusicManager.loadSounds passes each raw resource together with its slot from
 * here, so code can refer to an effect by name instead of by number. Because the fields are not
 * final, javac does not inline them as constants and callers read the current values at run time.
 */
package app.audio;

public final class SoundIds {

    public static int baozhaDie = 0;
    public static int bossLaugh = 1;
    public static int demonDie = 2;
    public static int effectAttack1 = 3;
    public static int effectAttack2 = 4;
    public static int effectAttack3 = 5;
    public static int effectAttack4 = 6;
    public static int effectClick = 7;
    public static int effectDead = 8;
    public static int effectFinishTask = 9;
    public static int effectGetTask = 10;
    public static int effectGuwu = 11;
    public static int effectLevelUp = 12;
    public static int effectSave = 13;
    public static int effectSelect = 14;
    public static int effectTongji = 15;
    public static int effectUi = 16;
    public static int effectUseItem = 17;
    public static int effectWeaponLevelUp = 18;
    public static int enemyDefend = 19;
    public static int femaleLaugh = 20;
    public static int getGold = 21;
    public static int getItem = 22;
    public static int hit4 = 23;
    public static int jian = 24;
    public static int nvguaiDie = 25;
    public static int sanxian = 26;
    public static int skill1 = 27;
    public static int spareSound = 28;
    public static int skill3 = 29;
    public static int skill4 = 30;
    public static int skill5 = 31;
    public static int skill6 = 32;
    public static int soundDead = 33;
    public static int walk = 34;
    public static int znanzhunahan = 35;
    public static int zhecheng = 36;

}
