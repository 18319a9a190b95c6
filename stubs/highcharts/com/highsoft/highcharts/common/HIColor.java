// Stand-in for Highcharts Android: a colour given as hex digits or red, green, blue.
package com.highsoft.highcharts.common;

import java.util.Locale;

public class HIColor {
    private final String mValue;

    private HIColor(String value) {
        mValue = value;
    }

    /** E.g. "3498db" (no "#"). */
    public static HIColor initWithHexValue(String hex) {
        return new HIColor("#" + hex);
    }

    public static HIColor initWithRGB(int red, int green, int blue) {
        return new HIColor(String.format(Locale.US, "rgb(%d,%d,%d)", red, green, blue));
    }

    /** The colour as chart options write it, e.g. "#3498db". */
    public Object getData() {
        return mValue;
    }
}
