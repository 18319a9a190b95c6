/*
 * Forgot-password screen shown inside LoginActivity. The reset button validates the typed
 * username, adds +1 to phone numbers, and asks UserWebService to send a reset; resetPassCallback
 * handles the reply. A success value of 1 with a message shows a toast and closes the screen, 0
 * with a message shows a modal dialog with that text, and any other reply is ignored.
 * removeFragment, used by the back link and on success, restores the host's login section, removes
 * this fragment and pops one back-stack entry if any exist. mContext is the host activity captured
 * in onCreateView and is cast to LoginActivity there.
 */
package com.selbevan.patientapp.ui.signin;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

import org.json.JSONException;
import org.json.JSONObject;

public class ForgotPasswordFragment extends Fragment implements View.OnClickListener {

    private Context mContext;
    private TextView mTvBackToSignIn;
    TextView mTvResetText;
    private EditText userName;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.forgotpassword_view, container, false);
        // Captured before initViews, which uses it right away for resources; the callback and
        // removeFragment also rely on it later.
        mContext = getActivity();
        initViews(view);
        return view;
    }

    private void initViews(View view) {
        TextView mTvResetPasswordSubmit = (TextView) view.findViewById(R.id.resetPassButton);
        userName = (EditText) view.findViewById(R.id.userName);
        mTvResetText = (TextView) view.findViewById(R.id.resetText);
        mTvResetText.setText(mContext.getResources().getString(R.string.reset_text));

        mTvResetPasswordSubmit.setOnClickListener(v -> {
            String uname = userName.getText().toString();
            // Checking for empty input first shows the error without calling the validators.
            if (uname.isEmpty()) {
                userName.setError(mContext.getResources().getString(R.string.invalid_username_msg));
                return;
            }

            // The input passes if either check accepts it. For example, "abc" fails both, gets the
            // error and sends no request.
            if (!Utils.isValidEmail(uname) && !Utils.isValidPhoneNo(uname)) {
                userName.setError(getResources().getString(R.string.invalid_username_msg));
                return;
            }
            String username = uname;
            // Phone input is replaced by the Utils result with "+1" in front; e-mail input is sent
            // as typed.
            if (Utils.isValidPhoneNo(uname)) {
                username = Utils.getValidMobileNo(uname);
                username = "+1" + username;
            }

            // The reply arrives later on resetPassCallback, possibly after the fragment has been
            // removed, which the callback checks with isAdded.
            UserWebService.getInstance(mContext).forgotPassword(true, resetPassCallback, username, mContext);

        });


        mTvBackToSignIn = (TextView) view.findViewById(R.id.tv_back_sign_in);

        // Leaves without a request, by the same path used after a successful reset.
        mTvBackToSignIn.setOnClickListener(view1 -> removeFragment());
    }

    @Override
    public void onClick(View view) {
    }

    public void showNoUserDialog(String msg) {
        LayoutInflater mLayoutInflater = (LayoutInflater) getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent because setContentView on the dialog gives the view its
        // window.
        View mView = mLayoutInflater.inflate(R.layout.no_user_popup_view, null);
        TextView mBtnOk = (TextView) mView.findViewById(R.id.okText);
        TextView mTvMsg = (TextView) mView.findViewById(R.id.msgTv);
        mTvMsg.setText(msg);

        final Dialog dialog = new Dialog(getActivity(), R.style.DialogSlideAnim);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(mView);
        // Not cancelable, so only the OK button closes the dialog; the transparent window
        // background lets the popup layout's own drawing show.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        wmlp.copyFrom(dialog.getWindow().getAttributes());
        dialog.getWindow().setAttributes(wmlp);
        dialog.show();

        mBtnOk.setOnClickListener(view -> dialog.dismiss());
    }


    private void removeFragment() {
        // Requires the host to be a LoginActivity, as the cast would throw for any other activity;
        // the null check only covers a call before onCreateView has set mContext.
        LoginActivity loginActivity = (LoginActivity) mContext;
        if (loginActivity != null) {
            loginActivity.visibleLoginSection();
        }
        getActivity().getSupportFragmentManager().beginTransaction().remove(this).commit();
        // Pops one entry after the removal is committed, so an entry added with this fragment does
        // not stay on the back stack.
        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    WebServiceV2.WebServiceCallback resetPassCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            if (response == null) {
                return;
            }

            // Stops handling once the fragment has left its activity, since removeFragment and
            // showNoUserDialog both call getActivity().
            if(!isAdded()) {
                return;
            }

            try {
                // A success of 1 without a message does nothing, so the screen stays open; a
                // missing or other success value also falls through with no feedback.
                if (response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                    if (response.has(Constants.MESSAGE_KEY)) {
                        Toast.makeText(mContext, response.getString(Constants.MESSAGE_KEY), Toast.LENGTH_LONG).show();
                        removeFragment();
                    }
                } else if(response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 0) {
                    if (response.has(Constants.MESSAGE_KEY)) {
                        showNoUserDialog(response.getString(Constants.MESSAGE_KEY));
                    }
                }
            } catch (JSONException e) {
                // Malformed replies are only logged, and the user sees no message.
                e.printStackTrace();
            }
        }
    };
}
