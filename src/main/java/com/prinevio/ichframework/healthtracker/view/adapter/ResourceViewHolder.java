/*
 * Binds a clickable resource card and sends a tap either to a nested resource list or to a content
 * viewer. A tap reads the BaseResourceModel stored as the card's tag. While stored user data still
 * asks for the education disclaimer, the disclaimer dialog comes first. Accepting it tells the
 * server, clears the flag locally and then continues with the tap. Once the flag is false, taps go
 * straight to checkLeaf, which chooses between SafePassResourceActivity and loadTypeWiseScreen.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.model.BaseResourceModel;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.resource.activity.SafePassResourceActivity;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class ResourceViewHolder extends RecyclerView.ViewHolder {
    public View mView;
    public BaseResourceModel mItem;
    public TextView title, tvAction;
    public ImageView img;
    public ProgressBar pBar;
    public LinearLayout imageContainer;
    public Context context;
public CardView container;
    public ResourceViewHolder(View view, Context ctx) {
        super(view);
        mView = view;
        context = ctx;
        title = (TextView) view.findViewById(R.id.title);
        img = (ImageView) view.findViewById(R.id.img);
        imageContainer = (LinearLayout) view.findViewById(R.id.imageContainer);
        tvAction = view.findViewById(R.id.tvAction);
        // The action label is hidden on every resource card as soon as the holder is built.
        tvAction.setVisibility(View.GONE);

       container = view.findViewById(R.id.container);
       // Field initializers run before the constructor body, so onClickListener already exists
       // when it is attached here.
       container.setOnClickListener(onClickListener);
    }
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The model comes from the card's tag at tap time, not from mItem, so the tag must
            // hold a BaseResourceModel before the card can be tapped.
            BaseResourceModel model = (BaseResourceModel) v.getTag();

            if (UserPreference.getUserData(context).isShowEductationDisclaimer()) {
                Disclaimer disclaimer = UserPreference.getUserData(context).getDisclaimers().getResourceDisclaimer();
                // A disclaimer with no text or no type shows no dialog, and the tap goes no
                // further, because checkLeaf is reached only through the else branch or after the
                // user accepts.
                if (disclaimer.getText() != null && disclaimer.getType() != null) {
                    new DisclaimerDialog(context, disclaimer,
                            new DisclaimerDialog.OnDialogButtonClickListener() {
                                @Override
                                public void acceptButtonClick(final Dialog dialog) {
                                    updateDisclaimer(disclaimer.getId(), dialog, model);
                                }

                                @Override
                                public void rejectButtonClick(Dialog dialog) {
                                    // Rejecting leaves the disclaimer flag set, so the next tap
                                    // shows the dialog again.
                                    Utility.updateDashboardBroadcast(context);
                                }
                            }).showDisclaimerDialog();
                }
            } else {
                checkLeaf(model);
            }

        }
    };

    /**
     * Continues to the tapped resource only when the response has success key 1. Any other
     * response, or a JSON error, leaves the dialog open and the flag unchanged.
     */
    private void updateDisclaimer(String disclaimerId, final Dialog dialog, final BaseResourceModel model) {
        UserWebService.getInstance(context).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                try {
                    if (response != null && response.has(Constants.SUCCESS_KEY) && response.getInt(Constants.SUCCESS_KEY) == 1) {
                        dialog.dismiss();
                        LogUtils.LOGD("Disclaimer put response", "" + response.getInt(Constants.SUCCESS_KEY));
                        // The flag is cleared in stored user data, so later taps on any card skip
                        // the dialog.
                        UserModel userData = UserPreference.getUserData(context);
                        userData.setShowEductationDisclaimer(false);
                        UserPreference.setUserData(context, userData);
                        checkLeaf(model);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, disclaimerId);
    }

    private void checkLeaf(BaseResourceModel model) {
        boolean isLeaf = model.getLeaf();
        // A null content URL is treated as empty, so the string checks below never see null.
        String contentURL = "";

        if (model.getContentURL() != null) {
            contentURL = model.getContentURL();
        }

        // && binds tighter than ||, so the list screen opens for a non-leaf, or for a leaf whose
        // content URL and topic id are both empty. Example: a leaf with URL "" and topic "" opens
        // the list, while a leaf with URL "" and topic "42" goes to loadTypeWiseScreen.
        if (!isLeaf || (contentURL.equalsIgnoreCase("")) && model.getTopicId().length() <= 0) {
            // The list screen receives the resource id and a title list that holds only this
            // caption.
            ArrayList<String> titleList = new ArrayList<String>();
            titleList.add(model.getCaption());
            getResourceItem(model.getId(), titleList);
        } else {
            loadTypeWiseScreen(model.getId(), model.getContentType(), model.getCaption(), model.getTopicId(), contentURL);
        }
    }

    /**
     * HealthWise content, matched ignoring case, opens by topic id whatever the URL is. Any other
     * type needs a URL that is not blank after trimming, or a toast appears and nothing opens.
     */
    private void loadTypeWiseScreen(String id, String contentType, String caption, String topicId, String contentURL) {
        if (!contentType.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)
                && contentURL.trim().isEmpty())
        {
            Toast.makeText(context, context.getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            return;
        }

        if (contentType.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
            loadHealthWiseWebScreen(topicId, caption);
        } else {
            Utility.loadEducationWebViewScreenNew(context, contentType, caption, "", contentURL);
        }
    }

    private void loadHealthWiseWebScreen(String topicId, String caption) {
        Intent intent = new Intent(context, HealthWiseWebScreenActivity.class);
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
        context.startActivity(intent);
    }

    private void getResourceItem(String id, ArrayList<String> titleList) {
        Intent intent = new Intent(context, SafePassResourceActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("titleList", titleList);
        context.startActivity(intent);
    }

}
