// Stand-in for Google Play services Fitness (Google Fit), which no registry here serves: the entry point.
package com.google.android.gms.fitness;

import android.content.Context;

/**
 * Google Fit's clients. The stand-in keeps the phone's fitness history in memory for this run of
 * the app; nothing fills it on this machine, so reads find no data.
 */
public final class Fitness {

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context) {
        return HistoryClient.INSTANCE;
    }
}
