/*
 * Shows a searchable, checkable list of the user's joined communities and mirrors each checked one
 * as a removable chip in a flow layout above it. The list, the chips and the static
 * mSelectedCommunities list must stay in step: a list tap adds or removes the entry and its chip,
 * and a chip tap removes it through removeSeletedItem, which then refreshes the checkboxes. Typing
 * in the search box filters the displayed list against a backup copy on every edit. Done hands the
 * selection to a static listener registered beforehand, and Done or Cancel closes the screen:
 * through the listener on tablets, or by finishing the activity on phones.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Locale;

import org.json.JSONException;

public class CommunitiesTokenizerFragment extends Fragment implements View.OnClickListener {

    private LayoutInflater mLayoutInflater;
    private ImageView mCrossImageView;
    private EditText mSearchEditTextView;
    private FlowLayout flowLayout;
    /**
     * Static, so it must be set through setOptionsDoneButtonPressedListener before Done or Cancel
     * is pressed; while it is null, Done only shows a toast and Cancel on a tablet does nothing.
     */
    private static CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener optionsDoneButtonPressedListener;
    /**
     * Static, so a selection made earlier outlives this fragment, and showSelecedCommunities turns
     * it back into chips on the next onCreateView.
     */
    public static ArrayList<Community> mSelectedCommunities = new ArrayList<Community>();
    /**
     * The list the adapter currently shows: either the full joined list or a filtered subset built
     * by filter, so adapter positions index into whichever one is current.
     */
    public static ArrayList<Community> mCommunities;
    /**
     * Unfiltered copy taken once in onCreateView; filter always searches this list, so deleting
     * search text restores entries that an earlier filter dropped.
     */
    private ArrayList<Community> mCommunitiesBakup = new ArrayList<Community>();
    private OptionsListAdapter mOptionsListAdapter;
    Button doneButton;
    Button cancelButton;
    private ListView mOptionsListView;
    private Context mContext;
    private ScrollView selectedOptionsScrollView;

    public static void
    setOptionsDoneButtonPressedListener(CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener doneButtonPressedListener){
        optionsDoneButtonPressedListener = doneButtonPressedListener;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.option_tokenizer_layout,container,false);

        mContext = getActivity();

        boolean isDoctorApp = AppSharedPref.isDoctorApp(mContext);
        if( isDoctorApp == true ){

            RelativeLayout searchRelativeLayout = rootView.findViewById(R.id.searchRelativeLayout);
            searchRelativeLayout.setBackgroundColor(ContextCompat.getColor(mContext,R.color.app_color));
        }

        // The parsed list must exist before the adapter is built, because getCount reads
        // mCommunities.size().
        loadJoinedCommunities();
        if(mCommunities == null){
            // Nothing to show, so the host activity is closed and the view is returned without any
            // listeners or adapter attached.
            getActivity().finish();
            return rootView;
        }
        mCommunitiesBakup.addAll(mCommunities);

        selectedOptionsScrollView = (ScrollView)rootView.findViewById(R.id.selectedOptionsScrollView);
        mLayoutInflater = LayoutInflater.from(mContext);
        mSearchEditTextView = (EditText) rootView.findViewById(R.id.searchTextView);
        mSearchEditTextView.addTextChangedListener(textWatcher);
        mCrossImageView = (ImageView) rootView.findViewById(R.id.crossImageView);
        mCrossImageView.setOnClickListener(this);

        doneButton = (Button)rootView.findViewById(R.id.doneButton);
        doneButton.setOnClickListener(this);

        cancelButton = (Button)rootView.findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);

        flowLayout = (FlowLayout) rootView.findViewById(R.id.flowLayout);
        mOptionsListView = (ListView) rootView.findViewById(R.id.optionsListView);
        mOptionsListAdapter = new OptionsListAdapter();
        mOptionsListView.setAdapter(mOptionsListAdapter);
        mOptionsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position indexes the current, possibly filtered, list, so it picks the community
                // the user actually sees at that row.
                Community the_selected_community = mCommunities.get(position);
                CheckBox checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                if (mSelectedCommunities.contains(the_selected_community)) {
                    mSelectedCommunities.remove(the_selected_community);
                    checkBox.setChecked(false);
                    // Removing a community that is absent does nothing, so the second removal
                    // inside removeSeletedItem is harmless; its purpose here is to drop the chip
                    // and refresh the list.
                    removeSeletedItem(the_selected_community);
                } else {
                    mSelectedCommunities.add(the_selected_community);
                    checkBox.setChecked(true);
                    addViewInFlowLayout(the_selected_community);
                }
            }
        });
        showSelecedCommunities();
        return rootView;
    }

    private void showSelecedCommunities(){
        if(mSelectedCommunities != null && mSelectedCommunities.size() > 0 ){
            for(Community community : mSelectedCommunities){
                addViewInFlowLayout(community);
            }
        }
    }

    /**
     * If parsing throws, mCommunities keeps whatever value it already had, so onCreateView's null
     * check only catches the case where it was never set.
     */
    private void loadJoinedCommunities(){
        String joinedCommunitiesJSONString = MyCommunityUtils.getCommunities(mContext);

        try {
            mCommunities = MyCommunityUtils.parseJoinedCommunities(joinedCommunitiesJSONString);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View view) {
        int viewId = view.getId();
        if( viewId == mCrossImageView.getId()){

            // Clearing the text fires the text watcher, which calls filter with an empty string
            // and brings back the full list.
            mSearchEditTextView.setText("");
        } else if( viewId == cancelButton.getId() ){

            if( Utils.isTablet(mContext) ){

                if( optionsDoneButtonPressedListener != null ){
                    optionsDoneButtonPressedListener.onCanceled();
                }
            } else {
                getActivity().finish();
            }
        } else if( viewId == doneButton.getId() ){
            // The listener gets the live static list rather than a copy.
            if(optionsDoneButtonPressedListener != null && mSelectedCommunities != null && mSelectedCommunities.size() > 0){
                optionsDoneButtonPressedListener.onOptionsButtonListener(mSelectedCommunities);
            } else {
                Toast.makeText(mContext,"No item selected.",Toast.LENGTH_SHORT).show();
            }

            // This runs whether or not a selection was sent, so Done with nothing selected still
            // closes the screen after the toast.
            if(Utils.isTablet(mContext)) {
                if (optionsDoneButtonPressedListener != null) {
                    optionsDoneButtonPressedListener.onCanceled();
                }
            } else {
                getActivity().finish();
            }
        }
    }


    /**
     * Reads mCommunities fresh on every call, so swapping that field in filter and then calling
     * notifyDataSetChanged is enough to show the new rows.
     */
    private class OptionsListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mCommunities.size();
        }

        @Override
        public Object getItem(int i) {
            return mCommunities.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        class ViewHolder {
            TextView textView;
            CheckBox checkBox;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder holder;

            if (view == null) {
                view = mLayoutInflater.inflate(R.layout.list_item, null);
                holder = new ViewHolder();
                holder.textView = (TextView) view.findViewById(R.id.textView);
                holder.checkBox = (CheckBox) view.findViewById(R.id.checkBox);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            Community community = (Community) getItem(i);
            holder.textView.setText(community.getName());
            // Rows are recycled, so the checkbox is set explicitly both ways on each bind;
            // otherwise a reused row would keep the previous row's check state.
            if (mSelectedCommunities.contains(community)) {
                holder.checkBox.setChecked(true);
            } else {
                holder.checkBox.setChecked(false);
            }
            return view;
        }
    }

    /**
     * The community is stored on the chip under R.string.tag_id, and removeSeletedItem relies on
     * that tag to find the chip again.
     */
    private void addViewInFlowLayout(final Community selectedItem) {
        View view = mLayoutInflater.inflate(R.layout.selected_item_layout,null);
        TextView nameTextView = (TextView) view.findViewById(R.id.textView);
        nameTextView.setText(selectedItem.getName());
        FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.setMargins(20, 0, 0, 0);
        view.setLayoutParams(params);
        view.setPadding(10, 5, 5, 5);
        view.setTag(R.string.tag_id, selectedItem);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSeletedItem(selectedItem);

            }
        });
        flowLayout.addView(view);

        //bring the scrollbar to bottom
        selectedOptionsScrollView.post(new Runnable() {
            @Override
            public void run() {
                selectedOptionsScrollView.fullScroll(View.FOCUS_DOWN);
            }
        });
    }

    /**
     * Matches chips to the community using Community.equals and stops at the first match, so only
     * one chip is removed. Notifying the adapter unchecks the matching row when the removal comes
     * from a chip tap.
     */
    private void removeSeletedItem(Community community) {
        for (int i = 0; i < flowLayout.getChildCount(); i++) {
            View childView = flowLayout.getChildAt(i);
            Community childTypeValue = (Community) childView.getTag(R.string.tag_id);
            if (childTypeValue.equals(community)) {
                mSelectedCommunities.remove(community);
                flowLayout.removeView(childView);
                mOptionsListAdapter.notifyDataSetChanged();
                break;
            }
        }
    }

    TextWatcher textWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
        }

        @Override
        public void afterTextChanged(Editable editable) {
            filter(editable.toString());
        }
    };

    /**
     * Case-insensitive substring match using Locale.US on both sides; for example, typing "car"
     * keeps a community named "Cardiology". An empty query points mCommunities back at the backup
     * list itself rather than at a copy.
     */
    private void filter(String filterString) {
        if(mCommunities == null){
            return;
        }
        ArrayList<Community> filteredList = new ArrayList<Community>();
        if (filterString != null && filterString.length() > 0) {

            for (Community community : mCommunitiesBakup) {
                if (community.name.toLowerCase(Locale.US).contains(filterString.toLowerCase(Locale.US))) {
                    filteredList.add(community);
                }
            }
            mCommunities = filteredList;
        } else {
            mCommunities = mCommunitiesBakup;
        }


        // The watcher can fire before the adapter exists, hence the null check.
        if (mOptionsListAdapter != null) {
            mOptionsListAdapter.notifyDataSetChanged();
        }
    }
}
