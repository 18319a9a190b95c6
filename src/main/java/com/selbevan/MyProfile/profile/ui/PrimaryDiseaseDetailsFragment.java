/*
 * Cancer details screen that loads the saved record from the web service and hands it to the base
 * class for display. setData points CANCER_POST_ROUTE at the same route used for fetching, then
 * starts the GET. The callback parses the message object with Gson into CancerInfo and passes it
 * to setCancerInfo. After a save, resetCancerInfoData shows a toast, lets the optional refresh
 * listener reset, and goes back. The header switches to the cancer title on resume and back to
 * medical history when the view is destroyed.
 */
package com.selbevan.MyProfile.profile.ui;

import android.view.View;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.familyhistory.callback.OnOtherVisibilityChangeListener;
import com.prinevio.ichframework.medicalsummary.edit.fragments.BasePrimaryDiseaseDetailsFragment;
import com.prinevio.ichframework.medicalsummary.edit.model.CancerInfo;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.tablet.ui.MedicalHistoryChildViewFragment;
import com.selbevan.patientapp.R;

import java.util.Objects;

import org.json.JSONObject;

public class PrimaryDiseaseDetailsFragment extends BasePrimaryDiseaseDetailsFragment implements OnOtherVisibilityChangeListener {
    /**
     * Optional; resetCancerInfoData skips it when it is not set.
     */
    private RefreshDetailsListener listener;

    public void setRefreshListener(RefreshDetailsListener listener) {
        this.listener = listener;
    }

    private final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // Responses that arrive after detaching are dropped before any view is touched.
            if (isAdded()) {
                hideProgressBar();
                if (response != null) {
                    // A missing or non-object message leaves the form unfilled, with no error
                    // shown.
                    final JSONObject data = response.optJSONObject("message");
                    if (data != null) {
                        setFragmentData(data);
                    }
                }
            }
        }
    };

    private void getCancerDataFromWebService() {
        final String route = Objects.requireNonNull(getActivity()).getString(R.string.mp_cancer_get_v2_route);
        final String token = UserPreference.getUserData(context).getSessionToken();
        showProgressBar();
        MyProfileWebService.getInstance(context).getData(false, callback, token, context, route);
    }

    @Override
    public void setData() {
        CANCER_POST_ROUTE = Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_cancer_get_v2_route);
        getCancerDataFromWebService();
    }

    private void setFragmentData(JSONObject data) {
        Gson gson = new Gson();
        // Gson matches JSON keys to CancerInfo fields by name; keys without a matching field are
        // ignored.
        CancerInfo model = gson.fromJson(data.toString(), CancerInfo.class);
        setCancerInfo(model);
    }

    @Override
    public void resetCancerInfoData() {
        Utils.showCustomToast(context, context.getResources().getString(R.string.mp_dialog_title), context.getResources().getString(R.string.record_saved));
        if (listener != null) {
            listener.resetData();
        }
        // Goes back only after the listener has been told to reset.
        backHandler();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Restores the medical history header when leaving, because onResume replaced it with the
        // cancer title.
        setHeaderName(getString(R.string.medical_history), getActivity());
    }

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.cancer_details), getActivity());
        changeTitle(getString(R.string.cancer_details));
    }

    private void changeTitle(String title) {
        if (Utils.isTablet(getActivity())) {
            // On tablets the parent must be a MedicalHistoryChildViewFragment, or the cast fails.
            Objects.requireNonNull((MedicalHistoryChildViewFragment) getParentFragment()).changeTitle(title);
        }
    }

    @Override
    public void setOtherVisibility(boolean status) {
        if (status) {
            etOtherText.setVisibility(View.VISIBLE);
        } else {
            // GONE also removes the field's space from the layout, which INVISIBLE would keep.
            etOtherText.setVisibility(View.GONE);
        }
    }
}
