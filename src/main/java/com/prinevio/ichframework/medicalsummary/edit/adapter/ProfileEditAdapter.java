package com.prinevio.ichframework.medicalsummary.edit.adapter;

import android.content.Context;

import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of choices (races, languages, ethnicities) to tick; getModifiedList gives every choice
 * with its selection.
 */
public class ProfileEditAdapter extends BaseChronicAdapter {

    public ProfileEditAdapter(Context context, List<LookupModel> list) {
        super(context, new ArrayList<>(list), false);
    }

    public List<LookupModel> getModifiedList() {
        return chronicModel;
    }
}
