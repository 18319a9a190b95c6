/*
 * Shows a dialog where the user types a value for one lab entry and posts it to the medical
 * summary service. The caller must pass the entry through setLabData before the view is built,
 * because initViews reads its name and reference range. A refresh listener may also be set. The
 * add button sends the trimmed value with the session token, the stored doctor-patient id and the
 * entry id. A successful reply calls the listener and closes the dialog. The context is taken in
 * onAttach and the listener is dropped in onDetach.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.lab.fragments.LabsFragment;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.network.MedicalSummaryWebServices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utility;

import org.json.JSONObject;

/**
 * Dialog for adding a value to a lab entry.
 */
public class LabsAddValueFragment extends DialogFragment {

    /**
     * Assigned in onAttach and used for closing the keyboard, the web service and the session and
     * patient lookups.
     */
    private Context ctx;

    /**
     * Set only by setLabData; if it is still null when the view is built, initViews throws on
     * getName.
     */
    private LabsModel model;

    private EditText editValue;

    /**
     * Callback that refreshes the labs list after a value is added
     */
    private LabsFragment.onRefresh refreshListener;

    public LabsAddValueFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setLabData(LabsModel model) {
        // Must be called before the dialog is shown, because onCreateView reads the model through
        // initViews.
        this.model = model;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.ms_lab_add_popup, container, false);
        // Removes the dialog's title bar; requestFeature has to happen before the window content
        // is set, so it runs while the view is being built.
        getDialog().getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        initViews(view);
        return view;
    }

    @Override
    public void onDismiss(@NonNull DialogInterface dialog) {
        // getActivity can already be null during dismissal, so the keyboard is closed only while
        // an activity is still attached.
        FragmentActivity activity = getActivity();
        if (activity != null) {
            Utility.closeKeyboard(ctx, activity.getCurrentFocus());
        }
        super.onDismiss(dialog);
    }

    /**
     * initialize the views received from xml
     */
    private void initViews(View view) {
        ImageView close = view.findViewById(R.id.close);
        editValue = view.findViewById(R.id.editViewValue);
        TextView refRange = view.findViewById(R.id.txtViewRangeValue);
        TextView labNameTv = view.findViewById(R.id.labName);
        labNameTv.setText(model.getName());
        refRange.setText(model.getRefRange());
        Button add = view.findViewById(R.id.btnAdd);
        Button cancel = view.findViewById(R.id.btnCancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancel closes the keyboard for the clicked view before dismissing; the close
                // icon only dismisses, and onDismiss then closes the keyboard.
                Utility.closeKeyboard(ctx, view);
                dismiss();
            }
        });

        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A field that is empty after trimming is rejected here. The trimmed text is what
                // is sent.
                if (editValue.getText().toString().trim().length() == 0) {
                    Toast.makeText(v.getContext(), R.string.plz_select_value, Toast.LENGTH_SHORT).show();
                } else {
                    sendAddRequest(model, editValue.getText().toString().trim());
                }
            }
        });
    }


    interface SaveClickListener {
        void saveButtonClick();
    }

    /**
     * -Send add value request to server
     */
    private void sendAddRequest(LabsModel model, String value) {
        // After the callback, postLabsWebServiceInfo gets the session token, the doctor-patient id
        // from AppSharedPref, the lab entry's id and the trimmed value.
        MedicalSummaryWebServices.getInstance(ctx).postLabsWebServiceInfo(ctx, true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {

                try {
                    if ((response != null)) {
                        final int success = response.optInt(Constants.SUCCESS_KEY);
                        final JSONObject data = response.optJSONObject(Constants.MESSAGE_KEY);

                        // The dialog stays open unless success is 1 and the message is a JSON
                        // object. optInt gives 0 and optJSONObject gives null for missing keys, so
                        // a reply without them leaves the dialog up with no message.
                        if (success == 1 && data != null) {
                            // The check is needed because the listener may never have been set, or
                            // may have been cleared in onDetach.
                            if (refreshListener != null)
                                refreshListener.onRefresh();
                            dismiss();
                        }
                    }
                } catch (Exception e) {
                    // Any exception raised while refreshing or dismissing is printed and
                    // swallowed, leaving the dialog as it was.
                    e.printStackTrace();
                }
            }
        }, UserPreference.getSessionToken(ctx), AppSharedPref.getDoctorPatient(ctx), model.getId(), value);
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        ctx = context;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // With the listener cleared, a reply that arrives after detach skips the refresh.
        refreshListener = null;
    }

    /**
     * @param refreshListener - listener which will refresh labs list on server call success
     */
    public void setRefreshListener(LabsFragment.onRefresh refreshListener) {
        // Optional; with no listener set, a successful save still dismisses the dialog but nothing
        // is refreshed.
        this.refreshListener = refreshListener;
    }

}
