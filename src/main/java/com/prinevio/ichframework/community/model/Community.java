/*
 * A serializable community record whose identity is its id alone. Lists and sets treat two
 * instances with the same id as equal, whatever their names or pictures.
 */
package com.prinevio.ichframework.community.model;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * A community the user can post to. Two communities are the same when their ids are.
 */
public class Community implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    public String name;
    private String imageURL;

    public Community() {
    }

    public Community(String id, String name, String imageURL) {
        this.id = id;
        this.name = name;
        this.imageURL = imageURL;
    }

    /**
     * Reads {"id", "name", "imageURL"}; a missing value becomes "".
     */
    public static Community parseCommunity(JSONObject json) {
        // A parsed community therefore never has a null id, and two parsed entries that both lack
        // an id compare equal.
        return new Community(json.optString("id"), json.optString("name"), json.optString("imageURL"));
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImageURL() {
        return imageURL;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (!(o instanceof Community)) return false;
        Community other = (Community) o;
        // Two communities with null ids count as equal, which matches hashCode returning 0 for a
        // null id.
        return id != null ? id.equals(other.id) : other.id == null;
    }

    @Override
    public int hashCode() {
        return id != null ? id.hashCode() : 0;
    }

    @Override
    public String toString() {
        // An ArrayAdapter displays items through toString, so a community in one shows its name.
        return name;
    }
}
