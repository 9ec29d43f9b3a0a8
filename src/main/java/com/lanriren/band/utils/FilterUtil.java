/*
 * Narrows heart rate, blood oxygen, blood pressure and fatigue readings to those timed within
 * today, and builds sort keys from text. Each getToday method asks DateUtils for today's start and
 * end and copies matching items, in input order, into a new list. The getTodayMax variants cap
 * that list at its first six entries. getSpell turns text into HanziToPinyin tokens, marks some of
 * them by type and joins their targets.
 */
package com.lanriren.band.utils;

import com.lanriren.band.db.bean.BloodOxygen;
import com.lanriren.band.db.bean.BloodPressure;
import com.lanriren.band.db.bean.Fatigue;
import com.lanriren.band.db.bean.HeartRate;

import java.util.ArrayList;
import java.util.List;

public class FilterUtil {

	/**
	 * Both bounds are inclusive, and matches keep their input order. An empty list yields an empty
	 * result, and a null list throws NullPointerException in the loop.
	 */
	public static List<HeartRate> getTodayRate(List<HeartRate> list) {
		long startTime = DateUtils.getStartTimeOfDaysAgo(0);
		long endTime = DateUtils.getEndTimeOfDaysAgo(0);
		List<HeartRate> listtemp = new ArrayList<>();
		for (HeartRate rate : list) {
			long rateTime = rate.getTime();
			if (rateTime >= startTime && rateTime <= endTime) {
				listtemp.add(rate);
			}
		}
		return listtemp;
	}

	/**
	 * Caps by position, not by value: ten readings from today return the first six, as a subList
	 * view backed by the filtered list.
	 */
	public static List<HeartRate> getTodayMaxRate(List<HeartRate> list) {
		List<HeartRate> listTemp = getTodayRate(list);
		if (listTemp != null && listTemp.size() > 6) {
			return listTemp.subList(0, 6);
		}
		return listTemp;
	}

	public static List<BloodOxygen> getTodayOxygen(List<BloodOxygen> list) {
		long startTime = DateUtils.getStartTimeOfDaysAgo(0);
		long endTime = DateUtils.getEndTimeOfDaysAgo(0);
		List<BloodOxygen> listtemp = new ArrayList<>();
		for (BloodOxygen oxygen : list) {
			long oxygenTime = oxygen.getTime();
			if (oxygenTime >= startTime && oxygenTime <= endTime) {
				listtemp.add(oxygen);
			}
		}
		return listtemp;
	}

	public static List<BloodOxygen> getTodayMaxOxygen(List<BloodOxygen> list) {
		List<BloodOxygen> listTemp = getTodayOxygen(list);
		if (listTemp != null && listTemp.size() > 6) {
			return listTemp.subList(0, 6);
		}
		return listTemp;
	}

	public static List<BloodPressure> getTodayPressure(List<BloodPressure> list) {
		long startTime = DateUtils.getStartTimeOfDaysAgo(0);
		long endTime = DateUtils.getEndTimeOfDaysAgo(0);
		List<BloodPressure> listtemp = new ArrayList<>();
		for (BloodPressure pressure : list) {
			long pressureTime = pressure.getTime();
			if (pressureTime >= startTime && pressureTime <= endTime) {
				listtemp.add(pressure);
			}
		}
		return listtemp;
	}

	public static List<Fatigue> getTodayFatigue(List<Fatigue> list) {
		long startTime = DateUtils.getStartTimeOfDaysAgo(0);
		long endTime = DateUtils.getEndTimeOfDaysAgo(0);
		List<Fatigue> listTemp = new ArrayList<>();
		for (Fatigue fatigue : list) {
			long fatigueTime = fatigue.getTime();
			if (fatigueTime >= startTime && fatigueTime <= endTime) {
				listTemp.add(fatigue);
			}
		}
		return listTemp;
	}

	public static List<Fatigue> getTodayMaxFatigue(List<Fatigue> list) {
		List<Fatigue> listTemp = getTodayFatigue(list);
		if (listTemp != null && listTemp.size() > 6) {
			return listTemp.subList(0, 6);
		}
		return listTemp;
	}

	/**
	 * Builds a sort key. È, É and Ê sort in that order and above every ASCII character, so keys
	 * led by a type-2 token, then by a token whose source starts with a non-ASCII-alphanumeric,
	 * then by a type-3 token, all sort after keys starting with an ASCII character.
	 */
	public static String getSpell(String cnStr) {

		HanziToPinyin instance = HanziToPinyin.getInstance();

		StringBuffer py = new StringBuffer();

		ArrayList<HanziToPinyin.Token> tokens = instance.get(cnStr);

		for (HanziToPinyin.Token token : tokens) {
			// 控制排序顺序
			if (token.type == 2) {
				// The marker is written into token.target, so the token objects returned by
				// instance.get are changed in place.
				token.target = String.valueOf('È')
						+ token.target;
			} else if (token.type == 3) {
				token.target = String.valueOf('Ê')
						+ token.target;
			} else if (!isNumberOrCharacter(token.source.charAt(0))) {
                token.target = String.valueOf('É')
                        + token.target;
			}
			py.append(token.target);
		}

		return py.toString();
	}

	/**
	 * ASCII only, so full-width digits or accented letters return false and take the É marker.
	 */
	private static boolean isNumberOrCharacter(char c) {
        return (c >= '0' && c <= '9') || (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z');
    }

}
