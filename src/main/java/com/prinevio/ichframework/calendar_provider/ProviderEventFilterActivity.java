/*
 * Shows the event types it was given as a multiple-choice list and returns the indexes of the rows
 * that are ticked when the user saves. Each row is ticked at the start from that type's selected
 * flag. Row i is mFilters entry i both when the list is built and when it is read back. The caller
 * must therefore map the returned positions onto the list in the same order it sent.
 */
package com.prinevio.ichframework.calendar_provider;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.model.FilterModel;

import java.util.ArrayList;

/**
 * Picks the event types the week view shows. Takes "eventList" (the FilterModel types, ticked as
 * now) and answers RESULT_OK with "option" = "save" and "posList", the positions of the ticked
 * types as text.
 */
public class ProviderEventFilterActivity extends AppCompatActivity {

    private ArrayList<FilterModel> mFilters;
    private ListView mListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.excal_event_filter);
        // A missing extra gives an empty list, so the screen opens with no rows and save returns
        // an empty posList.
        mFilters = (ArrayList<FilterModel>) getIntent().getSerializableExtra("eventList");
        if (mFilters == null) {
            mFilters = new ArrayList<>();
        }
        ArrayList<String> names = new ArrayList<>();
        for (FilterModel filter : mFilters) {
            // The label falls back to the raw type when the type has no display value.
            names.add(filter.getTypeValue() != null ? filter.getTypeValue() : filter.getType());
        }
        mListView = findViewById(R.id.filterList);
        mListView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        mListView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, names));
        // Ticks are set after the adapter is attached and multiple choice is on, so each row
        // starts as its model says.
        for (int i = 0; i < mFilters.size(); i++) {
            mListView.setItemChecked(i, mFilters.get(i).isSelected());
        }
        TextView save = findViewById(R.id.txtFilterSave);
        save.setOnClickListener(v -> {
            ArrayList<String> positions = new ArrayList<>();
            // Positions go out as strings: ticks on rows 0 and 2 give posList ["0", "2"].
            for (int i = 0; i < mFilters.size(); i++) {
                if (mListView.isItemChecked(i)) {
                    positions.add(String.valueOf(i));
                }
            }
            Intent result = new Intent();
            result.putExtra("option", "save");
            result.putStringArrayListExtra("posList", positions);
            setResult(Activity.RESULT_OK, result);
            finish();
        });
    }
}
