package com.prinevio.ichframework.di;

/**
 * One request header, as a name and its value. A null value is left out of the request.
 */
public class AppHeader {

    public String name;
    public String value;

    public AppHeader(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
