/*
 * Hosts the profile screens in a single container, fl_my_profile_container. The "screenType"
 * intent extra picks the first list: 101 profile, 102 medical history, 103 medical providers, 104
 * caregivers. The activity also implements the medical-history and medical-provider callback
 * interfaces, so the list and detail fragments ask it to open the next screen. Medical-history
 * screens are mostly added on top of the current one with a back-stack entry, while
 * medical-provider screens replace it. The overloads without a RefreshDetailsListener are left
 * empty.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.community.ui.MyProfileFragment;
import com.prinevio.ichframework.medicalsummary.msinterface.MedicalHistroyInterface;
import com.prinevio.ichframework.medicalsummary.msinterface.RefreshDetailsListener;
import com.prinevio.ichframework.pharmacy.ui.callback.MedicalProviderInterface;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.ui.AddAllergyFragment;
import com.selbevan.MyProfile.profile.ui.AddFamilyMemberFragment;
import com.selbevan.MyProfile.profile.ui.AddMedicalContactFragment;
import com.selbevan.MyProfile.profile.ui.AddPharmacyHospitalFragment;
import com.selbevan.MyProfile.profile.ui.AddPrimaryDiseaseFragment;
import com.selbevan.MyProfile.profile.ui.AllergyHistoryFragment;
import com.selbevan.MyProfile.profile.ui.ChronicConditionNew;
import com.selbevan.MyProfile.profile.ui.EncounterFragment;
import com.selbevan.MyProfile.profile.ui.FamilyMemberDetailFragment;
import com.selbevan.MyProfile.profile.ui.MedicalContactsDetailFragment;
import com.selbevan.MyProfile.profile.ui.PharmacyHospitalDetailsFragment;
import com.selbevan.MyProfile.profile.ui.PrimaryDiseaseDetailsFragment;
import com.selbevan.patientapp.R;

public class MyProfileContainerActivity extends BaseToolBarActivity implements View.OnClickListener, MedicalHistroyInterface, MedicalProviderInterface {

    /**
     * Each of the four list screens is cached in its own field and created only on first use, so a
     * repeated callFragment with the same type reuses that instance.
     */
    private MyProfileInfoTypeList myProfileInfoTypeList = null;
    private CaregiverInfoTypeList caregiverInfoTypeList = null;
    private MedicalHistoryElementsListFragment myMedicalHistoryList = null;
    private MyMedicalProvidersInfoTypeList myMedicalProvidersInfoTypeList = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.appcompact_toolbar);
        setColor(R.color.color_profile_management_theme);

        getUiControls();
    }

    @Override
    public void getUiControls() {
        super.getUiControls();

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitleTextColor(Utils.getColor(this, R.color.black_11));
        setColor(R.color.color_profile_management_theme);
        setSupportActionBar(toolbar);

        Intent intent = getIntent();

        // A missing extra defaults to 0, which matches no case in callFragment, so the container
        // stays empty.
        int type = intent.getIntExtra("screenType", 0);
        // After recreation, for example a rotation, the fragment manager restores the previous
        // fragment into the container, so the first screen is only created when nothing is there
        // yet.
        if (getSupportFragmentManager().findFragmentById(R.id.fl_my_profile_container) == null)
            callFragment(type);
    }

    @Override
    public void onClick(View v) {
        backHandler();
    }

    /**
     * Values other than 101 to 104 fall through the switch and show nothing.
     */
    private void callFragment(int type) {
        switch (type) {
            case 101:
                myProfile();
                break;
            case 102:
                history();
                break;
            case 103:
                provider();
                break;
            case 104:
                caregiver();
                break;
        }
    }

    private void myProfile() {

        if(myProfileInfoTypeList == null)
            myProfileInfoTypeList = new MyProfileInfoTypeList();

        // This commit has no addToBackStack, so the first profile list is the bottom of the stack
        // and Back from it does not leave an empty container. The other three types go through
        // FragmentUtils.replaceFragmentWithoutStack instead.
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, myProfileInfoTypeList).commit();
    }

    private void history() {

        if(myMedicalHistoryList == null)
            myMedicalHistoryList = new MedicalHistoryElementsListFragment();

        FragmentUtils.replaceFragmentWithoutStack(MyProfileContainerActivity.this, myMedicalHistoryList, R.id.fl_my_profile_container);
    }

    private void provider() {

        if(myMedicalProvidersInfoTypeList == null)
            myMedicalProvidersInfoTypeList = new MyMedicalProvidersInfoTypeList();

        FragmentUtils.replaceFragmentWithoutStack(MyProfileContainerActivity.this, myMedicalProvidersInfoTypeList, R.id.fl_my_profile_container);
    }

    private void caregiver() {

        if(caregiverInfoTypeList == null)
            caregiverInfoTypeList = new CaregiverInfoTypeList();

        FragmentUtils.replaceFragmentWithoutStack(MyProfileContainerActivity.this, caregiverInfoTypeList, R.id.fl_my_profile_container);
    }


    //START: Medical History

    /**
     * Medical History
     */
    private AllergyHistoryFragment allergyHistoryFragment = null;

    /**
     * Only index 0 (primary disease details) and index 1 (chronic conditions) open a screen; any
     * other index is ignored.
     */
    @Override
    public void loadMedicalHistoryFragment(int index, Bundle bundle, RefreshDetailsListener refreshListener) {


        if (index == 0) {
            loadPrimaryDiseaseFragment(bundle, refreshListener);
        } else if (index == 1) {
            openMedicalHistoryChronicConditionFragment(bundle, refreshListener);
        }
    }

    private void openMedicalHistoryChronicConditionFragment(Bundle bundle, RefreshDetailsListener refreshListener) {
        ChronicConditionNew chronicConditionNew = new ChronicConditionNew();
        chronicConditionNew.setArguments(bundle);
        chronicConditionNew.setRefreshListener(refreshListener);
        // add keeps the list underneath, and the back-stack entry lets Back remove the new
        // fragment and reveal the list again.
        getSupportFragmentManager().beginTransaction().addToBackStack(null)
                .add(R.id.fl_my_profile_container, chronicConditionNew).commit();
    }

    @Override
    public void loadSurgicalHistoryFragment(Bundle bundle, RefreshDetailsListener refreshListener) {
        EncounterFragment encounterFragment = new EncounterFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        encounterFragment.setArguments(bundle);
        // The refresh listener is handed to the encounter screen so it can report changes back to
        // whichever screen opened it.
        encounterFragment.setRefreshListener(refreshListener);
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .add(R.id.fl_my_profile_container, encounterFragment)
                .commit();
    }

    /**
     * Social history has no screen in this activity, so the call does nothing.
     */
    @Override
    public void loadSocialHistoryFragment(int index) {

    }

    private void loadPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener refreshDetails) {
        PrimaryDiseaseDetailsFragment primaryDiseaseDetailsFragment = new PrimaryDiseaseDetailsFragment();
        FragmentManager fragmentManager = getSupportFragmentManager();
        primaryDiseaseDetailsFragment.setArguments(bundle);
        primaryDiseaseDetailsFragment.setRefreshListener(refreshDetails);
        fragmentManager.beginTransaction()
                .addToBackStack(null)
                .add(R.id.fl_my_profile_container, primaryDiseaseDetailsFragment)
                .commit();
    }

    /**
     * The overload without a listener is a no-op; only the version taking a RefreshDetailsListener
     * opens the add screen.
     */
    @Override
    public void loadAddPrimaryDiseaseFragment(@Nullable Bundle bundle) {

    }

    @Override
    public void loadAddPrimaryDiseaseFragment(Bundle bundle, RefreshDetailsListener refreshDetails) {
        AddPrimaryDiseaseFragment primaryDiseaseFragment = new AddPrimaryDiseaseFragment();
        // addToBackStack is set before the add, and the order inside one transaction does not
        // matter because commit applies both together.
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction().addToBackStack(null);
        primaryDiseaseFragment.setArguments(bundle);
        primaryDiseaseFragment.setRefreshListener(refreshDetails);
        fragmentTransaction.add(R.id.fl_my_profile_container, primaryDiseaseFragment).commit();
    }

    @Override
    public void loadFamilyHistoryFragment(Bundle bundle) {

    }

    @Override
    public void loadFamilyHistoryFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        openFamilyDetailsFragment(bundle, refreshDetailsListener);
    }

    @Override
    public void loadFamilyMemberFragment(Bundle bundle) {

    }

    @Override
    public void loadFamilyMemberFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        // Only the listener reaches the add-family-member screen; the bundle argument is not
        // passed on.
        addFamilyMemberFragment(refreshDetailsListener);
    }

    @Override
    public void loadAllergyHistoryFragment() {

    }

    @Override
    public void loadAllergyHistoryFragment(RefreshDetailsListener refreshDetailsListener) {
        openAllergiesHistoryFragment(refreshDetailsListener);
    }

    @Override
    public void loadAddAllergyFragment(int type, String name, String symptom, String id) {

    }

    @Override
    public void loadAddAllergyFragment(int type, String name, String symptom, String id, RefreshDetailsListener refreshDetailsListener) {

        AddAllergyFragment addAllergyFragment = new AddAllergyFragment();
        Bundle bundle = new Bundle();

        // type 2 means an existing allergy is being edited
        if (type == 2) {
            bundle.putString("name", name);
            bundle.putString("symptom", symptom);
            bundle.putString("id", id);
        }
        // Any type other than 2 leaves the bundle empty, so the fragment receives no name, symptom
        // or id.
        addAllergyFragment.setArguments(bundle);
        addAllergyFragment.setRefreshDetailsListener(refreshDetailsListener);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_my_profile_container, addAllergyFragment, AddAllergyFragment.class.getName()).addToBackStack(null).commit();
    }

    private void openFamilyDetailsFragment(Bundle bundle, RefreshDetailsListener refreshDetailsListener) {
        FamilyMemberDetailFragment chronicConditionNew = new FamilyMemberDetailFragment();
        // Giving the detail screen this activity as its MedicalHistroyInterface lets it call back
        // into methods such as loadFamilyMemberFragment.
        chronicConditionNew.setMedicalHistoryListener(this);
        chronicConditionNew.setArguments(bundle);
        chronicConditionNew.setRefreshDetailsListener(refreshDetailsListener);
        // The fragment is tagged with MyProfileFragment.TAG, and addFamilyMemberFragment uses the
        // same tag.
        getSupportFragmentManager().beginTransaction().add(R.id.fl_my_profile_container, chronicConditionNew, MyProfileFragment.TAG).addToBackStack(null).commit();
    }

    private void addFamilyMemberFragment(RefreshDetailsListener refreshListener) {
        AddFamilyMemberFragment addFamilyMemberFragment = new AddFamilyMemberFragment();
        addFamilyMemberFragment.setMedicalHistoryListener(this);
        addFamilyMemberFragment.setRefreshDetailsListener(refreshListener);
        getSupportFragmentManager().beginTransaction().add(R.id.fl_my_profile_container, addFamilyMemberFragment, MyProfileFragment.TAG).addToBackStack(null).commit();
    }

    //END: Medical History


    private void openAllergiesHistoryFragment(RefreshDetailsListener refreshDetailsListener) {
        // One AllergyHistoryFragment instance is kept in the field and reused on every call; the
        // refresh listener argument is not given to it.
        if (allergyHistoryFragment == null)
            allergyHistoryFragment = new AllergyHistoryFragment();

        getSupportFragmentManager().beginTransaction().add(R.id.fl_my_profile_container, allergyHistoryFragment, AllergyHistoryFragment.class.getSimpleName()).addToBackStack(null).commit();
    }



    //START: Medical Provider
    @Override
    public void loadMyMedicalContactsDetailsFragment(@Nullable Bundle bundle) {
        openMedicalContactsDetailsFragment(bundle);
    }

    @Override
    public void loadMyPharmacyDetailFragment(@Nullable Bundle bundle) {
        openPharmacyHospitalDetailsFragment(bundle);
    }

    @Override
    public void addMedicalContact() {

        openAddMedicalContactsFragment();
    }

    @Override
    public void addPharmacyHospital(String tag) {
        addPharmacyHospitalFragment(tag);
    }

    private void openMedicalContactsDetailsFragment(Bundle bundle) {
        MedicalContactsDetailFragment myProfileFragment = new MedicalContactsDetailFragment();
        myProfileFragment.setArguments(bundle);
        // Provider detail screens replace the current fragment rather than stacking on it. The
        // back-stack entry is named after the class, so a popBackStack by that name can return
        // here.
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fl_my_profile_container, myProfileFragment, MedicalContactsDetailFragment.class.getSimpleName())
                .addToBackStack(MedicalContactsDetailFragment.class.getSimpleName()).commit();
    }

    private void openAddMedicalContactsFragment() {

        AddMedicalContactFragment addContactFragment = new AddMedicalContactFragment();
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        // These two enter and exit animations apply when the transaction is committed. Because no
        // pop animations are given, Back uses the default transition.
        transaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        transaction.replace(R.id.fl_my_profile_container, addContactFragment, AddMedicalContactFragment.class.getSimpleName())
                .addToBackStack(null).commit();
    }

    private void openPharmacyHospitalDetailsFragment(Bundle bundle) {
        PharmacyHospitalDetailsFragment pharmacyHospitalDetailsFragment = new PharmacyHospitalDetailsFragment();
        // With a null bundle no arguments are set, so the fragment's getArguments returns null.
        if (bundle != null)
            pharmacyHospitalDetailsFragment.setArguments(bundle);

        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, pharmacyHospitalDetailsFragment,
                PharmacyHospitalDetailsFragment.class.getSimpleName())
                .addToBackStack(PharmacyHospitalDetailsFragment.class.getSimpleName()).commit();


    }

    private void addPharmacyHospitalFragment(String tag) {
        AddPharmacyHospitalFragment addContactFragment = new AddPharmacyHospitalFragment();
        Bundle bundle = new Bundle();
        // The tag is passed both as the "tag" argument and as the fragment's tag, so
        // findFragmentByTag with the same string finds this fragment.
        bundle.putString("tag", tag);
        addContactFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().replace(R.id.fl_my_profile_container, addContactFragment, tag)
                .addToBackStack(null).commit();


    }

    //END: Medical Provider




    @Override
    public void loadMedicalHistoryFragment(int index) {

    }

    /**
     * Both this overload and loadMedicalHistoryFragment(int) do nothing here; screens open only
     * through the variants that take a RefreshDetailsListener.
     */
    @Override
    public void loadSurgicalHistoryFragment(Bundle intent) {

    }
}
