/*
 * Shows the root education menu. It requests the top-menu tiles for the application's name, wraps
 * each parsed item in TopMenuItems and lists them through DynEducationTopMenuAdapter. When a
 * breadcrumb container is given through setHorizontalViewObject, the strip is reduced to a single
 * Home entry. setHorizontalViewObject and setManagerLayout must both be called before the view is
 * created, because onCreateView and bindAdapter read those fields then.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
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

public class DynEducationTopMenuFragment extends Fragment {
    public static final String FRAG_TAG = PublicForum.class.getSimpleName();
    private LinearLayout progressBarLayout;
    LinearLayout hsv;
    TextView txtWarning;
    LayoutInflater inflater;
    private Context mContext;
    private RecyclerView gridView;
    private ArrayList<TopMenuItems> topMenuItems = new ArrayList<TopMenuItems>();
    private DynEducationTopMenuAdapter mAdapter;
    private IDynEducationNotification notifManager;

    private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject response) {
            if (isAdded()) {

                // Responses that arrive after the fragment is detached are dropped; otherwise the
                // progress view is hidden whatever the outcome.
                progressBarLayout.setVisibility(View.INVISIBLE);
                if (response != null) {
                    SelbevanParserManager selbevanParserManager = new SelbevanParserManager();
                    // An empty URL is passed to the parser for the top menu.
                    EducationTopMenuModel educationTopMenuModel = (EducationTopMenuModel) selbevanParserManager.parse(1, response.toString().trim(), "");
                    if (educationTopMenuModel != null) {
                        ArrayList<EducationTopMenuItemModel> menuItems = educationTopMenuModel.getMenuItems();
                        // Only a non-empty result replaces the list; an empty or unparsable result
                        // shows a toast and leaves the previous items on screen.
                        if (menuItems != null && menuItems.size() > 0) {
                            topMenuItems.clear();
                            for (EducationTopMenuItemModel educationTopMenuItemModel : menuItems) {
                                TopMenuItems topMenuItemObj = new TopMenuItems(educationTopMenuItemModel);
                                topMenuItems.add(topMenuItemObj);
                            }
                            mAdapter.notifyDataSetChanged();
                        } else {
                            createErrorToast(getActivity().getString(R.string.no_content_to_display_at_this_time_));
                        }
                    } else {
                        createErrorToast(getActivity().getString(R.string.unable_to_display_content));
                    }
                } else {
                    createErrorToast(getActivity().getString(R.string.unable_to_show_data_please_check_your_network));

                }
            }
        }

    };

    public void setHorizontalViewObject(LinearLayout horizontalTv) {
        this.hsv = horizontalTv;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View rootView = inflater.inflate(R.layout.dyna_education_top_menu_list, container, false);
        // Without a breadcrumb container, the strip is left untouched.
        if (hsv != null) {
            inflatHorizontalView();
        }
        gridView = (RecyclerView) rootView.findViewById(R.id.list_sub_menu_details);
        txtWarning = rootView.findViewById(R.id.txtWarning);
        showProgressBarLayout(rootView);
        // The order matters: the layout manager, then the adapter, then the request, so mAdapter
        // exists before the response calls notifyDataSetChanged.
        initRecyclerView();
        bindAdapter();
        callResourceWebService();
        return rootView;
    }

    public void callResourceWebService() {
        // the application's label is sent as the application name
        int labelRes = mContext.getApplicationInfo().labelRes;
        String applicationName = mContext.getString(labelRes);
        EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(true, mEducationTopMenuFetchCallback,
                UserPreference.getUserData(mContext).getSessionToken(), mContext, applicationName);
    }

    private void bindAdapter() {
        mAdapter = new DynEducationTopMenuAdapter(getActivity(), R.layout.dyna_education_top_menu_list_item, topMenuItems, notifManager);
        gridView.setAdapter(mAdapter);
    }

    /**
     * Only looks the progress view up; it keeps the visibility the layout gives it until a
     * response hides it.
     */
    void showProgressBarLayout(View mRootView) {
        progressBarLayout = mRootView.findViewById(R.id.common_layout);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    void inflatHorizontalView() {

        inflater = (LayoutInflater) getActivity()
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // The strip is cleared and given one crumb, so the root level shows only Home.
        hsv.removeAllViews();
        hsv.addView(getView(0));
    }

    View getView(int i) {

        View view = inflater.inflate(R.layout.edu_title_item, null);

        // Both heading views are hidden, and the one found as txtHeading2 is set INVISIBLE so it
        // still takes up space; the arrow and separator are removed, leaving Home as the only
        // visible entry.
        CustomFontTextView txtBold = view.findViewById(R.id.txtHeading);
        TextView txtHome = view.findViewById(R.id.txtHome);
        CustomFontTextView txt = view.findViewById(R.id.txtHeading2);
        txt.setVisibility(View.INVISIBLE);
        txtBold.setVisibility(View.GONE);
        view.findViewById(R.id.imgArrow).setVisibility(View.GONE);
        view.findViewById(R.id.slash2).setVisibility(View.GONE);
        txtHome.setVisibility(View.VISIBLE);
        return view;
    }

    public void initRecyclerView() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(mContext);
        gridView.setLayoutManager(linearLayoutManager);
    }

    private void createErrorToast(String errorMessage) {
        Toast.makeText(mContext, errorMessage, Toast.LENGTH_LONG).show();
    }

    /**
     * Must be set before onCreateView, because bindAdapter passes the adapter the value this field
     * holds then.
     */
    public void setManagerLayout(IDynEducationNotification dynEducationNotification) {
        this.notifManager = dynEducationNotification;
    }
}
