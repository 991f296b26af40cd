/*
 * Serializable record of one temperature reading in Celsius and Fahrenheit, with its date split
 * into parts.
 */
package com.vellenia.thermometer.entity;

import java.io.Serializable;

public class DataInfo implements Serializable {

	public int _id;
	public String babyName;
	public int coldTime;
	// 摄氏度
	public double tempOfC;
	// 华氏度
	public double tempOfF;
	// 日期
	public long date;

	public int year;
	public int month;

	public String day;
	public int hours;
	public String minites;

}
