// Stand-in for Google Play services Fitness: what a history read asks for.
package com.google.android.gms.fitness.request;

import com.google.android.gms.fitness.data.DataType;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The data types, time range and most points per type of a history read.
 */
public final class DataReadRequest {

    private final List<DataType> mTypes;
    private final long mStartMillis;
    private final long mEndMillis;
    private final int mLimit;

    private DataReadRequest(Builder builder) {
        mTypes = builder.mTypes;
        mStartMillis = builder.mStartMillis;
        mEndMillis = builder.mEndMillis;
        mLimit = builder.mLimit;
    }

    public List<DataType> getDataTypes() {
        return mTypes;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(mStartMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(mEndMillis, TimeUnit.MILLISECONDS);
    }

    public int getLimit() {
        return mLimit;
    }

    public static final class Builder {
        private final List<DataType> mTypes = new ArrayList<>();
        private long mStartMillis;
        private long mEndMillis;
        private int mLimit;

        public Builder read(DataType type) {
            mTypes.add(type);
            return this;
        }

        public Builder setTimeRange(long start, long end, TimeUnit unit) {
            mStartMillis = unit.toMillis(start);
            mEndMillis = unit.toMillis(end);
            return this;
        }

        /**
         * Google Fit's setLimit throws for a limit below one; this stub keeps any limit, including
         * zero or a negative one.
         */
        public Builder setLimit(int limit) {
            mLimit = limit;
            return this;
        }

        public DataReadRequest build() {
            // Google Fit's build also rejects a start time at or below zero and an end equal to
            // the start; this stub accepts both, so setTimeRange(5, 5, SECONDS) builds here.
            if (mTypes.isEmpty() || mEndMillis < mStartMillis) {
                throw new IllegalStateException("a read needs a data type and a time range");
            }
            return new DataReadRequest(this);
        }
    }
}
