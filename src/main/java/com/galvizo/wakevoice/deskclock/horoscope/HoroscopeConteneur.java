/*
 * Plain mutable holder for fourteen horoscope text fields, each with one getter and one setter and
 * no other logic. Nothing is computed or validated here: callers fill whichever fields they have
 * and read them back later. HoroscopeParsedData keeps a list of these holders.
 */
package com.galvizo.wakevoice.deskclock.horoscope;

public class HoroscopeConteneur {
	
	/**
	 * Every field starts as null, so a getter returns null until its setter has been called.
	 */
	private String date   = null;
	private String mood   = null;
	private String love   = null;
	private String work   = null;
	private String health = null;
	private String week   = null;
	private String weekEnd = null;
	private String advice = null;
	private String overview = null;
	private String career   = null;
	private String loveMonth   = null;
	private String money       = null;
	private String dates       = null;
	private String advicesMonth  = null;
	
	public String getDate() {
		return this.date;
	}

	public String getMood() {
		return this.mood;
	}

	public String getLove() {
		return this.love;
	}

	public String getWork() {
		return this.work;
	}

	public String getHealth() {
		return this.health;
	}

	public String getWeek() {
		return this.week;
	}

	public String getWeekEnd() {
		return this.weekEnd;
	}

	public String getAdvice() {
		return this.advice;
	}
	
	public String getOverview() {
		return this.overview;
	}
	
	public String getCareer() {
		return this.career;
	}
	
	public String getLoveMonth() {
		return this.loveMonth;
	}
	
	public String getMoney() {
		return this.money;
	}
	
	public String getDates() {
		return this.dates;
	}
	
	public String getAdvicesMonth() {
		return this.advicesMonth;
	}
	
	/**
	 * Each setter stores the value exactly as given, with no trimming or entity cleanup, because
	 * HoroscopeAsyncTask.formatData is not applied here. Passing null resets a field.
	 */
	public void setDate(String date) {
		this.date = date;
	}

	public void setMood(String mood) {
		this.mood = mood;
	}

	public void setLove(String love) {
		this.love = love;
	}

	public void setWork(String work) {
		this.work = work;
	}

	public void setHealth(String health) {
		this.health = health;
	}

	public void setWeek(String week) {
		this.week = week;
	}
	
	public void setWeekEnd(String weekEnd) {
		this.weekEnd = weekEnd;
	}

	public void setAdvice(String advice) {
		this.advice = advice;
	}

	public void setOverview(String overview) {
		this.overview = overview;
	}
	
	public void setCareer(String career) {
		this.career = career;
	}
	
	public void setLoveMonth(String loveMonth) {
		this.loveMonth = loveMonth;
	}
	
	public void setMoney(String money) {
		this.money = money;
	}

	public void setDates(String dates) {
		this.dates = dates;
	}
	
	public void setAdvicesMonth(String advicesMonth) {
		this.advicesMonth = advicesMonth;
	} 
}
