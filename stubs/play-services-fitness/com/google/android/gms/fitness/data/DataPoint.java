// Stand-in for Google Play services Fitness: one measurement.
package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * One measurement of a data type, taken at its end time.
 */
public final class DataPoint {

    private final DataType mType;
    private final long mEndMillis;
    private final Value mValue;

    DataPoint(DataType type, long endMillis, float value) {
        mType = type;
        mEndMillis = endMillis;
        mValue = new Value(value);
    }

    public DataType getDataType() {
        return mType;
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    /** The value of the type's field; other fields have none. */
    public Value getValue(Field field) {
        if (field != mType.getField()) {
            throw new IllegalArgumentException(field.getName() + " is not a field of " + mType.getName());
        }
        return mValue;
    }
}
