package com.prinevio.ichframework.model;

import java.io.Serializable;

/**
 * The phone numbers notifications can be sent to.
 */
public class PhoneNumbersModel implements Serializable {
    private String cellPhone;

    public String getCellPhone() {
        return cellPhone;
    }
}
