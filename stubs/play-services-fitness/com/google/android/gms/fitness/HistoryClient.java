// Stand-in for Google Play services Fitness: the fitness history client.
package com.google.android.gms.fitness;

import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * Reads the fitness history: the points of each asked type in the asked time range, newest
 * first, at most the request's limit.
 */
public class HistoryClient {

    static final HistoryClient INSTANCE = new HistoryClient();

    /**
     * This class never adds to this private list, so each read in this stub returns one empty data
     * set per asked type, in an already completed task; the real client reads the account's Google
     * Fit history through Google Play services.
     */
    private final List<DataPoint> mHistory = new ArrayList<>();

    HistoryClient() {
    }

    public Task<DataReadResponse> readData(DataReadRequest request) {
        List<DataSet> sets = new ArrayList<>();
        synchronized (mHistory) {
            for (DataType type : request.getDataTypes()) {
                List<DataPoint> points = new ArrayList<>();
                for (DataPoint point : mHistory) {
                    long end = point.getEndTime(TimeUnit.MILLISECONDS);
                    if (point.getDataType() == type && end >= request.getStartTime(TimeUnit.MILLISECONDS)
                            && end <= request.getEndTime(TimeUnit.MILLISECONDS)) {
                        points.add(point);
                    }
                }
                points.sort((a, b) -> Long.compare(b.getEndTime(TimeUnit.MILLISECONDS), a.getEndTime(TimeUnit.MILLISECONDS)));
                if (request.getLimit() > 0 && points.size() > request.getLimit()) {
                    points = new ArrayList<>(points.subList(0, request.getLimit()));
                }
                sets.add(new DataSet(type, points));
            }
        }
        return Tasks.forResult(new DataReadResponse(sets));
    }
}
