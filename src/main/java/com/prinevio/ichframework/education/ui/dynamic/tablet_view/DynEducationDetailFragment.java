/*
 * Tablet grid screen that fetches one level of education menu tiles and shows them three per row.
 * An empty root argument requests top-menu tiles with the app's label; any other value requests
 * that root's submenu tiles. The response is parsed, wrapped as TopMenuItems and handed to a
 * DynEducationGridAdapter with the folder-structure fragment, tree-node listener and global tree
 * node. Those three must be set through the setters before the response arrives, because the
 * adapter takes them when it is built.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.tree_view.model.TreeNode;

import java.util.ArrayList;

import org.json.JSONObject;

public class DynEducationDetailFragment extends BaseFragment implements DynEducationGridAdapter.ItemClickListener {

    private RecyclerView gridView;
    private DynEducationGridAdapter mAdapter;
    private Context mContext;
    private TextView txtWarning;
    /**
     * Receives plain tile selections from the adapter; set through setManagerLayout.
     */
    private FolderStructureFragment notifManager;
    TreeNode.TreeNodeClickListener nodeClickListener;
    /**
     * Tree node whose children the adapter matches to folder tiles by order.
     */
    TreeNode global;
    /**
     * Chooses which level is fetched; it is also tested for "favorites" to put the adapter in
     * favourites mode.
     */
    String root = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mContext = getActivity();
        View view = inflater.inflate(R.layout.dyna_detail_fragment, container, false);
        gridView = (RecyclerView) view.findViewById(R.id.rvDetail);
        txtWarning = (TextView) view.findViewById(R.id.txtWarning);
        txtWarning.setVisibility(View.GONE);
        gridView.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        setProgressBarLayout(view);
        // The arguments must carry a root string; empty means the top level.
        root = getArguments().getString("root");
        if (root.equalsIgnoreCase("")) {
            // The app label is read from the application info and sent with the top-menu request.
            int stringId = mContext.getApplicationInfo().labelRes;
            String appName = mContext.getString(stringId);
            showProgressBar();
            // The service singleton is destroyed before getInstance, so each fetch runs on a new
            // instance built with this context.
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, appName);
        } else {
            showProgressBar();
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, root);
        }

        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    private void createErrorToast(String errorMsg) {
        Toast.makeText(mContext, errorMsg, Toast.LENGTH_LONG).show();
    }

    @Override
    public void onItemClick(View view, int position) {
    }

    /**
     * Shared by both fetch paths; it handles the response to whichever request onCreateView
     * started.
     */
    private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {


        @Override
        public void onResponseRecieved(JSONObject response) {
            // The progress bar is hidden first, then the rest is skipped once the fragment is
            // detached, when its views and context may no longer be usable.
            hideProgressBar();
            if (!isAdded()) {
                return;
            }
            if (response != null) {
                SelbevanParserManager manager = new SelbevanParserManager();
                EducationTopMenuModel menuModel = (EducationTopMenuModel) manager.parse(
                        1, response.toString().trim(), "");
                // A null model, an error flag or an empty item list shows the inline warning
                // instead of a grid.
                if (menuModel == null || menuModel.isHasError()) {
                    txtWarning.setVisibility(View.VISIBLE);
                    return;
                }

                ArrayList<EducationTopMenuItemModel> topMenuItems = menuModel.getMenuItems();
                if (topMenuItems == null || topMenuItems.size() <= 0) {
                    txtWarning.setVisibility(View.VISIBLE);
                    return;
                }

                ArrayList<TopMenuItems> newMenuItems = new ArrayList<>();
                for (EducationTopMenuItemModel model : topMenuItems) {
                    // Every tile starts unselected.
                    newMenuItems.add(new TopMenuItems(model, false));
                }
                // A root containing "favorites" makes the adapter remove tiles on unfavourite
                // instead of toggling them.
                boolean isFav = root.contains("favorites");
                mAdapter = new DynEducationGridAdapter(mContext, R.layout.dyna_education_grid_item, newMenuItems, notifManager, nodeClickListener, global, isFav);
                mAdapter.setClickListener(DynEducationDetailFragment.this);
                gridView.setAdapter(mAdapter);

            } else {
                // A null response is shown as a long network-error toast, and the warning text
                // stays hidden.
                createErrorToast(mContext.getString(R.string.unable_to_show_data_please_check_your_network));
            }
        }

    };

    public void setManagerLayout(FolderStructureFragment notifManager) {
        this.notifManager = notifManager;
    }

    public void setTreeNodeClickListener(TreeNode.TreeNodeClickListener nodeClickListener) {
        this.nodeClickListener = nodeClickListener;
    }

    public void setGlobalTreeNode(TreeNode global) {
        this.global = global;
    }
}
