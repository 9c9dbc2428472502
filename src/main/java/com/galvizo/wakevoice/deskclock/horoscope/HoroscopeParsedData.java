/*
 * Keeps an ordered list of HoroscopeConteneur objects and gives access to the whole list or to its
 * last entry.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

import java.util.ArrayList;

public class HoroscopeParsedData {
	
	private ArrayList<HoroscopeConteneur> myHoroscopeConteneur =
		new ArrayList<HoroscopeConteneur>();
	
	/**
	 * Returns the internal list itself, so callers add entries through it.
	 */
	public ArrayList<HoroscopeConteneur> getHoroscopeParsedData() {
		return this.myHoroscopeConteneur;
	}
	
	/**
	 * On an empty list, get(-1) throws and the fallback get(0) throws as well, so the exception
	 * reaches the caller.
	 */
	public HoroscopeConteneur getLastHoroscopeParsedData() {
		HoroscopeConteneur lastHoroscopeService = null;
	    try {
	        lastHoroscopeService = myHoroscopeConteneur.get(myHoroscopeConteneur.size()-1); 
	    } catch (IndexOutOfBoundsException e) {
	    	 lastHoroscopeService = myHoroscopeConteneur.get(0);
	    }
		return lastHoroscopeService;
	}
}
