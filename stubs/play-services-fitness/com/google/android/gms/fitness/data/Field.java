// Stand-in for Google Play services Fitness: a field of a data point.
package com.google.android.gms.fitness.data;

/**
 * A named field of a data point.
 */
public final class Field {

    /** Body weight in kilograms. */
    public static final Field FIELD_WEIGHT = new Field("weight");
    /** Heart rate in beats per minute. */
    public static final Field FIELD_BPM = new Field("bpm");

    private final String mName;

    private Field(String name) {
        mName = name;
    }

    public String getName() {
        return mName;
    }
}
