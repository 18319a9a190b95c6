/*
 * Builds and drives a folder tree of education resources, with a detail pane beside it.
 * onCreateView creates a root holding one Resources folder, requests the top menu and shows an
 * empty detail fragment. A node click stores the node in global and its item in modelGlobal, then
 * either fetches that folder's children once or toggles its expansion, and may replace the detail
 * fragment. mEducationTopMenuFetchCallback serves both top-menu and sub-menu replies. It appends
 * non-leaf items as folders under global, or, after a favorite toggle, only adds or removes the
 * favorites folder. notifyTopMenuSelection opens a chosen leaf's content or shows a folder's
 * contents in the detail pane.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.tree_view.holder.IconTreeItemHolder;
import com.prinevio.ichframework.utils.tree_view.holder.IconTreeItemHolder.IconTreeItem;
import com.prinevio.ichframework.utils.tree_view.model.TreeNode;
import com.prinevio.ichframework.utils.tree_view.view.AndroidTreeView;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class FolderStructureFragment extends Fragment {
    /**
     * The TreeView
     */
    private AndroidTreeView tView;
    /**
     * Id given to the Resources folder node created in onCreateView.
     */
    private final String RESOURCE_ID = "2020";
    /**
     * Id of the favorites menu item, used to find the favorites folder among the Resources
     * folder's children.
     */
    private static final String favId = "favorites";
   
    /**
     * The Status Bar
     */
    private TextView statusBar;
    /**
     * Set by onFavClick so that the next reply of the shared callback only syncs the favorites
     * folder instead of adding children under global.
     */
    private boolean isFavUnFavClick;

    private IDynEducationNotification notifManager;
    Context mContext;
    ViewGroup containerView;
    LinearLayout progressBarLayout;
    /**
     * global is both the highlighted node and the node the fetch callback appends children to. A
     * reply therefore lands under whichever node was clicked last.
     */
    TreeNode global, resourcesRoot;
    TreeNode.TreeNodeClickListener nodeClickListener = new TreeNode.TreeNodeClickListener() {
        @Override
        public void onClick(TreeNode node, Object value) {
        	
            // Assumes every node value is an IconTreeItem; the Resources folder carries a null
            // menuItem.
            IconTreeItemHolder.IconTreeItem nodeinfo = (IconTreeItemHolder.IconTreeItem) value;
            TopMenuItems model = nodeinfo.menuItem;
            // A node that is not already selected clears the highlight across the whole tree
            // before it is highlighted below. This also leaves it unselected while invokeNewNode
            // runs, so checkAnyChildNodeExpanded reloads the detail pane.
            if(!node.isSelected()){
                resetClickLabel(root);
            }
            Log.e("Node Name", nodeinfo.text);

            global = node;
            String menuURL = "";
            if(model != null){
            	// For an item with id 12 this gives v2/resources?resourceItem=12. The Resources
            	// folder has no model, so its URL stays empty.
            	menuURL = "v2/resources?resourceItem=" + model.getId();
            }
            invokeNewNode(model, menuURL);
            setLabelStyle(global);
        }

        @Override
        public void onFavClick() {
            isFavUnFavClick = true;
            // Refetches the top menu; the callback then sees isFavUnFavClick and only syncs the
            // favorites folder.
            getResourcesFromApi();
        }

        
    };
   
    TreeNode root;
    private TreeNode.TreeNodeLongClickListener nodeLongClickListener = new TreeNode.TreeNodeLongClickListener() {
        @Override
        public boolean onLongClick(TreeNode node, Object value) {
            // Long clicks are consumed with no action.
            IconTreeItemHolder.IconTreeItem nodeinfo = (IconTreeItemHolder.IconTreeItem) value;
            // return true to consume the click evnet.
            return true;
        }
    };

    /**
     * Folder items keyed by tree path. The callback only checks whether it is empty, to tell
     * whether the initial tree has been built yet.
     */
    HashMap<String, TopMenuItems> hashMapModel = new HashMap<>();
    private WebServiceV2.WebServiceCallback mEducationTopMenuFetchCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject result) {
            // The progress bar is hidden even when the fragment is no longer added.
            progressBarLayout.setVisibility(View.GONE);
            if (isAdded()) {
                if (result != null) {
                    SelbevanParserManager parser = new SelbevanParserManager();
                    EducationTopMenuModel model = (EducationTopMenuModel) parser.parse(
                            1,
                            result.toString().trim(), "");
                    if (model != null && !model.isHasError()) {
                        // A favorites sync happens only once at least one folder has been added.
                        // Before that, even a favorite toggle rebuilds children normally.
                        if (isFavUnFavClick && !hashMapModel.isEmpty()) {
                        	addOrRemoveFavFolder(model);
                            isFavUnFavClick = false;

                        } else {
                            ArrayList<EducationTopMenuItemModel> topMeunItems = model.getMenuItems();
                            if (topMeunItems != null && topMeunItems.size() > 0) {
                            	ArrayList<TopMenuItems> list = new ArrayList<>();
                                for (EducationTopMenuItemModel education : topMeunItems) {
                                	
                                    // Leaf items are skipped, so the tree holds folders only.
                                    if (!education.getLeaf()) {
                                    	TopMenuItems educationModel = new TopMenuItems(education, false);
                                        list.add(educationModel);
                                        
        								// Indent grows with the parent's depth: a global at level
        								// 2 with a 15px dimension gives 30px.
        								float leftPadding =  global.getLevel() * getResources().getDimension(R.dimen.edu_node_paddingLeft);
        								TreeNode foldarNode = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_action_foldar, education.getCaption(), educationModel, leftPadding, education.id));
                                        tView.addNode(global, foldarNode);
                                        hashMapModel.put(foldarNode.getPath(), educationModel);
                                    }
                                }
                                
								// The parent is expanded first so the new children are visible.
								if(!global.getParent().isExpanded()){
                                	tView.expandNode(global.getParent());
                                }
								
								// Collapses every sibling of global, including global itself,
								// before global is expanded again with its new children, so only
								// one branch stays open at that depth.
								for (TreeNode node : global.getParent().getChildren()) {
                                	if(node.isExpanded())
                                		tView.collapseNode(node);
								}
								tView.expandNode(global);
                            }
                        }
                    } else {
                        // On a parse error or null reply, the favorites flag is reset and the
                        // item's clicked flag is cleared, so the next click on the same folder
                        // fetches again.
                        isFavUnFavClick = false;
                        if (modelGlobal != null) {
                            modelGlobal.setClicked(false);
                        }
                    }
                } else {
                    isFavUnFavClick = false;
                    if (modelGlobal != null) {
                        modelGlobal.setClicked(false);
                    }
                }
            }
        }
    };


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
    }

    public void setManagerLayout(IDynEducationNotification notifManager) {
        this.notifManager = notifManager;
    }

    @SuppressLint("WrongViewCast")
	@Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the root view takes no layout params from the container.
        View view = inflater.inflate(R.layout.fragment_default, null, false);

        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
        containerView = (ViewGroup) view.findViewById(R.id.container);
        mContext = getActivity();
        statusBar = (TextView) view.findViewById(R.id.status_bar);

        // setup the model
        
        root = TreeNode.root();

        // A null menu item makes clicks on this folder take the no-model branch of invokeNewNode.
        // The caption carries trailing spaces and the left padding is 20.
        resourcesRoot = new TreeNode(new IconTreeItemHolder.IconTreeItem(R.drawable.ic_rec_folder, mContext.getResources().getString(R.string.resources)+"                                                           ", null, 20, RESOURCE_ID));
        TreeNode parentFolder = resourcesRoot;

        root.addChildren(parentFolder);
        // Starting global at the Resources folder makes the first top-menu reply populate it.
        global = parentFolder;

        tView = new AndroidTreeView(getActivity(), root);
        tView.setDefaultAnimation(true);
        tView.setDefaultContainerStyle(R.style.TreeNodeStyleCustom);
        tView.setDefaultViewHolder(IconTreeItemHolder.class);
        tView.setDefaultNodeClickListener(nodeClickListener);
        tView.setDefaultNodeLongClickListener(nodeLongClickListener);
        // Auto toggle is off, so expansion is driven only by invokeNewNode and the fetch callback.
        tView.setUseAutoToggle(false);
        tView.setUse2dScroll(true);

        containerView.addView(tView.getView());

        tView.expandNode(global);
        setLabelStyle(global);

        // restore the tree state saved in the bundle, if any
        if (savedInstanceState != null) {
            String state = savedInstanceState.getString("tState");
            if (!TextUtils.isEmpty(state)) {
                tView.restoreState(state);
            }
        }

        getResourcesFromApi();
        callDetailFragment("");

        return view;
    }

    /**
     * Each call replaces the detail pane with a new fragment that receives the URL as its root
     * argument. It also receives this fragment, the node global points to at call time, and the
     * shared click listener.
     */
    void callDetailFragment(String topMenuItemUrl) {
		Bundle bundle = new Bundle();
		bundle.putString("root", topMenuItemUrl);
		DynEducationDetailFragment educationDetailFragment = new DynEducationDetailFragment();
		educationDetailFragment.setArguments(bundle);
		educationDetailFragment.setManagerLayout(this);
		educationDetailFragment.setGlobalTreeNode(global);
		educationDetailFragment.setTreeNodeClickListener(nodeClickListener);
		getActivity().getSupportFragmentManager().beginTransaction().replace(R.id.container_detail, educationDetailFragment, "").commit();
	}
    
    @SuppressLint("NewApi")
	private void getResourcesFromApi(){
    	// The application label resource is read so the app name can be sent with the request.
    	int stringId = mContext.getApplicationInfo().labelRes;
        String appName = mContext.getString(stringId);
    	progressBarLayout.setVisibility(View.VISIBLE);
    	// The service is destroyed and then obtained again before each request, as in
    	// invokeNewNode.
    	EducationWebServiceV2.destroy();
    	EducationWebServiceV2.getInstance(mContext).getEducationTopMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, appName);

    }

    /**
     * Depth-first over all descendants; the node passed in is not restyled itself, only its
     * children.
     */
    void resetClickLabel(TreeNode node) {
    	for (TreeNode child : node.getChildren()) {
    		IconTreeItemHolder nodeHolder = (IconTreeItemHolder)child.getViewHolder();
        	nodeHolder.tvValue.setTextColor(mContext.getResources().getColor(R.color._gray));
        	nodeHolder.nodeItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.module_background));
        	child.setSelected(false);
    		resetClickLabel(child);
		}
	}
    
    /**
     * The parameter shadows the global field; the node passed in is the one highlighted and marked
     * selected.
     */
    void setLabelStyle(TreeNode global){
    	IconTreeItemHolder nodeHolder = (IconTreeItemHolder)global.getViewHolder();
		nodeHolder.tvValue.setTextColor(mContext.getResources().getColor(R.color.education_color));
		nodeHolder.nodeItemContainer.setBackgroundColor(mContext.getResources().getColor(R.color.white));
		global.setSelected(true);
    }
    
	/**
	 * The item of the last clicked node; the callback clears its clicked flag when a fetch fails.
	 */
	TopMenuItems modelGlobal;
	public void invokeNewNode(TopMenuItems model, String topMenuItemUrlGlobal) {
		globalUrl = topMenuItemUrlGlobal;
		modelGlobal = model;
		
		
		// Only items with the open icon fetch children; the Resources folder and other items fall
		// to the else branch.
		if (model != null && model.getShowOpenIcon()) {
			String menuURL = "v2/resources?resourceItem=" + model.getId();
			// The clicked flag is set before the reply arrives. A first click fetches children and
			// reloads the detail pane, while later clicks only toggle.
			if (!model.isClicked()) {
				model.setClicked(true);
				EducationWebServiceV2.destroy();
				progressBarLayout.setVisibility(View.VISIBLE);
				EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(false, mEducationTopMenuFetchCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, menuURL);
				callDetailFragment(topMenuItemUrlGlobal);
			} else {
				TreeNode parent = global.getParent();
				// True when the node is currently open, so this click closes it.
				boolean isCollapse = global.isExpanded() ? true : false;
				if (isCollapse) {
					// global is among its parent's children, so this also collapses global itself.
					collapseAllChildNode(global);
				}
				else {
					collapseAllChildNode(global);
					tView.setDefaultAnimation(true);
					tView.expandNode(global);
				}
				checkAnyChildNodeExpanded(global, topMenuItemUrlGlobal);
			}
		} else {
			// An open node that is not a first child is left as it is; a closed one is expanded
			// after its siblings are collapsed.
			if (global.isExpanded()) {
				if (global.isFirstChild()) {
					collapseOnlyChild(global);
				}
			} else {
				collapseAllChildNode(global);
				tView.expandNode(global);
			}
			checkAnyChildNodeExpanded(global, topMenuItemUrlGlobal);
		}
	}
	
	String globalUrl;

	/**
	 * Works one level only: siblings of the node, itself included, and its direct children. Deeper
	 * descendants keep their own state.
	 */
	private void collapseAllChildNode(TreeNode parent) { // collapse expanded siblings and children
		for (TreeNode child : parent.getParent().getChildren()) {
			if (child.isExpanded())
				tView.collapseNode(child);
		}
		for (TreeNode child : parent.getChildren()) {
		  if (child.isExpanded()) tView.collapseNode(child);
		}
	}
	
	/**
	 * Unlike collapseAllChildNode, this recurses through every expanded descendant.
	 */
	private void collapseOnlyChild(TreeNode parent) { // collapse All child Node
		for (TreeNode child : parent.getChildren()) {
			if (child.isExpanded()){
				tView.collapseNode(child);
				collapseOnlyChild(child);}
		}
	}
	
	/**
	 * The detail pane reloads only for a node that is not selected, which is the case after a
	 * click on a different node clears the highlight. Clicking the selected node again keeps the
	 * current detail fragment.
	 */
	void checkAnyChildNodeExpanded(TreeNode parent, String topMenuItemUrl){
		if(!parent.isSelected()){
			callDetailFragment(topMenuItemUrl);
		}
	}
	
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved under the same tState key that onCreateView restores.
        outState.putString("tState", tView.getSaveState());
    }

    /**
     * Syncs only the favorites folder with the latest top-menu reply: it is added when the reply
     * has it and the tree does not, and removed in the opposite case.
     */
    private void addOrRemoveFavFolder(EducationTopMenuModel topMenuModel) {
    	
    	ArrayList<EducationTopMenuItemModel> topMenuItems = topMenuModel.getMenuItems();
    	boolean isFavFolderExist = false;
    	EducationTopMenuItemModel educationModel = null;
    	for (EducationTopMenuItemModel educationTopMenuItemModel : topMenuItems) {
			// This match is case-sensitive, while the tree check below ignores case.
			if(educationTopMenuItemModel.id.equals("favorites")){
				isFavFolderExist = true;
				educationModel = educationTopMenuItemModel;
				break;
			}
		}
    	if(isFavFolderExist){
    	//if favorite folder is added. 
    		if(!isFavFolderExistInTree()){
    			addFavFolder(educationModel);
    		}
    	}
    	else{
    	//if favorite folder is removed.
    		if(isFavFolderExistInTree()){
    			removeFavFolder();
    		}
    	}
    }
    
    /**
     *  Return true is favorites element exist in the tree.
     */
    private boolean isFavFolderExistInTree(){
    	boolean isFavExistInAdded = false;
    	IconTreeItem nodeItem;
    	// The root's first child is the Resources folder created in onCreateView.
    	TreeNode parentFolder = root.getChildren().get(0);
    	for (TreeNode node : parentFolder.getChildren()) {
    		nodeItem = ((IconTreeItem) node.getValue());
            	// Nodes with no value or no menu item are skipped.
            	if ((nodeItem != null) && (nodeItem.menuItem != null) && (nodeItem.menuItem.id.equalsIgnoreCase(favId))) { 
            		isFavExistInAdded = true;
            		break;
            	}
		}
    	return isFavExistInAdded;
    }
    
    private void addFavFolder(EducationTopMenuItemModel educationModel){
    	if (!educationModel.getLeaf()) {
    		TopMenuItems model = new TopMenuItems(educationModel, false);

    		// Same indent formula as the fetch callback, based on the Resources folder's level.
    		float leftPadding =  root.getChildren().get(0).getLevel() * getResources().getDimension(R.dimen.edu_node_paddingLeft);
    		IconTreeItem nodeValue = new IconTreeItem(R.drawable.ic_action_foldar, educationModel.getCaption(), model, leftPadding, educationModel.id);
    		TreeNode favFolder = new TreeNode(nodeValue);

    		tView.addNode(root.getChildren().get(0), favFolder);
    	}
    }
    
    private void removeFavFolder(){
    	
    	IconTreeItem nodeItem;
    	TreeNode parentFolder = root.getChildren().get(0);
    	TreeNode favFolderNode = null;
    	boolean isSelected = false;
    	// Records whether the favorites folder is the selected node before it is removed.
    	if ((((IconTreeItem) global.getValue()).id.equalsIgnoreCase(favId))) {
    		isSelected = true;
    	}
    	for (TreeNode node : parentFolder.getChildren()) {
    		nodeItem = ((IconTreeItem) node.getValue());
    		
    		if ((nodeItem.id.equals(favId))) {
    			favFolderNode = node;
    			tView.removeNode(favFolderNode);
    			break;
    		}
    	}
    	
    	if(isSelected){
    		// When the removed folder was selected, the detail pane is reset to its empty starting
    		// view.
    		callDetailFragment("");
        }
    }
    
    public void notifyTopMenuSelection(TopMenuItems model) {
    	boolean isLeaf = model.getLeaf();
    	String topMenuID = model.getId();
    	// A leaf opens content only if it has a sub-menu URL or a topic id. A leaf with both empty
    	// is shown like a folder, with a v2/resources?resourceItem URL for its id.
    	if(isLeaf && (!model.getSubMenuURL().equalsIgnoreCase("") || model.getTopicId().length() > 0)){
    		loadTypeWiseScreen(model.getId(), model.getType(), model.getCaption(), model.getTopicId(), model.getSubMenuURL());
    	}
    	else{
    		String menuURL = "v2/resources?resourceItem=" + topMenuID;
    		callDetailFragment(menuURL);
    	}
    }
    
    
	private void loadTypeWiseScreen(String id, String type, String caption,String topicId, String mediaURL) {
		// HealthWise items open their own activity by topic id; any other type needs a non-blank
		// media URL.
		if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
            loadHealthWiseWebScreen(topicId, caption);
        } else {
            if(mediaURL.trim().isEmpty()){
                Toast.makeText(mContext, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                return;
            }
		    // A resources-item request is sent with a callback that only logs the reply, while the
		    // content-type probe runs alongside.
		    String url = getString(R.string.resources_item) + id;
			EducationWebServiceV2.getInstance(mContext).getEducationSubMenuTiles(false, mListWebServiceCallback, UserPreference.getUserData(mContext).getSessionToken(), mContext, url);
	        // AsyncCall
	        new URLContentTypeAsyncTask(type, caption, mediaURL).execute();
	    }
	}
    
	WebServiceV2.WebServiceCallback mListWebServiceCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {
			Log.e("Leaf_Callback", String.valueOf(result));
		}
	};
	
	   /**
	    * Shows a loader dialog and reads the media URL's content type on a background thread into
	    * url_type. On success it opens the web view with that type.
	    */
	   public class URLContentTypeAsyncTask extends AsyncTask<String, Integer, String> {
			ProgressDialog pd;
			String url,mediaType, caption;
			URLContentTypeAsyncTask(String mediaType, String caption, String mediaURL){
				this.url = mediaURL;
				this.mediaType = mediaType;
				this.caption = caption;
			}
			@Override
			protected void onPreExecute() {
			   super.onPreExecute();
			   pd=ProgressDialog.show(getActivity(), null,  null);
			    pd.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
			    pd.setContentView(R.layout.loader);
			    pd.show();
			}
			// Opens a connection to the media URL to find its content type
			@Override
			protected String doInBackground(String... urls) {
				
				URLConnection amazonConnection = null;
				try {
				    URL amazon = new URL(Utils.getValidUrl(url));
				    amazonConnection = amazon.openConnection();
				    // getContentType connects implicitly and returns the Content-Type header, or
				    // null when there is none.
				    url_type = amazonConnection.getContentType();
				    Log.e("Type of the url",String.valueOf(url_type));
				    return "success"; 
				} catch (Exception e) {
				    Log.e("Exception in the url",e.toString());
				    pd.dismiss();
				    return "fail";
				} finally {
				    // The connection is closed once its headers have been read; the body is never
				    // fetched.
				    if (amazonConnection instanceof HttpURLConnection) {
				        ((HttpURLConnection) amazonConnection).disconnect();
				    }
				}
			}
			// onPostExecute is used to update the UI with the results,
			// after the background task is finished.
			@Override
			protected void onPostExecute(String result) {
			   super.onPostExecute(result);
			   pd.dismiss();
				// The result is handled only while the fragment is still added, since
				// getActivity() and getString need it.
				if (isAdded()) {
					if (result.equals("success")) {
						loadEducationWebViewScreen(mediaType, caption, url);
					} else {
						Toast.makeText(getActivity(), getString(R.string.network_connection_is_not_working), Toast.LENGTH_SHORT).show();
					}
				}
			}
	}
	   /**
	    * Content type from the last successful probe; it is empty until the first probe.
	    */
	   String url_type = "";
	   /*
		 * Pass media url to the webview screen
		 */
		void loadEducationWebViewScreen(String mediaType, String caption, String mediaURL) {
			Utility.loadEducationWebViewScreenNew(mContext, mediaType, caption,url_type, mediaURL);
		}
		
		/**
		 * Passes the caption and topic id as extras to the HealthWise screen.
		 */
		private void loadHealthWiseWebScreen(String topicId, String caption) {
	        Intent healthWiseScreen = new Intent(getActivity(), HealthWiseWebScreenActivity.class);
	
	        healthWiseScreen.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
	        healthWiseScreen.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
	        startActivity(healthWiseScreen);
	    }
		
		@Override
		public void onDestroyView() {
			super.onDestroyView();
		}
		
	   
}
