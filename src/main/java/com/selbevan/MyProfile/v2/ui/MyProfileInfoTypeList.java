/*
 * Shows the personal-profile categories from profile_array as a list. Tapping a row opens a
 * PersonalChildViewFragment with the row position under "index". On tablets the child is added
 * over the list with a back-stack entry; on phones FragmentUtils.replaceFragment swaps the
 * container. The header is set to the profile title on each resume using the activity captured
 * when the view was built.
 */
package com.selbevan.MyProfile.v2.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.MyProfile.profile.adapter.MyprofileAdapter;
import com.selbevan.MyProfile.tablet.ui.PersonalChildViewFragment;
import com.selbevan.patientapp.R;

public class MyProfileInfoTypeList extends ProfileBaseFragment {

    /**
     * Set from getActivity in getUiControls and used by onResume for the header, so it is null if
     * onResume runs before the view exists.
     */
    private Context ctx;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view =  inflater.inflate(R.layout.my_profile_v2_info_type_list, container, false);
        getUiControls(view);
        return view;
    }

    private void getUiControls(View view) {

        ctx = getActivity();
        ListView lv = view.findViewById(R.id.lv_my_profile_info);
        // The row order of profile_array decides which index each row sends, starting at 0 for the
        // first entry.
        MyprofileAdapter myprofileAdapter = new MyprofileAdapter(getActivity(), getResources().getStringArray(R.array.profile_array));
        lv.setAdapter(myprofileAdapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                callMethod(position);
            }
        });
    }

    private void callMethod(int position) {

        PersonalChildViewFragment childViewFragment = new PersonalChildViewFragment();
        // getFragmentManager returns null when the fragment is not attached.
        FragmentManager mFragmentManager = getFragmentManager();
        Bundle bundle = new Bundle();
        bundle.putInt("index", position);
        childViewFragment.setArguments(bundle);

        // In that null case the tablet branch skips the transaction, so a tap does nothing. Unlike
        // the sibling lists, the child is added without a tag.
        if(Utils.isTablet(getActivity())) {
            if (mFragmentManager != null)
                mFragmentManager.beginTransaction().add(R.id.fl_my_profile_container, childViewFragment).addToBackStack(null).commit();
        } else
            FragmentUtils.replaceFragment(getActivity(), childViewFragment, R.id.fl_my_profile_container);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The header is reset on every resume, so it shows the profile title again when a child
        // fragment is popped.
        setHeaderName(getString(R.string.mp_title), ctx);
    }
}
