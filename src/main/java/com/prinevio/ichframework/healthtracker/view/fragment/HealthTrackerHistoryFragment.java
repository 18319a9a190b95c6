/*
 * Fetches the user's health tracker history, lists it, and opens an entry's guidance when the
 * entry is tapped. The context saved in onAttach is used to build the list, send the request,
 * parse the response and navigate. On tablets the guidance appears as a
 * HealthTrackerGuidanceFragment inside a CustomizeDialogFragment, with the entry's id and date in
 * its arguments. On phones, HealthTrackerGuidanceActivity is started with the same values as
 * intent extras.
 */
package com.prinevio.ichframework.healthtracker.view.fragment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.healthtracker.model.History;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerGuidanceActivity;
import com.prinevio.ichframework.healthtracker.view.HtParser;
import com.prinevio.ichframework.healthtracker.view.adapter.CustomHistoryListAdapter;
import com.prinevio.ichframework.network.HealthTrackerWebservice;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.notes.HealthTrackerBaseFragment;
import com.prinevio.ichframework.utils.CustomizeDialogFragment;

import java.util.ArrayList;

import org.json.JSONObject;

public class HealthTrackerHistoryFragment extends HealthTrackerBaseFragment implements View.OnClickListener{

    private RecyclerView mTaskListView;
    private RecyclerView.Adapter mAdapter;
    private RecyclerView.LayoutManager mLayoutManager;
    /**
     * The context from onAttach.
     */
    private Context context;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.health_tracker_history_view, container, false);
        // The progress layout is set up before getHistoryData, which shows the progress bar
        // straight away.
        initUI(view);
        setProgressBarLayout(view);
        getHistoryData();
        return view;
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        context = ctx;
    }

    private void initUI(View view){
        setDialogDismiss(view, getActivity(), getResources().getString(R.string.history));
        mTaskListView = (RecyclerView) view.findViewById(R.id.history_recycler_view);
        mTaskListView.setHasFixedSize(true);

        mLayoutManager = new LinearLayoutManager(context);
        mTaskListView.setLayoutManager((RecyclerView.LayoutManager) mLayoutManager);
        view.findViewById(R.id.back_btn).setOnClickListener(this);
    }

    private void getHistoryData(){
        showProgressBar();
        HealthTrackerWebservice.destroy();
        // The request sends the session token and the user id, both read from stored user data.
        HealthTrackerWebservice.getInstance(context)
                .getHistoryData(false, callback, UserPreference.
                        getUserData(context).getSessionToken(),
                        UserPreference.getUserData(context).getId());
    }

    WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject responseObj) {
            hideProgressBar();
            // A null response only hides the progress bar and leaves the list as it was.
            if (responseObj != null) {
                ArrayList<History> historyList = HtParser.
                        getHistoryParseList(responseObj,context);
                // Each response builds a new adapter wired to onItemClickListener.
                mAdapter = new CustomHistoryListAdapter(context,
                        historyList, onItemClickListener);
                mTaskListView.setAdapter(mAdapter);
            }
        }
    };

    private CustomHistoryListAdapter.OnItemClickListener onItemClickListener= new CustomHistoryListAdapter.OnItemClickListener() {
        @Override
        public void onItemClicked(History item) {
              // The IS_TABLET resource decides between a dialog over this screen and a separate
              // activity.
              if(context.getResources().getBoolean(R.bool.IS_TABLET)) {
                    FragmentManager fragmentManager = getFragmentManager();
                    HealthTrackerGuidanceFragment fragNew = new HealthTrackerGuidanceFragment();
                    Bundle bundle = new Bundle();
                    // These keys are the ones HealthTrackerGuidanceFragment checks, so the dialog
                    // runs in history mode with this entry's id and date.
                    bundle.putString("historyId", item.getId());
                    bundle.putString("historyDate", item.getHistoryYYMMDDDate());
                    fragNew.setArguments(bundle);
                    // No-title style with the custom dialog theme, since the title and close icon
                    // come from the wrapping CustomizeDialogFragment.
                    fragNew.setStyle(DialogFragment.STYLE_NO_TITLE,
                            R.style.HtDialogCustomStyle);
                    CustomizeDialogFragment customizeDialog =
                            new CustomizeDialogFragment(fragNew);
                    customizeDialog.setTitle(getResources().getString(R.string.guidance)).setCloseIcon(true).
                            show(fragmentManager, "Dialog");
                } else {
                    Intent intent = new Intent();
                    // Concatenating with "" stores both values as Strings, and a null value
                    // becomes the text "null".
                    intent.putExtra("historyId", ""+ item.getId());
                    intent.putExtra("historyDate", ""+ item.getHistoryYYMMDDDate());
                    intent.setClass(context, HealthTrackerGuidanceActivity.class);
                    context.startActivity(intent);
                }
            }
    };

    @Override
    public void onClick(View v) {
        // Same back rule as the guidance screen: the activity is finished only when isTablet() is
        // false.
        if (v.getId() == R.id.back_btn) {
            if(!isTablet())
                getActivity().finish();
        }
    }
}
