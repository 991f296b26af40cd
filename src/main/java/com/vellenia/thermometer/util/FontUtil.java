/*
 * Lazily created singleton that keeps the Context from its first instance call and builds Typeface
 * objects from the app's assets.
 */
package com.vellenia.thermometer.util;

import android.content.Context;
import android.graphics.Typeface;

public class FontUtil {

    private FontUtil(){}

    private FontUtil(Context context) {
        this.context = context;
    }

    Context context;

    /**
     * Once the instance exists, contexts passed on later calls are ignored.
     */
    public static FontUtil instance(Context context) {
        if (instance == null) {
            instance = new FontUtil(context);
        }
        return instance;
    }

    static FontUtil instance;

    /**
     * Each call creates a new Typeface from "fonts/font.ttf"; nothing is cached, so repeated calls
     * load the file again.
     */
    public Typeface getNormalTypeface(){
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                "fonts/font.ttf");
        return tf;
    }


    /**
     * tfStr is a path inside the assets folder.
     */
    public Typeface getNormalTypeface(String tfStr){
        Typeface tf = Typeface.createFromAsset(context.getAssets(),
                tfStr);
        return tf;
    }
}
