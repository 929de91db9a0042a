package com.lanrora.babymaker.utils;

import android.content.Context;

import com.lanrora.babymaker.ad.ADManager;

/**
 * Keeps the count of free uses in the "system_set" preferences.
 */
public class SystemHelper {
	private static final String FREE_COUNT = "free_count";
	/**
	 * With nothing stored the count is 2, the refill that FaceCompraeActivity grants.
	 */
	private static final int DEFAULT_FREE_COUNT = 2;
	private static SystemHelper instance;

	/**
	 * Created lazily and synchronized, so two threads cannot make two instances. The values live
	 * in the preferences, not in the instance.
	 */
	public static synchronized SystemHelper getInstances() {
		if (instance == null) {
			instance = new SystemHelper();
		}
		return instance;
	}

	public int getFreeCount(Context con) {
		return con.getSharedPreferences(ADManager.ALLSYSTEMSETTING_PREFERENCES,
				Context.MODE_PRIVATE).getInt(FREE_COUNT, DEFAULT_FREE_COUNT);
	}

	public void setFreeCount(Context con, int count) {
		// commit blocks until the write finishes; its result is not checked.
		con.getSharedPreferences(ADManager.ALLSYSTEMSETTING_PREFERENCES,
				Context.MODE_PRIVATE).edit().putInt(FREE_COUNT, count).commit();
	}
}
