/*
 * Lists the patient's entries from the server as text rows. Tapping a row opens that entry's
 * detail, and the add button opens an empty form. Both open in a child container over the list and
 * go on the child back stack. loadEventListFragment pops that stack, hides the container and
 * fetches the list again. The response callback ignores replies that arrive after the fragment is
 * detached.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookV2WebService.ScrapbookV2Service;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * The scrapbook module: the patient's entries, newest first. A tapped entry opens with its media;
 * "add" opens the entry form. The form and the entry open over the list, in this module's own
 * container; saving returns to the list (loadEventListFragment).
 */
public class ScrapbookNewMainFragment extends ModuleContainer {
    /**
     * Holds the entries in the same order as the adapter's rows, so a row position is also an
     * index into this list.
     */
    private final ArrayList<ScrapbookEntryModel> mEntries = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mWarning;
    private View mChildContainer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A tablet gets a header with this fragment passed in. A phone gets a header in the
        // scrapbook theme color.
        if (Utils.isTablet(getActivity()))
            initHeader(R.drawable.draw_icon_scrapbook, getScrapboohTitle(getActivity()), this, R.color.black_11);
        else
            setHeader(R.drawable.draw_icon_scrapbook, getScrapboohTitle(getActivity()), getResources().getColor(R.color.color_scrapbook_theme));
        View view = inflater.inflate(R.layout.scrapbook_main, container, false);
        ListView list = view.findViewById(R.id.scrapbook_list);
        mWarning = view.findViewById(R.id.txtWarning);
        mChildContainer = view.findViewById(R.id.scrapbook_child_container);
        mAdapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, item, position, id) ->
                showChild(ScrapbookEventDetailFragment.newInstance(mEntries.get(position))));
        view.findViewById(R.id.scrapbook_add).setOnClickListener(v -> showAddEvent(null));
        loadEntries();
        return view;
    }

    /** The entry form: a new entry (null), or the entry to edit. */
    public void showAddEvent(ScrapbookEntryModel entry) {
        showChild(AddEventFragment.newInstance(entry));
    }

    private void showChild(Fragment fragment) {
        // The container is shown before the child is added, because loadEventListFragment hides it
        // again.
        mChildContainer.setVisibility(View.VISIBLE);
        // Every child goes on the back stack, so one inclusive pop removes them all.
        getChildFragmentManager().beginTransaction().replace(R.id.scrapbook_child_container, fragment)
                .addToBackStack(null).commit();
    }

    /** Back to the list, read again from the server. */
    public void loadEventListFragment() {
        // Nothing happens once the fragment is detached, for example when a save finishes after
        // the user has left.
        if (!isAdded())
            return;
        // A null name with POP_BACK_STACK_INCLUSIVE pops every entry on the child back stack,
        // whatever its depth.
        getChildFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        mChildContainer.setVisibility(View.GONE);
        loadEntries();
    }

    private void loadEntries() {
        ScrapbookV2Service.getInstance(getActivity()).getEntries(UserPreference.getSessionToken(getActivity()), mEntriesCallback);
    }

    private final WebServiceV2.WebServiceCallback mEntriesCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (!isAdded())
                return;
            // Both lists are cleared even when the response is null or has no "message" array. The
            // list then shows empty and the warning appears.
            mEntries.clear();
            mAdapter.clear();
            if (response != null && response.optJSONArray("message") != null) {
                ArrayList<ScrapbookEntryModel> entries = new Gson().fromJson(response.optJSONArray("message").toString(),
                        new TypeToken<ArrayList<ScrapbookEntryModel>>() {
                        }.getType());
                mEntries.addAll(entries);
                for (ScrapbookEntryModel entry : entries)
                    mAdapter.add(getString(R.string.scrapbook_entry_row, entry.getText(), entry.getMediaTypePathList().size()));
            }
            mWarning.setVisibility(mEntries.isEmpty() ? View.VISIBLE : View.GONE);
        }
    };
}
