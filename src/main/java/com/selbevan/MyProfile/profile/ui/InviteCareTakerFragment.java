/*
 * Collects a caregiver's first name, last name and e-mail, checks the first name and the e-mail,
 * and posts all three to the invite route with the user's session token. The reply arrives in
 * inviteCallback, which hides the progress bar and then either clears the form and shows a success
 * toast or shows the server's message.
 */
package com.selbevan.MyProfile.profile.ui;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileBaseFragment;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * Invites a caregiver by name and e-mail. The invite then shows under the invites sent of the
 * pending requests, where it can be sent again or withdrawn.
 */
public class InviteCareTakerFragment extends ProfileBaseFragment {

    /**
     * Set to the host activity in onCreateView and used for toasts, preferences and the web
     * service calls.
     */
    private Context ctx;
    private EditText firstNameEt, lastNameEt, emailEt;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.myprofile_caretaker_invite_layout, container, false);
        ctx = getActivity();
        firstNameEt = view.findViewById(R.id.first_name);
        lastNameEt = view.findViewById(R.id.last_name);
        emailEt = view.findViewById(R.id.email_et);
        Button inviteButton = view.findViewById(R.id.save_button);
        inviteButton.setOnClickListener(v -> sendInvite());
        setProgressBarLayout(view);
        return view;
    }

    /**
     * Only the first name and the e-mail are required, and the last name may be empty. The checks
     * run in that order, so when both are invalid only the first-name error shows.
     */
    private void sendInvite() {
        String email = emailEt.getText().toString().trim();
        if (TextUtils.isEmpty(firstNameEt.getText().toString().trim())) {
            Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.mp_enter_valid_email));
            return;
        }
        HashMap<String, Object> params = new HashMap<>();
        params.put("firstName", firstNameEt.getText().toString().trim());
        params.put("lastName", lastNameEt.getText().toString().trim());
        params.put("email", email);
        MyProfileWebService.destroy();
        showProgressBar();
        MyProfileWebService.getInstance(ctx).postData(false, inviteCallback, UserPreference.getUserData(ctx).getSessionToken(), ctx,
                getString(R.string.mp_invite_caregiver_post_v2_route), params);
    }

    private final WebServiceV2.WebServiceCallback inviteCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // The reply can arrive after the fragment is detached, and getString needs an attached
            // fragment, so the callback stops here in that case.
            if (!isAdded()) return;
            hideProgressBar();
            // optInt gives 0 when "success" is missing, so only an explicit 1 counts. The fields
            // are cleared only then, so a failed invite keeps the typed values for another try. A
            // null reply just hides the progress bar.
            if (response != null && response.optInt("success") == 1) {
                Utils.showCustomToast(ctx, getString(R.string.mp_dialog_title), getString(R.string.mp_invite_success));
                firstNameEt.setText("");
                lastNameEt.setText("");
                emailEt.setText("");
            } else if (response != null) {
                Utils.showCustomToast(ctx, getString(R.string.mp_dialog_title_error), response.optString("message"));
            }
        }
    };

    @Override
    public void onResume() {
        super.onResume();
        setHeaderName(getString(R.string.mp_invite_caretaker_str), ctx);
    }
}
