/*
 * Shows the medications not yet reported as taken or missed, and lets the user mark all of them at
 * once. onCreateView binds the controls and requests the list. unreportedDetailCallback then
 * either binds the list to the ListView through UnreportedAdapter, or shows the info text with the
 * two bulk buttons disabled and dimmed. Each bulk button asks for confirmation, then posts a
 * single status of "Taken" or "Missed", whose reply goes to takenMissedCallback and empties the
 * list on success. The owning MyMedicationFragmentContainerNew must be passed in through
 * setNotificationManager before the view is created, since portrait setup calls it at once and the
 * close controls call it on click.
 */
package com.prinevio.ichframework.medication;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.adapters.UnreportedAdapter;
import com.prinevio.ichframework.medication.model.UnreportedMedModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UnreportedFragment extends BaseFragment {

    UnreportedAdapter adapter;
    View view;
    CustomFontTextView txtClose;
    ListView unreportedListView;
    private static String missedReasonAnswer;
    LinearLayout cabinetTransparentLayout;
    TextView txtInfo;
    CustomFontTextView txtMissedAll, txtTakenAll;
    /**
     * Holds the list from the last detail reply; both callbacks share it, and it is cleared in
     * place after a successful bulk update.
     */
    ArrayList<UnreportedMedModel> unreportedMedModelArrayList;
    MyMedicationFragmentContainerNew notifyFragmentManager;
    /**
     * Set to the activity in onCreateView, before any listener or callback reads it.
     */
    Context mContext;

    /**
     * Both "success" and "message" must be present: getString throws if either is missing, and the
     * empty catch then drops the reply without a toast. Otherwise the server's message is shown
     * whatever the status.
     */
    WebServiceV2.WebServiceCallback takenMissedCallback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    if (response != null) {
                        try {
                            String s = response.getString("success");
                            String message = response.getString("message");
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                            if (s.equals("1")) {
                                // On "1" the shared list is emptied and a fresh adapter is set
                                // over it, so the ListView shows no rows.
                                unreportedMedModelArrayList.clear();
                                adapter = new UnreportedAdapter(mContext, unreportedMedModelArrayList);
                                unreportedListView.setAdapter(adapter);

                            }
                        } catch (Exception ex) {
                        }
                    }

                }
            };

    /**
     * Gson maps the whole reply onto UnreportedMedResponse, and its message list becomes the
     * shared list.
     */
    WebServiceV2.WebServiceCallback unreportedDetailCallback = new
            WebServiceV2.WebServiceCallback() {
                @Override
                public void onResponseRecieved(JSONObject response) {
                    if (response != null) {
                        String s = response.optString("success");
                        if (s.equals("1")) {
                            UnreportedMedResponse unreportedMedResponse = new UnreportedMedResponse();
                            Gson gson = new Gson();
                            unreportedMedResponse = gson.fromJson(response.toString(), UnreportedMedResponse.class);
                            unreportedMedModelArrayList = unreportedMedResponse.getMessage();
                            // A null list and an empty list are handled the same way: the info
                            // text is shown, the list is hidden, and both bulk buttons are
                            // disabled at half alpha.
                            if (unreportedMedModelArrayList != null && unreportedMedModelArrayList.size() > 0) {
                                txtTakenAll.setEnabled(true);
                                txtMissedAll.setEnabled(true);
                                txtTakenAll.setAlpha(1f);
                                txtMissedAll.setAlpha(1f);
                                txtInfo.setVisibility(View.GONE);
                                unreportedListView.setVisibility(View.VISIBLE);
                                bindUnreportedData(unreportedMedModelArrayList);
                            } else {
                                txtInfo.setVisibility(View.VISIBLE);
                                unreportedListView.setVisibility(View.GONE);
                                txtTakenAll.setEnabled(false);
                                txtMissedAll.setEnabled(false);
                                txtTakenAll.setAlpha(0.5f);
                                txtMissedAll.setAlpha(0.5f);
                            }
                        }
                    }

                }
            };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.mednew_unreported_fragment, container, false);
        // mContext must be set before getUIControl, because its dialogs and callbacks read it.
        mContext = getActivity();
        getUIControl(view);
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(getActivity()).getUnreportedMedDetial(true, UserPreference.getUserData(getActivity()).getSessionToken(), unreportedDetailCallback);
        return view;
    }

    void getUIControl(View view) {
        txtInfo = (TextView) view.findViewById(R.id.txtInfo);
        txtTakenAll = (CustomFontTextView) view.findViewById(R.id.txtTakenAll);
        txtMissedAll = (CustomFontTextView) view.findViewById(R.id.txtMissedAll);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);
        unreportedListView = (ListView) view.findViewById(R.id.unreportedListView);
        cabinetTransparentLayout = (LinearLayout) view.findViewById(R.id.cabinetTransparent);
        // In landscape the transparent area is hidden, though it still gets a listener that pops
        // the back stack and reloads the pill box, and txtClose is shown. In portrait both are
        // hidden and the container is told "close" immediately.
        if (getDeviceOrientation()) {
            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.VISIBLE);
            cabinetTransparentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                    notifyFragmentManager.loadPillBoxFragment();
                }
            });

        } else {
            cabinetTransparentLayout.setVisibility(View.GONE);
            txtClose.setVisibility(View.GONE);
            // This runs during view creation, so notifyFragmentManager must already be set or this
            // call throws a NullPointerException.
            notifyFragmentManager.itemViewClickListener("close");
        }
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().getSupportFragmentManager().popBackStack();
                notifyFragmentManager.loadPillBoxFragment();
            }
        });
        txtTakenAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the positive button sends the request, and the map carries just the status
                // key; the negative button only dismisses. Unlike the detail request, this reuses
                // the MedicationWebservices instance without calling destroy first.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("status", "Taken");
                        MedicationWebservices.getInstance(mContext).missedAndTakenAllMedication(true, UserPreference.getUserData(mContext).getSessionToken(), takenMissedCallback, hashMap);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }
                }).setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_taken)).showDialog();


            }

        });
        txtMissedAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Same flow as the taken-all button, but sends the status "Missed"; the reply also
                // goes to takenMissedCallback.
                new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                    @Override
                    public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                        HashMap<String, String> hashMap = new HashMap<String, String>();
                        hashMap.put("status", "Missed");
                        MedicationWebservices.getInstance(mContext).missedAndTakenAllMedication(true, UserPreference.getUserData(mContext).getSessionToken(), takenMissedCallback, hashMap);
                    }

                    @Override
                    public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                        customizeAlertDialog.dismiss();
                    }
                }).setPositiveButton().setNegativeButton().setTitle(mContext.getResources().getString(R.string.medication)).setSubTitle(mContext.getResources().getString(R.string.are_you_sure_you_want_to_mark_all_medication_as_missed)).showDialog();
            }
        });


    }

    /**
     * Returns true only for ORIENTATION_LANDSCAPE; portrait and undefined both count as false.
     */
    boolean getDeviceOrientation() {
        int orientation = getResources().getConfiguration().orientation;
        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Converts dp to pixels by display density and truncates the result: 5 dp at density 1.5 gives
     * 7.5, returned as 7.
     */
    private int dp2px(int dp) {
        Resources r = getResources();
        float px = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, r.getDisplayMetrics());
        return (int) (px);
    }


    /**
     * Creates a new adapter on every call rather than updating the existing one.
     */
    void bindUnreportedData(ArrayList<UnreportedMedModel> unreportedDataList) {
        adapter = new UnreportedAdapter(mContext, unreportedDataList);
        unreportedListView.setAdapter(adapter);
    }

    /**
     * Must be called before the fragment's view is created, because getUIControl uses the
     * container during setup.
     */
    public void setNotificationManager(MyMedicationFragmentContainerNew notifyFragmentManager) {
        this.notifyFragmentManager = notifyFragmentManager;
    }


}
