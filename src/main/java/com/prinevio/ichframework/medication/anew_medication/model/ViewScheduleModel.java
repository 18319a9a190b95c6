package com.prinevio.ichframework.medication.anew_medication.model;

import android.view.View;
import android.widget.ImageView;

/**
 * One time-and-dose row of the add/edit form: its view, its Schedule, its delete button, its id
 * and whether the row's time picker is opened for the first time.
 */
public class ViewScheduleModel {
    private boolean first;
    private Schedule schedule;
    private View view;
    private int id;
    private ImageView timeDoseDelete;

    public boolean isFirst() {
        return first;
    }

    public void setFirst(boolean first) {
        this.first = first;
    }

    public Schedule getSchedule() {
        return schedule;
    }

    public void setSchedule(Schedule schedule) {
        this.schedule = schedule;
    }

    public View getView() {
        return view;
    }

    public void setView(View view) {
        this.view = view;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public ImageView getTimeDoseDelete() {
        return timeDoseDelete;
    }

    public void setTimeDoseDelete(ImageView timeDoseDelete) {
        this.timeDoseDelete = timeDoseDelete;
    }
}
