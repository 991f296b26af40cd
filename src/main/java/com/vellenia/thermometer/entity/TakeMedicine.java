/*
 * Record of one medication entry for a baby: day and time text plus the temperature in both
 * scales. Unlike the other records, it does not implement Serializable.
 */
package com.vellenia.thermometer.entity;

public class TakeMedicine {

	/**
	 * Plain field with public access, as are the others, so the accessors below are optional.
	 */
	public String babyName ;
	// 日期
	public String day;
	// 时间
	public String minites;
	// 摄氏度
	public double tempOfC;
	// 华氏度
	public double tempOfF;

	public String getBabyName() {
		return babyName;
	}

	public void setBabyName(String babyName) {
		this.babyName = babyName;
	}

	public String getDay() {
		return day;
	}

	public void setDay(String day) {
		this.day = day;
	}

	public String getMinites() {
		return minites;
	}

	public void setMinites(String minites) {
		this.minites = minites;
	}

	public double getTempOfC() {
		return tempOfC;
	}

	public void setTempOfC(double tempOfC) {
		this.tempOfC = tempOfC;
	}

	public double getTempOfF() {
		return tempOfF;
	}

	public void setTempOfF(double tempOfF) {
		this.tempOfF = tempOfF;
	}

}
