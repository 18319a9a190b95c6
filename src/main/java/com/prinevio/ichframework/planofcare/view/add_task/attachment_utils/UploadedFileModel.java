/*
 * Holds one uploaded attachment's id, language, name and url. Gson fills it from the upload reply,
 * or it is copied field by field from an attachment the item already had. Each field stays null
 * until it is set.
 */
package com.prinevio.ichframework.planofcare.view.add_task.attachment_utils;

/**
 * An attachment as the server keeps it once its file is uploaded.
 */
public class UploadedFileModel {

    private String _id;
    private String language;
    private String name;
    private String url;

    public String get_id() {
        return _id;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    public String getLanguage() {
        return language;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
