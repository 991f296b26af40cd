/*
 * Chooses per-model values by substring matches on Build.MODEL, with a fixed fallback when nothing
 * matches.
 */
package com.vellenia.thermometer.util;

import android.os.Build;

public class PhoneMode
{
    private static final String TAG = "PhoneMode";

    /**
     * Matching uses String.contains, which is case-sensitive: a model reported as "Asus" does not
     * match "ASUS".
     */
    private static final String ASUS = "ASUS";

    private static final String LENOVO = "Lenovo";

    private static final String SAMSUNG = "GT";

    public static final String Coolpad = "Coolpad";

    public static String getMode()
    {
        return Build.MODEL;
    }

    /**
     * Returns 1000 for models containing "Coolpad" and 500 for all others.
     */
    public static int getDelay()
    {
        String model = Build.MODEL;
        LogUtils.debug(TAG, "model==" + model);
        int time_delay;
        if (model.contains(Coolpad))
        {
            time_delay = 1000;
        } else
        {
            time_delay = 500;
        }
        return time_delay;
    }

    /**
     * True when the model contains "GT"; BluetoothLeService passes this as connectGatt's
     * autoConnect flag.
     */
    public static boolean getPhoneMode()
    {
        boolean returMode = Build.MODEL.contains(SAMSUNG);
        return returMode;
    }

    public static boolean isLenovo()
    {
        String phoneMode = Build.MODEL;
        boolean returMode = phoneMode.contains(LENOVO);
        return returMode;
    }

    public static boolean isAsus()
    {
        String phoneMode = Build.MODEL;
        boolean returMode = phoneMode.contains(ASUS);
        return returMode;
    }

    /**
     * get phone of distance
     * 
     * @return double
     */
    public static double getDistance_nearly()
    {
       
        // Checks run in the order ASUS, Lenovo, GT, so a model string containing two of them gets
        // the first match's value. For example, "Lenovo A850" gives 9.3 and an unmatched model
        // gives 8.0.
        String model = Build.MODEL;
        double ret;
        if (model.contains(ASUS))
        {
            ret = 6.7D;
        } else if (model.contains(LENOVO))
        {
            ret = 9.3D;
        } else if (model.contains(SAMSUNG))
        {
            ret = 6.5D;
        } else
        {
            ret = 8.0D;
        }
        return ret;
    }
}
