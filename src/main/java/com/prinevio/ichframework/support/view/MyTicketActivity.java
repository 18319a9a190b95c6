/*
 * Lists the subjects and statuses of the tickets requested by the stored support user. onCreate
 * sets up the toolbar and a plain string adapter before it calls loadTickets. loadTickets reads
 * the user from UserPreference and calls getRequestedTickets with that id. The client posts its
 * callbacks to the main thread, so the adapter and the warning view can be changed right there.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;

import com.prinevio.ichframework.support.SupportServicesController;
import com.prinevio.ichframework.support.view.model.myticketmodel.TicketList;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The patient's support tickets, newest first as the support organisation lists them. Only a
 * patient already registered with it (see UserOrgManager) has tickets to show.
 */
public class MyTicketActivity extends BaseToolBarActivity {
    private static final String TAG = "MyTicketActivity";
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setAsDialog must come before super.onCreate so the tablet theme applies before the
        // window is built; setRightToDialog needs that window, so it comes after.
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.support_ticket_list);
        // Binds the toolbar of the layout just set, in place of the one the base class found in
        // its own layout, so setColor and setToolbarTitle act on it.
        getUiControls();
        setColor(R.color.color_support_theme);
        setToolbarTitle(getIntent().getStringExtra(MsgSubmitRequestActivity.EXTRA_TITLE_KEY));
        ListView list = findViewById(R.id.ticket_list);
        mEmptyText = findViewById(R.id.txtWarning);
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        loadTickets();
    }

    private void loadTickets() {
        User user = UserPreference.getZendeskUserData(this);
        // Without a stored support user there is no id to ask for, so the warning shows and no
        // request is sent.
        if (user == null) {
            mEmptyText.setVisibility(View.VISIBLE);
            return;
        }
        SupportServicesController.getInstance().getSupportRequestService().getRequestedTickets(user.getId())
                .enqueue(new Callback<TicketList>() {
                    @Override
                    public void onResponse(Call<TicketList> call, Response<TicketList> response) {
                        mAdapter.clear();
                        if (response.isSuccessful() && response.body() != null && response.body().getTickets() != null) {
                            for (TicketList.Item ticket : response.body().getTickets())
                                mAdapter.add(getString(R.string.support_ticket_row, ticket.getSubject(), ticket.getStatus()));
                        }
                        // An unsuccessful answer, a missing body or a null list leaves the adapter
                        // empty, so the user sees the same warning as one with no tickets.
                        mEmptyText.setVisibility(mAdapter.isEmpty() ? View.VISIBLE : View.GONE);
                    }

                    @Override
                    public void onFailure(Call<TicketList> call, Throwable t) {
                        LogUtils.LOGE(TAG, "tickets: " + t.getMessage());
                        mEmptyText.setVisibility(View.VISIBLE);
                    }
                });
    }
}
