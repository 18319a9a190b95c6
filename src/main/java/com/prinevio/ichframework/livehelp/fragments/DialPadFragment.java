/*
 * Dials the address typed into the field and picks the call route from the address's form. The
 * host can enable calling by registration state and prefill the field.
 */
package com.prinevio.ichframework.livehelp.fragments;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.restcomm.RestcommUtils;

import org.linphone.core.LinphoneCore;

/**
 * The debug dial pad: an address or number and a call button, usable while registered.
 */
public class DialPadFragment extends Fragment {

    private EditText mAddress;
    private Button mCall;
    private String mName;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.live_help_dial_pad, container, false);
        mAddress = view.findViewById(R.id.dial_pad_address);
        mCall = view.findViewById(R.id.dial_pad_call);
        mCall.setOnClickListener(v -> {
            String address = mAddress.getText().toString().trim();
            // A "sip:" address goes out as a SIP call and anything else as a phone-number call.
            // The name shown is the one given to setAddress, else the typed address itself.
            if (address.startsWith("sip:")) RestcommUtils.makeCall(address, mName == null ? address : mName, false, getActivity());
            else RestcommUtils.makePSNTCall(null, mName == null ? address : mName, address, getActivity());
        });
        return view;
    }

    public void updateCallButtons(Activity activity, LinphoneCore.RegistrationState state) {
        // No state counts as ready; any state other than RegistrationOk disables the button.
        // Before the view exists nothing changes.
        if (mCall != null) mCall.setEnabled(state == null || state == LinphoneCore.RegistrationState.RegistrationOk);
    }

    public void setAddress(String name, String address) {
        // The name is kept even without a view and stays in use for later calls until the next
        // setAddress.
        mName = name;
        if (mAddress != null) mAddress.setText(address);
    }
}
