/*
 * Walks the user through a queue of disclaimers, one on screen at a time, and reports to
 * DisclaimerCallBack when the queue empties or the user rejects. initFragment must run before the
 * view is created, because onCreateView reads its values to build the queue. At sign-in the queue
 * comes from the stored user's flags; at sign-up it is built by fetching each type from the server
 * in turn. Accept removes the head of mPending and shows the next disclaimer; at sign-in this
 * happens only after the server confirms.
 */
package com.prinevio.ichframework.login;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Shows the account disclaimers (terms of service, privacy notice) one after the other. At sign-in
 * these are the ones the server still asks the user for, and each acceptance is sent to the
 * server; at sign-up they are fetched by type and their acceptance travels with the new account
 * (RegistationModel). The host hears the outcome through DisclaimerCallBack.
 */
public class DisclaimerFragment extends Fragment {
    private static final String TAG = "DisclaimerFragment";
    /** The account disclaimers a new user accepts, by their type. */
    private static final String TYPE_TERMS_OF_SERVICE = "termsOfService";
    private static final String TYPE_HIPAA = "hipaa";

    public interface DisclaimerCallBack {
        /**
         * registrationType comes back unchanged from initFragment.
         */
        void onDisclaimersAccepted(boolean isLogin, RegistationModel registationModel, int registrationType);

        /**
         * A rejection leaves the queue as it is; the host decides what follows.
         */
        void onDisclaimersRejected(boolean isLogin);
    }

    private DisclaimerCallBack mCallBack;
    private RegistationModel mRegistationModel;
    private boolean isLogin;
    private Disclaimers mDisclaimers;
    private int mRegistrationType;
    /** Disclaimers still to show; the first is on screen. */
    private final ArrayList<Disclaimer> mPending = new ArrayList<>();
    /** Types still to fetch at sign-up. */
    private final ArrayList<String> mTypesToFetch = new ArrayList<>();
    private TextView mTitle;
    private WebView mText;

    public void setDisclaimerCallBack(DisclaimerCallBack callBack) {
        mCallBack = callBack;
    }

    /**
     * Must run before onCreateView, which reads these fields; nothing here touches the view.
     */
    public void initFragment(RegistationModel registationModel, boolean isLogin, Disclaimers disclaimers,
                             int registrationType) {
        mRegistationModel = registationModel;
        this.isLogin = isLogin;
        mDisclaimers = disclaimers;
        mRegistrationType = registrationType;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.disclaimer_dialog, container, false);
        // Touches stay on this screen instead of reaching the sign-in views below it.
        view.setClickable(true);
        mTitle = view.findViewById(R.id.disclaimer_title);
        mText = view.findViewById(R.id.disclaimer_text);
        view.findViewById(R.id.disclaimer_accept).setOnClickListener(v -> accept());
        view.findViewById(R.id.disclaimer_reject).setOnClickListener(v -> {
            if (mCallBack != null)
                mCallBack.onDisclaimersRejected(isLogin);
        });
        // Cleared so a recreated view rebuilds the queue from scratch instead of appending to it.
        mPending.clear();
        mTypesToFetch.clear();
        if (isLogin) {
            UserModel user = UserPreference.getUserData(getActivity());
            // Without Disclaimers or a stored user the queue stays empty, and showNext reports
            // acceptance at once.
            if (mDisclaimers != null && user != null) {
                // Terms of service is queued before the HIPAA disclaimer. Each is queued only when
                // the user's flag asks for it and the server supplied it.
                if (user.isShowTermsOfServiceDisclaimer() && mDisclaimers.getTermsOfServiceDisclaimer() != null)
                    mPending.add(mDisclaimers.getTermsOfServiceDisclaimer());
                if (user.isShowHipaaDisclaimer() && mDisclaimers.getHipaaDisclaimer() != null)
                    mPending.add(mDisclaimers.getHipaaDisclaimer());
            }
            showNext();
        } else {
            // Same order as at sign-in, with terms of service first.
            mTypesToFetch.add(TYPE_TERMS_OF_SERVICE);
            mTypesToFetch.add(TYPE_HIPAA);
            fetchNext();
        }
        return view;
    }

    /**
     * Sign-up: the disclaimers come from the server one type at a time, then are shown in order.
     */
    private void fetchNext() {
        if (mTypesToFetch.isEmpty()) {
            showNext();
            return;
        }
        // Requests run one after another because each reply starts the next fetch, so mPending
        // keeps the type order.
        String type = mTypesToFetch.remove(0);
        UserWebService.getInstance(getActivity()).getDisclaimers(true, response -> {
            // A reply that arrives after detaching stops the chain, and nothing is shown or
            // reported.
            if (!isAdded())
                return;
            Disclaimer disclaimer = parseDisclaimer(response);
            // A type the server doesn't return is logged and skipped, so sign-up shows only the
            // disclaimers found.
            if (disclaimer != null)
                mPending.add(disclaimer);
            else
                LogUtils.LOGE(TAG, "no disclaimer of type " + type);
            fetchNext();
        }, type);
    }

    private Disclaimer parseDisclaimer(JSONObject response) {
        if (response == null || response.optInt(Constants.SUCCESS_KEY) != 1)
            return null;
        JSONObject message = response.optJSONObject(Constants.MESSAGE_KEY);
        // The message must be a JSON object; Gson maps its fields onto Disclaimer.
        return message == null ? null : new Gson().fromJson(message.toString(), Disclaimer.class);
    }

    private void showNext() {
        // With nothing pending, acceptance is reported at once, for example at sign-in when the
        // user owes neither disclaimer.
        if (mPending.isEmpty()) {
            if (mCallBack != null)
                mCallBack.onDisclaimersAccepted(isLogin, mRegistationModel, mRegistrationType);
            return;
        }
        Disclaimer disclaimer = mPending.get(0);
        // Falls back to the generic disclaimer title. The text is loaded as HTML and is empty when
        // missing.
        mTitle.setText(disclaimer.getTitle() != null ? disclaimer.getTitle() : getString(R.string.disclaimer));
        mText.loadDataWithBaseURL(null, disclaimer.getText() == null ? "" : disclaimer.getText(),
                "text/html", "UTF-8", null);
    }

    private void accept() {
        // Ignores taps once the queue is empty.
        if (mPending.isEmpty())
            return;
        final Disclaimer disclaimer = mPending.get(0);
        if (!isLogin) {
            // Sent with the new account.
            if (mRegistationModel != null) {
                // Only the matching flag is set; a disclaimer of another type moves on without
                // setting any flag.
                if (TYPE_TERMS_OF_SERVICE.equals(disclaimer.getType()))
                    mRegistationModel.setShowTermsOfServiceDisclaimer("true");
                else if (TYPE_HIPAA.equals(disclaimer.getType()))
                    mRegistationModel.setShowHipaaDisclaimer("true");
            }
            // Sign-up needs no server round trip, so the next disclaimer shows immediately.
            mPending.remove(0);
            showNext();
            return;
        }
        // At sign-in the head stays on screen until the server answers.
        UserWebService.getInstance(getActivity()).putDisclaimer(true, acceptCallback(disclaimer), disclaimer.getId());
    }

    /**
     * On success the stored user no longer asks for this disclaimer; else the server's message is
     * shown and the disclaimer stays.
     */
    private WebServiceV2.WebServiceCallback acceptCallback(final Disclaimer disclaimer) {
        return response -> {
            // With no reply the disclaimer stays on screen.
            if (!isAdded() || response == null)
                return;
            if (response.optInt(Constants.SUCCESS_KEY) != 1) {
                Utils.showCustomDialog(getActivity(), getString(R.string.disclaimer),
                        response.optString(Constants.MESSAGE_KEY));
                return;
            }
            UserModel user = UserPreference.getUserData(getActivity());
            if (user != null && mDisclaimers != null) {
                // Compared by identity: at sign-in the queued objects are the ones taken from
                // mDisclaimers, so == picks the right flag.
                if (disclaimer == mDisclaimers.getTermsOfServiceDisclaimer())
                    user.setShowTermsOfServiceDisclaimer(false);
                else if (disclaimer == mDisclaimers.getHipaaDisclaimer())
                    user.setShowHipaaDisclaimer(false);
                // The updated flag is stored before moving on, so it holds even if the next
                // disclaimer is rejected.
                UserPreference.setUserData(getActivity(), user);
            }
            mPending.remove(0);
            showNext();
        };
    }
}
