/*
 * Sends the code typed in the text field, together with the session token, through
 * UserWebService.putAffilationCode. An empty code is flagged on the field and no request is sent.
 * When the answer's success is 1, its message appears as a toast and the field is cleared. Any
 * other value shows the message in a dialog.
 */
package com.prinevio.ichframework.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utils;

/**
 * Joins the signed-in user to a clinic by its affiliation code (settings). The server checks the
 * code; its answer is shown as it comes.
 */
public class AffilationCodeFragment extends Fragment {
    private EditText mCode;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.affilation_code_view, container, false);
        mCode = view.findViewById(R.id.affiliation_code);
        view.findViewById(R.id.affiliation_submit).setOnClickListener(v -> submit());
        return view;
    }

    private void submit() {
        String code = mCode.getText().toString().trim();
        if (code.isEmpty()) {
            mCode.setError(getString(R.string.affiliation_code_empty));
            return;
        }
        UserWebService.destroy();
        UserWebService.getInstance(getActivity()).putAffilationCode(true, response -> {
            // The answer can arrive after the fragment has left its activity, when getString would
            // throw and getActivity is null, so such an answer is dropped, as is a null one.
            if (!isAdded() || response == null)
                return;
            String message = response.optString(Constants.MESSAGE_KEY);
            // optInt yields 0 for a missing key, so an answer without success takes the dialog
            // branch.
            if (response.optInt(Constants.SUCCESS_KEY) == 1) {
                Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                mCode.setText("");
            } else {
                Utils.showCustomDialog(getActivity(), getString(R.string.affiliation_code_title), message);
            }
        }, code, UserPreference.getSessionToken(getActivity()));
    }
}
