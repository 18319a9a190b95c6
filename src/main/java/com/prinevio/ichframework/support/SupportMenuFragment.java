/*
 * Shows the support menu, where users either call live tech support or continue to the full
 * support screen. onCreateView inflates the layout, logs a screen view, and getUiContrls wires the
 * two cards, sets the header and opens a chooser dialog straight away. The tech-related choice and
 * the support card both lead to SupportMainActivity on phones, or on tablets replace the
 * R.id.layout container with SupportMainFragment; the care-team choice opens messaging. The call
 * card is enabled only when tech support is available and the user's live support flag is set,
 * otherwise it is greyed. mChooserDialog holds the open chooser so onDestroyView can close it.
 */
package com.prinevio.ichframework.support;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.dashboard.coachmsg.CoachMessageNavigationHelper;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.support.view.model.SupportNumberModel;
import com.prinevio.ichframework.support.view.model.SupportNumberResponse;
import com.prinevio.ichframework.support.view.webservice.SupportWebservice;
import com.prinevio.ichframework.support.view.webservice.URLSpanNoUnderline;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import org.json.JSONObject;

public class SupportMenuFragment extends ModuleContainer {
    /**
     * The first card places a live call; the second leads to the full support screen.
     */
    CardView mTechnicalSupportCardView, mZendeskSupportCardView;

    TextView txtSupportNumber, txtCallSupport;

    RelativeLayout rlCallSupport;

    /**
     * Holds the chooser opened in onCreateView so onDestroyView can dismiss it.
     */
    private CustomizeAlertDialog mChooserDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.support_menu_fragment_view, container, false);
        getUiContrls(view);
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_SUPPORT);
        return view;
    }

    private void getUiContrls(View view) {
        mTechnicalSupportCardView = (CardView) view.findViewById(R.id.supportCardView);
        mZendeskSupportCardView = (CardView) view.findViewById(R.id.zendeskSupportCardView);

        rlCallSupport = (RelativeLayout)view.findViewById(R.id.rlCallSupport);

        txtSupportNumber = (TextView)view.findViewById(R.id.txtNumber);
        txtCallSupport = (TextView)view.findViewById(R.id.txtCallSupport);

        // The number stays hidden from the start.
        txtSupportNumber.setVisibility(View.GONE);

        // Greys the card at load only when tech support is available but the user lacks live
        // support; if tech support is off, the card looks normal until it is tapped, when the else
        // branch below greys it.
        if (AppSharedPref.isTechSupportAvailable(getActivity())) {
            if (!UserPreference.getUserData(getActivity()).isShowLiveSupport()) disableCard();
        }
        mTechnicalSupportCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A call needs tech support, the user's live support flag and the live help flag
                // all true; with the first two true but live help off, a tap does nothing.
                if (AppSharedPref.isTechSupportAvailable(getActivity()) && UserPreference.getUserData(getActivity()).isShowLiveSupport()) {
                    String number = "";
                    // The number is read from the shared preference stored under "support", and
                    // the same "Tech Support" label is always passed to makeCall.
                    number= MyCommunityUtils.getFromSharedPref(getActivity(),"support");
                    if (AppSharedPref.getLiveHelpFlag(ctx)) {
                        RestcommUtils.makeCall(number, "Tech Support", true, getActivity());
                        txtSupportNumber.setVisibility(View.GONE);
                    }
                }else{
                    disableCard();
                }
            }
        });

        mZendeskSupportCardView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The same phone and tablet split as the tech option in showSupportChooser.
                if (!Utils.isTablet(getActivity())) {
                    startActivity(new Intent(getActivity(), SupportMainActivity.class));
                } else {
                    getSupportFragment();
                }
            }
        });

        // Tablets use initHeader with a black tint and the dark icon; phones use setHeader with
        // the white icon on the support theme colour.
        if (Utils.isTablet(getActivity())) {
            if(Utility.isDoctorApp(getActivity())){
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), SupportMenuFragment.this, R.color.black);
            }else
                initHeader(R.drawable.draw_icon_support, getSupportTitle(ctx), SupportMenuFragment.this, R.color.black);
        }else
            setHeader(R.drawable.draw_icon_support_white,getSupportTitle(ctx),getResources().getColor(R.color.color_support_theme));

        // Runs every time the view is created, so coming back to this fragment from the back stack
        // shows the chooser again.
        showSupportChooser();
    }

    /**
     * Swaps the activity's R.id.layout container to the full support screen, whose own onCreate
     * then sets up the SDK.
     */
    private void getSupportFragment(){
        SupportMainFragment fragment = new SupportMainFragment();
        FragmentUtils.replaceFragment(getActivity(),fragment,R.id.layout);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Dismisses the chooser if it is still open and drops the reference before the view is torn
     * down, so a dialog shown from onCreateView does not outlive this fragment's view.
     */
    @Override
    public void onDestroyView() {
        if (mChooserDialog != null) {
            mChooserDialog.dismiss();
            mChooserDialog = null;
        }
        super.onDestroyView();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        showModuleInfoPopup(getActivity(), view, "support");
    }

    @Override
    public void onInfoClick(ImageView view) {
        onHeaderInfoSelected(view);
    }

    /**
     * Changes appearance only: the tile gets the disabled colour and the call row is half
     * transparent. The click listener stays attached, and the null checks let it run safely before
     * the views are bound.
     */
    private void disableCard(){
        if(mTechnicalSupportCardView != null){
            mTechnicalSupportCardView.setCardBackgroundColor(Utils.getColor(getActivity(), R.color.color_disable_tile));
        }
        if(rlCallSupport != null){
            rlCallSupport.setAlpha(0.5f);
        }
    }

    private void fetchTechSupportNumber() {
        SupportWebservice.destroy();
        SupportWebservice.getInstance(getActivity()).getSupportNumber(true, callback);
    }

    private WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response != null && response.optInt("success") == 1) {
                SupportNumberResponse supportNumberResponse = new Gson().fromJson(response.toString(), SupportNumberResponse.class);
                SupportNumberModel supportNumberModel = supportNumberResponse.getMessage();
                if (supportNumberModel != null) {
                    String number = supportNumberModel.getTechSupportDoctor();
                    txtSupportNumber.setVisibility(View.VISIBLE);
                    txtSupportNumber.setText(number);
                    URLSpanNoUnderline.removeUnderlines((Spannable) txtSupportNumber.getText());
                }
            }
        }
    };

    /**
     * Unlike the chooser on the full support screen, this one has no close icon and leaves
     * cancelability at the dialog's default.
     */
    private void showSupportChooser() {
        final LayoutInflater inflater = LayoutInflater.from(getActivity());
        final View view = inflater.inflate(R.layout.support_dialog_view, null);
        LinearLayout lLayout_techRelated = (LinearLayout) view.findViewById(R.id.techRelatedLayout);
        LinearLayout lLayout_careTeam = (LinearLayout) view.findViewById(R.id.careTeamLayout);

        final CustomizeAlertDialog customizeAlertDialog = new CustomizeAlertDialog(getActivity(), view).showDialog();
        // Stored so onDestroyView can close it if the user leaves without choosing.
        mChooserDialog = customizeAlertDialog;

        lLayout_techRelated.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Dismissed first; phones then start SupportMainActivity, while tablets replace
                // the current container with SupportMainFragment in place.
                customizeAlertDialog.dismiss();
                if (!Utils.isTablet(getActivity())) {
                    startActivity(new Intent(getActivity(), SupportMainActivity.class));
                } else {
                    getSupportFragment();
                }
            }
        });

        lLayout_careTeam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Navigation to messaging starts first and the dialog closes afterwards.
                CoachMessageNavigationHelper.navigateToMsgModule(getActivity());
                customizeAlertDialog.dismiss();
            }
        });

        // A transparent window background lets only the inflated layout's own shape show around
        // the choices.
        customizeAlertDialog.getWindow().setBackgroundDrawable(new ColorDrawable(
                android.graphics.Color.TRANSPARENT));
    }
}
