/*
 * Implements OfferInterface with no balance: getOffer returns 0, subtract always fails, and add
 * reports success without storing, so buyTiket always shows its low-balance dialog.
 */
package com.lanrora.babymaker.ad;

import android.content.Context;

public class NullOffer implements OfferInterface  {
	
	
	
	public NullOffer(Context con) {
		
	}
	public boolean add(int amount) {
		return true;
	}


	public boolean subtract(int amount) {
		return false;
		
	}


	public int getOffer() {
		return 0;
	}
	
	public void refreshOffer() {
	}


	public void show() {
		
	}


	public void init() {
		
	}


	public void destroy() {
		
	}
	
	

	


	
	

}
