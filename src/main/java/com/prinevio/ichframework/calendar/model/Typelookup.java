package com.prinevio.ichframework.calendar.model;

/**
 * One entry of the event-type lookup: its shown name and its active and inactive icon names.
 */
public class Typelookup {

    private String name;
    private String active;
    private String inactive;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getActive() {
        return active;
    }

    public void setActive(String active) {
        this.active = active;
    }

    public String getInactive() {
        return inactive;
    }

    public void setInactive(String inactive) {
        this.inactive = inactive;
    }

}
