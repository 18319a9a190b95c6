package com.selbevan.timeline.mvvm.model;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DiffUtil;

/**
 * One event of the patient's timeline: a reading, an answered question set, a completed task.
 * date is in the server format (UTC).
 */
public class DataModel {

    private String id;
    private String type;
    private String title;
    private String description;
    private String date;

    public String getId() {
        return id;
    }

    public String getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getDate() {
        return date;
    }

    /** Two events are the same item when their type and id match. */
    public static final DiffUtil.ItemCallback<DataModel> DIFF_CALLBACK = new DiffUtil.ItemCallback<DataModel>() {
        @Override
        public boolean areItemsTheSame(@NonNull DataModel oldItem, @NonNull DataModel newItem) {
            return oldItem.id.equals(newItem.id) && oldItem.type.equals(newItem.type);
        }

        @Override
        public boolean areContentsTheSame(@NonNull DataModel oldItem, @NonNull DataModel newItem) {
            return oldItem.date.equals(newItem.date) && oldItem.title.equals(newItem.title)
                    && String.valueOf(oldItem.description).equals(String.valueOf(newItem.description));
        }
    };
}
