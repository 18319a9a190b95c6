/*
 * Fills a divided vertical RecyclerView with the disclaimers stored on the saved user model.
 * onCreateView keeps the activity as the context and calls initView, which builds the list. A tap
 * on a row goes through the adapter's callback to showWebView, which opens the disclaimer in a
 * DisclaimerDialog.
 */
package com.selbevan.setting.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.Disclaimers;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.DividerItemDecoration;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * Lists the user's disclaimers in a recycler view; tapping one shows it in a DisclaimerDialog.
 */
public class LegalSettingFragment extends Fragment {
    private RecyclerView recyclerView;
    private Disclaimers mDisclaimer;
    private Context mContext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mContext = getActivity();
        View view = inflater.inflate(R.layout.setting_legal_fragment, container, false);
        initView(view);
        return view;
    }

    /**
     * call to initialize view.
     *
     * @param view reference of layout
     */
    private void initView(View view) {
        // The RecyclerView id comes from the framework's R class, not the app's.
        recyclerView = (RecyclerView) view.findViewById(com.prinevio.ichframework.R.id.recyclerView);
        recyclerView.setHasFixedSize(true);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        final DividerItemDecoration dividerItemDecoration = new DividerItemDecoration(mContext);
        recyclerView.addItemDecoration(dividerItemDecoration);

        UserModel userModel = UserPreference.getUserData(mContext);
        // With no stored user, no disclaimers object or an empty list, no adapter is set and the
        // list stays blank.
        if (userModel != null && userModel.getDisclaimers() != null) {
            mDisclaimer = userModel.getDisclaimers();

            ArrayList<Disclaimer> disclaimerList = mDisclaimer.getAllDiscalimers();
            if (disclaimerList != null && disclaimerList.size() > 0) {
                // The adapter receives the list and a callback that passes the tapped disclaimer
                // to showWebView.
                LegalListAdapter adapter = new LegalListAdapter(disclaimerList, disclaimer -> showWebView(disclaimer));
                recyclerView.setAdapter(adapter);
            }
        }
    }

    private void showWebView(Disclaimer disclaimer) {
        //show disclaimer
        DisclaimerDialog disclaimerDialog = new DisclaimerDialog(mContext, disclaimer, new DisclaimerDialog.OnDialogButtonClickListener() {
            @Override
            public void acceptButtonClick(Dialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void rejectButtonClick(Dialog dialog) {

            }
        });
        disclaimerDialog.hideRejectButton();
        disclaimerDialog.setAcceptButtonTitle(getString(R.string.done));
        disclaimerDialog.showDisclaimerDialog();
    }
}
