package com.prinevio.ichframework.login;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Base of the sign-in screens. A logout opens the sign-in action with KEY_LOGOUT_SESSION_EXTRA
 * telling whether the session ended by time-out.
 */
public class BaseLoginActivity extends AppCompatActivity {

    public static final String KEY_LOGOUT_SESSION_EXTRA = "logout_session";
}
