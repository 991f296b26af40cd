/*
 * Reads and writes the app's settings and a peak temperature in one private SharedPreferences
 * file. Each save opens the file, puts one key and commits; each getter returns a fixed default
 * when the key is absent. A fresh install therefore sees values such as "38.0" for the high alarm
 * and "33.9" for the temperature. Every key string is written literally in both the save and the
 * get, and the two copies must stay identical.
 */
package com.vellenia.thermometer.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vellenia.thermometer.R;

/**
 * Save The InFormation To SharedPreferences
 */
public class SharedPreferencesHelper
{

    private static final String TAG = "SharedPreferencesHelper";

    /**
     * Every value lives in one private preferences file.
     */
    private static final String BRIDGECONFIG = "bridgeConfig";

    // unitOfMeasurement
    public static void saveUnitOfMeasurement(Context context, int name)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("unitOfMeasurement", name);
        // commit() writes synchronously on the calling thread and returns a success flag that is
        // not checked.
        editor.commit();
        // clear() after commit() only marks this editor's pending edits. They are never committed,
        // so no stored values are removed; the same holds for every save method below.
        editor.clear();
    }

    // unitOfMeasurement
    public static int getUnitOfMeasurement(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // Returns 0 when the key has never been saved.
        return sp.getInt("unitOfMeasurement", 0);
    }

    // MeasurementInterval
    public static void saveMeasurementInterval(Context context, String name)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("MeasurementInterval", name);
        editor.commit();
        editor.clear();
    }

    // MeasurementInterval
    public static String getMeasurementInterval(Context context)
    {

        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // The default is built at read time from the localized minutes string, so its text follows
        // the device language.
        return sp.getString("MeasurementInterval", "3 " + context.getString(R.string.minutes));
    }

    // HighTempratureAlarm
    public static void saveHighTempratureAlarm(Context context, String name)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("HighTempratureAlarm", name);
        editor.commit();
        editor.clear();
    }

    // HighTempratureAlarm
    public static String getHighTempratureAlarm(Context context)
    {

        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // Stored as text, not as a number; "38.0" is returned whenever the key is missing.
        return sp.getString("HighTempratureAlarm", "38.0");
    }

    // LowTempratureAlarm
    public static void saveLowTempratureAlarm(Context context, String name)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("LowTempratureAlarm", name);
        editor.commit();
        editor.clear();
    }

    // LowTempratureAlarm
    public static String getLowTempratureAlarm(Context context)
    {

        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // The default "off" is not numeric, so a caller that parses this value as a number must
        // handle it first.
        return sp.getString("LowTempratureAlarm", "off");
    }

    // AlarmState
    public static void saveAlarmState(Context context, boolean is)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("AlarmState", is);
        editor.commit();
        editor.clear();
    }

    // AlarmState
    public static boolean getAlarmState(Context context)
    {

        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // Defaults to true, so alarms count as on until saveAlarmState is called with false.
        return sp.getBoolean("AlarmState", true);
    }

    // AlarmWhich
    public static void saveAlarmWhich(Context context, int which)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("AlarmWhich", which);
        editor.commit();
        editor.clear();
    }

    // AlarmWhich
    public static int getAlarmWhich(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        return sp.getInt("AlarmWhich", 0);
    }

    // CurrBabyNickName
    public static void saveCurrBabyNickName(Context context, String name)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        // The key is "saveCurrBabyNickName", and the getter uses the same key.
        editor.putString("saveCurrBabyNickName", name);
        editor.commit();
        editor.clear();
    }

    // CurrBabyNickName
    public static String getCurrBabyNickName(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        return sp.getString("saveCurrBabyNickName", "");
    }

    // LcdTime
    public static void saveLcdTime(Context context, int lcdTime)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putInt("LcdTime", lcdTime);
        editor.commit();
        editor.clear();
    }

    // LcdTime
    public static int getLcdTime(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        return sp.getInt("LcdTime", 0);
    }

    // IsChangeUnit
    public static void saveIsChangeUnit(Context context, boolean unit)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsChangeUnit", unit);
        editor.commit();
        editor.clear();
    }

    // IsChangeUnit
    public static boolean getIsChangeUnit(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        return sp.getBoolean("IsChangeUnit", false);
    }

    // IsWarning
    public static void saveIsWarning(Context context, boolean iswarning)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putBoolean("IsWarning", iswarning);
        editor.commit();
        editor.clear();
    }

    // IsWarning
    public static boolean getIsWarning(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // Defaults to false, as IsChangeUnit does.
        return sp.getBoolean("IsWarning", false);
    }

    // CurrTemp: only stored when higher than the saved value
    public static void saveCurrTemp(Context context, String currTemp)
    {
        // Keeps the highest value seen: both strings are parsed as doubles, and the new one is
        // written only when it is strictly greater. Example: with "36.5" stored, an input of
        // "36.4" or "36.5" writes nothing, while "37.1" replaces it. With nothing stored, the
        // comparison is against the default "33.9", so "33.5" is not saved. A null or non-numeric
        // string makes Double.valueOf throw before anything is written.
        double nowTemp = Double.valueOf(currTemp);
        double oldTemp = Double.valueOf(getCurrTemp(context));
        // Written as !(nowTemp <= oldTemp), which differs from nowTemp > oldTemp only when a value
        // is NaN; in that case the new string is saved.
        if (!(nowTemp <= oldTemp))
        {
            SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putString("CurrTemp", currTemp);
            editor.commit();
            editor.clear();
        }

    }

    /**
     * Writes the same "CurrTemp" key unconditionally, so it can lower or reset the peak that
     * saveCurrTemp keeps.
     */
    public static void saveBcurrTemp(Context context, String currTemp)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.putString("CurrTemp", currTemp);
        editor.commit();
        editor.clear();
    }

    // CurrTemp
    public static String getCurrTemp(Context context)
    {
        SharedPreferences sp = context.getSharedPreferences(BRIDGECONFIG, Context.MODE_PRIVATE);
        // Returns "33.9" when nothing is stored; saveCurrTemp compares against this default too.
        return sp.getString("CurrTemp", "33.9");
    }
}
