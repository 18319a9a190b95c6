/*
 * Holds one entry as parsed by Gson: its id, text, creation time and media. Reading the media also
 * tags each item that has no event id with this entry's id.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.Model;

import java.util.ArrayList;

/**
 * A scrapbook entry: its text and its media, as the diary routes send them.
 */
public class ScrapbookEntryModel {
    private String id;
    private String text;
    private String created;
    /**
     * A parsed entry can still end up with a null list, which is why the getter checks for null.
     */
    private ArrayList<MediaInfoModel> media = new ArrayList<>();

    public ScrapbookEntryModel(String text, ArrayList<MediaInfoModel> media) {
        this.text = text;
        this.media = media;
    }

    public String getId() {
        return id;
    }

    public String getText() {
        return text;
    }

    public String getCreated() {
        return created;
    }

    /**
     * Returns the live list, not a copy. For an entry with id "e1", any item whose eventId is null
     * gets "e1". Items that already have one keep it.
     */
    public ArrayList<MediaInfoModel> getMediaTypePathList() {
        if (media == null)
            media = new ArrayList<>();
        for (MediaInfoModel item : media) {
            if (item.getEventId() == null)
                item.setEventId(id);
        }
        return media;
    }
}
