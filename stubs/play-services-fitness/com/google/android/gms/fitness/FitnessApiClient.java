// Stand-in for Google Play services Fitness: the client behind Fitness.RECORDING_API and HISTORY_API, which finds no Google Fit service on this machine.
package com.google.android.gms.fitness;

import android.content.Context;
import android.content.Intent;
import android.os.IBinder;
import android.os.Looper;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.Feature;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.common.internal.BaseGmsClient;
import com.google.android.gms.common.internal.ClientSettings;
import com.google.android.gms.common.internal.IAccountAccessor;

import java.io.FileDescriptor;
import java.io.PrintWriter;
import java.util.Set;

/**
 * Connecting reports the service missing, so GoogleApiClient tells the app's connection-failed
 * listener; nothing is recorded.
 */
final class FitnessApiClient implements Api.Client {

    static Api<Api.ApiOptions.NoOptions> api(String name) {
        return new Api<>(name, new Api.AbstractClientBuilder<FitnessApiClient, Api.ApiOptions.NoOptions>() {
            @Override
            public FitnessApiClient buildClient(Context context, Looper looper, ClientSettings settings, Api.ApiOptions.NoOptions options,
                                                GoogleApiClient.ConnectionCallbacks callbacks, GoogleApiClient.OnConnectionFailedListener listener) {
                return new FitnessApiClient();
            }
        }, new Api.ClientKey<FitnessApiClient>());
    }

    /**
     * In this stub connecting fails at once with SERVICE_MISSING on every device; the real Fitness
     * client binds to Google Play services and connects when they are present.
     */
    @Override
    public void connect(BaseGmsClient.ConnectionProgressReportCallbacks callbacks) {
        callbacks.onReportServiceBinding(new ConnectionResult(ConnectionResult.SERVICE_MISSING));
    }

    @Override
    public void disconnect() {
    }

    /**
     * Always false in this stub, so calls through the GoogleApiClient never find this API
     * connected.
     */
    @Override
    public boolean isConnected() {
        return false;
    }

    @Override
    public boolean isConnecting() {
        return false;
    }

    @Override
    public void getRemoteService(IAccountAccessor accountAccessor, Set<Scope> scopes) {
    }

    @Override
    public boolean requiresSignIn() {
        return false;
    }

    @Override
    public void onUserSignOut(BaseGmsClient.SignOutCallbacks callbacks) {
    }

    @Override
    public boolean requiresAccount() {
        return false;
    }

    @Override
    public boolean requiresGooglePlayServices() {
        return false;
    }

    @Override
    public boolean providesSignIn() {
        return false;
    }

    @Override
    public Intent getSignInIntent() {
        return null;
    }

    @Override
    public void dump(String prefix, FileDescriptor fd, PrintWriter writer, String[] args) {
    }

    @Override
    public IBinder getServiceBrokerBinder() {
        return null;
    }

    @Override
    public Feature[] getRequiredFeatures() {
        return new Feature[0];
    }

    @Override
    public String getEndpointPackageName() {
        return "com.google.android.gms";
    }

    @Override
    public int getMinApkVersion() {
        return 0;
    }

    @Override
    public Feature[] getAvailableFeatures() {
        return new Feature[0];
    }
}
