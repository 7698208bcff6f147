/*
 * Holds one skill: its base row in the EquipData tables, its level, a learned flag, accumulated
 * power, a cached cost and a cooldown. Table rows are addressed as skillId + level. Once level
 * reaches SkillData.trainingLevels[skillId], which isPastTrainingLevel reports, most lookups step
 * back one row. upgrade spends the player's stats[11] points, raises the level and triggers
 * achievement check 7. computeStats feeds the descriptions, and its first value is scaled down by
 * skill 7's column 10 when that skill is learned.
 */
package game.ui;

public final class SkillNode {

    public static final String messages[] = {
        "\u52A0\u70B9\u6210\u529F!", "\u6280\u80FD\u70B9\u4E0D\u591F!", "\u7B49\u7EA7\u5DF2\u6EE1!", "\u65E0\u6B64\u6280\u80FD"
    };
    /**
     * -1 while idle; setCooldown sets 0 when a positive cooldown is given.
     */
    byte mode;
    private final byte slotFirst = 0;
    private final byte slotSecond = 1;
    private final byte slotThird = 2;
    private final byte slotFourth = 3;
    private final byte slotFifth = 4;
    private final byte slotSixth = 5;
    private final byte slotSeventh = 6;
    private final byte slotEighth = 7;
    private int skillId;
    public int level;
    private boolean hasLearned;
    private int totalPower;
    private int maxLevel;
    /**
     * Starts at 60 and is replaced by getCurrentCost() whenever reset or setCostLimit runs.
     */
    private int costLimit;
    private int cooldown;

    public SkillNode(int skillId) {
        this(skillId, 5);
    }

    /**
     * maxLevel is the maximum level; the one-argument constructor passes 5.
     */
    public SkillNode(int skillId, int maxLevel) {
        mode = -1;
        this.skillId = skillId;
        level = 0;
        hasLearned = false;
        totalPower = 0;
        this.maxLevel = maxLevel;
        costLimit = 60;
        cooldown = 0;
    }

    /**
     * Reads column 6 of the row, the same column getCurrentPower and upgrade use as power.
     */
    private int getRequiredPoints(int i) {
        return EquipData.skillValues[skillId + i][6];
    }

    /**
     * Takes the template from column 1 and replaces the first "M" and first "X" with stat 0 and
     * the first "Y" with stat 2, where 0 shows as 100. For example, a template "Hit M" with stat 0
     * of 120 gives "Hit 120". The stats use i before it is stepped back.
     */
    private String buildDescription(int i) {
        short[] skill = computeStats(i);
        if (i >= SkillData.trainingLevels[skillId]) {
            i--;
        }
        String description = EquipData.skillTexts[skillId + i][1];
        int replaceIndex = EquipData.skillTexts[skillId + i][1].indexOf("M");
        String prefix;
        String suffix;
        if (replaceIndex != -1) {
            prefix = EquipData.skillTexts[skillId + i][1].substring(0, replaceIndex);
            suffix = EquipData.skillTexts[skillId + i][1].substring(replaceIndex + 1, EquipData.skillTexts[skillId + i][1].length());
            description = prefix + String.valueOf(skill[0]) + suffix;
        }
        replaceIndex = description.indexOf("X");
        if (replaceIndex != -1) {
            prefix = description.substring(0, replaceIndex);
            suffix = description.substring(replaceIndex + 1, description.length());
            description = prefix + String.valueOf(skill[0]) + suffix;
        }
        replaceIndex = description.indexOf("Y");
        if (replaceIndex != -1) {
            prefix = description.substring(0, replaceIndex);
            suffix = description.substring(replaceIndex + 1, description.length());
            if (skill[2] == 0) {
                skill[2] = 100;
            }
            description = prefix + String.valueOf(skill[2]) + suffix;
        }
        return description;
    }

    private int getCurrentPower() {
        return isPastTrainingLevel() ? (int) EquipData.skillValues[skillId + (level - 1)][6] : (int) EquipData.skillValues[skillId + level][6];
    }

    private short getCurrentCost() {
        // Column 8 times 1000/50 is times 20, e.g. 3 gives 60. With skill 6 learned, integer math
        // takes four fifths, so 60 becomes 48.
        short cost = (short) ((isPastTrainingLevel() ? EquipData.skillValues[skillId + (level - 1)][8] : EquipData.skillValues[skillId + level][8]) * 1000 / 50);
        if (Game.player != null && Game.player.skillList[6].isLearned()) {
            cost = (short) ((short) (cost * 4) / 5);
        }
        return cost;
    }

    /**
     * Called for each of the player's skills by Achievements.checkAchievement(7) (death, mode
     * switch, skill upgrade): the cached cost is taken again from the current level.
     */
    public final void reset() {
        costLimit = getCurrentCost();
    }

    public final void resetLevel() {
        // Setting the training level makes isPastTrainingLevel true, so later lookups use the row
        // one below.
        level = SkillData.trainingLevels[skillId];
    }

    public final void setMaxLevel(int maxLevel) {
        this.maxLevel = maxLevel;
    }

    public final void setLearned(boolean learned) {
        hasLearned = learned;
    }

    public final void setTotalPower(int totalPower) {
        this.totalPower = totalPower;
    }

    public final boolean canUnlock() {
        // Past the training level, no player level check applies; otherwise stats[0] must reach
        // the requirement for the current level.
        return isPastTrainingLevel() || Game.player.stats[0] >= SkillData.levelRequirements[skillId][level];
    }

    public final int getSkillId() {
        return skillId;
    }

    public final void setSkillId(int skillId) {
        this.skillId = skillId;
    }

    public final int getLevel() {
        return level;
    }

    public final void setLevel(int level) {
        this.level = level;
    }

    public final int getMaxLevel() {
        return maxLevel;
    }

    public final void setCostLimit(int maxCost) {
        costLimit = maxCost;
        // The argument is overwritten at once, so the stored value always ends as
        // getCurrentCost().
        costLimit = getCurrentCost();
    }

    public final int getTotalPower() {
        return totalPower;
    }

    public final void setCooldown(int cooldown) {
        this.cooldown = cooldown;
        // A negative cooldown is clamped to 0 and sets mode -1, a positive one sets mode 0, and
        // zero leaves mode unchanged.
        if (this.cooldown < 0) {
            this.cooldown = 0;
            mode = -1;
        }
        if (cooldown > 0) {
            mode = 0;
        }
    }

    public final int getCost() {
        return getCurrentCost();
    }

    /**
     * Returns column 2 of the row, an "&" separator, then the built description, stepping back one
     * row once past the training level.
     */
    public final String getDescription(int offset) {
        StringBuffer buffer = new StringBuffer();
        String desc;
        if (isPastTrainingLevel()) {
            buffer.append(EquipData.skillTexts[skillId + offset - 1][2] + "&");
            desc = buildDescription(offset - 1);
        } else {
            buffer.append(EquipData.skillTexts[skillId + offset][2] + "&");
            desc = buildDescription(offset);
        }
        buffer.append(desc);
        return buffer.toString();
    }

    public final int getCooldown() {
        return cooldown;
    }

    public final short[] computeStats(int index) {
        short[] results = new short[8];
        int idx = 0;
        for (; idx < SkillData.entries.length && SkillData.entries[idx] != skillId; idx++) {
        }

        // Unlike other lookups, the step back happens only when the training level is above 1.
        if (isPastTrainingLevel() && SkillData.trainingLevels[skillId] > 1) {
            index--;
        }
        results[0] = EquipData.skillValues[skillId + index][9];
        results[1] = EquipData.skillEffects[skillId + index][4];
        results[2] = EquipData.skillEffects[skillId + index][9];
        results[6] = (short) getCurrentPower();
        results[7] = EquipData.skillValues[skillId + index][10];
        getRequiredPoints(index);
        if (Game.player.skillList[7].isLearned()) {
            short atk = results[0];
            SkillNode helper = Game.player.skillList[7];
            short[] bonus = new short[8];
            int helperIdx = helper.level;
            if (helperIdx > 0) {
                helperIdx--;
            }
            bonus[0] = EquipData.skillValues[helper.skillId + helperIdx][9];
            bonus[1] = EquipData.skillEffects[helper.skillId + helperIdx][4];
            bonus[2] = EquipData.skillEffects[helper.skillId + helperIdx][9];
            bonus[6] = (short) helper.getCurrentPower();
            bonus[7] = EquipData.skillValues[helperIdx + helper.skillId][10];
            // Stat 0 shrinks by skill 7's column 10 percent. For example, 200 with 25 gives 150,
            // using skill 7's row at its level minus one.
            results[0] = (short) ((100 - bonus[7]) * atk / 100);
        }
        return results;
    }

    public final boolean isLearned() {
        // A level above 0 counts as learned even when hasLearned is false.
        return level > 0 ? true : hasLearned;
    }

    public final boolean isSpecial() {
        int currentLevel = level;
        if (isPastTrainingLevel()) {
            currentLevel--;
        }
        return EquipData.skillValues[currentLevel + skillId][1] == 2;
    }

    public final String getName() {
        return isPastTrainingLevel() ? EquipData.skillTexts[skillId + level - 1][0] : EquipData.skillTexts[skillId + level][0];
    }

    /**
     * Base tier from column 0 of the first row plus level/5, with one more at level 14. For
     * example, base 2 at level 7 gives 3, and at level 14 gives 5. Levels above 14 or a negative
     * skillId give 0.
     */
    public final int getTier() {
        int tier = 0;
        if (skillId >= 0) {
            if (level < 14) {
                tier = EquipData.skillValues[skillId][0] + level / 5;
            } else if (level == 14) {
                tier = EquipData.skillValues[skillId][0] + level / 5 + 1;
            }
        }
        return tier;
    }

    public final void unlearn() {
        // Nothing resets when hasLearned is false, even if level is above 0.
        if (hasLearned) {
            level = 0;
            hasLearned = false;
        }
    }

    public final void learn() {
        if (!hasLearned) {
            // Past the training level, learning only sets the flag, so the level never exceeds the
            // last row.
            if (!isPastTrainingLevel()) {
                level++;
            }
            hasLearned = true;
        }
    }

    /**
     * Returns 0 on success, 1 when stats[11] is short of the current row's points, and 2 when
     * already past the training level. Points and power both come from the row before level
     * increases.
     */
    public final int upgrade() {
        int success;
        if (!isPastTrainingLevel()) {
            if (Game.player.stats[11] < getRequiredPoints(level)) {
                success = 1;
            } else {
                Game.player.stats[11] -= getRequiredPoints(level);
                totalPower += EquipData.skillValues[skillId + level][6];
                level++;
                if (level > 0) {
                    hasLearned = true;
                }
                computeStats(level);
                Achievements.checkAchievement((byte) 7);
                // Only the skill matching SkillData.specialSkills[3] makes the player recalculate
                // stats, with mode 2.
                if (skillId == SkillData.specialSkills[3]) {
                    Game.player.recalcStats((byte) 2);
                }
                success = 0;
            }
        } else {
            success = 2;
        }
        return success;
    }

    /**
     * Returns column 4 of skillEffects for the row at level minus one, or the first row at level
     * 0; the other stats filled here are not returned.
     */
    public final int getPreviewPower() {
        short[] stats = new short[8];
        int idx = level;
        if (idx > 0) {
            idx--;
        }
        int i = 0;
        for (; i < SkillData.entries.length && SkillData.entries[i] != skillId; i++) {
        }

        stats[0] = EquipData.skillValues[skillId + idx][9];
        stats[1] = EquipData.skillEffects[skillId + idx][4];
        stats[2] = EquipData.skillEffects[skillId + idx][9];
        stats[6] = (short) getCurrentPower();
        getRequiredPoints(idx);
        return stats[1];
    }

    public final boolean isPastTrainingLevel() {
        return level >= SkillData.trainingLevels[skillId];
    }
}
