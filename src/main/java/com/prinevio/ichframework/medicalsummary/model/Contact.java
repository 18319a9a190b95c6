/*
 * Holds the patient's phone numbers, email, emergency contact and home address as one Serializable
 * card. The address starts as an empty Address, so getAddress returns null only if a null is
 * written over it. The Address fields and its country map all start null.
 */
package com.prinevio.ichframework.medicalsummary.model;

import java.io.Serializable;
import java.util.Map;

/**
 * The patient's contact information card.
 */
public class Contact implements Serializable {
    private String cell;
    private String emergencyContactName;
    private String emergencyContactNumber;
    private String email;
    private String homePhone;
    /**
     * Address must also implement Serializable, because Java serialization writes this field along
     * with Contact and throws NotSerializableException for a non-serializable value.
     */
    private Address address = new Address();

    public String getCell() {
        return cell;
    }

    public String getEmergencyContactName() {
        return emergencyContactName;
    }

    public String getEmergencyContactNumber() {
        return emergencyContactNumber;
    }

    public String getEmail() {
        return email;
    }

    public String getHomePhone() {
        return homePhone;
    }

    public Address getAddress() {
        return address;
    }

    /**
     * The home address; country maps its key to its name.
     */
    public static class Address implements Serializable {
        private String street;
        private String city;
        private String state;
        private String postalCode;
        /**
         * Maps a country key to its name. It has no initializer, so it may be null.
         */
        private Map<String, String> country;

        public String getStreet() {
            return street;
        }

        public String getCity() {
            return city;
        }

        public String getState() {
            return state;
        }

        public String getPostalCode() {
            return postalCode;
        }

        public Map<String, String> getCountry() {
            return country;
        }
    }
}
