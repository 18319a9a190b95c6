/*
 * Shows a dialog that loads programs from the programs route, fills a grid with them through
 * ProgramsAdapter, and on save passes the adapter's list as a JSON array to a
 * ProgramClickListener. The listener lives in a static field set by newInstance. onAttach falls
 * back to the host activity and records which listener this instance started with, and onDestroy
 * clears the field only if it still holds that one. The request starts when the view is built, and
 * its callback hides the progress bar before filling the grid.
 */
package com.prinevio.ichframework.familyhistory.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.fragment.app.DialogFragment;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medicalsummary.adapter.ProgramsAdapter;
import com.prinevio.ichframework.medicalsummary.model.Programs;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProgramDialogFragment extends DialogFragment {

    /**
     * Static field, so the most recent newInstance call sets the listener for every instance. A
     * dialog the system recreates takes its host when none is set; it is cleared with the dialog.
     */
    static ProgramClickListener programClickListener;
    /**
     * The listener this instance saw at attach, so onDestroy doesn't clear one set for a newer
     * dialog.
     */
    private ProgramClickListener ownListener;
    Context context;
    LinearLayout progressBarLayout;
    ProgramsAdapter programsAdapter;
    List<Programs> programsList;
    private GridView gridView;
    private Button saveButton;
    private View.OnClickListener saveClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // With no listener, a click does nothing; before the programs load, the list sent is
            // empty.
            if (programClickListener != null)
                programClickListener.saveButtonClick(convertToJSONArray(getModifiedList()));
        }
    };
    WebServiceV2.WebServiceCallback programsCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            hideProgressBar();
            // The grid is filled only when success is 1 and a message key is present; the progress
            // bar is hidden in every case.
            if (jsonObject != null && jsonObject.optInt("success") == 1 && jsonObject.has("message"))
                setProgramsData(jsonObject.optJSONArray("message"));
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent; the progress layout, grid and save button are looked up in
        // it, and the programs request starts before the view is returned.
        final View dialogView = inflater.inflate(R.layout.ms_programs_edit_view, null);
        getUiControls(dialogView);
        return dialogView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (programClickListener == null && context instanceof ProgramClickListener)
            programClickListener = (ProgramClickListener) context;
        ownListener = programClickListener;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (programClickListener == ownListener) {
            programClickListener = null;
        }
    }

    private void getUiControls(View view) {
        context = getActivity();
        setProgressBarLayout(view);
        gridView = view.findViewById(R.id.gridview);
        saveButton = view.findViewById(R.id.saveChanges);
        saveButton.setOnClickListener(saveClickListener);
        getPrograms();

    }

    public static ProgramDialogFragment newInstance(ProgramClickListener callback) {
        // Sets the shared listener before the instance exists, so onAttach sees it and doesn't
        // replace it with the host.
        programClickListener = callback;
        return new ProgramDialogFragment();
    }

    private void getPrograms() {
        showProgressBar();
        String route = getString(R.string.programs_route);
        // Destroys the shared service instance before getting it again, in the same order the
        // family member screen uses.
        MedicalSummaryWebServices.destroy();
        MedicalSummaryWebServices.getInstance(getActivity()).getPersonalProfileInfo(getActivity(), false, programsCallback, route);

    }

    private void setProgramsData(JSONArray jsonArray) {
        Gson gson = new Gson();
        Type type = new TypeToken<List<Programs>>() {
        }.getType();
        programsList = gson.fromJson(jsonArray.toString(), type);
        // An empty array leaves the grid without an adapter, so a later save sends an empty array.
        if (programsList.size() > 0) {
            programsAdapter = new ProgramsAdapter(context, programsList);
            gridView.setAdapter(programsAdapter);
        }
    }

    /**
     * Keeps only the id, type and name of each program; an entry whose put throws is left out of
     * the array.
     */
    private JSONArray convertToJSONArray(List<Programs> list) {
        JSONArray mJsonArray = new JSONArray();
        for (int index = 0; index < list.size(); index++) {
            Programs program = list.get(index);
            JSONObject mJsonObj = new JSONObject();
            try {
                mJsonObj.put("id", program.getId());
                mJsonObj.put("type", program.getType());
                mJsonObj.put("name", program.getName());
                mJsonArray.put(mJsonObj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return mJsonArray;
    }

    private List<Programs> getModifiedList() {
        if (programsAdapter != null) {
            // Returns the adapter's list in whatever state the grid has left it.
            return programsAdapter.getProgramsList();
        } else
            return new ArrayList<>();

    }

    public void setProgressBarLayout(View customView) {
        // If the layout has no common_layout view, the field is null, and showProgressBar and
        // hideProgressBar then do nothing.
        progressBarLayout = customView.findViewById(R.id.common_layout);
    }


    public void showProgressBar() {
        if (null != progressBarLayout) {

            if (progressBarLayout.getVisibility() != View.VISIBLE) {
                progressBarLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    public void hideProgressBar() {
        if (null != progressBarLayout) {
            if (progressBarLayout.getVisibility() != View.GONE) {
                progressBarLayout.setVisibility(View.GONE);
            }
        }
    }

    public interface ProgramClickListener {
        void saveButtonClick(JSONArray updatedprogramsArray);
    }
}
