/*
 * Feeds a list widget with the caller's CaregiverModel list and decides which row carries the
 * tick. The constructor and refreshCareTakerMode read the stored UserModel and write each entry's
 * flag into the shared list. getView then reads only that flag, so after the stored user changes,
 * refreshCareTakerMode must run before the list is redrawn.
 */
package com.prinevio.ichframework.medicalsummary;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

/**
 * "Myself" and the people the user cares for, with the one being viewed ticked.
 */
public class ChangeUserAdapter extends BaseAdapter {
    private final Context context;
    private final ArrayList<CaregiverModel> people;

    public ChangeUserAdapter(Context context, ArrayList<CaregiverModel> people) {
        this.context = context;
        this.people = people;
        // Runs before the first getView, so the rows never show flags left from an earlier state.
        refreshCareTakerMode();
    }

    /**
     * Ticks the person the stored user is viewing: the cared-for patient, or "Myself" (the first
     * entry) when viewing their own profile.
     */
    public void refreshCareTakerMode() {
        UserModel user = UserPreference.getUserData(context);
        for (int i = 0; i < people.size(); i++) {
            // In patient mode every entry whose id equals the stored user's id is ticked, so two
            // entries with that id are both ticked and entries with a null id never are. Otherwise
            // only index 0 is ticked: three people give true, false, false.
            boolean viewed = user.isViewingPatient() ? people.get(i).getId() != null && people.get(i).getId().equals(user.getId())
                    : i == 0;
            people.get(i).setIsCareProvider(viewed);
        }
    }

    @Override
    public int getCount() {
        return people.size();
    }

    @Override
    public Object getItem(int position) {
        return people.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // attachToRoot is false because the list adds the row to its parent itself; a recycled
            // row skips inflation and has all three views reset below.
            convertView = LayoutInflater.from(context).inflate(R.layout.ms_change_user_item, parent, false);
        }
        CaregiverModel person = people.get(position);
        ((TextView) convertView.findViewById(R.id.userName)).setText((person.getFirstName() + " "
                + (person.getLastName() == null ? "" : person.getLastName())).trim());
        Utils.setImage((ImageView) convertView.findViewById(R.id.userImage), person.getImageUrl());
        // INVISIBLE rather than GONE keeps the icon's space, so names line up whether or not the
        // row is ticked.
        convertView.findViewById(R.id.selectedIcon).setVisibility(person.isCareProvider() ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }
}
