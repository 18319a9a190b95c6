/*
 * Shows the user's immunizations in a collapsible card and lets them add or delete entries.
 * onCreateView inflates the card, and getUiControls wires the header toggle, the edit icon and the
 * child area. setData turns a list of immunizations into rows with delete icons. Tapping a delete
 * icon opens a Yes/No dialog, and confirming sends a delete request. A successful delete response,
 * or a RESULT_OK return from AddImmunizationActivity, calls the inherited getImmunizationData to
 * reload the list. The id waiting for confirmation is kept in a field between opening the dialog
 * and the click.
 */
package com.selbevan.MyProfile.profile.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.activities.AddImmunizationActivity;
import com.prinevio.ichframework.medicalsummary.fragment.ImmunizationFragment;
import com.prinevio.ichframework.medicalsummary.model.Immunization;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.selbevan.patientapp.R;

import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

public class ProfileImmunizationFragment extends ImmunizationFragment {

    /**
     * Id of the entry whose delete dialog was opened most recently; the confirm handler reads this
     * field at click time rather than the method argument.
     */
    private String immunizationId;
    private ImageView arrowIv;
    private LinearLayout immunizationChildLayout;

    /**
     * The child area starts GONE (see getUiControls), so the first tap expands it and shows the up
     * arrow, and the next tap collapses it again.
     */
    private final View.OnClickListener headerClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (immunizationChildLayout.getVisibility() == View.VISIBLE) {
                immunizationChildLayout.setVisibility(View.GONE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_down_grey_24dp);
            } else {
                immunizationChildLayout.setVisibility(View.VISIBLE);
                arrowIv.setImageResource(R.drawable.ic_keyboard_arrow_up_gray_24dp);

            }
        }
    };

    private final View.OnClickListener immunizationClickListener = view -> {
        Intent intent = new Intent();
        intent.setClass(Objects.requireNonNull(getActivity()), AddImmunizationActivity.class);
        // The request code must match the check in onActivityResult, or the list will not
        // reload after an add.
        startActivityForResult(intent, IMMUNIZATION_REQUEST_CODE);
    };

    /**
     * The isAdded check drops responses that arrive after the fragment has detached. optInt yields
     * 0 when success is absent, so a null or failed response leaves the list as it is.
     */
    private final WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if (!ProfileImmunizationFragment.this.isAdded()) return;
            if (jsonObject != null && jsonObject.optInt("success") == 1) {
                getImmunizationData();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mp_immunization_fragment_view, container, false);
        // mContext is inherited state and is assigned before getUiControls runs.
        mContext = getActivity();
        getUiControls(view);

        return view;
    }

    @Override
    public void getUiControls(View view) {
        super.getUiControls(view);
        setProgressBarLayout(view);
        setHeaderText(view, getString(R.string.mp_immunization));
        ImageView img = view.findViewById(R.id.iv_immunization_edit);
        img.setOnClickListener(immunizationClickListener);

        RelativeLayout headerLayout = view.findViewById(R.id.headerLayout);
        headerLayout.setOnClickListener(headerClickListener);
        // The card opens collapsed to match the down arrow. If the lookup yields null,
        // setVisibility throws, the exception is printed, and the field stays null.
        try {
            immunizationChildLayout = view.findViewById(R.id.immunizationChildLayout);
            immunizationChildLayout.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        arrowIv = view.findViewById(R.id.arrow);

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only RESULT_OK with this fragment's request code reloads; a cancelled add leaves the
        // rows unchanged.
        if (requestCode == IMMUNIZATION_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            getImmunizationData();
        }
    }


    @Override
    public void setData(final List<Immunization> list) {

        LayoutInflater inflater = LayoutInflater.from(getActivity());

        // Old rows are removed first so a reload replaces the list instead of appending to it. A
        // null list throws at size(), and an empty list leaves the container empty.
        if (immunizationContainer.getChildCount() > 0) {
            immunizationContainer.removeAllViews();
        }


        if (list.size() > 0) {

            for (int i = 0; i < list.size(); i++) {
                View v = inflater.inflate(com.prinevio.ichframework.R.layout.ms_immunization_child_view, null);

                TextView nameTv = v.findViewById(R.id.nameTv);
                TextView dateTv = v.findViewById(R.id.dateTv);
                ImageView delete = v.findViewById(R.id.iv_immunization_delete);

                // A null name or date leaves that text view as the row layout defines it.
                if (list.get(i).getName() != null) {
                    nameTv.setText(list.get(i).getName());
                }

                // pos freezes the loop index for the click handler. For example, with three items,
                // tapping the second row's icon passes list.get(1).getId().
                final int pos = i;

                delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDeleteImmunizationConfirmationDialog(list.get(pos).getId());
                    }
                });

                if (list.get(i).getDate() != null) {
                    dateTv.setText(DateUtils.getMediumFormatWithoutTimeZone(list.get(i).getDate()));
                }

                immunizationContainer.addView(v);

            }
        }

    }

    /*Opening a dialog to delete immunization either Yes or No */
    private void showDeleteImmunizationConfirmationDialog(String id) {
        // A null id opens no dialog, so that row cannot be deleted.
        if (id != null) {
            immunizationId = id;
            CustomizeAlertDialog dialog = new CustomizeAlertDialog(getActivity(), new CustomizeAlertDialog.OnDialogClickListener() {
                @Override

                public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                }

                @Override
                public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                    dialog.dismiss();
                    deleteImmunization(immunizationId);
                }
            });
            dialog.setTitle(getString(R.string.delete))
                    .setSubTitle(Objects.requireNonNull(getActivity()).getResources().getString(R.string.are_you_sure_you_want_to_remove) + " ?")
                    .setPositiveButton(getString(R.string.no))
                    .setNegativeButton(getString(R.string.yes))
                    .showDialog();
        }
    }

    private void deleteImmunization(String id) {
        // The id fills the placeholder in the route template; the response goes to deleteCallback.
        String deleteRoute = String.format(getString(R.string.mp_immunization_delete_route), id);
        MyProfileWebService.destroy();
        MyProfileWebService.getInstance(getActivity()).deleteData(true, deleteCallback, UserPreference.getSessionToken(getActivity()), getActivity(), deleteRoute);

    }

}
