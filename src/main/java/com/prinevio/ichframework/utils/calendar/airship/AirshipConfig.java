/*
 * Configures the Urban Airship SDK as its Autopilot. createAirshipConfigOptions builds the options
 * from app resources, and onAirshipReady then installs the app's notification listener and
 * notification factory on the push manager.
 */
package com.prinevio.ichframework.utils.calendar.airship;

import android.content.Context;
import android.content.res.Resources;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.notification.CustomNotificationFactory;
import com.prinevio.ichframework.urban.airship.AppAirshipNotificationListener;
import com.urbanairship.AirshipConfigOptions;
import com.urbanairship.Autopilot;
import com.urbanairship.UAirship;

public class AirshipConfig extends Autopilot {

    @Override
    public AirshipConfigOptions createAirshipConfigOptions(Context context) {
        Resources res = context.getResources();
        // Both key/secret pairs are passed to the builder; this boolean resource decides which
        // pair the SDK uses, so switching needs only the flag.
        boolean inProduction = res.getBoolean(R.bool.inProductionForAirship);
        String developmentAppKey = res.getString(R.string.developmentAppKey);
        String developmentAppSecret = res.getString(R.string.developmentAppSecret);
        String productionAppKey = res.getString(R.string.productionAppKey);
        String productionAppSecret = res.getString(R.string.productionAppSecret);
        res.getString(R.string.fcm_sender_id);

        // Besides the keys, sets the notification channel id and small icon carried in the config.
        AirshipConfigOptions airshipConfigOptions = new AirshipConfigOptions.Builder()
                .setInProduction(inProduction)
                .setDevelopmentAppKey(developmentAppKey)
                .setDevelopmentAppSecret(developmentAppSecret)
                .setProductionAppKey(productionAppKey)
                .setProductionAppSecret(productionAppSecret)
                .setNotificationChannel("customChannel")
                .setNotificationIcon(R.drawable.ic_launcher)
                .build();

        return airshipConfigOptions;
    }

    @Override
    public void onAirshipReady(UAirship airship) {
        // Base Autopilot setup runs first; then the listener and provider are set on the push
        // manager, replacing whatever was set before.
        super.onAirshipReady(airship);

        // Set the notification listener
        airship.getPushManager().setNotificationListener(new AppAirshipNotificationListener(MainApplication.getInstance()));
        // Set the notification factory
        airship.getPushManager().setNotificationProvider(new CustomNotificationFactory());
    }
}
