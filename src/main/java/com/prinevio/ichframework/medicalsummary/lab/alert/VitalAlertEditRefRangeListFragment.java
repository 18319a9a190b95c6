/*
 * Shows and edits one lab's custom reference range for the patient from
 * AppSharedPref.getDoctorPatient. Loading chains two calls: the account range fills tv_severity1
 * and is cached, then the default-range result goes to bindCustomRangeValue, which picks between a
 * read-only summary and the edit form. Saving sends {"range":{"high","low"}} and deleting sends a
 * null range, both through callAlertUpdateApi, whose success handling depends on the shared
 * isEditClick flag. An edit returns the typed limits and closes the activity; a delete clears the
 * form, sets a result carrying the cached account range and stays open.
 */
package com.prinevio.ichframework.medicalsummary.lab.alert;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.DefaultRangeResponse;
import com.prinevio.ichframework.medicalsummary.lab.alert.model.Range;
import com.prinevio.ichframework.medicalsummary.model.LabsModel;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.vitalalert.webservice.VitalAlertWebservice;

import java.util.HashMap;

import org.json.JSONObject;

public class VitalAlertEditRefRangeListFragment extends BaseFragment {
    private Context mContext;
    private RecyclerView rv_vital_account_alert;
    private TextView tv_no_data_found_account;
    private TextView tv_lower_limit, tv_upper_limit, tv_severity, tv_severity1;
    private EditText et_lower_limit, et_upper_limit;
    /**
     * Set true by the edit icon or whenever bindCustomRangeValue opens the form, and false by the
     * delete icon; callAlertUpdateApi reads it to tell a save from a delete.
     */
    boolean isEditClick;
    private LabsModel labsModel;
    /**
     * Account-level limits cached by fetchAccountAlerts and sent back as result extras after a
     * delete; they stay null when the account has no range or the call failed.
     */
    private String lowerValueAccount;
    private String highValueAccount;
    /**
     * Null until onCreateOptionsMenu runs, which may come after bindCustomRangeValue, so every use
     * is guarded.
     */
    private Menu myMenu;
    private LinearLayout ll_limit_layout_container;
    private RelativeLayout listLayout, listLayoutAccount;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.vital_alert_labs_edit_ref_range_fragment, container, false);
        setHasOptionsMenu(true);
        // Precondition: the hosting activity's intent carries a LabsModel under "data"; without it
        // labsModel is null and the fetch in intView throws.
        labsModel = (LabsModel) getActivity().getIntent().getSerializableExtra("data");
        intView(view);
        return view;
    }

    private void intView(View view) {
        mContext = getActivity();
        setProgressBarLayout(view);

        rv_vital_account_alert = view.findViewById(R.id.rv_vital_account_alert);
        tv_no_data_found_account = view.findViewById(R.id.tv_no_data_found_account);
        tv_lower_limit = view.findViewById(R.id.tv_lower_limit);
        tv_upper_limit = view.findViewById(R.id.tv_upper_limit);
        tv_severity = view.findViewById(R.id.tv_severity);
        tv_severity1 = view.findViewById(R.id.tv_severity1);
        et_lower_limit = view.findViewById(R.id.et_lower_limit);
        et_upper_limit = view.findViewById(R.id.et_upper_limit);
        ImageView imgEdit = view.findViewById(R.id.imgEdit);
        ImageView imgDelete = view.findViewById(R.id.imgDelete);
        ll_limit_layout_container = view.findViewById(R.id.ll_limit_layout_container);
        listLayout = view.findViewById(R.id.listLayout);
        listLayoutAccount = view.findViewById(R.id.listLayoutAccount);

        imgEdit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditClick = true;
                listLayout.setVisibility(View.GONE);
                ll_limit_layout_container.setVisibility(View.VISIBLE);
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(true);
                }
            }
        });
        imgDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isEditClick = false;
                doDelete(view);
            }
        });
        // The progress bar is hidden only in the default-range callback, which runs after the
        // account-range call has answered.
        showProgressBar();
        fetchAccountAlerts(labsModel.getId());
    }

    /**
     * Chooses the view for the range from the default-range call. A null range, or one whose high
     * is not above its low, opens the edit form and shows Save. Otherwise the summary row shows
     * the formatted range, the fields are prefilled for a later edit, and Save is hidden.
     */
    private void bindCustomRangeValue(Range rangeValue) {
        // String.format inserts labsModel.getUnit() into each label string.
        tv_lower_limit.setText(String.format(getString(R.string.alert_lower_limit_labs), labsModel.getUnit()));
        tv_upper_limit.setText(String.format(getString(R.string.alert_upper_limit_labs), labsModel.getUnit()));

        double val_high = 0.0;
        double val_low = 0.0;
        if (rangeValue != null) {

            try {
                val_high = Double.parseDouble(rangeValue.getHigh());
                val_low = Double.parseDouble(rangeValue.getLow());
            } catch (Exception e) {
            }

            // A parse failure leaves 0.0, so missing or unparseable bounds count as no custom
            // range. A stored range passed the save's check (upper above lower), so low "0" with
            // high "5" shows the summary.
            if (val_high <= val_low) {
                listLayout.setVisibility(View.GONE);
                isEditClick = true;
                ll_limit_layout_container.setVisibility(View.VISIBLE);
                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(true);
                }
            } else {
                listLayout.setVisibility(View.VISIBLE);
                ll_limit_layout_container.setVisibility(View.GONE);
                tv_severity.setText(getRefRange(rangeValue));
                et_lower_limit.setText(rangeValue.getLow());
                et_upper_limit.setText(rangeValue.getHigh());

                if (myMenu != null) {
                    myMenu.findItem(R.id.menu_save).setVisible(false);
                }
            }
        } else {
            listLayout.setVisibility(View.GONE);
            isEditClick = true;
            ll_limit_layout_container.setVisibility(View.VISIBLE);
            if (myMenu != null) {
                myMenu.findItem(R.id.menu_save).setVisible(true);
            }
        }
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        myMenu = menu;

        // The font helper is applied to the first item of save_menu.
        MenuItem item = menu.getItem(0);

        MenuItem saveMenu = menu.findItem(R.id.menu_save);
        // Save starts visible on each menu creation; bindCustomRangeValue hides it once a range is
        // shown.
        if (saveMenu != null) {
            saveMenu.setVisible(true);
        }


        Utils.applyFontToMenuItem(getContext(), item, Color.WHITE);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(@NonNull MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        if (itemId == R.id.menu_save) {
            String untHigh = et_upper_limit.getText().toString();
            String untLow = et_lower_limit.getText().toString();

            // Checks run in order, each stopping at the first failure with an error on the
            // offending field and returning false: upper empty, lower empty, upper not a number,
            // lower not a number, then upper not strictly above lower. For example, upper "5" with
            // lower "5" fails the last check, while "5.5" and "5" pass.
            if (TextUtils.isEmpty(untHigh)) {
                et_upper_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_upper_limit.setFocusable(true);
                et_upper_limit.setFocusableInTouchMode(true);
                return false;
            } else if (TextUtils.isEmpty(untLow)) {
                et_lower_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_lower_limit.setFocusable(true);
                et_lower_limit.setFocusableInTouchMode(true);
                return false;
            }
            Double firstVal;
            Double secVal;
            try {
                firstVal = Double.parseDouble(untHigh);
            } catch (NumberFormatException e) {
                et_upper_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_upper_limit.setFocusable(true);
                et_upper_limit.setFocusableInTouchMode(true);
                return false;
            }
            try {
                secVal = Double.parseDouble(untLow);
            } catch (NumberFormatException e) {
                et_lower_limit.setError(getActivity().getString(R.string.enter_valid_value));
                et_lower_limit.setFocusable(true);
                et_lower_limit.setFocusableInTouchMode(true);
                return false;
            }

            if (firstVal <= secVal) {
                et_upper_limit.setError(getActivity().getString(R.string.upper_limit_lower_thn));
                et_upper_limit.setFocusable(true);
                et_upper_limit.setFocusableInTouchMode(true);
                return false;
            }


            // A JSONException from put, such as for a non-finite value like "NaN" that passes the
            // comparison above, is only logged and no request is sent.
            try {
                JSONObject jsonRequestObject = new JSONObject();
                jsonRequestObject.put("high", firstVal);
                jsonRequestObject.put("low", secVal);

                HashMap<String, JSONObject> requestMap = new HashMap<>();
                requestMap.put("range", jsonRequestObject);
                callAlertUpdateApi(requestMap);
            } catch (Exception e) {
                LogUtils.LOGE("VitalAlertEditRefRangeListFrag", e.toString());
            }
        }
        // The update is asynchronous, so the item falls through to the superclass result whether
        // or not a request went out.
        return super.onOptionsItemSelected(menuItem);
    }

    /**
     * Asks for confirmation; only OK sends the update, and Cancel just closes the dialog.
     */
    private void doDelete(View view) {

        androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(mContext);
        builder.setMessage(mContext.getString(R.string.are_you_sure_delete_text));
        builder.setPositiveButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // A null range removes the custom range on the server
                HashMap<String, JSONObject> requestMap = new HashMap<>();
                requestMap.put("range", null);
                callAlertUpdateApi(requestMap);
            }

        });
        builder.setNegativeButton(mContext.getString(R.string.cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        androidx.appcompat.app.AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Sends the given body as this lab's threshold update for the current patient. The response is
     * ignored when null or when the fragment is no longer attached.
     */
    private void callAlertUpdateApi(HashMap<String, JSONObject> requestMap) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).putVitalThresholdsForLabSendAlert(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject responsObj) {
                if (responsObj == null) return;
                if (!isAdded()) return;
                if (responsObj != null && responsObj.optInt("success") == 1) {
                    // Returns the field text as typed, not the parsed doubles, so "5.0" comes back
                    // as "5.0".
                    if (isEditClick) {
                        String high = et_upper_limit.getText().toString();
                        String low = et_lower_limit.getText().toString();
                        Intent intent = new Intent();
                        intent.putExtra("low", low);
                        intent.putExtra("high", high);
                        intent.putExtra("isFromEdit", true);
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                        getActivity().finish();
                    } else {
                        // After a delete, the empty Range on labsModel and
                        // bindCustomRangeValue(null) put the screen back into the edit form with
                        // blank fields, and the account row returns to full opacity and is
                        // enabled. The result carries the cached account limits with isFromEdit
                        // false; the activity stays open, and a later save replaces this result.
                        Range range = new Range();
                        labsModel.setRange(range);
                        bindCustomRangeValue(null);
                        enableDisableView(false);
                        isEditClick = true;
                        et_lower_limit.setText("");
                        et_upper_limit.setText("");
                        Intent intent = new Intent();
                        intent.putExtra("low", lowerValueAccount);
                        intent.putExtra("high", highValueAccount);
                        intent.putExtra("isFromEdit", false);
                        getActivity().setResult(getActivity().RESULT_OK, intent);
                    }

                    // Both success paths show the same update toast; success 0 shows the server's
                    // message, and any other value shows nothing.
                    Toast.makeText(getContext(), mContext.getString(R.string.vital_data_update_message_labs), Toast.LENGTH_LONG).show();
                } else if (responsObj != null && responsObj.optInt("success") == 0) {
                    Toast.makeText(getContext(), responsObj.optString("message"), Toast.LENGTH_LONG).show();
                }
            }

        }, labsModel.getId(), AppSharedPref.getDoctorPatient(getContext()), requestMap);
    }

    /**
     * Loads the account-level range for the lab, parsed by Gson into DefaultRangeResponse.
     * Whatever the outcome, it goes on to fetchDefaultAccountAlerts while attached, so the default
     * range loads even when this call fails.
     */
    private void fetchAccountAlerts(String labId) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).getAccountRangeForLabAlert(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject responseObj) {
                if (!isAdded()) return;
                if (responseObj != null && responseObj.optInt("success") == 1 && responseObj.has("message")) {
                    Gson gson = new Gson();
                    DefaultRangeResponse rangeResponse = gson.fromJson(responseObj.toString(), DefaultRangeResponse.class);
                    Range rangeValue = rangeResponse.getMessage().getRange();
                    if (rangeValue != null) {
                        lowerValueAccount = rangeValue.getLow();
                        highValueAccount = rangeValue.getHigh();
                        tv_severity1.setText(getRefRange(rangeValue));
                    } else {
                        tv_no_data_found_account.setVisibility(View.VISIBLE);
                    }
                    rv_vital_account_alert.setVisibility(View.GONE);
                } else {
                    rv_vital_account_alert.setVisibility(View.GONE);
                    tv_no_data_found_account.setVisibility(View.VISIBLE);
                }
                fetchDefaultAccountAlerts(labsModel.getId());
            }
        }, labId, AppSharedPref.getDoctorPatient(getContext()));
    }

    /**
     * Loads the lab's default range, which bindCustomRangeValue treats as the custom range. When
     * one exists the account-range row is dimmed and disabled; otherwise it stays fully opaque and
     * enabled. On failure the no-data text shows, and neither the summary nor the form is chosen
     * here.
     */
    private void fetchDefaultAccountAlerts(String labId) {
        VitalAlertWebservice.destroy();
        VitalAlertWebservice.getInstance(getContext()).getDefaultRangeForLabAlert(false, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject responseObj) {
                if (!isAdded()) return;
                hideProgressBar();
                if (responseObj != null && responseObj.optInt("success") == 1 && responseObj.has("message")) {
                    Gson gson = new Gson();
                    DefaultRangeResponse rangeResponse = gson.fromJson(responseObj.toString(), DefaultRangeResponse.class);
                    Range rangeValue = rangeResponse.getMessage().getRange();
                    bindCustomRangeValue(rangeValue);
                    if (rangeValue != null) {
                        enableDisableView(true);
                    } else {
                        enableDisableView(false);
                    }
                } else {
                    rv_vital_account_alert.setVisibility(View.GONE);
                    tv_no_data_found_account.setVisibility(View.VISIBLE);
                }
            }
        }, labId, AppSharedPref.getDoctorPatient(getContext()));
    }

    /**
     * Builds "low-high unit" text; for example, low "3.5" and high "10" give "3.5-10 " followed by
     * the unit. Values that fail to parse count as 0, and low is parsed first, so a bad low leaves
     * high at 0 too. When both are 0 the unit is dropped, giving "0-0 ".
     */
    private String getRefRange(Range rangeVal) {
        double val_high = 0.0;
        double val_low = 0.0;

        try {
            val_low = Double.parseDouble(rangeVal.getLow());
            val_high = Double.parseDouble(rangeVal.getHigh());
        } catch (Exception e) {
        }
        String minVal="",maxVal="" ,unit="";
        minVal =  val_low == 0 ? "0" : getRangeWithoutTrialing(val_low);
        maxVal =   val_high == 0 ? "0" : getRangeWithoutTrialing(val_high);
        unit =   val_low == 0 && val_high == 0 ?  "" : labsModel.getUnit();
        String range = minVal+ '-' + maxVal +" "+unit;
        return range;
    }

    /**
     * Prints whole numbers without a fractional part (10.0 gives "10") and others through
     * Double.toString (3.5 gives "3.5"). Values beyond the long range, such as 1e20, fail the cast
     * check and print as "1.0E20".
     */
    private String getRangeWithoutTrialing(double val) {
        if (val == (long) val)
            return String.format("%d", (long) val);
        return String.format("%s", val);
    }

    /**
     * True dims the account-range row to 0.5 alpha and disables it, while false restores full
     * alpha and enables it; the clickable flag is always set opposite to enabled.
     */
    private void enableDisableView(boolean enable) {
        if (!enable) {
            listLayoutAccount.animate().alpha(1.0f);
            listLayoutAccount.setEnabled(true);
            listLayoutAccount.setClickable(false);
        } else {
            listLayoutAccount.animate().alpha(0.5f);
            listLayoutAccount.setEnabled(false);
            listLayoutAccount.setClickable(true);
        }
    }
}
