// Stand-in for the Urban Airship SDK's NotificationIdGenerator: a fresh id for each push notification.
package com.urbanairship.util;

import java.util.concurrent.atomic.AtomicInteger;

public class NotificationIdGenerator {

    private static final AtomicInteger sLastId = new AtomicInteger(1000);

    public static int nextID() {
        return sLastId.incrementAndGet();
    }
}
