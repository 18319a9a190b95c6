package com.prinevio.ichframework.livehelp.linphone;

import com.prinevio.ichframework.MainApplication;
import com.prinevio.ichframework.restcomm.RestcommService;

/**
 * Brings the live-help engine up when live help is shown.
 */
public class LinphoneService {

    /**
     * Starts the SIP engine and the calling device if they are not running; true when online.
     */
    public static boolean isReady() {
        MainApplication app = MainApplication.getInstance();
        if (app == null) return false;
        LinphoneManager.getInstance();
        RestcommService service = RestcommService.getInstance();
        if (service == null || !service.isOnline) {
            service = RestcommService.start(app);
        }
        return service.isOnline;
    }
}
