/*
 * Holds the numeric vital-type codes and sorts Bluetooth devices by their advertised name. Each
 * check lowercases the name and looks for one of three lowercase identifier substrings, so a match
 * ignores case and where in the name the identifier sits.
 */
package com.selbevan.vitals.tablet.ui;

import com.prinevio.ichframework.utils.Utility;

import java.util.Locale;

public class VitalUtils extends Utility {

    public static final String NONIN_IDENTIFIER = "nonin";
    public static final String AND_BP_IDENTIFIER = "a&d_ua-651ble";
    public static final String AND_WEIGHT_IDENTIFIER = "a&d_uc-352ble";

    /**
     * Same numbering as VitalsManualEntry's HEART_RATE through OTHERS constants.
     */
    public static final int TYPE_HEART_RATE = 0;
    public static final int TYPE_OXYGEN = 1;
    public static final int TYPE_TEMPERATURE = 2;
    public static final int TYPE_WEIGHT = 3;
    public static final int TYPE_BLOOD_PRESSURE = 4;
    public static final int TYPE_BLOOD_SUGAR = 5;
    public static final int TYPE_OTHERS = 6;

    /**
     * True if any of the three identifiers appears. For example, "XNONIN-1" lowercases to
     * "xnonin-1", which contains "nonin". A null name throws NullPointerException on the first
     * line.
     */
    public static boolean isVitalDevice(String name){
        // Locale.ROOT keeps the lowercasing independent of the device language, so letters such as
        // 'I' don't map to locale-specific forms and miss the match.
        name = name.toLowerCase(Locale.ROOT);
        if(name.contains(NONIN_IDENTIFIER)) {
            return true;
        }else if(name.contains(AND_BP_IDENTIFIER)){
            return true;
        }else if(name.contains(AND_WEIGHT_IDENTIFIER)){
            return true;
        }
        return false;

    }

    public static boolean isNoninDevice(String name){
        name = name.toLowerCase(Locale.ROOT);
        if(name.contains(NONIN_IDENTIFIER)) {
            return true;
        }
        return false;
    }

    public static boolean isBPDevice(String name){
        name = name.toLowerCase(Locale.ROOT);
        if(name.contains(AND_BP_IDENTIFIER)) {
            return true;
        }
        return false;
    }

    public static boolean isWeightDevice(String name){
        name = name.toLowerCase(Locale.ROOT);
        if(name.contains(AND_WEIGHT_IDENTIFIER)) {
            return true;
        }
        return false;
    }
}
