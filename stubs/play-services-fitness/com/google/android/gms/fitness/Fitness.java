// Stand-in for Google Play services Fitness (Google Fit), which no registry here serves: the entry point.
package com.google.android.gms.fitness;

import android.content.Context;

import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.common.api.Api;

/**
 * Google Fit's clients. The stand-in keeps the phone's fitness history in memory for this run of
 * the app; nothing fills it on this machine, so reads find no data.
 */
public final class Fitness {

    /** Google Fit's recording and history APIs, for GoogleApiClient.Builder.addApi. */
    public static final Api<Api.ApiOptions.NoOptions> RECORDING_API = FitnessApiClient.api("Fitness.RECORDING_API");
    public static final Api<Api.ApiOptions.NoOptions> HISTORY_API = FitnessApiClient.api("Fitness.HISTORY_API");

    private Fitness() {
    }

    public static HistoryClient getHistoryClient(Context context, GoogleSignInAccount account) {
        return HistoryClient.INSTANCE;
    }
}
