/*
 * Lists the current conference participants as tappable chips in a flow layout and lets the user
 * remove one from the conference. ConferenceEngine.start() supplies the participant list and the
 * bridge details. show registers this view for change notices, and each notice posts a rebuild of
 * every chip. Tapping a chip opens a yes/no dialog; yes sends a JSON removal request through
 * KickParticipantAsyncTask, and a toast reports the result.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceEngine;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.INotifyListener;
import com.prinevio.ichframework.livehelp.conferecing.cloud.KickParticipantAsyncTask;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConferenceParticipantsIncallLayout extends LinearLayout implements INotifyListener {

    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private FlowLayout mFlowLayout;
    /**
     * Each chip carries its participant as its view tag; a tap on a view with any other tag, or
     * none, does nothing.
     */
    private OnClickListener onClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag != null && tag instanceof ConferenceParticipant) {
                askForOptions((ConferenceParticipant) tag);
            }
        }
    };

    public ConferenceParticipantsIncallLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public ConferenceParticipantsIncallLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ConferenceParticipantsIncallLayout(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        this.mContext = context;
        mLayoutInflater = LayoutInflater.from(mContext);
        mLayoutInflater.inflate(R.layout.conference_participants_incall_layout, this, true);

        mFlowLayout = (FlowLayout) findViewById(R.id.flowLayout);

        // The list is built once at inflation, before show has set visibility or registered for
        // updates.
        update();
    }

    public void show() {
        ArrayList<ConferenceParticipant> callParticipants = ConferenceEngine.start().getCallParticipants();
        // Fewer than two participants (null, empty or a single entry) keeps the panel hidden and
        // unregistered.
        if (callParticipants == null || callParticipants.size() < 2) {
            setVisibility(GONE);
            return;
        }
        // Registers before the rebuild so later engine changes reach updateOnNotify.
        ConferenceEngine.start().registerInCallParticipantsLayoutForUpdates(this);
        setVisibility(VISIBLE);
        update();
    }

    public void hide() {
        // Notices stop before the view collapses; update can still be called directly.
        ConferenceEngine.start().unregisterInCallParticipantsLayoutForUpdates();
        setVisibility(GONE);
    }


    @Override
    public void updateOnNotify() {
        // The no-argument Handler binds to the calling thread's Looper, so update runs later on
        // that thread instead of inside the notifier's call. A calling thread without a Looper
        // gets an exception here.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                update();
            }
        });
        Log.d("ConferencePartisView", "updateOnNotify called");
    }

    public void update() {
        // Full rebuild: all chips are removed and one is added per participant, so chip order
        // follows the engine's list and no old chip survives.
        mFlowLayout.removeAllViews();
        ArrayList<ConferenceParticipant> callParticipants = ConferenceEngine.start().getCallParticipants();
        if (callParticipants != null && callParticipants.size() > 0) {
            for (ConferenceParticipant participant : callParticipants) {
                addViewInFlowLayout(participant);
            }
        }

        Log.d("ConferencePartisView", "update called");
    }

    private void addViewInFlowLayout(ConferenceParticipant participant) {
        View view = mLayoutInflater.inflate(R.layout.conference_incall_participants_flowlayout_item, null);
        TextView userNameTv = (TextView) view.findViewById(R.id.userNameTextView);
        userNameTv.setText(participant.user.getUserName() + " (" + participant.state + ")");

        ImageView userIv = (ImageView) view.findViewById(R.id.userImageView);
        // With no image URL the item keeps its layout's default image. Mobile participants use the
        // plain loader; others use the circular loader with a placeholder.
        if (participant.user.getImageUrl() != null) {
            if (participant.isMobile) {
                ImageLoaderUtils.INSTANCE.loadImage(participant.user.getImageUrl(), userIv);
            } else {
                ImageLoaderUtils.INSTANCE.loadCircularImage(25, participant.user.getImageUrl(), userIv, R.drawable.user_img_placeholder);
            }
        }

        FlowLayout.LayoutParams lp = new FlowLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // Margins and padding are raw pixels, not scaled for screen density.
        lp.setMargins(20, 2, 5, 2);
        view.setLayoutParams(lp);
        view.setPadding(10, 5, 5, 5);

        view.setTag(participant);
        view.setOnClickListener(onClickListener);

        mFlowLayout.addView(view);

    }

    private void askForOptions(final ConferenceParticipant participant) {
        AlertDialog alertDialog = new AlertDialog.Builder(mContext)
                .setTitle("Conference")
                .setMessage("Do you wish to remove this participant from conference ?")
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        try {
                            // Any failure, including JSON errors while building the request, is
                            // printed and shown in a toast instead of escaping the click.
                            kickParitipant(participant);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Toast.makeText(mContext, "Error: " + e.getMessage(), Toast.LENGTH_LONG).show();
                        }
                    }
                })
                .setNegativeButton("No", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .create();
        // The dialog window gets the system-alert type so it shows as a system window; the
        // platform needs the overlay permission for that type.
        alertDialog.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
        alertDialog.show();

    }

    /**
     * Builds the removal body. For example, user name user1, realm-server realm, bridge user
     * bridge and bridge host host give
     * {"participants":[{"URI":"user1@realm"}],"confbridgeURI":"bridge@host"}. The request runs
     * asynchronously, and the toast reflects only the success flag it reports.
     */
    private void kickParitipant(ConferenceParticipant participant) throws JSONException {
        String realmServer = MyCommunityUtils.getFromSharedPref(mContext, "realm-server");
        String confbridgeUser = ConferenceEngine.start().getConfbridgeUser();
        String endPoint = ConferenceEngine.start().getBridgeHost();
        JSONObject postdata = new JSONObject();
        JSONArray participants = new JSONArray();
        JSONObject uri = new JSONObject();
        uri.put("URI", participant.user.getUserName() + "@" + realmServer);
        participants.put(uri);
        postdata.put("participants", participants);
        postdata.put("confbridgeURI", confbridgeUser + "@" + endPoint);
        KickParticipantAsyncTask task = new KickParticipantAsyncTask(mContext, postdata.toString(), new KickParticipantAsyncTask.KickParticipantResultListener() {
            @Override
            public void onResult(boolean success) {
                if (success) {
                    Toast.makeText(mContext, "Removed from converence successfully.", Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(mContext, "Could not remove from conference.", Toast.LENGTH_SHORT).show();
                }
            }
        });
        task.execute();
    }
}
