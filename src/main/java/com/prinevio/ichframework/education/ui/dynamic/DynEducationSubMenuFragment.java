/*
 * Shows one level of an education sub-menu. It reads a URL and a list of breadcrumb headings from
 * its arguments, fetches that URL's tiles through EducationWebServiceV2 and fills a RecyclerView
 * through DynEducationSubMenuAdapter. The same headings are drawn into a breadcrumb strip that
 * belongs to the host activity; the strip is either passed in or looked up by id. Back-key presses
 * and taps on earlier crumbs are reported to the IDynEducationNotification given to
 * setManagerLayout. Tapping Home finishes the activity.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.PublicForum;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynEducationSubMenuFragment extends Fragment {
    public static final String FRAG_TAG = PublicForum.class.getSimpleName();
    private LinearLayout progressBarLayout;
    LayoutInflater inflater;
    ArrayList<String> title;
    LinearLayout hsv;
    HorizontalScrollView scrollView;
    TextView txtWarning;
    private String url = "";
    private Context mContext;
    private RecyclerView subMenuListView;
    private ArrayList<SubMenuItems> subMenuItems = new ArrayList<SubMenuItems>();
    private DynEducationSubMenuAdapter mAdapter;
    private IDynEducationNotification notifManager;
    /**
     * The host passes in its breadcrumb container and the scroll view around it, and
     * inflatHorizontalView redraws both.
     */
    public DynEducationSubMenuFragment(LinearLayout horizontalTv, HorizontalScrollView scrollView) {
        this.hsv = horizontalTv;
        this.scrollView = scrollView;
    }

    /**
     * Used when the system recreates the fragment; onCreateView then finds the host's breadcrumb
     * views itself.
     */
    public DynEducationSubMenuFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        // When the no-argument constructor was used, both breadcrumb views are still null and are
        // taken from the activity by id, so the activity layout must contain innerLay and hsv.
        if (hsv == null) {
            hsv = getActivity().findViewById(R.id.innerLay);
            scrollView = getActivity().findViewById(R.id.hsv);
        }
        View rootView = inflater.inflate(R.layout.dyna_education_sub_menu_list, container, false);
        subMenuListView = rootView.findViewById(R.id.list_sub_menu_details);
        initRecyclerView();
        txtWarning = rootView.findViewById(R.id.txtWarning);
        // The arguments must carry "url", which selects the tiles to fetch, and "heading", the
        // breadcrumb trail with the root first; both are read directly.
        Bundle args = getArguments();
        url = (String) args.get("url");
        title = (ArrayList<String>) args.get("heading");
        // The breadcrumb and progress views are set up before the request goes out, so the
        // response callback always finds progressBarLayout assigned.
        inflatHorizontalView();
        showProgressBarLayout(rootView);
        bindAdapter();
        callWebService();
        // The root view takes focus so that its key listener receives the back key.
        rootView.setFocusableInTouchMode(true);
        rootView.requestFocus();
        rootView.setOnKeyListener((v, keyCode, event) -> {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    // The index of the last heading is reported, so with three headings 2 is
                    // passed; returning true consumes the key so the default back handling does
                    // not run.
                    notifManager.notifyOnBackKeyListner(title.size() - 1);
                    return true;
                }
            }
            return false;
        });
        return rootView;
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        subMenuListView.setLayoutManager(linearLayoutManager);
    }

    private void bindAdapter() {
        // A URL containing "favorites" creates the adapter with its editable flag set; any other
        // URL passes false.
        boolean isEditable = url.contains("favorites");
        mAdapter = new DynEducationSubMenuAdapter(mContext, subMenuItems, notifManager, isEditable);
        subMenuListView.setAdapter(mAdapter);
    }

    public void callWebService() {
        // With an empty URL no request is sent, so the progress view made visible in onCreateView
        // stays on and the list stays empty.
        if (!TextUtils.isEmpty(url)) {
            EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(
                    false, mListWebServiceCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, url);
        }
    }

    private WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            // Responses that arrive after the fragment is detached are dropped, so no view or
            // context is touched once it is gone.
            if (isAdded()) {
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (response != null) {
                    SelbevanParserManager selbevanParserManager = new SelbevanParserManager();
                    // The parsed result is cast to EducationTopMenuModel, and the request URL is
                    // passed to the parser along with the body.
                    EducationTopMenuModel educationTopMenuModel = (EducationTopMenuModel) selbevanParserManager.parse(1, response.toString().trim(), url);
                    if (educationTopMenuModel != null && !educationTopMenuModel.isHasError()) {
                        ArrayList<EducationTopMenuItemModel> menuItems = educationTopMenuModel.getMenuItems();
                        // The old items are cleared only once a model without an error has
                        // arrived, so a failed request keeps the previous list.
                        subMenuItems.clear();
                        int i = 0;
                        // only the first item is created with the flag set
                        for (EducationTopMenuItemModel educationTopMenuItemModel : menuItems) {
                            SubMenuItems topMenuItemObj;
                            if (i == 0) {
                                topMenuItemObj = new SubMenuItems(educationTopMenuItemModel, true);
                                i++;

                            } else {
                                topMenuItemObj = new SubMenuItems(educationTopMenuItemModel, false);
                            }
                            subMenuItems.add(topMenuItemObj);
                        }
                        // An empty item list replaces the list with the no-content warning and
                        // also shows the same text as a toast.
                        if (menuItems != null && menuItems.size() > 0) {
                            
                            subMenuListView.setVisibility(View.VISIBLE);
                            mAdapter.notifyDataSetChanged();
                            txtWarning.setVisibility(View.GONE);
                        } else {
                            createErrorToast(mContext.getString(R.string.no_content_to_display_at_this_time_));
                            txtWarning.setVisibility(View.VISIBLE);
                            txtWarning.setText(mContext.getString(R.string.no_content_to_display_at_this_time_));
                            subMenuListView.setVisibility(View.GONE);
                        }
                    } else {
                        // A null model, or one that reports an error, falls through to the
                        // unable-to-display warning.
                        showNoItemAvailable();

                    }
                } else {
                    // A null response only shows a toast; the list and the warning keep their
                    // current state.
                    createErrorToast(mContext.getString(R.string.unable_to_show_data_please_check_your_network));

                }
            }
        }
    };

    void showProgressBarLayout(View mRootView) {
        progressBarLayout = mRootView.findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Rebuilds the breadcrumb strip from scratch with one view per heading, and stores the
     * inflater that getView uses, so it must run before any getView call.
     */
    void inflatHorizontalView() {

        inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        hsv.removeAllViews();

        for (int i = 0; i < title.size(); i++) {
            hsv.addView(getView(i));
        }

        // The scroll is posted so it runs after the new crumbs are laid out and hsv has its final
        // width; scrolling to that width brings the newest crumb into view.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                scrollView.smoothScrollTo(hsv.getWidth(), 0);
            }
        });
    }


    /**
     * Builds the crumb for heading i. The last heading goes in the bold view in gray, with the
     * separator hidden, and earlier headings go in the plain view in blue. Home and the arrow
     * appear only on crumb 0. For headings [A, B, C], A shows Home with blue text, B shows blue
     * text, and C shows bold gray text.
     */
    View getView(int i) {

        View view = inflater.inflate(R.layout.edu_title_item, null);

        TextView imgArrow = view.findViewById(R.id.imgArrow);
        CustomFontTextView txt = view.findViewById(R.id.txtHeading);
        CustomFontTextView slash = view.findViewById(R.id.slash2);
        TextView txtHome = view.findViewById(R.id.txtHome);
        CustomFontTextView txtBold = view.findViewById(R.id.txtHeading2);
        {
            if (i == title.size() - 1) {
                txt.setVisibility(View.GONE);
                slash.setVisibility(View.GONE);
                txtBold.setVisibility(View.VISIBLE);
                txtBold.setText(title.get(i));
                if (i == title.size() - 1) {
                    txtBold.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
                    txtHome.setVisibility(View.VISIBLE);
                    if (i == 0) {
                        txtHome.setVisibility(View.VISIBLE);
                        imgArrow.setVisibility(View.VISIBLE);
                    } else {
                        txtHome.setVisibility(View.GONE);
                        imgArrow.setVisibility(View.GONE);
                    }


                } else
                    txtBold.setTextColor(mContext.getResources().getColor(R.color.nice_blue));
            } else {
                txtBold.setVisibility(View.GONE);
                txt.setVisibility(View.VISIBLE);
                txt.setText(title.get(i));
                if (i == title.size() - 1)
                    txt.setTextColor(mContext.getResources().getColor(R.color.cigna_gray_text));
                else
                    txt.setTextColor(mContext.getResources().getColor(R.color.nice_blue));
                if (i == 0) {
                    txtHome.setVisibility(View.VISIBLE);
                    imgArrow.setVisibility(View.VISIBLE);
                } else {
                    txtHome.setVisibility(View.GONE);
                    imgArrow.setVisibility(View.GONE);
                }

            }

        }
        // The tag is one past the crumb index, so tapping crumb 0 reports 1 and crumb 1 reports 2;
        // the last crumb hides its plain view, so only earlier crumbs can be tapped.
        txt.setTag(i + 1);
        txt.setOnClickListener(v -> {

            int i1 = (int) txt.getTag();
            notifManager.notifyOnBackKeyListner(i1);
        });
        txtHome.setOnClickListener(v -> {

            // Home closes the hosting activity instead of moving to another level.
            getActivity().finish();

        });

        return view;
    }

    /**
     * Replaces the list with the warning text and shows the same message as a toast.
     */
    public void showNoItemAvailable() {
        createErrorToast(mContext.getString(R.string.unable_to_display_content));
        txtWarning.setVisibility(View.VISIBLE);
        txtWarning.setText(mContext.getString(R.string.unable_to_display_content));
        subMenuListView.setVisibility(View.GONE);
    }

    private void createErrorToast(String errorMessage) {

        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();

    }

    /**
     * Must be called before onCreateView, because bindAdapter hands the adapter the value this
     * field holds then; the back-key and crumb listeners also use it.
     */
    public void setManagerLayout(IDynEducationNotification dynEducationNotification) {
        this.notifManager = dynEducationNotification;
    }
}
