/*
 * Models one inventory item whose state lives mostly in the short array meta, where each slot has
 * a fixed role: type at 0, table id at 1, a packed code at 3, level at 12 and tier at 18. The two
 * factories fill meta and copy a stat row from EquipData, and createRandom also raises one stat by
 * a percentage drawn for a rolled tier. Most getters switch on meta[0] to choose between the
 * wearable, consumable and gem tables of EquipData, then index the chosen table by meta[1]. The
 * text builders join these lookups into strings, with "&" between entries in their multi-line
 * forms.
 */
package game.ui;

public final class Equipment {
	static String[] attrNames = { "生命值", "最大生命值", "魔法值", "最大魔法值", "攻击力", "防御力", "暴击率", "回避值",
			"幸运值", "攻击加成", "防御力加成", "升级经验" };

	static String[] classNames = { "", "仙身", "聚灵", "百战", "玄甲", "会心", "幻步" };

	static String[] baseAttrNames = { "生命值", "最大生命值", "魔法值", "最大魔法值", "攻击力", "防御力", "暴击率", "回避值",
			"幸运值", "攻击加成", "防御力加成", "升级经验" };
	static String[] resistNames = { "抗性燃烧", "抗性冰冻", "抗性中毒", "抗性眩晕", "抗性减速" };
	public static final String[] elementNames = { "燃烧", "冰冻", "中毒", "眩晕", "减速", "吸红",
			"吸蓝" };

	public static int[] tiers = { 1, 2, 3, 4, 5 };

	/**
	 * Lower and upper percentage of the random bonus in createRandom, one pair per tier, indexed
	 * by the tier the roll reaches.
	 */
	public static int[][] rangeTable = { { 10, 15 }, { 25, 30 }, { 30, 50 },
			{ 50, 70 }, { 70, 100 } };

	public static short[] defaultStats = { 0, 30 };

	/**
	 * Slot meaning is fixed by position and shared by all methods: 0 type, 1 id, 2 enchant, 3
	 * code, 12 level, 16 and 17 flags read as booleans, 18 tier.
	 */
	public short[] meta = new short[19];
	/**
	 * Copied from the item's table row; for a random wearable one entry already includes the
	 * bonus, which bonusStats keeps separately so the attribute text can subtract it again.
	 */
	public short[] baseStats = new short[12];
	public short[] bonusStats = new short[12];
	/**
	 * Read in pairs, an attribute index followed by its value; percentAttrs pairs index
	 * resistNames instead.
	 */
	public short[] extraAttrs;
	public short[] percentAttrs;

	/**
	 * Always builds a wearable, because meta[0] is set to 1 first, so code must be a valid row of
	 * EquipData.wearableStats. meta[3] matches create(1, code), e.g. code 5 gives 0x1005.
	 */
	public static Equipment createRandom(short code) {
		Equipment item = new Equipment();
		item.meta[0] = 1;
		item.meta[1] = code;
		item.meta[3] = (short) (code | 0x1000);

		if (item.meta[0] == 1) {
			System.arraycopy(EquipData.wearableStats[item.meta[1]], 0, item.baseStats, 0,
					item.baseStats.length);
			item.meta[4] = 1;
			item.meta[5] = 10;
			item.meta[11] = -1;
			item.meta[12] = 0;
			item.meta[14] = 0;

			// Collects the indices of positive base stats, skipping the last attribute, so the
			// bonus lands only on a stat the item already has; e.g. a row starting {0,40,0,0,12}
			// with no other positives yields the pool {1,4}.
			short[] validIndices = new short[item.baseStats.length];
			int count = 0;
			for (int i = 0; i < attrNames.length - 1; i++) {
				if (item.baseStats[i] > 0) {
					validIndices[count++] = (short) i;
				}
			}
			short[] randomPool = new short[count];
			System.arraycopy(validIndices, 0, randomPool, 0, count);
			short targetStat = Rng.pick(randomPool);

			// tierIndex advances to i only when result i succeeds and every earlier result did
			// too, so it counts the leading run of successes: true,true,false,true,false gives 1
			// and the range {25,30}. The later, rarer chances decide the higher tiers.
			boolean[] thresholds = { Rng.chance(100), Rng.chance(100),
					Rng.chance(50), Rng.chance(20), Rng.chance(10) };
			int tierIndex = -1;
			for (int i = 0; i < thresholds.length; i++) {
				if (thresholds[i] && tierIndex + 1 == i) {
					tierIndex = (short) (tierIndex + 1);
				}
			}
			// The level slot keeps the tier index, which the text methods print right after "@".
			item.meta[12] = (short) tierIndex;

			int randomBonus = Rng.between(rangeTable[tierIndex][0],
					rangeTable[tierIndex][1]);
			// Only indices 1 and 3 to 7 receive a bonus, each storing its own marker in meta[18];
			// any other picked index leaves the stats unchanged. Example: a bonus of 25 on a base
			// of 40 gives 25*40/100 = 10, so bonusStats holds 10 and baseStats becomes 50.
			switch (targetStat) {
			default:
				break;
			case 1:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 1;
				break;
			case 3:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 2;
				break;
			case 4:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 3;
				break;
			case 5:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 4;
				break;
			case 6:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 5;
				break;
			case 7:
				item.bonusStats[targetStat] = (short) (randomBonus * item.baseStats[targetStat] / 100);
				item.baseStats[targetStat] += item.bonusStats[targetStat];
				item.meta[18] = 6;
				break;
			}
		} else if (item.meta[0] == 0) {
			System.arraycopy(EquipData.consumableStats[item.meta[1]], 0, item.baseStats, 0,
					item.baseStats.length);
			item.meta[4] = 1;
			item.meta[5] = 6;
		}
		return item;
	}

	/**
	 * type selects the table, 1 wearable and 0 consumable, while other values copy no stats.
	 * meta[3] packs type above bit 12, e.g. type 1 with code 5 gives 0x1005; no random bonus is
	 * applied here.
	 */
	public static Equipment create(short type, short code) {
		Equipment item = new Equipment();
		item.meta[0] = type;
		item.meta[1] = code;
		item.meta[3] = (short) ((type << 12) | code);

		if (item.meta[0] == 1) {
			System.arraycopy(EquipData.wearableStats[item.meta[1]], 0, item.baseStats, 0,
					item.baseStats.length);
			item.meta[4] = 1;
			item.meta[5] = 10;
			item.meta[11] = -1;
			item.meta[12] = 0;
			item.meta[14] = 0;
		} else if (item.meta[0] == 0) {
			System.arraycopy(EquipData.consumableStats[item.meta[1]], 0, item.baseStats, 0,
					item.baseStats.length);
			item.meta[4] = 1;
			item.meta[5] = 6;
		}
		return item;
	}

	public static final String[] stoneNames = { "攻击石", "防御石", "回避石", "暴击石",
			"幸运之石", "宝箱之石", "精华之石" };
	public static final String[] statNames = { "攻击力", "防御力", "回避率", "暴击率",
			"幸运值", "宝箱等级", "宝箱随机概率" };
	public static final String[] upgradeEffects = { "攻击+10%", "防御+5", "回避+1",
			"暴击+1%", "幸运值+1", "宝箱升一级", "" };
	public static final String[] upgradeMessages = { "该装备已到顶级,不能升级了!",
			"宝石不足,不能升级!", "恭喜你,升级成功了!" };
	public static final String[] upgradeResults = { "玄铁不足", "升级成功", "等级已满",
			"尚未购买此装备，请到商城购买" };
	private static final int[][] statRanges = { { 15, 75 }, { 15, 75 },
			{ 10, 65 }, { 10, 55 }, { 10, 45 }, { 10, 35 }, { 10, 25 } };

	/**
	 * Compares the names looked up from the tables, so two items of the same row match whatever
	 * their stats.
	 */
	public static final boolean sameName(Equipment left, Equipment right) {
		return left.getName().equals(right.getName());
	}

	private String getDesc() {
		switch (meta[0]) {
		default:
			return "无描述";
		case 1:
			return EquipData.wearableTexts[meta[1]][1];
		case 0:
			return EquipData.consumableTexts[meta[1]][1];
		case 2:
			return EquipData.gemTexts[meta[1]][1];
		}
	}

	private String buildAttrText() {
		StringBuffer sb = new StringBuffer();
		String[] names = attrNames;
		for (int i = 0; i < attrNames.length - 1; i++) {
			int tag;
			if (meta[0] == 1) {
				// Subtracting bonusStats restores the table value from before createRandom's
				// bonus; e.g. 50 - 10 gives 40, and the 10 is printed by the second loop.
				if (baseStats[i] > 0) {
					tag = (short) (baseStats[i] - bonusStats[i]);
				} else {
					tag = EquipData.wearableStats[meta[1]][i];
				}
			} else {
				tag = EquipData.consumableStats[meta[1]][i];
			}

			// A line is written only if the wearable row for this id also has the stat positive,
			// and the bound check on meta[1] guards that lookup.
			if (meta[1] < EquipData.wearableStats.length && EquipData.wearableStats[meta[1]][i] > 0
					&& tag > 0) {
				sb.append("@" + meta[12] + attrNames[i] + ": +" + tag);
				if (attrNames[i].equals("整体防御力")) {
					sb.append("%");
				}
				sb.append("&");
			}
		}
		if (bonusStats != null) {
			for (int i = 0; i < bonusStats.length; i++) {
				if (bonusStats[i] > 0) {
					sb.append("@5" + baseAttrNames[i] + ": +" + bonusStats[i]);
					sb.append("&");
				}
			}
		}
		if (extraAttrs != null) {
			for (int i = 0; i < extraAttrs.length; i += 2) {
				// Pairs whose index is 0 or 2 are skipped, as are pairs whose value is not
				// positive.
				if (extraAttrs[i] != 0 && extraAttrs[i] != 2
						&& extraAttrs[i + 1] > 0) {
					sb.append(attrNames[extraAttrs[i]] + ": +" + extraAttrs[i + 1]);
					sb.append("&");
				}
			}
		}
		if (percentAttrs != null) {
			for (int i = 0; i < percentAttrs.length; i += 2) {
				if (percentAttrs[i + 1] > 0) {
					sb.append(resistNames[percentAttrs[i]] + ": +"
							+ percentAttrs[i + 1] + "%");
					sb.append("&");
				}
			}
		}
		return sb.toString();
	}

	/**
	 * fn picks the layout: true gives "@"-prefixed lines joined by "&", false a single line joined
	 * by spaces. Consumables in groups 1 and 4 always use two spaces, group 2 shows only the
	 * description, and other types give an empty string.
	 */
	final String describe(boolean fn) {
		StringBuffer sb = new StringBuffer();
		switch (meta[0]) {
		default:
			break;
		case 1:
			if (fn) {
				sb.append("@" + meta[12] + getDesc() + "&");
				sb.append("@" + meta[12] + "需要等级: " + getReqLevel());
			} else {
				sb.append(getName());
				sb.append("  需要等级");
				sb.append(getReqLevel());
				sb.append(" ");
				sb.append(getDesc());
			}
			break;
		case 0:
			switch (getGroup()) {
			default:
				sb.append(getName());
				if (fn) {
					sb.append("&");
				} else {
					sb.append(" ");
				}
				sb.append(getDesc());
				break;
			case 1:
			case 4:
				sb.append(getName());
				sb.append("  ");
				sb.append(getDesc());
				break;
			case 2:
				sb.append(getDesc());
				break;
			}
		}
		return sb.toString();
	}

	/**
	 * @return 类型(消耗品:0,装备:1,宝石:2)
	 */
	public final short getType() {
		return meta[0];
	}

	public final short getId() {
		return meta[1];
	}

	/**
	 * @return 名称
	 */
	public final String getName() {
		StringBuffer sb = new StringBuffer();
		switch (meta[0]) {
		default:
			sb.append("未命名");
			break;
		case 1:
			sb.append(EquipData.wearableTexts[meta[1]][0]);
			break;
		case 0:
			sb.append(EquipData.consumableTexts[meta[1]][0]);
			break;
		case 2:
			sb.append(EquipData.gemTexts[meta[1]][0]);
			break;
		}
		return sb.toString();
	}

	/**
	 * Unlike getName, a wearable yields an empty string here.
	 */
	public final String getShortName() {
		StringBuffer sb = new StringBuffer();
		switch (meta[0]) {
		default:
			sb.append("未命名");
			break;
		case 1:
			break;
		case 0:
			sb.append(EquipData.consumableTexts[meta[1]][0]);
			break;
		case 2:
			sb.append(EquipData.gemTexts[meta[1]][0]);
			break;
		}
		return sb.toString();
	}

	/**
	 * @return 标题
	 */
	public final String getTitle() {
		StringBuffer sb = new StringBuffer();
		switch (meta[0]) {
		default:
			sb.append("未命名");
			break;
		case 1:
			// Wearable titles carry the same "@" and level prefix that the attribute text uses.
			sb.append("@" + meta[12] + EquipData.wearableTexts[meta[1]][0]);
			break;
		case 0:
			sb.append(EquipData.consumableTexts[meta[1]][0]);
			break;
		case 2:
			sb.append(EquipData.gemTexts[meta[1]][0]);
			break;
		}
		return sb.toString();
	}

	public final String getDetail() {
		switch (meta[0]) {
		default:
			return "无描述";
		case 1:
			return EquipData.wearableTexts[meta[1]][2];
		case 0:
			return EquipData.consumableTexts[meta[1]][2];
		case 2:
			return EquipData.gemTexts[meta[1]][2];
		}
	}

	/**
	 * @return 基本价值
	 */
	public final short getBaseValue() {
		switch (meta[0]) {
		default:
			return -1;
		case 1:
			return EquipData.wearableInfo[meta[1]][1];
		case 0:
			return EquipData.consumableInfo[meta[1]][1];
		case 2:
			// Gems read column 6 of gemInfo, the same column getMaxValue reads for them.
			return EquipData.gemInfo[meta[1]][6];
		}
	}

	public final short getMaxValue() {
		switch (meta[0]) {
		default:
			return -1;
		case 1:
			return EquipData.wearableInfo[meta[1]][6];
		case 0:
			return EquipData.consumableInfo[meta[1]][6];
		case 2:
			return EquipData.gemInfo[meta[1]][6];
		}
	}

	/**
	 * @return 组别
	 */
	public final short getGroup() {
		switch (meta[0]) {
		default:
			return -1;
		case 1:
			return EquipData.wearableInfo[meta[1]][3];
		case 0:
			return EquipData.consumableInfo[meta[1]][3];
		case 2:
			// Gems keep their group in column 1 of gemInfo, while the other two tables use column
			// 3.
			return EquipData.gemInfo[meta[1]][1];
		}
	}

	public final short getMinValue() {
		switch (meta[0]) {
		default:
			return -1;
		case 1:
			return EquipData.wearableInfo[meta[1]][0];
		case 0:
			return EquipData.consumableInfo[meta[1]][0];
		case 2:
			return EquipData.gemInfo[meta[1]][0];
		// Type 3 has no table and reports 0, while any other unknown type reports -1.
		case 3:
			return 0;
		}
	}

	public final short getReqLevel() {
		switch (meta[0]) {
		default:
			return -1;
		case 1:
			return EquipData.wearableInfo[meta[1]][2];
		case 0:
			return EquipData.consumableInfo[meta[1]][2];
		case 2:
			return EquipData.gemInfo[meta[1]][2];
		}
	}

	/**
	 * Wearables return this item's own baseStats, including any random bonus; other types return
	 * the table row itself, not a copy, so writing into it changes that row for every item of the
	 * id.
	 */
	public final short[] getStatArray() {
		switch (meta[0]) {
		default:
			return null;
		case 1:
			return baseStats;
		case 0:
			return EquipData.consumableStats[meta[1]];
		case 2:
			return EquipData.gemStats[meta[1]];
		}
	}

	public final short getTier() {
		return meta[18];
	}

	public final short getCode() {
		return meta[3];
	}

	/**
	 * Differs from describe by giving wearables the full attribute listing; consumables produce
	 * text only in groups 1, 2 and 4.
	 */
	final String buildDisplay() {
		StringBuffer sb = new StringBuffer();
		switch (meta[0]) {
		default:
			break;
		case 1:
			sb.append(buildAttrText());
			break;
		case 0:
			switch (getGroup()) {
			default:
				break;
			case 1:
			case 4:
				sb.append(getName());
				sb.append("  ");
				sb.append(getDesc());
				break;
			case 2:
				sb.append(getDesc());
				break;
			}
		}
		return sb.toString();
	}

	public final int getLevel() {
		return meta[12];
	}

	public final int getEnchant() {
		return meta[2];
	}

	public final boolean isMarked() {
		// Only the value 1 counts as set; any other value reads as false.
		return meta[16] == 1 ? true : false;
	}

	public final boolean isBound() {
		return meta[17] == 1 ? true : false;
	}
}
