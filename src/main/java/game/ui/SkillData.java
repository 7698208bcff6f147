package game.ui;

/**
 * Skill layout tables: first data row of each skill, levels and requirements (placeholder values).
 */
public final class SkillData {
    /** First row of each skill in the EquipData skill tables (3 rows per skill). */
    public static final int[] entries = { 0, 3, 6, 9, 12, 15, 18, 21, 24, 27 };
    /** By skill row: the level at which the skill is fully trained. */
    public static final int[] trainingLevels = { 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3, 3 };
    /** By skill row, then level: minimum player level. */
    public static final int[][] levelRequirements = {
        { 1, 10, 20 },
        { 1, 10, 20 },
        { 1, 10, 20 },
        { 3, 12, 22 },
        { 3, 12, 22 },
        { 3, 12, 22 },
        { 5, 14, 24 },
        { 5, 14, 24 },
        { 5, 14, 24 },
        { 7, 16, 26 },
        { 7, 16, 26 },
        { 7, 16, 26 },
        { 9, 18, 28 },
        { 9, 18, 28 },
        { 9, 18, 28 },
        { 11, 20, 30 },
        { 11, 20, 30 },
        { 11, 20, 30 },
        { 13, 22, 32 },
        { 13, 22, 32 },
        { 13, 22, 32 },
        { 15, 24, 34 },
        { 15, 24, 34 },
        { 15, 24, 34 },
        { 17, 26, 36 },
        { 17, 26, 36 },
        { 17, 26, 36 },
        { 19, 28, 38 },
        { 19, 28, 38 },
        { 19, 28, 38 },
    };
    /** [3] = row of skill 3, whose upgrade recalculates the player's stats. */
    public static final int[] specialSkills = { -1, -1, -1, 9 };
}
