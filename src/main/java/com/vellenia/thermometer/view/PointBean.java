/*
 * Holds one chart column's point position, its x label and its reading.
 */
package com.vellenia.thermometer.view;

import android.graphics.Point;

public class PointBean {
	public Point point;
	public String title;
	public String dushu;
}
