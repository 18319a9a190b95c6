/*
 * Runs sign-in and sign-up through two sections of one layout plus fragments placed in
 * fm_container. Showing a fragment hides both sections, and when the back stack empties the
 * sign-in section comes back. Sign-in and sign-up both end in loginCallback. At sign-up the
 * disclaimers come before the account request, while at sign-in they follow the server's answer.
 * mRegistationModel is set when the sign-up section opens and carries the form from register to
 * the disclaimer fragment and back.
 */
package com.selbevan.patientapp.ui.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.login.BaseLoginActivity;
import com.prinevio.ichframework.login.DisclaimerFragment;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.dashboard.ui.v2.AppIntroductionActivity;
import com.selbevan.patientapp.R;
import com.selbevan.patientapp.UIController;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * The launcher and sign-in screen ("<package>.login"). A signed-in user goes on to the home
 * screen. Sign-in (user name and password, or the SSO token of CignaPreSignInActivity) ends in
 * loginCallback, which stores the user, asks for the disclaimers the server still wants accepted,
 * then opens the introduction until the user turns it off, else the home screen. The "userData"
 * extra (an invitation link, RegistationModel) opens the sign-up section instead.
 */
public class LoginActivity extends BaseLoginActivity implements DisclaimerFragment.DisclaimerCallBack {
    private static final String TAG = "LoginActivity";
    public static final String EXTRA_USER_DATA = "userData";
    /** Sign-up with an e-mail address or phone number and a password, the app's only kind. */
    public static final int REGISTRATION_TYPE_EMAIL = 1;

    protected int registrationType = REGISTRATION_TYPE_EMAIL;
    private View mLoginSection;
    private View mRegistrationSection;
    private EditText mUserName;
    private EditText mPassword;
    private EditText mFirstName;
    private EditText mLastName;
    private EditText mRegUserName;
    private EditText mRegPassword;
    private EditText mAffiliationCode;
    private RegistationModel mRegistationModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A service kept from an earlier screen would run its requests on that screen.
        UserWebService.destroy();
        setContentView(R.layout.activity_login);
        initViews();
        setSelbevanFooter();
        // The forgot-password and disclaimer fragments hide both sections; once the last of them
        // is popped, the sign-in fields show again.
        getSupportFragmentManager().addOnBackStackChangedListener(() -> {
            if (getSupportFragmentManager().getBackStackEntryCount() == 0)
                visibleLoginSection();
        });
        // A start carrying KEY_LOGOUT_SESSION_EXTRA shows the session-expired dialog over the
        // sign-in screen.
        if (getIntent().getBooleanExtra(KEY_LOGOUT_SESSION_EXTRA, false)) {
            Utils.showCustomDialog(this, "", getString(R.string.session_expired_msg));
        }
        // An invitation wins over an existing sign-in: with a RegistationModel extra, the sign-up
        // section opens even for a signed-in user.
        Serializable userData = getIntent().getSerializableExtra(EXTRA_USER_DATA);
        if (userData instanceof RegistationModel) {
            showRegistrationSection((RegistationModel) userData);
        } else if (Utils.isLogedIn(this)) {
            UIController.getInstance(this).startActivity(Constants.Activities.DASHBOARD);
            // Finishing removes this screen, so going back from the home screen does not return
            // here.
            finish();
        }
    }

    private void initViews() {
        mLoginSection = findViewById(R.id.login_section);
        mRegistrationSection = findViewById(R.id.registration_section);
        mUserName = findViewById(R.id.login_user_name);
        mPassword = findViewById(R.id.login_password);
        mFirstName = findViewById(R.id.register_first_name);
        mLastName = findViewById(R.id.register_last_name);
        mRegUserName = findViewById(R.id.register_user_name);
        mRegPassword = findViewById(R.id.register_password);
        mAffiliationCode = findViewById(R.id.register_affiliation_code);
        findViewById(R.id.login_button).setOnClickListener(v -> doLogin());
        findViewById(R.id.forgot_password).setOnClickListener(v -> showForgotPassword());
        findViewById(R.id.register_button).setOnClickListener(v -> register());
        findViewById(R.id.register_back_sign_in).setOnClickListener(v -> visibleLoginSection());
    }

    /**
     * The version line at the bottom of the sign-in screens.
     */
    protected void setSelbevanFooter() {
        TextView footer = findViewById(R.id.footer_text);
        if (footer != null)
            footer.setText(getString(R.string.login_footer, Utils.getVersionName(this)));
    }

    /**
     * Shows the sign-in fields again (after forgot password, sign-up or a declined disclaimer).
     */
    public void visibleLoginSection() {
        if (mLoginSection != null)
            mLoginSection.setVisibility(View.VISIBLE);
        if (mRegistrationSection != null)
            mRegistrationSection.setVisibility(View.GONE);
    }

    private void hideSections() {
        if (mLoginSection != null)
            mLoginSection.setVisibility(View.GONE);
        if (mRegistrationSection != null)
            mRegistrationSection.setVisibility(View.GONE);
    }

    private void doLogin() {
        // Only the user name is trimmed; the password is sent as typed. The first empty field gets
        // an error and stops the sign-in.
        String userName = mUserName.getText().toString().trim();
        String password = mPassword.getText().toString();
        if (userName.isEmpty()) {
            mUserName.setError(getString(R.string.invalid_username_msg));
            return;
        }
        if (password.isEmpty()) {
            mPassword.setError(getString(R.string.enter_password));
            return;
        }
        UserWebService.getInstance(this).doLogin(true, loginCallback, userName, password);
    }

    private void showForgotPassword() {
        hideSections();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fm_container, new ForgotPasswordFragment(), "ForgotPassword")
                .addToBackStack("ForgotPassword").commit();
    }

    /**
     * Keeps the model so register can write the form into it and a declined disclaimer can refill
     * the form from it.
     */
    private void showRegistrationSection(RegistationModel model) {
        mRegistationModel = model;
        mFirstName.setText(model.getFirstName());
        mLastName.setText(model.getLastName());
        mRegUserName.setText(model.getUsername());
        mAffiliationCode.setText(model.getAffiliationCode());
        if (mLoginSection != null)
            mLoginSection.setVisibility(View.GONE);
        mRegistrationSection.setVisibility(View.VISIBLE);
    }

    /**
     * Checks the sign-up fields, then asks for the disclaimers; the account is created once they
     * are accepted.
     */
    private void register() {
        String userName = mRegUserName.getText().toString().trim();
        String password = mRegPassword.getText().toString();
        if (mFirstName.getText().toString().trim().isEmpty()) {
            mFirstName.setError(getString(R.string.signup_first_name_required));
            return;
        }
        if (mLastName.getText().toString().trim().isEmpty()) {
            mLastName.setError(getString(R.string.signup_last_name_required));
            return;
        }
        // The checks run in this order and stop at the first failure, marking only that field; the
        // user name passes as either an e-mail address or a phone number.
        if (!Utils.isValidEmail(userName) && !Utils.isValidPhoneNo(userName)) {
            mRegUserName.setError(getString(R.string.invalid_username_msg));
            return;
        }
        if (!Utils.isPasswordValid(password)) {
            mRegPassword.setError(getString(R.string.password_length));
            return;
        }
        // Fields are copied into the model only after every check passes, all trimmed except the
        // password.
        mRegistationModel.setFirstName(mFirstName.getText().toString().trim());
        mRegistationModel.setLastName(mLastName.getText().toString().trim());
        mRegistationModel.setUsername(userName);
        mRegistationModel.setPassword(password);
        mRegistationModel.setAffiliationCode(mAffiliationCode.getText().toString().trim());
        // No request goes out yet: the disclaimer fragment gets the model, and doRegistration runs
        // from onDisclaimersAccepted.
        showDisclaimersView(false, null);
    }

    /**
     * The answer of sign-in, SSO sign-in and sign-up: the user (UserModel) on success, else the
     * server's message.
     */
    protected WebServiceV2.WebServiceCallback loginCallback = response -> {
        // The isFinishing check stops a late answer from opening dialogs or screens on a closing
        // activity.
        if (response == null || isFinishing())
            return;
        if (response.optInt(Constants.SUCCESS_KEY) != 1) {
            // Shows the server's message when present, otherwise the login_failed text.
            Utils.showCustomDialog(this, "", response.optString(Constants.MESSAGE_KEY, getString(R.string.login_failed)));
            return;
        }
        // On success, the message must be a JSON object holding the user; anything else is logged
        // and the screen stays as it is.
        JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
        if (message == null) {
            LogUtils.LOGE(TAG, "sign-in answer without a user");
            return;
        }
        UserModel user = new Gson().fromJson(message.toString(), UserModel.class);
        // The user is stored before the disclaimer step; onDisclaimersRejected later clears the
        // session token if the user declines.
        UserPreference.setUserData(this, user);
        // The live-help flag follows whether the user's "video" module is enabled.
        AppSharedPref.setLiveHelpFlag(this, user.isModuleEnabled("video"));
        // Either disclaimer flag is enough to show the fragment, along with the disclaimers the
        // answer carried.
        if (user.isShowTermsOfServiceDisclaimer() || user.isShowHipaaDisclaimer()) {
            showDisclaimersView(true, user.getDisclaimers());
        } else {
            startHome();
        }
    };

    /**
     * The introduction while the user has not turned it off, else the home screen.
     */
    private void startHome() {
        // The introduction opens while getIntroSliderVisiblity is false; in both cases this screen
        // finishes.
        if (!AppSharedPref.getIntroSliderVisiblity(this)) {
            startActivity(new Intent(this, AppIntroductionActivity.class));
        } else {
            UIController.getInstance(this).startActivity(Constants.Activities.DASHBOARD);
        }
        finish();
    }

    public void showDisclaimersView(boolean isLogin, Disclaimers disclaimers) {
        DisclaimerFragment disclaimerFragment = new DisclaimerFragment();
        disclaimerFragment.setDisclaimerCallBack(this);
        // At sign-in no registration model is passed; at sign-up the stored model goes along, with
        // the null disclaimers that register passes.
        disclaimerFragment.initFragment(isLogin ? null : mRegistationModel, isLogin, disclaimers, registrationType);
        hideSections();
        getSupportFragmentManager().beginTransaction().replace(R.id.fm_container, disclaimerFragment,
                "Disclaimer").addToBackStack("Disclaimer").commit();
    }

    @Override
    public void onDisclaimersAccepted(boolean isLogin, RegistationModel registationModel, int registrationType) {
        // popBackStack is posted rather than run at once; the back-stack listener shows the
        // sign-in fields when it runs.
        getSupportFragmentManager().popBackStack();
        if (isLogin) {
            startHome();
        } else {
            // The sign-up answer comes back through loginCallback, so a new account goes through
            // the same storing, disclaimer check and home path as a sign-in.
            UserWebService.getInstance(this).doRegistration(true, loginCallback, registationModel);
        }
    }

    /**
     * Declining at sign-in signs the user out again; at sign-up it goes back to the form.
     */
    @Override
    public void onDisclaimersRejected(boolean isLogin) {
        // The pop runs now, so the back-stack listener has already shown the sign-in fields by the
        // time showRegistrationSection hides them again for sign-up.
        getSupportFragmentManager().popBackStackImmediate();
        if (isLogin) {
            UserPreference.setSessionToken(this, null);
        } else {
            showRegistrationSection(mRegistationModel);
        }
    }
}
