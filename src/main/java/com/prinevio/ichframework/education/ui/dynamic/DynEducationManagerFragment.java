/*
 * Runs the resources module screen. It places DynEducationTopMenuFragment in the module container,
 * shows the resource disclaimer when the user data asks for it, and receives menu taps through
 * IDynEducationNotification. A leaf item that has a URL or topic id opens a content screen chosen
 * by its type. Any other item opens ResourcesContainerActivity with request 1111, passing the
 * breadcrumb captions kept in listTitle. When that activity returns, or a favourite change empties
 * a list, the top menu fragment is asked to reload its resources.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Disclaimer;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.header.ModuleContainer;
import com.prinevio.ichframework.network.UserWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.ui.DisclaimerDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.firebase.FireBaseAnalyticsHelper;
import com.prinevio.ichframework.utils.firebase.FireBaseConstants;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class DynEducationManagerFragment extends ModuleContainer implements IDynEducationNotification {

    private Context ctx;
    public static final String TAG = DynEducationManagerFragment.class.getSimpleName();
    private Fragment topMenuFragment;
    private Fragment contentFragment;
    private TextView txtHeading;
    private LinearLayout innerLayout;
    private HorizontalScrollView hsv;
    /**
     * Breadcrumb captions for the menu path the user has opened. It is shared by the selection
     * callbacks and by the back-key trimming.
     */
    private ArrayList<String> listTitle;
    private View view;
    public static String HEALTHWISE_CONTENT_TYPE = "healthwise";

    /**
     * The healthwise type is opened by topic id, so its URL may be blank. Any other type needs a
     * URL that is not blank. For example, type "pdf" with url "  " shows the toast and opens
     * nothing, while type "healthwise" with url "" opens HealthWiseWebScreenActivity.
     */
    private void loadTypeWiseScreen(String type, String caption, String topicId, String url) {
        if (!type.equalsIgnoreCase(HEALTHWISE_CONTENT_TYPE) && url.trim().isEmpty()) {
            Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
            return;
        }
        if (type.equalsIgnoreCase(HEALTHWISE_CONTENT_TYPE)) {
            loadHealthWiseWebScreen(topicId, caption);
        } else {
            Utility.loadEducationWebViewScreenNew(ctx, type, caption, "", url);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // ctx is set first because the later toasts, dialog and content launches all use it.
        ctx = getActivity();

        setHeader(R.drawable.education_icon_big, getResourcesTitle(ctx), getResources().getColor(R.color.color_resources_theme));
        view = inflater.inflate(R.layout.dyna_manager_fragment,
                container, false);

        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        txtHeading = view.findViewById(R.id.txtHeading);
        hsv = view.findViewById(R.id.hsv);
        innerLayout = view.findViewById(R.id.innerLay);
        listTitle = new ArrayList<>();

        loadEducationTop();

        // The dialog is built only when the disclaimer has both text and type. Accepting sends the
        // disclaimer id to the server. Rejecting only sends the dashboard update broadcast and
        // leaves the flag set, so the dialog appears again next time this view is created.
        if (UserPreference.getUserData(getActivity()).isShowEductationDisclaimer()) {
            Disclaimer disclaimer = UserPreference.getUserData(getActivity()).getDisclaimers().getResourceDisclaimer();
            if (disclaimer.getText() != null && disclaimer.getType() != null) {
                DisclaimerDialog disclaimerDialog = new DisclaimerDialog(ctx, disclaimer,
                        new DisclaimerDialog.OnDialogButtonClickListener() {
                            @Override
                            public void acceptButtonClick(Dialog dialog) {
                                updateDisclaimer(disclaimer.getId(), dialog);
                            }

                            @Override
                            public void rejectButtonClick(Dialog dialog) {
                                Utility.updateDashboardBroadcast(getActivity());
                            }
                        });
                disclaimerDialog.showDisclaimerDialog();
            }

        }

        FireBaseAnalyticsHelper.setScreenView(getActivity(), FireBaseConstants.SCREEN_RESOURCES);

        return view;
    }

    /**
     * Pops the activity's whole fragment back stack, so any sub-levels still open are dropped
     * before the top menu is shown. The top menu fragment is created once per manager and handed
     * the inner layout. It is told to report to this manager on every call, and it is only swapped
     * into module_education_v2 if it is not already added.
     */
    private void loadEducationTop() {

        if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
            getActivity().getSupportFragmentManager().popBackStack(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);

        }

        Log.e("Res", String.valueOf(getActivity().getSupportFragmentManager().getBackStackEntryCount()));

        if (topMenuFragment == null) { // new instance
            if (innerLayout == null)
                innerLayout = view.findViewById(R.id.innerLay);

            topMenuFragment = new DynEducationTopMenuFragment();
            ((DynEducationTopMenuFragment) topMenuFragment)
                    .setHorizontalViewObject(innerLayout);
        }

        ((DynEducationTopMenuFragment) topMenuFragment)
                .setManagerLayout(this);
        // A fresh top menu starts with an empty breadcrumb.
        listTitle.clear();

        if (!topMenuFragment.isAdded()) { // replace
            FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager()
                    .beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            fragmentTransaction.replace(R.id.module_education_v2, topMenuFragment,
                            DynEducationTopMenuFragment.FRAG_TAG)
                    .commit();
        }
    }

    /**
     * Request code 1111 is the same value onActivityResult checks to trigger a refresh.
     */
    private void loadSubMenuFragment(String id, ArrayList<String> titleList) {

        Intent intent = new Intent(getActivity(), ResourcesContainerActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("titleList", titleList);
        startActivityForResult(intent, 1111);
    }

    @Override
    public void onTitleViewSelected() {

    }

    private void loadHealthWiseWebScreen(String topicId, String caption) {
        Intent intent = new Intent(getActivity(), HealthWiseWebScreenActivity.class);
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
        startActivity(intent);
    }

    @Override
    public void notifySubMenuSelection(SubMenuItems items) {
        // A sub-item's caption is added to the existing breadcrumb. For example, ["Diabetes"]
        // becomes ["Diabetes", "Diet"] before the container activity opens.
        if (items.getLeaf() && (!items.getSubMenuURL().equalsIgnoreCase("") ||
                items.getTopicId().length() > 0)) {

            loadTypeWiseScreen(items.getType(), items.getCaption(), items.getTopicId(), items.getSubMenuURL());

        } else {
            listTitle.add(items.getCaption());
            loadSubMenuFragment(items.getId(), listTitle);
        }

    }

    @Override
    public void notifyTopMenuSelection(TopMenuItems items) {
        // Unlike a sub-menu tap, a top-level tap first resets the breadcrumb, so it always starts
        // with exactly one caption.
        if (items.getLeaf() && (!items.getSubMenuURL().equalsIgnoreCase("")
                || items.getTopicId().length() > 0)) {
            loadTypeWiseScreen(items.getType(), items.getCaption(), items.getTopicId(), items.getSubMenuURL());
        } else {
            listTitle.clear();
            listTitle.add(items.getCaption());
            loadSubMenuFragment(items.getId(), listTitle);
        }

    }

    /**
     * Trims the breadcrumb down to isOnBack entries and pops one back-stack entry for each caption
     * removed. With 3 titles and isOnBack = 1, two titles are removed and two pops are made. When
     * isOnBack is already at least the list size, nothing happens.
     */
    @Override
    public void notifyOnBackKeyListner(int isOnBack) {
        while (isOnBack < listTitle.size()) {
            listTitle.remove(listTitle.size() - 1);
            getActivity().getSupportFragmentManager().popBackStack();
        }
    }

    @Override
    public void onFavClick() {
        LogUtils.LOGD("onFavClick", "DynEducationManagerFragment");
        refreshResources();
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onHeaderInfoSelected(View view) {
        super.onHeaderInfoSelected(view);
        showModuleInfoPopup(getActivity(), view, "education");
    }

    /**
     * The dialog is closed and the stored show-disclaimer flag is cleared only when the response
     * has success equal to 1. On any other response the dialog stays open, and a JSON error is
     * only printed.
     */
    private void updateDisclaimer(String disclaimerId, final Dialog dialog) {

        UserWebService.getInstance(getActivity()).putDisclaimer(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    if (jsonObject != null && jsonObject.has("success") && jsonObject.getInt("success") == 1) {
                        dialog.dismiss();
                        LogUtils.LOGD("Disclaimer put response", "" + jsonObject.getInt("success"));
                        UserModel user = UserPreference.getUserData(getActivity());
                        user.setShowEductationDisclaimer(false);
                        UserPreference.setUserData(getActivity(), user);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }, disclaimerId);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1111) {
            refreshResources();
        }

    }

    /**
     * Asks the top menu fragment to fetch its resources from the web service again. This assumes
     * loadEducationTop has already created that fragment.
     */
    private void refreshResources() {
        ((DynEducationTopMenuFragment) topMenuFragment)
                .callResourceWebService();
    }
}
