package com.lanrora.babymaker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.lanrora.babymaker.ad.ADManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ShareAwardTest {

	@Test
	public void sharesAddUpToTheDailyCapAndANewDayStartsAtZero() {
		Context con = RuntimeEnvironment.getApplication();
		ADManager.shareAddOffer(con, 10);
		for (int total = 10; total <= 40; total += 10) {
			assertTrue(ADManager.addShareOffer(con));
			assertEquals(total, ADManager.getTodayAddShareOffer(con));
		}
		assertFalse(ADManager.addShareOffer(con));
		assertEquals(40, ADManager.getTodayAddShareOffer(con));

		con.getSharedPreferences(ADManager.ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE).edit()
				.putLong("last_add_offer_share", System.currentTimeMillis() - 24L * ADManager.HOUR_MILLIS).commit();
		assertEquals(0, ADManager.getTodayAddShareOffer(con));
		assertTrue(ADManager.addShareOffer(con));
		assertEquals(10, ADManager.getTodayAddShareOffer(con));
	}

	@Test
	public void reservationSurvivesEncryptionAndCancelClearsIt() {
		Context con = RuntimeEnvironment.getApplication();
		assertEquals(0, ADManager.getReserveTime(con));
		long before = System.currentTimeMillis();
		ADManager.reserve(con);
		long at = ADManager.getReserveTime(con);
		assertTrue(at >= before + 2 * ADManager.HOUR_MILLIS && at <= System.currentTimeMillis() + 2 * ADManager.HOUR_MILLIS);
		ADManager.shareAddOffer(con, 10);
		ADManager.cancelReserve(con);
		assertEquals(0, ADManager.getReserveTime(con));
		assertEquals(0, ADManager.getShareAddOffer(con));
	}
}
