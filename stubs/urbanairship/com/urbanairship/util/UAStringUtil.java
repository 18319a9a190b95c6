// Stand-in for the Urban Airship SDK's UAStringUtil: string checks.
package com.urbanairship.util;

public class UAStringUtil {

    public static boolean isEmpty(String value) {
        return value == null || value.length() == 0;
    }
}
