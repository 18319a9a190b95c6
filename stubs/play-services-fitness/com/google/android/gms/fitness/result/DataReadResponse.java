// Stand-in for Google Play services Fitness: the answer of a history read.
package com.google.android.gms.fitness.result;

import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;

/**
 * The data sets a history read found, one per asked type.
 */
public final class DataReadResponse {

    private final List<DataSet> mSets;

    public DataReadResponse(List<DataSet> sets) {
        mSets = sets;
    }

    /** The set of the type; an empty one when the read did not ask for it. */
    public DataSet getDataSet(DataType type) {
        for (DataSet set : mSets) {
            if (set.getDataType() == type) {
                return set;
            }
        }
        return new DataSet(type, new ArrayList<>());
    }
}
