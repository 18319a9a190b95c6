package com.prinevio.ichframework.navigation;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

/**
 * The left drawer: the user's name and photo (tap to change it) over the list of modules. It is
 * declared in the container's layout; the container calls setUp with the drawer layout once it
 * is inflated.
 */
public class NavigationDrawerLeftFragment extends BaseNavigationDrawer {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.navigation_drawer_left, container, false);
        nav_recycleview = view.findViewById(R.id.nav_recycleview);
        nav_recycleview.setLayoutManager(new LinearLayoutManager(getActivity()));
        userNameText = view.findViewById(R.id.navUserName);
        profileImage = view.findViewById(R.id.navProfileImage);
        caregiverIndicatorImage = view.findViewById(R.id.navCaregiverIndicator);
        setAdapter();
        // a tap on the photo offers a new one (camera or gallery), uploaded by the helper
        helper = new ProfileImageHelper();
        helper.steContext(this);
        helper.setImgViewNav(profileImage);
        profileImage.setOnClickListener(helper::selectImage);
        UserModel user = UserPreference.getUserData(getActivity());
        if (user != null) {
            if (user.isViewingPatient()) {
                setCurrentUser(true, user.getPatientName(), user.getCareGiverImageUrl());
            } else {
                setCurrentUser(false, user.getFullName(), user.getImageURL());
            }
        }
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        registerBroadcastChangerUser();
    }

    @Override
    public void onPause() {
        super.onPause();
        unRegisterBroadcastChangerUser();
    }
}
