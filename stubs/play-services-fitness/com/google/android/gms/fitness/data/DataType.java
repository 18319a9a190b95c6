// Stand-in for Google Play services Fitness: a kind of fitness data.
package com.google.android.gms.fitness.data;

/**
 * A kind of fitness data and the field its points carry.
 */
public final class DataType {

    public static final DataType TYPE_WEIGHT = new DataType("com.google.weight", Field.FIELD_WEIGHT);
    public static final DataType TYPE_HEART_RATE_BPM = new DataType("com.google.heart_rate.bpm", Field.FIELD_BPM);

    private final String mName;
    private final Field mField;

    private DataType(String name, Field field) {
        mName = name;
        mField = field;
    }

    public String getName() {
        return mName;
    }

    public Field getField() {
        return mField;
    }
}
