// Stand-in for Google Play services Fitness: the value of a field.
package com.google.android.gms.fitness.data;

/**
 * A field's value.
 */
public final class Value {

    private final float mValue;

    Value(float value) {
        mValue = value;
    }

    public float asFloat() {
        return mValue;
    }
}
