/*
 * Two bitmap helpers. One rescales a bitmap to a fixed size; the other masks a bitmap to rounded
 * corners by drawing a rounded rectangle and then compositing the picture into it.
 */
package com.vellenia.thermometer.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;

public class BitmapUtil {

    /**
     * Scales to exactly width x height. May return bm itself when it already has that size.
     */
    public static Bitmap zoomImg(Bitmap bm, int width, int height) {
        // The filter flag turns on smoothing. The aspect ratio is not kept, so scaling 200x100 to
        // 50x50 squeezes the picture horizontally.
        return Bitmap.createScaledBitmap(bm, width, height, true);
    }

    /**
     * Returns a new bitmap of the same size with corners rounded by radius pixels; outside the
     * corners it is transparent. bitmap itself is left unchanged.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int radius) {
        // ARGB_8888 has an alpha channel, which the transparent corners need.
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), radius, radius, paint);
        // Keeps the picture only where the rounded rectangle was drawn
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }
}
