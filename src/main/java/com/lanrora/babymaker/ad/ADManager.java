/*
 * Keeps a reservation time, a per-share reward amount and a daily share-reward tally in the
 * private "system_set" preferences. reserve and getReserveTime store and read the time through
 * DesUtils, and fall back to plain digits when encryption or decryption throws. checkReserveTime
 * returns true once the time is zero or past. Otherwise it shows a dialog whose buttons lead to
 * buyTiket, the OfferInterface from getMyOffer, or sharing. addShareOffer adds the reward to the
 * tally, and getTodayAddShareOffer zeroes the tally when the last award fell on another day.
 */
package com.lanrora.babymaker.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.widget.Toast;

import com.lanrora.babymaker.R;
import com.lanrora.babymaker.utils.DesUtils;
import com.lanrora.babymaker.utils.ShareUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

public class ADManager {
	
	
	/**
	 * Preference key for the reservation time, stored as a string holding either encrypted text or
	 * plain decimal milliseconds.
	 */
	private static final String reserve_time = "devices_key";
	
	/**
	 * Key for the reward per share; while it is zero, neither dialog offers share buttons.
	 */
	private static final String share_add_offer = "offer";
	/**
	 * Key for the share rewards collected today.
	 */
	private static final String add_offer_share = "add_offer_share";
	/**
	 * Key for the epoch milliseconds of the last share award, used to detect a new day.
	 */
	private static final String last_add_offer_share = "last_add_offer_share";
	
	/**
	 * Points price of one ticket in buyTiket.
	 */
	public static final int OFFER_NUMBER = 20;

	public static final int SHARE_ADD_NUMBER = 10;
	/**
	 * 所有系统设置的存放地
	 */
	public final static String ALLSYSTEMSETTING_PREFERENCES = "system_set";
	/**
	 * 1小时的毫秒数
	 */
	public final static int HOUR_MILLIS = 60 * 60 * 1000;
	
	/**
	 * Formats the reserved time as 24-hour hours:minutes for the dialog message.
	 */
	private static final SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");

	public static void reserve(Context con) {
		// Two hours is 7,200,000 ms, so a call made at 14:05 stores a time that formats as 16:05.
		long time = System.currentTimeMillis() + 2 * HOUR_MILLIS;
		reserve(con, time);
		
	}
	
	
	private static void reserve(Context con, long time) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		
		try {
			DesUtils des = new DesUtils("xyhyfj");
			// If encryption throws, the plain decimal string is stored instead, which
			// getReserveTime's fallback parses directly.
			editor.putString(reserve_time, des.encrypt(time+""));
		} catch (Exception e) {
			editor.putString(reserve_time, time + "");
			e.printStackTrace();
		}
		
		editor.commit();
	}

	/**
	 * Storing "0" makes checkReserveTime treat the reservation as absent, and the per-share reward
	 * is then set to zero.
	 */
	public static void cancelReserve(Context con) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		
		try {
			DesUtils des = new DesUtils("xyhyfj");
			editor.putString(reserve_time, des.encrypt("0"));
		} catch (Exception e) {
			editor.putString(reserve_time, "0");
			e.printStackTrace();
		}
		
		editor.commit();
		shareAddOffer(con, 0);
	}
	
	
	
	public static void shareAddOffer(Context con, int offer) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		
		editor.putInt(share_add_offer, offer);
		
		editor.commit();
	}
	
	
	
	/**
	 * Only the tally and its timestamp change; the OfferInterface balance is untouched. The check
	 * is "> 30", so with a reward of 10 the tallies 0, 10, 20 and 30 all pass and reach 40; later
	 * calls return false until the day changes.
	 */
	public static boolean addShareOffer(Context con) {
		// Reading through getTodayAddShareOffer first clears a tally left over from an earlier
		// day.
		int currentADoffer = getTodayAddShareOffer(con);
		if (currentADoffer > 30) {
			return false;
		} else {
			int offer = getShareAddOffer(con);
			SharedPreferences sp = con.getSharedPreferences(
					ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
			Editor editor = sp.edit();
			
			
			editor.putInt(add_offer_share, currentADoffer + offer);
			
			editor.commit();
			
			// Stamping the time keeps the tally from being reset on later calls the same day.
			setLastAddShareOfferTime(con);
		}
		return true;
	}
	
	private static void setLastAddShareOfferTime(Context con) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		Editor editor = sp.edit();
		
		
		editor.putLong(last_add_offer_share, System.currentTimeMillis());
		
		editor.commit();
	}
	
	public static long getLastAddShareOfferTime(Context con) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		return sp.getLong(last_add_offer_share, 0);
	}
	
	public static int getTodayAddShareOffer(Context con) {
		
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		// A missing timestamp reads as 0 (the epoch day), so the first call ever also writes 0.
		if (!isToday(getLastAddShareOfferTime(con))) {
			// 不同日，重置为0
			Editor editor = sp.edit();
			
			
			editor.putInt(add_offer_share, 0);
			
			editor.commit();
			
		}
		return sp.getInt(add_offer_share, 0);
	}
	
	/**
	 * Julian days are computed with a zero GMT offset, so the day changes at UTC midnight, not
	 * local midnight.
	 */
	public static boolean isToday(long when) {
		long t = System.currentTimeMillis();
		return android.text.format.Time.getJulianDay(t, 0) == android.text.format.Time.getJulianDay(
				when, 0);
}
	
	public static int getShareAddOffer(Context con) {
		SharedPreferences sp = con.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		
		return sp.getInt(share_add_offer, 0);
	}

	public static long getReserveTime(Context context) {
		SharedPreferences sp = context.getSharedPreferences(
				ALLSYSTEMSETTING_PREFERENCES, Context.MODE_PRIVATE);
		// The default "0" fails decryption or parsing and then parses as 0 in the fallback. A
		// value that parses neither way throws NumberFormatException to the caller.
		String string = sp.getString(reserve_time, "0");
		long time;
		try {
			DesUtils des = new DesUtils("xyhyfj");
			String t= des.decrypt(string);
			time =  Long.parseLong(t);
		} catch (Exception e) {
			time =  Long.parseLong(string);
			e.printStackTrace();
		}

		return time;
	}
	
	public static boolean checkReserveTime(final Activity con) {
		// Fetched once so the button listeners and buyTiket use the same instance.
		final OfferInterface myOffer = getMyOffer(con);
		long rt = getReserveTime(con);
		String time = sdf.format(new Date(rt));
		// Zero means never set or cancelled; a past time means the reservation has been reached.
		if (rt == 0 || rt <= System.currentTimeMillis()) {
			return true;
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
			alertDialog.setIcon(R.drawable.icon_50);
			alertDialog.setTitle("娘娘正忙");
			alertDialog.setMessage("送子办公室已经忙不过来了，但我们还是帮您预约到了今天"+time+"和娘娘见面!");
			
			alertDialog.setPositiveButton("获取黄牛票",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							buyTiket(con, myOffer);

						}
					});
			if (getShareAddOffer(con) > 0) {
				alertDialog.setNeutralButton("打工赚钱", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								myOffer.show();

							}
						});

				alertDialog.setNegativeButton("分享赚"+getShareAddOffer(con), new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								ShareUtils.shareBaidu(con,null);
								
							}
						});
			}
		

			
			alertDialog.create().show();
			// Returns at once, before the user picks a button.
			return false;
		}
	}
	
	
/**
 * Public and static, so it can be assigned before getMyOffer is first called; otherwise getMyOffer
 * fills it lazily with a NullOffer.
 */
public static OfferInterface myOffer;
	
	
	public static OfferInterface getMyOffer(Context con) {
		if (myOffer == null) {
			myOffer = new NullOffer(con);
			
			
		}
		return myOffer;
	}
	
	/**
	 * On success the stored time is moved into the past, so the next checkReserveTime returns
	 * true. A balance below OFFER_NUMBER opens a dialog and returns false.
	 */
	private static boolean buyTiket(final Activity con, final OfferInterface myOffer) {
		int myPointBalance = myOffer.getOffer();
		if (myPointBalance >= OFFER_NUMBER) {
			if (myOffer.subtract(OFFER_NUMBER)) {
				// This is 100,000 ms before now, so rt <= currentTimeMillis holds at the next
				// check.
				ADManager.reserve(con, System.currentTimeMillis() -  100 * 1000);
				Toast.makeText(con, "购买成功！", Toast.LENGTH_LONG).show();
			} else {
				return false;
			}
		} else {
			AlertDialog.Builder alertDialog = new AlertDialog.Builder(con);
			alertDialog.setIcon(R.drawable.icon_50);
			alertDialog.setTitle("积分不足");
			alertDialog.setMessage("黄牛可不是这么好忽悠的，先打工赚点积分吧！\n" + "一张黄牛票要"+OFFER_NUMBER+"积分\n"+"您当前有："+myPointBalance+"积分");
			alertDialog.setPositiveButton("下载赚积分",
					new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int which) {

							myOffer.show();

						}
					});
			
			if (getShareAddOffer(con) > 0) {
				alertDialog.setNeutralButton("分享赚积分", new DialogInterface.OnClickListener() {

							public void onClick(DialogInterface dialog, int which) {

								ShareUtils.shareBaidu(con,null);
								
							}
						});
			}
			
			
			
			
			// A null listener only dismisses the dialog.
			alertDialog.setNegativeButton("不助长黄牛",null);
			Dialog d = alertDialog.create();
			d.show();
			return false;
			
		}
		return true;
		
		
	}
}
