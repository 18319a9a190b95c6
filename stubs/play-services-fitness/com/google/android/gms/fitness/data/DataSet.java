// Stand-in for Google Play services Fitness: the points of one data type.
package com.google.android.gms.fitness.data;

import java.util.Collections;
import java.util.List;

/**
 * The data points of one type that a read found.
 */
public final class DataSet {

    private final DataType mType;
    private final List<DataPoint> mPoints;

    public DataSet(DataType type, List<DataPoint> points) {
        mType = type;
        mPoints = points;
    }

    public DataType getDataType() {
        return mType;
    }

    public List<DataPoint> getDataPoints() {
        return Collections.unmodifiableList(mPoints);
    }

    public boolean isEmpty() {
        return mPoints.isEmpty();
    }
}
