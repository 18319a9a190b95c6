/*
 * Holds the state of one tablet vitals tile as TileAdapter draws it. Name, unit and icon go
 * through getters and setters. The last reading lives in the public fields prevValue,
 * hasPreviousData and prevConnectedTime, which the adapter reads directly. The constructor sets
 * all twelve fields at once.
 */
package com.selbevan.vitals.model;

import android.graphics.drawable.Drawable;

/**
 * One tile of the tablet vitals screen: the vital's name, unit and icon, its last reading
 * (prevValue, taken at prevConnectedTime) and the tile's state.
 */
public class ManageDevice {

    private int tileState;
    private boolean isConnected;
    private boolean isMeasuring;
    private boolean isEnabled;
    private String tileName;
    private String tileUnit;
    private String value;
    /**
     * The value the tile displays. TileAdapter reads this field, not value, which setValue
     * changes.
     */
    public String prevValue;
    private Drawable tileDrawable;
    /**
     * TileAdapter shows prevConnectedTime only when this flag is true and the time is not null.
     */
    public boolean hasPreviousData;
    /**
     * Passed unchanged to DateUtils.getUpdatedDateTime, so it must be in the form that method
     * reads.
     */
    public String prevConnectedTime;
    private int vitalType;

    public ManageDevice(int tileState, boolean isConnected, boolean isMeasuring, boolean isEnabled, String tileName,
                        String tileUnit, String value, String prevValue, Drawable tileDrawable, boolean hasPreviousData,
                        String prevConnectedTime, int vitalType) {
        this.tileState = tileState;
        this.isConnected = isConnected;
        this.isMeasuring = isMeasuring;
        this.isEnabled = isEnabled;
        this.tileName = tileName;
        this.tileUnit = tileUnit;
        this.value = value;
        this.prevValue = prevValue;
        this.tileDrawable = tileDrawable;
        this.hasPreviousData = hasPreviousData;
        this.prevConnectedTime = prevConnectedTime;
        this.vitalType = vitalType;
    }

    public void setTileState(int tileState) {
        this.tileState = tileState;
    }

    public void setTileName(String tileName) {
        this.tileName = tileName;
    }

    public void setTileUnit(String tileUnit) {
        this.tileUnit = tileUnit;
    }

    public void setTileDrawable(Drawable tileDrawable) {
        this.tileDrawable = tileDrawable;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getTileName() {
        return tileName;
    }

    public String getTileUnit() {
        return tileUnit;
    }

    public Drawable getTileDrawable() {
        return tileDrawable;
    }
}
