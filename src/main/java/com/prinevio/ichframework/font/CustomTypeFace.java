package com.prinevio.ichframework.font;

import android.content.Context;
import android.graphics.Typeface;

import com.prinevio.ichframework.utils.LogUtils;

/**
 * The app's typefaces, loaded once from assets/fonts. customTypeFace is set by the first
 * getInstance call (the font widgets make it as they are built).
 */
public class CustomTypeFace {
    public static CustomTypeFace customTypeFace;

    public Typeface regular;
    public Typeface medium;
    public Typeface semiBold;
    public Typeface bold;

    private CustomTypeFace(Context context) {
        regular = load(context, "fonts/Montserrat_Regular.ttf", Typeface.NORMAL);
        medium = load(context, "fonts/Montserrat_Medium.ttf", Typeface.NORMAL);
        semiBold = load(context, "fonts/Montserrat_SemiBold.ttf", Typeface.BOLD);
        bold = load(context, "fonts/Montserrat_Bold.ttf", Typeface.BOLD);
    }

    private static Typeface load(Context context, String asset, int fallbackStyle) {
        try {
            return Typeface.createFromAsset(context.getAssets(), asset);
        } catch (Exception e) {
            LogUtils.LOGE("CustomTypeFace", "no font " + asset);
            return Typeface.defaultFromStyle(fallbackStyle);
        }
    }

    public static synchronized CustomTypeFace getInstance(Context context) {
        if (customTypeFace == null)
            customTypeFace = new CustomTypeFace(context.getApplicationContext() != null ? context.getApplicationContext() : context);
        return customTypeFace;
    }

    /**
     * The typeface for a text style: bold for BOLD, regular otherwise.
     */
    public Typeface forStyle(Typeface current) {
        return current != null && current.isBold() ? bold : regular;
    }
}
