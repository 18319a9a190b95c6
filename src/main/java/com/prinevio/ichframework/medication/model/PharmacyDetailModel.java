/*
 * Holds a pharmacy's id, name, phone and city, filled through its setters; only the id and name
 * have getters to read them back.
 */
package com.prinevio.ichframework.medication.model;

/**
 * One of the patient's pharmacies as the medication forms list them (v2/profile/pharmacy).
 */
public class PharmacyDetailModel {
    private String id;
    private String name;
    private String phone;
    private String city;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setCity(String city) {
        this.city = city;
    }
}
