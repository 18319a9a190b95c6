/*
 * Runs the medication module screen: a footer of tabs (pillbox, cabinet, missed/unreported,
 * adherence, rx supply) that swap child fragments into R.id.module_frag on phones, or open
 * MedicationContainerActivity with a numeric screenType on tablets. Child fragments get this
 * container as their MedicationClickInterface and report back through short action strings, which
 * itemViewClickListener routes to the load methods. When arguments are present the screen goes
 * straight to the edit flow for their "id"; otherwise it sets the header and shows the pillbox.
 * The tabName field records the last stored tab so that a "close" action can restore the footer
 * colors. On phones a diagnosis request decides whether the rx supply tab is visible.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.medicationInterface.MedicationClickInterface;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;

import org.json.JSONException;
import org.json.JSONObject;

public class MyMedicationFragmentContainerNew extends ModuleContainer implements MedicationClickInterface {
    Context mContext;
    Bundle bundleValueFromMedicallSummary;
    public static String editMedicationFrom;
    /**
     * Static handle to the most recently created instance, assigned at the end of onCreateView
     * after its views are bound.
     */
    public static MyMedicationFragmentContainerNew myMedicationFragmentContainerNew;
    /**
     * Key of the tab stored for restoring footer colors on "close": "pillbox", "cabinet",
     * "unreported", or "" for adherence.
     */
    String tabName = "";
    /**
     * Set to true by diagnosisCallback and never reset in this class, so once a cancer diagnosis
     * is seen the rx supply tab stays enabled for this instance.
     */
    boolean isCancerActive;
    TextView txtCabinet, txtChemo, txtUnreported, txtPillbox;
    ImageView imgCabinet, imgChemo, imgUnreported, imgPillbox;

    public MyMedicationFragmentContainerNew() {
    }

    public LinearLayout pillLayout, adhLinearLayout, rxSupplyLayout, cabinetLayout, missedLayout, footerLayout;
    View view;
    ChemoGetFragment chemoGetFragment;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater,
                             @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.mednew_medication_fragment_main_view, container,
                false);
        // mContext must be set before getUIcontrol, because getUIcontrol checks the device type
        // and setTabColor reads colors through it.
        mContext = getActivity();
        getUIcontrol(view);
        bundleValueFromMedicallSummary = getArguments();

        // Any arguments bundle means the screen was opened to edit one medication, so the footer
        // is hidden and the pillbox is not loaded.
        if (bundleValueFromMedicallSummary != null) {
            // getString returns null if the bundle has no "id" key, and that null is passed on as
            // the medication id.
            loadEditMedicationFragment(bundleValueFromMedicallSummary.getString("id"));
            footerLayout.setVisibility(View.GONE);
        } else {
            // Tablets get a header with an info callback to this container; phones get a themed
            // header with a large icon.
            if (Utils.isTablet(getActivity())) {
                initHeader(R.drawable.draw_icon_medication, getMedicationTitle(ctx), this, R.color.black);
            } else {
                setHeader(R.drawable.my_medication_icon_big, getMedicationTitle(ctx),
                        getResources().getColor(R.color.color_medications_theme));
            }
            loadPillBoxFragment();
        }
        // Set only after the layout and first content are in place.
        myMedicationFragmentContainerNew = this;
        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_MEDICATION);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    void getUIcontrol(View view) {
        pillLayout = view.findViewById(R.id.my_medication_pilbox_tab);
        // Each tab layout gets its click listener as soon as it is found, before setTabColor below
        // sets its clickable state.
        pillBoxLayoutListener(pillLayout);

        cabinetLayout = view.findViewById(R.id.my_medication_cabinet_tab);
        cabinetLayoutListener(cabinetLayout);

        adhLinearLayout = view.findViewById(R.id.my_adherence_tab);
        asherenceLayoutListener(adhLinearLayout);

        missedLayout = view.findViewById(R.id.my_medication_missed_tab);
        missedMedLayoutListener(missedLayout);

        rxSupplyLayout = view.findViewById(R.id.rx_supply_tab);
        // The diagnosis request is made only on phones; on tablets the rx supply tab keeps the
        // visibility from the layout.
        if(!Utils.isTablet(mContext)) {
            getDiagnosis();
        }
        rxInfoLayoutListener(rxSupplyLayout);

        footerLayout = view.findViewById(R.id.footerLayout);
        // The tab footer is shown on phones only.
        if (isTablet()) {
            footerLayout.setVisibility(View.GONE);
        } else {
            footerLayout.setVisibility(View.VISIBLE);
        }

        imgPillbox = view.findViewById(R.id.imgPillBox);
        txtPillbox = view.findViewById(R.id.txtPillbox);
        imgCabinet = view.findViewById(R.id.imgCabinet);
        txtCabinet = view.findViewById(R.id.txtCabinet);
        imgUnreported = view.findViewById(R.id.imgUnreported);
        txtUnreported = view.findViewById(R.id.txtUnreported);
        imgChemo = view.findViewById(R.id.imgChemo);
        txtChemo = view.findViewById(R.id.txtChemo);

        // Starts with the pillbox tab highlighted, matching loadPillBoxFragment in onCreateView;
        // this also happens in the edit flow.
        setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout, cabinetLayout, missedLayout);
        tabName = "pillbox";


    }

    public void loadPillBoxFragment() {
        MyMedicationPillboxFragmentNew myMedicationFragmentMain = new MyMedicationPillboxFragmentNew();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        myMedicationFragmentMain.setNotificationManager(this);
        // replace removes every fragment currently in module_frag, so any cabinet, unreported or
        // chemo fragment added on top is cleared. commitAllowingStateLoss lets the commit go
        // through even after the activity has saved its state.
        ft.replace(R.id.module_frag, myMedicationFragmentMain, "MyMedicationFragmentMain").commitAllowingStateLoss();
    }

    public void loadCabinetFragment() {
        // Phones add the cabinet fragment over the current content; tablets open screenType 103
        // for a result under request code 201, so a RESULT_OK return reloads the pillbox in
        // onActivityResult.
        if (!Utils.isTablet(getActivity())) {
            MedicineCabinetFragment medicineCabinetFragment = new MedicineCabinetFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            medicineCabinetFragment.setNotifyManager(this);

            if (isTablet()) {
                FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
                ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
                ft.add(R.id.module_frag, medicineCabinetFragment).commit();

            } else {
                // Added without a back stack entry, so Back does not remove it on its own.
                fm.beginTransaction().add(R.id.module_frag, medicineCabinetFragment).commitAllowingStateLoss();
            }
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 103);
            startActivityForResult(intent, 201);
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void loadIncomingFragment() {
        IncomingFragment cabinetFragment = new IncomingFragment();
        FragmentManager fm = getActivity().getSupportFragmentManager();
        cabinetFragment.setNotifyManager(this);
        // On both device types the incoming fragment goes on the back stack, so Back removes it;
        // tablets also get slide animations.
        if (isTablet()) {
            FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
            ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
            ft.add(R.id.module_frag, cabinetFragment).commit();

        } else {
            fm.beginTransaction().addToBackStack(null).add(R.id.module_frag, cabinetFragment).commit();
        }
    }

    public void loadUnreportedFragment() {
        // Phones add the unreported fragment in place; tablets open screenType 104 with
        // startActivity, so no result comes back and nothing is reloaded on return.
        if (!Utils.isTablet(getActivity())) {
            UnreportedFragment unreportedFragment = new UnreportedFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            unreportedFragment.setNotificationManager(this);
            if (isTablet()) {
                FragmentTransaction ft = fm.beginTransaction().addToBackStack(null);
                ft.setCustomAnimations(R.anim.my_community_slide_in_right, R.anim.my_community_slide_out_left);
                ft.add(R.id.module_frag, unreportedFragment).commit();
            } else {
                fm.beginTransaction().add(R.id.module_frag, unreportedFragment).commit();
            }
        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 104);
            startActivity(intent);
            footerLayout.setVisibility(View.GONE);
        }
    }

    public void loadAddMedicationFragment() {
        // Both branches open screenType 101; only tablets also hide the footer.
        if (Utils.isTablet(getActivity())) {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 101);
            startActivity(intent);
            footerLayout.setVisibility(View.GONE);

        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 101);
            startActivity(intent);
        }
    }

    public void loadEditMedicationFragment(String id) {
        // Both branches open screenType 102 with the medication id under "id"; only tablets also
        // hide the footer.
        if (Utils.isTablet(getActivity())) {

            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", id);
            startActivity(intent);
            footerLayout.setVisibility(View.GONE);

        } else {
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 102);
            intent.putExtra("id", id);
            startActivity(intent);
        }
    }

    public void loadChemoGetFragment() {
        if (!Utils.isTablet(getActivity())) {
            // Kept in a field so onActivityResult can remove this exact instance before a reload.
            // It uses the same tag as the pillbox fragment.
            chemoGetFragment = new ChemoGetFragment();
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            chemoGetFragment.setNotificationManager(this);


            if (isTablet()) {
                ft.add(R.id.module_frag, chemoGetFragment, "MyMedicationFragmentMain").addToBackStack(null).commit();
            } else {
                ft.add(R.id.module_frag, chemoGetFragment, "MyMedicationFragmentMain").commit();
            }
        } else {
            // Tablets show the chemo list as screenType 105 in a separate activity.
            Intent intent = new Intent(getActivity(), MedicationContainerActivity.class);
            intent.putExtra("screenType", 105);
            startActivity(intent);
        }
    }

    public void loadAddChemoFragment(ChemoDetailModel chemoDetailModel) {
        // A null model opens AddChemoActivity empty for a new entry; a non-null model opens it to
        // edit that entry.
        Intent intent = new Intent(mContext, AddChemoActivity.class);
        intent.putExtra("model", chemoDetailModel);
        // Request code 101 is the one onActivityResult checks to reload the chemo list.
        startActivityForResult(intent, 101);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled or failed results are ignored, so nothing reloads.
        if (resultCode == Activity.RESULT_OK) {
            if (requestCode == 101) {
                // Removes the current chemo list before adding a fresh one, so the reloaded
                // list takes its place.
                if (isTablet()) {
                    // On tablets the top back stack entry is popped instead of removing the stored
                    // fragment.
                    getActivity().getSupportFragmentManager().popBackStack();
                } else if (chemoGetFragment != null && chemoGetFragment.isAdded()) {
                    getActivity().getSupportFragmentManager().beginTransaction().remove(chemoGetFragment).commitAllowingStateLoss();
                }
                // Loads a fresh chemo list, which also replaces the chemoGetFragment field.
                loadChemoGetFragment();
            }
            // 201 is the code used when the cabinet screen opens on tablets, so returning from it
            // rebuilds the pillbox.
            if (requestCode == 201) {
                loadPillBoxFragment();
            }
        }
    }

    /**
     * Returns true exactly when Utils.isTablet does.
     */
    boolean isTablet() {
        if (Utils.isTablet(mContext))
            return true;
        else
            return false;
    }


    // Functions for Handle Event on Different Controls.................
    //region Events Presenting Function......................

    @Override
    public void itemViewClickListener(@NonNull String string) {
        // Routes action strings sent by child fragments and tab listeners; "chemoTreatment" and
        // any unknown string do nothing. The parameter is NonNull because equals is called on it.
        if (string.equals("cabinet")) {
            loadCabinetFragment();
        } else if (string.equals("unreported")) {
            loadUnreportedFragment();
        } else if (string.equals("chemoTreatment")) {
            // no action
        } else if (string.equals("close")) {
            // "close" hides the footer on tablets; on phones it shows the footer again and
            // re-highlights the stored tab.
            if (isTablet()) {
                footerLayout.setVisibility(View.GONE);
            } else {
                footerLayout.setVisibility(View.VISIBLE);

                // Example: with tabName "cabinet", the cabinet tab is highlighted again. The rx
                // supply tab never sets tabName, so closing the chemo list restores the tab stored
                // before it. An empty tabName falls through to the adherence tab.
                if (tabName.equals("pillbox")) {
                    setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout, cabinetLayout, missedLayout);
                } else if (tabName.equals("cabinet")) {
                    setTabColor(cabinetLayout, adhLinearLayout, rxSupplyLayout, pillLayout, missedLayout);
                } else if (tabName.equals("unreported")) {
                    setTabColor(missedLayout, adhLinearLayout, rxSupplyLayout, pillLayout, cabinetLayout);
                } else {
                    setTabColor(adhLinearLayout, missedLayout, rxSupplyLayout, pillLayout, cabinetLayout);
                }
            }
        } else if (string.equals("addMedication")) {
            loadAddMedicationFragment();
        } else if (string.equals("pillbox")) {
            loadPillBoxFragment();
        } else if (string.equals("chemoAdd")) {
            // A null model means a new chemo entry rather than an edit.
            loadAddChemoFragment(null);
        } else if (string.equals("chemoGet")) {
            loadChemoGetFragment();
        } else if (string.equals("incoming")) {
            loadIncomingFragment();
        }
    }

    @Override
    public void itemViewEditClickListener(@NonNull String medicationId) {
        loadEditMedicationFragment(medicationId);
    }

    @Override
    public void itemViewChemoEditClickListener(ChemoDetailModel chemoDetailModel) {
        loadAddChemoFragment(chemoDetailModel);
    }

    //endregion


    public void pillBoxLayoutListener(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                setPillboxTab();
            }
        });
    }

    public void setPillboxTab() {
        // tabName is set before the pillbox loads so a later "close" restores this tab.
        tabName = "pillbox";
        setTabColor(pillLayout, adhLinearLayout, rxSupplyLayout, cabinetLayout, missedLayout);
        loadPillBoxFragment();
    }

    public void cabinetLayoutListener(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tab and recolors before routing through itemViewClickListener, which
                // picks the phone or tablet path.
                tabName = "cabinet";
                setTabColor(cabinetLayout, adhLinearLayout, rxSupplyLayout, pillLayout, missedLayout);
                itemViewClickListener("cabinet");
            }
        });
    }

    public void missedMedLayoutListener(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stores the tab key as "unreported" to match the branch checked on "close".
                tabName = "unreported";
                setTabColor(missedLayout, adhLinearLayout, rxSupplyLayout, pillLayout, cabinetLayout);
                itemViewClickListener("unreported");
            }
        });
    }

    public void asherenceLayoutListener(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // An empty key makes "close" fall to the adherence branch. This tab only recolors
                // the footer and loads no content.
                tabName = "";
                setTabColor(adhLinearLayout, missedLayout, rxSupplyLayout, pillLayout, cabinetLayout);
            }
        });
    }

    public void rxInfoLayoutListener(final View mView) {
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // tabName is left unchanged, so "close" from the chemo list restores the tab that
                // was stored before.
                setTabColor(rxSupplyLayout, missedLayout, adhLinearLayout, pillLayout, cabinetLayout);
                itemViewClickListener("chemoGet");
            }
        });
    }

    /**
     * The first layout is the selected tab and the other four are unselected. Each layout must
     * have an ImageView as child 0 and a TextView as child 1, or the casts below throw
     * ClassCastException.
     */
    public void setTabColor(LinearLayout selectedLayout, LinearLayout normalLayout, LinearLayout normalLayout2, LinearLayout normalLayout3, LinearLayout normalLayout4) {
        // All five backgrounds are set to the same white, so the selected tab differs only by icon
        // tint and text color.
        selectedLayout.setBackgroundColor(getResources().getColor(R.color.white));
        normalLayout.setBackgroundColor(getResources().getColor(R.color.white));
        normalLayout2.setBackgroundColor(getResources().getColor(R.color.white));
        normalLayout3.setBackgroundColor(getResources().getColor(R.color.white));
        normalLayout4.setBackgroundColor(getResources().getColor(R.color.white));

        // The selected tab is made unclickable so tapping the current tab again does nothing; the
        // others can still be tapped.
        selectedLayout.setClickable(false);
        normalLayout.setClickable(true);
        normalLayout2.setClickable(true);
        normalLayout3.setClickable(true);
        normalLayout4.setClickable(true);


        ((ImageView) (selectedLayout.getChildAt(0))).setColorFilter(ContextCompat.getColor(mContext, R.color.water_blue), android.graphics.PorterDuff.Mode.SRC_IN);
        ((TextView) (selectedLayout.getChildAt(1))).setTextColor(mContext.getResources().getColor(R.color.nice_blue));

        ((ImageView) (normalLayout.getChildAt(0))).setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), android.graphics.PorterDuff.Mode.SRC_IN);
        ((TextView) (normalLayout.getChildAt(1))).setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        ((ImageView) (normalLayout2.getChildAt(0))).setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), android.graphics.PorterDuff.Mode.SRC_IN);
        ((TextView) (normalLayout2.getChildAt(1))).setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        ((ImageView) (normalLayout3.getChildAt(0))).setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), android.graphics.PorterDuff.Mode.SRC_IN);
        ((TextView) (normalLayout3.getChildAt(1))).setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));

        ((ImageView) (normalLayout4.getChildAt(0))).setColorFilter(ContextCompat.getColor(mContext, R.color.cigna_gray_text), android.graphics.PorterDuff.Mode.SRC_IN);
        ((TextView) (normalLayout4.getChildAt(1))).setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
    }


    @Override
    public void onHeaderInfoSelected(View currentView) {
        super.onHeaderInfoSelected(currentView);
        // The info popup uses the "mymedication" key, after the base class has handled the header
        // tap.
        showModuleInfoPopup(getActivity(), currentView, "mymedication");

    }

    @Override
    public void onInfoClick(ImageView imgInfo) {
        // Shows the same "mymedication" popup as the header info action, without a call to the
        // base class.
        showModuleInfoPopup(getActivity(), imgInfo, "mymedication");
    }


    void getDiagnosis() {
        // Passes false and the current session token, and handles the reply in diagnosisCallback.
        MedicationWebservices.getInstance(mContext).getDiagnosis(false, UserPreference.getUserData(getActivity()).getSessionToken(), diagnosisCallback);
    }

    /**
     * Created with the instance, so it already exists when getDiagnosis runs during view creation.
     */
    WebServiceV2.WebServiceCallback diagnosisCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject mObjResponse) {
            if (mObjResponse != null) {
                // Only a reply whose "success" is "1" is read; any other reply changes nothing.
                if (mObjResponse.optString("success").equals("1")) {
                    try {
                        JSONObject obj = mObjResponse.getJSONObject("message");
                        if (obj.has("primaryDisease")) {
                            // Example: {"primaryDisease":{"key":"cancer"}} matches, because the
                            // comparison ignores case.
                            if (obj.getJSONObject("primaryDisease").optString("key").equalsIgnoreCase("Cancer")) {
                                isCancerActive = true;
                            }
                        }
                        // getJSONObject throws if "chronicConditions" is missing. The catch below
                        // then skips the visibility update, so the rx supply tab keeps its current
                        // state.
                        if (obj.getJSONObject("chronicConditions").has("cancer")) {
                            isCancerActive = true;
                        }
                        // Shows the rx supply tab only when either check above has marked cancer
                        // as active.
                        if (isCancerActive) {
                            rxSupplyLayout.setVisibility(View.VISIBLE);
                        } else {
                            rxSupplyLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }


        }
    };
}
