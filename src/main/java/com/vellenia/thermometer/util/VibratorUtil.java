/*
 * Static helpers around the system Vibrator service. One vibrates once for a given number of
 * milliseconds. The other starts a repeating pattern, which cancelVibrator can later stop through
 * the Vibrator kept from the most recent startVibrator call.
 */
package com.vellenia.thermometer.util;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;

public class VibratorUtil {
    /**
     * Holds the Vibrator from the last startVibrator call so that cancelVibrator can reach it.
     */
    private static Vibrator vibrator;

    /**
     * final Activity activity：调用该方法的Activity实例 long milliseconds ：震动的时长，单位是毫秒
     */
    public static void Vibrate(final Activity activity, long milliseconds) {
        Vibrator vib = (Vibrator) activity.getSystemService(Context.VIBRATOR_SERVICE);
        vib.vibrate(milliseconds);
    }

    /**
     * 开始震动，定义震动模式 。
     */
    public static void startVibrator(Context context, int repeat) {
        vibrator = (Vibrator) context
                .getSystemService(Context.VIBRATOR_SERVICE);
        long[] pattern = {100, 400, 100, 400}; // 停止 开启 停止 开启
        // Repeat index 0 restarts the pattern from its first entry, so it loops until cancel is
        // called.
        vibrator.vibrate(pattern, 0 /* repeate */);
    }

    /**
     * 取消震动 。
     */
    public static void cancelVibrator() {
        if(vibrator!=null){
            vibrator.cancel();
        }

    }
}
