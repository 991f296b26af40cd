/*
 * Thin wrappers over android.util.Log in which each level checks its own public static flag before
 * logging. Overloads accept either a String tag or a Class whose getName() becomes the tag.
 */
package com.vellenia.thermometer.util;

import android.util.Log;

public class LogUtils
{
    /**
     * The flags are mutable and read on every call, so changing one takes effect immediately.
     * ERROR starts false, so error() logs nothing until it is set to true.
     */
    public static boolean DEBUG = true;
    public static boolean INFO = true;
    public static boolean WARN = true;
    public static boolean ERROR = false;

    public static void debug(String tag, String msg)
    {
        if (DEBUG)
        {
            Log.d(tag, msg);
        }
    }

    public static void info(String tag, String msg)
    {
        if (INFO)
        {
            Log.i(tag, msg);
        }
    }

    public static void warn(String tag, String msg, Throwable t)
    {
        if (WARN)
        {
            Log.w(tag, msg, t);
        }
    }

    public static void error(String tag, String msg, Throwable t)
    {
        if (ERROR)
        {
            Log.e(tag, msg, t);
        }
    }

    /**
     * The tag is the fully qualified class name, such as com.vellenia.thermometer.util.LogUtils,
     * not the simple name.
     */
    public static void debug(Class tag, String msg)
    {
        if (DEBUG)
        {
            Log.d(tag.getName(), msg);
        }
    }

    public static void info(Class tag, String msg)
    {
        if (INFO)
        {
            Log.i(tag.getName(), msg);
        }
    }

    public static void warn(Class tag, String msg, Throwable t)
    {
        if (WARN)
        {
            Log.w(tag.getName(), msg, t);
        }
    }

    public static void error(Class tag, String msg, Throwable t)
    {
        if (ERROR)
        {
            Log.e(tag.getName(), msg, t);
        }
    }
}
