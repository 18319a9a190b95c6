/*
 * Shows a paged list of community forum messages inside a parent fragment, with filter, sort,
 * community-selection and search controls. onCreateView reads the arguments and wires the
 * controls. Every control leads to loadMessages(String, ...), which updates the captions and calls
 * reloadListData. That method builds a query URL and runs GetCommunityMessagesTask, whose callback
 * replaces or extends the shared mCommunityMessageList. The inner PublicForumAdopter draws that
 * list and routes row taps to like, follow, comment, edit and delete handlers, which call a web
 * service and patch the list by message id. The post, edit and comment screens report back through
 * static listener slots that are set here and cleared in onDestroy.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.ContextMenu;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.threads.GetCommunityMessagesTask;
import com.prinevio.ichframework.community.threads.PostCommunityMessagesTask;
import com.prinevio.ichframework.community.ui.v2.CommunitiesActivity;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the post and comment callbacks, so other screens can push new or edited messages back
 * into this list.
 */
public class PublicForum extends Fragment implements View.OnClickListener,
        MyCommunityPublicForumPostFragment.OnPostListener, MyCommunityComments.UpdateCommentsListener {
    private static final String LIKE = "true";
    private static final String UNLIKE = "false";
    /**
     * Page size sent as the item parameter. The scroll listener also divides the loaded row count
     * by it to get the next page number.
     */
    private static final int ITEM_PER_PAGE = 10;
    /**
     * Request code for the community management screen. onActivityResult reacts only to this code
     * together with RESULT_OK.
     */
    public static final int REQ_CODE = 12121;
    /**
     * Load modes passed to reloadListData. Fresh loads and refreshes use UP; pages triggered by
     * scrolling use DOWN.
     */
    private static final int UP = 1;
    private static final int DOWN = 2;
    public static final String TAG = PublicForum.class.getSimpleName();
    /**
     * Assigned from outside this class. displaySearchDialogForMobiles and the PostMessage success
     * path call into it, and onDestroy drops it.
     */
    public MyCommunitySearch myCommunitySearch;
    public String mPublicForumHint = "here is my message for the community...";
    public String mQuestionsHint = "here is my question for the community...";
    /**
     * Source of the community-selection context menu, where each entry's list index is its menu
     * item id. onResume replaces it from preferences.
     */
    public ArrayList<Community> joinedCommunities = new ArrayList<Community>();
    private SwipeRefreshLayout mSwipeRefreshLayout;
    private ListView mListView;
    private PublicForumAdopter mPublicForumAdopter;
    /**
     * Backing list read directly by the adapter and shared by every loader and action callback.
     * Loads clear or extend it in place, while onSuccess swaps in a new list with the posted
     * message first.
     */
    private ArrayList<CommunityMessage> mCommunityMessageList = null;
    private Community selectedCommunity = null;
    /**
     * Sent as the communityid query parameter. Choosing all communities sets it to the empty
     * string.
     */
    private String selectedCommunityId = "";
    /**
     * Total number of rows the server reports for the current query. The scroll listener requests
     * more only while this exceeds the loaded count, and a delete lowers it by one.
     */
    private int totalCount = 0;
    /**
     * Next page to request. refresh resets it to 1, and the scroll listener sets it from the list
     * size.
     */
    private int page = 1;
    /**
     * Tab type taken from the myCommunityTabType argument. reloadListData sends no request while
     * it is empty, and PostMessage sends it to the server.
     */
    private String mWebServiceTye = "";
    /**
     * One of all, mine or follow. It is sent as the filter parameter and shown in
     * sortByValueTextView.
     */
    private String filterCriteria = "all";
    /**
     * Either recent or popular, switched by the toggle row. It is sent as the sort parameter.
     */
    private String sortOption = "recent";
    /**
     * URL-encoded search text, appended as it is to the query URL. The text watcher updates it on
     * every edit, so the next load of any kind uses it.
     */
    private String searchPhrase = "";
    private Context mContext;
    protected boolean onGlobalLayoutCompleted = false;
    /**
     * True from the start of a list request until its callback finishes. The scroll listener does
     * nothing while it is set.
     */
    boolean isGettingData = false;
    /**
     * Set by each load callback, so the first scroll event after a list update does not request
     * another page at once. That next scroll event clears it.
     */
    boolean isfromLoading = false;
    RelativeLayout toggleEventViewRL;
    TextView selectCommCaptionTextView;
    TextView communityValueTextView;
    LinearLayout selectCommLinearLayout = null;
    /**
     * Button most recently tapped for like or follow. The like callback redraws this view's icon
     * when the response arrives.
     */
    private View selectedView = null;
    private EditText searchEditTextView;
    private LinearLayout sortLinearLayout;
    private TextView sortByCaptionTextView;
    private TextView sortByValueTextView;

    private String selectedCommunityName;
    private RelativeLayout mToggleEventViewRL;
    private TextView mToogleText;
    /**
     * Icons shared by every row's like button and by the like callback.
     */
    private Drawable mDrawableLike;
    private Drawable mDrawableUnlike;
    private String mListRefreshTime;
    private ImageView mToggleIcon;
    /**
     * Menu item id of the manage-communities entry. It is negative, so it cannot clash with the
     * zero-based indexes used for joined communities.
     */
    private final int MANAGE_COMMUNITIES_ID = -123;
    /**
     * Parent fragment, cast in onAttach. On tablets it receives the new-post button clicks.
     */
    private OnPublicForumButtonClickedListner mOnPublicForumButtonClickedListner;

    /**
     * Sets the menu communities as a field rather than as an argument. onResume replaces them from
     * preferences in any case.
     */
    public static PublicForum messageNewInstance(ArrayList<Community> joinedCommunities) {
        PublicForum f = messageNewInstance();
        f.joinedCommunities = joinedCommunities;
        return f;
    }

    /**
     * The arguments carry only the tab type public, with no community id or name. The first load
     * therefore uses the defaults read in onCreateView.
     */
    public static PublicForum messageNewInstance() {
        PublicForum f = new PublicForum();
        Bundle bdl = new Bundle();
        bdl.putString("myCommunityTabType", "public");
        f.setArguments(bdl);
        return f;
    }

    /**
     * Same as messageNewInstance but with tab type question, which also selects the toast
     * PostMessage shows.
     */
    public static PublicForum questionsNewInstance() {
        PublicForum f = new PublicForum();
        Bundle bdl = new Bundle();
        bdl.putString("myCommunityTabType", "question");
        f.setArguments(bdl);
        return f;
    }

    /**
     * this creates a new instance of this fragment using the provided parameters.
     *
     * @param args Bundle containing key/value pairs.
     * @return the new fragment
     */
    public static PublicForum newInstance(Bundle args) {
        PublicForum fragment = new PublicForum();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity. Every later request, dialog and adapter uses it.
        mContext = getActivity();

        View view = inflater.inflate(R.layout.my_community_public_forum, container, false);
        // Puts this fragment in MyCommunityComments' static listener slot. onDestroy clears the
        // slot again.
        MyCommunityComments.setOnUpdateCommentsListener(this);

        Bundle bdl = getArguments();
        // Without arguments only the inflated layout is returned: no listeners are wired and no
        // load starts.
        if (bdl == null) {
            Toast.makeText(mContext, getString(R.string.unable_to_show_data_please_check_your_network), Toast.LENGTH_SHORT).show();
            return view;
        }

        // comm_id falls back to the current field value, which is the empty string for a new
        // instance.
        selectedCommunityId = bdl.getString("comm_id", selectedCommunityId);
        selectedCommunityName = bdl.getString("comm_name", getResources().getString(R.string.all_communities));
        mWebServiceTye = bdl.getString("myCommunityTabType");


        sortLinearLayout = (LinearLayout) view.findViewById(R.id.sortLinearLayout);
        // Registering for a context menu lets onClick open the menu with a plain tap through
        // openContextMenu.
        registerForContextMenu(sortLinearLayout);
        sortLinearLayout.setOnClickListener(this);

        selectCommLinearLayout = (LinearLayout) view.findViewById(R.id.selectCommLinearLayout);
        registerForContextMenu(selectCommLinearLayout);
        selectCommLinearLayout.setOnClickListener(this);


        sortByCaptionTextView = (TextView) view.findViewById(R.id.sortByCaptionTextView);
        sortByValueTextView = (TextView) view.findViewById(R.id.sortByValueTextView);
        selectCommCaptionTextView = (TextView) view.findViewById(R.id.selectCommCaptionTextView);
        communityValueTextView = (TextView) view.findViewById(R.id.communityValueTextView);

        // The search box exists only in some layouts. When it is absent the search wiring is
        // skipped and resetSearchField does nothing.
        if (view.findViewById(R.id.searchEditTextView) != null) {
            searchEditTextView = (EditText) view.findViewById(R.id.searchEditTextView);
            initSearch();
        }

        mToggleEventViewRL = (RelativeLayout) view.findViewById(R.id.toggleEventViewRL);
        mToggleEventViewRL.setOnClickListener(this);
        mToogleText = (TextView) view.findViewById(R.id.toggleText);
        mToggleIcon = (ImageView) view.findViewById(R.id.toggleIcon);
        mDrawableLike = getResources().getDrawable(R.drawable.my_community_like);
        mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike);
        FloatingActionButton fbutton = (FloatingActionButton) view.findViewById(R.id.compose);
        fbutton.setOnClickListener(this);
        // The compose button takes the app colour only when AppSharedPref.isDoctorApp reports
        // true.
        if (AppSharedPref.isDoctorApp(mContext)) {
            fbutton.setBackgroundTintList(ColorStateList.valueOf(ContextCompat.getColor(getActivity(), R.color.app_color)));
        }


        mListView = (ListView) view.findViewById(R.id.public_forum_list);
        // A fresh empty list is created for each view. The adapter is attached later, by the first
        // load callback or by onSuccess.
        mCommunityMessageList = new ArrayList<>();

        mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh reloads from page 1 and replaces the list.
                refresh();
            }
        });
        mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Loads the next page only when no request is running, the last loaded row is
                // visible, and the server reports more rows than are loaded.
                if (!isGettingData) {
                    if (mCommunityMessageList != null && mCommunityMessageList.size() > 0
                            && mListView.getLastVisiblePosition() == mCommunityMessageList.size() - 1 && totalCount > mCommunityMessageList.size()) {
                        if (!isfromLoading) {
                            // Integer division gives the number of full pages already loaded.
                            // Example: 20 rows loaded with totalCount 35 and last visible position
                            // 19 gives pageNo 2, so page 3 is requested and appended.
                            int pageNo = mCommunityMessageList.size() / ITEM_PER_PAGE;
                            page = pageNo + 1;
                            loadMessages(selectedCommunityName, filterCriteria, sortOption, true);

                        }
                    }
                    // Clears the flag set by the load callback, so only the first scroll event
                    // after a load is ignored.
                    isfromLoading = false;
                }
            }
        });


        if (selectedCommunity != null) {
            selectedCommunityId = selectedCommunity.getId();
            selectedCommunityName = selectedCommunity.getName();
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        }

        // The first load uses the community of the arguments, else the "All communities" label and
        // the current selectedCommunityId.
        loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        return view;
    }

    /**
     * Wires two paths. The text watcher keeps searchPhrase encoded as the user types, and the
     * keyboard's done or search action hides the keyboard and runs a search.
     */
    private void initSearch() {
        searchEditTextView.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // Returns true for done or search so the action is consumed. Other actions return
                // false and get default handling.
                if (actionId == EditorInfo.IME_ACTION_DONE || actionId == EditorInfo.IME_ACTION_SEARCH) {
                    Editable text = searchEditTextView.getText();

                    if (text != null) {

                        InputMethodManager in = (InputMethodManager) getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                        in.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);

                        String search = null;
                        try {
                            // Encodes the trimmed text as UTF-8 form data, so spaces become plus
                            // signs and reserved characters are percent-escaped before the text
                            // goes into the URL.
                            search = URLEncoder.encode(text.toString().trim(), "UTF-8");
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        }
                        // Empty text encodes to an empty string, which search ignores, so nothing
                        // is reloaded.
                        search(search);
                    }

                    return true;
                }
                return false;
            }
        });

        searchEditTextView.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (s != null) {
                    String encoded = null;
                    try {
                        encoded = URLEncoder.encode(s.toString().trim(), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }

                    // The phrase is only stored here and no request starts. It takes effect at the
                    // next load, whatever triggers it.
                    searchPhrase = encoded;
                    LogUtils.LOGD("PublicForum", searchPhrase);
                }
            }
        });
    }

    /**
     * Clears only the stored phrase and leaves the text box and the list as they are.
     * resetSearchField also clears the box.
     */
    public void clearSearchPhrase() {
        searchPhrase = "";
    }

    public void setSearchPhrase(String searchPhrase) {
        this.searchPhrase = searchPhrase;
    }

    /**
     * Ignores null or empty phrases. Otherwise it shows the refresh spinner, stores the phrase and
     * reloads from page 1, replacing the list.
     */
    public void search(String searchPhrase) {
        if (searchPhrase != null && searchPhrase.length() != 0) {
            mSwipeRefreshLayout.setRefreshing(true);
            this.searchPhrase = searchPhrase;
            refresh();
        }
    }

    /**
     * Passes showLoadingDialog as true, so the task shows no progress of its own and the swipe
     * spinner is the only indicator. UP replaces the list.
     */
    private void refresh() {
        page = 1;
        loadMessages(page, UP, true);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the parent fragment, not the activity. A parent that does not
            // implement the interface fails the cast, and the error is rethrown naming the
            // context. With no parent fragment, casting null succeeds and the listener stays null.
            mOnPublicForumButtonClickedListner = (OnPublicForumButtonClickedListner) getParentFragment();
        } catch (Exception e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnPublicForumButtonClickedListner");
        }
    }

    @Override
    public void onUpdatePost(int position, CommunityMessage communityMessage) {
        // Replaces the entry at the given position. Positions at or past the end of the list are
        // ignored.
        if (mCommunityMessageList != null && position < mCommunityMessageList.size()) {
            mCommunityMessageList.set(position, communityMessage);
            if (mPublicForumAdopter != null) {
                mPublicForumAdopter.notifyDataSetChanged();
            }

        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Handles only an OK result from the community screen. Its comm_id and comm_name extras
        // become the selection, and the list reloads from page 1.
        if (resultCode == Activity.RESULT_OK && requestCode == REQ_CODE) {
            selectedCommunityId = data.getStringExtra("comm_id");
            selectedCommunityName = data.getStringExtra("comm_name");
            communityValueTextView.setText(selectedCommunityName);
            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
        }

    }

    /**
     * Parses the stored community JSON. On a parse error joinedCommunities keeps its previous
     * value.
     */
    private void loadJoinedCommunities() {
        String communities = MyCommunityUtils.getCommunities(mContext);
        try {
            joinedCommunities = MyCommunityUtils.parseJoinedCommunities(communities);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Loads only when the list is missing or empty. It uses the current page value in UP mode, and
     * the task shows its own progress.
     */
    public void loadDataIfNeeded() {
        if (mCommunityMessageList == null || mCommunityMessageList.size() < 1) {
            mCommunityMessageList = new ArrayList<>();
            loadMessages(page, UP, false);
        }
    }

    /**
     * Page-number overload that forwards its arguments unchanged to reloadListData.
     */
    private void loadMessages(int page, int filterMode, boolean showLoadingDialog) {
        reloadListData(page, filterMode, showLoadingDialog);
    }

    /**
     * @param filerPage  page to request
     * @param filterMode 1 replaces the list with the loaded page, 2 appends the
     *                   loaded page and keeps the position
     * @param showLoadingDialog true when loading more (the task then shows no progress)
     */
    private void reloadListData(final int filerPage, final int filterMode, boolean showLoadingDialog) {
        // An empty tab type means no request is sent; only a toast is shown.
        if (mWebServiceTye.length() > 0) {
            if (MyCommunityUtils.isOnline(mContext)) {
                String url;
                // Set before the task starts and cleared at the end of its callback. The offline
                // branch below never sets it.
                isGettingData = true;
                final GetCommunityMessagesTask communityMessagesTask = new GetCommunityMessagesTask(mContext,
                        !showLoadingDialog);

                // Builds the query by plain concatenation. searchPhrase is already encoded by the
                // search paths, while the filter, id and sort values are inserted as they are.
                // Example: page 2 of popular posts across all communities ends in
                // item=10&page=2&communityid=&sort=popular.
                url = Constants.BASE_URL + "v2/community?&filter=" + filterCriteria + "&search="
                        + searchPhrase + "&item=" + Integer.toString(ITEM_PER_PAGE) + "&page="
                        + Integer.toString(filerPage) + "&communityid=" + selectedCommunityId + "&sort=" + sortOption;

                // The listener is set before execute, so the callback is in place before the
                // request can complete.
                communityMessagesTask.setOnApiListener(new GetCommunityMessagesTask.OnMessageLoad() {

                    @Override
                    public void onApiResults(String status, String errorMessage,
                                             ArrayList<CommunityMessage> communityMessages, int totalCountInt) {
                        // Set on every response, success or not, so the following scroll event
                        // cannot start a page request.
                        isfromLoading = true;
                        if (status != null && status.equalsIgnoreCase("1")) {
                            // totalCount changes only on success; a failed response keeps the
                            // previous total.
                            totalCount = totalCountInt;

                            MyCommunityUtils.SaveLastSynTime(mContext);

                            mListRefreshTime = MyCommunityUtils.getCurrentDate();

                            if (filterMode == UP) {
                                // The list is cleared only after a successful response, so a
                                // failed refresh leaves the old rows on screen.
                                mCommunityMessageList.clear();
                            }
                            if (communityMessages != null && communityMessages.size() > 0) {
                                mCommunityMessageList.addAll(communityMessages);
                            }

                            // A new adapter is attached after every successful load. This resets
                            // the list's scroll position, which is why DOWN mode then moves the
                            // selection back.
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);
                            if (filterMode == DOWN) {
                                // Example: 20 rows before and 10 appended gives size 30, so the
                                // selection moves to position 20, the first new row.
                                int pos = mCommunityMessageList.size() - communityMessages.size();
                                mListView.setSelection(pos);
                                mPublicForumAdopter.notifyDataSetChanged();
                            }

                        } else {
                            if (errorMessage != null) {
                                MyCommunityUtils.DisplayDialog(mContext, "iCancerHealth",
                                        errorMessage);
                            }
                        }
                        // Runs on success and failure alike. It stops the spinner and unblocks the
                        // scroll listener.
                        mSwipeRefreshLayout.setRefreshing(false);
                        mListView.requestFocus();
                        isGettingData = false;
                    }

                });
                communityMessagesTask.execute(url);

            } else {
                // Offline, only the spinner is stopped and isGettingData is left as it was.
                MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access",
                        "Internet not available");
                mSwipeRefreshLayout.setRefreshing(false);
            }

        } else {
            Toast.makeText(mContext, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Puts a newly posted message at the top of the list.
     */
    @Override
    public void onSuccess(CommunityMessage communityMessage) {
        // Builds a new list with the posted message first, followed by the old rows, and points
        // the field at it. The adapter reads the field on every call, so notifyDataSetChanged is
        // enough without building a new adapter.
        ArrayList<CommunityMessage> newList = new ArrayList<CommunityMessage>();
        newList.add(communityMessage);
        if (mCommunityMessageList == null) {
            mCommunityMessageList = new ArrayList<CommunityMessage>();
        }

        newList.addAll(mCommunityMessageList);
        mCommunityMessageList = newList;

        if (mPublicForumAdopter == null) {
            mPublicForumAdopter = new PublicForumAdopter(mContext);
            mListView.setAdapter(mPublicForumAdopter);
        }

        mPublicForumAdopter.notifyDataSetChanged();
        // Scrolls to the top so the new post is visible.
        mListView.setSelection(0);

    }

    private void updateNumberOfCommentsLocally(int pos, int length) {
        if (mCommunityMessageList != null && mPublicForumAdopter != null && mListView != null) {
            if (mCommunityMessageList.size() >= pos) {
                mCommunityMessageList.get(pos).setNumComments(length);
                mListView.setSelection(pos);
                mPublicForumAdopter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Puts this fragment in the post screen's static listener slot before starting it. The screen
     * receives the message and its list position, and onEditSuccess later replaces that position.
     */
    private void editForumPost(int position, CommunityMessage cm) {
        MyCommunityPublicForumPostFragment.onPostListener = this;
        Intent intent = new Intent(getActivity(), MyCommunityPublicForumPostActivity.class);
        intent.putExtra("myCommunityTabType", "public");
        intent.putExtra("post_to_edit", cm);
        intent.putExtra("post_pos_to_edit", position);
        startActivity(intent);
    }

    /**
     * Sends the inverse of the message's current liked state. On success it flips the liked flag,
     * moves the count by one and swaps the result into the list.
     */
    private void likeUnlikeMessage(View view, final int position, CommunityMessage cm) {
        selectedView = view;
        // Points the shared web service singleton at the current activity before each request made
        // in this class.
        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    // A response carrying success always shows its message toast, but only a
                    // success value of 1 changes the list. A response with error and no success
                    // shows a dialog instead.
                    if (jsonObject.has("success")) {
                        if (jsonObject.optInt("success") == 1) {
                            // The new state goes into the object returned by clone, which then
                            // replaces the list entry.
                            CommunityMessage communityMessage = (CommunityMessage) cm.clone();
                            communityMessage.setiLiked(!communityMessage.getiLiked());
                            int numLikes = communityMessage.getNumLikes();
                            // Read when the response arrives, so it is whichever like or follow
                            // button was tapped last.
                            Button selectedv = (Button) selectedView;
                            if (communityMessage.getiLiked()) {

                                selectedv.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
                                // Example: a message with 4 likes that was not liked becomes liked
                                // with 5. Unliking goes from 5 back to 4.
                                numLikes++;

                            } else {

                                selectedv.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
                                numLikes--;
                            }
                            communityMessage.setNumLikes(numLikes);
                            // The entry is looked up by id, since the list may have changed
                            // since the row was bound.
                            int index = indexOfMessage(cm.getId());
                            if (index >= 0) {
                                mCommunityMessageList.set(index, communityMessage);
                            }
                            mPublicForumAdopter.notifyDataSetChanged();
                        }

                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", jsonObject.optString("error"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // The session token from the stored user data authenticates the request. The last argument
        // is the inverse of the current liked flag.
        CommunityWebService.getInstance(getActivity()).likeUnlikeMessage(true, webServiceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), !cm.getiLiked());
    }

    /**
     * Follows or unfollows the message's author. On success, only the entry with this message's id
     * gets the flipped follow flag.
     */
    private void followUnfolowUser(View view, final int position, CommunityMessage cm) {
        selectedView = view;
        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("success")) {
                        if (jsonObject.optInt("success") == 1) {
                            CommunityMessage communityMessage = (CommunityMessage) cm.clone();
                            communityMessage.setiFollow(!communityMessage.getiFollow());
                            int index = indexOfMessage(cm.getId());
                            if (index >= 0) {
                                mCommunityMessageList.set(index, communityMessage);
                            }
                            mPublicForumAdopter.notifyDataSetChanged();

                        }
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", jsonObject.optString("error"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        // Targets the author's user id, not the message id, and sends the inverse of the current
        // follow flag.
        CommunityWebService.getInstance(getActivity()).followUnfollowUser(true, webServiceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getUserId(), !cm.getiFollow());
    }

    /**
     * Case-insensitive linear search by id. Returns -1 when the id is null or absent, which
     * callers treat as nothing to update.
     */
    private int indexOfMessage(String id) {
        for (int i = 0; i < mCommunityMessageList.size(); i++) {
            if (id != null && id.equalsIgnoreCase(mCommunityMessageList.get(i).getId())) {
                return i;
            }
        }
        return -1;
    }

    private void deleteMessage(final int position, CommunityMessage cm) {
        // The id is captured before the request, so the callback can find the row by id even if
        // the list changed while the request ran.
        final String messageId = cm.getId();

        CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
        WebServiceV2.WebServiceCallback webServiceCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject jsonObject) {
                try {
                    if (jsonObject.has("success")) {
                        if (jsonObject.optInt("success") == 1) {
                            int index = indexOfMessage(messageId);
                            if (index >= 0) {
                                mCommunityMessageList.remove(index);
                                // totalCount drops together with the list, so the scroll
                                // listener's more-rows check stays aligned.
                                totalCount--;
                            }
                            // Attaching a new adapter resets the scroll, so the selection goes
                            // back to where the deleted row was, or to the tapped position if the
                            // id was not found.
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);
                            mListView.setSelection(index >= 0 ? index : position);
                        }
                        Toast.makeText(getActivity(), jsonObject.optString("message"), Toast.LENGTH_SHORT).show();
                    } else if (jsonObject.has("error")) {
                        MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth", jsonObject.optString("error"));
                    }
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
            }
        };

        CommunityWebService.getInstance(getActivity()).deleteMessage(true, webServiceCallback, UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId());
    }

    /**
     * Handles the fragment-level controls. Row controls go through the adapter's own click
     * listener.
     */
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // The toggle row switches sort between recent and popular, then reloads page 1 with the
        // current filter and community.
        if (id == mToggleEventViewRL.getId()) {
            if (sortOption.equals("recent")) {
                sortOption = "popular";
            } else {
                sortOption = "recent";
            }

            loadMessages(selectedCommunityName, filterCriteria, sortOption, false);

        } else if (id == R.id.sortLinearLayout || id == R.id.selectCommLinearLayout) {
            // Both rows were registered for context menus in onCreateView, so a tap opens the
            // filter menu or the community menu built in onCreateContextMenu.
            getActivity().openContextMenu(view);
        } else if (id == R.id.compose) {
            // On tablets the parent fragment handles composing. On phones this fragment is put in
            // the post screen's static listener slot, which receives onSuccess, before the post
            // activity starts.
            if (Utils.isTablet(getActivity())) {
                mOnPublicForumButtonClickedListner.onPublicForumNewPostButtonClicked();
            } else {
                MyCommunityPublicForumPostFragment.onPostListener = this;
                Intent intent = new Intent(getActivity(), MyCommunityPublicForumPostActivity.class);
                intent.putExtra("myCommunityTabType", "public");
                startActivity(intent);
            }
        }
    }

    /**
     * Toggles the search dialog: it is shown near the given view when hidden and dismissed when
     * visible.
     */
    private void displaySearchDialogForMobiles(View view) {
        if (!myCommunitySearch.isVisible()) {
            int[] location = new int[2];

            view.getLocationOnScreen(location);

            Drawable myFilterImage = getResources().getDrawable(R.drawable.icon_filter);
            // Position the dialog relative to the filter icon
            int x = location[0] - myFilterImage.getMinimumWidth();
            // Example: with a filter icon 48 pixels wide and the view at screen position (300,
            // 100), the dialog is placed at (252, 152).
            int y = location[1] + myFilterImage.getMinimumWidth() + 4;

            myCommunitySearch.setDialogPosition(x, y);
            myCommunitySearch.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.MyDialog);
            myCommunitySearch.show(getChildFragmentManager(), "myCommunitySearch");
        } else {
            // dismissAllowingStateLoss avoids the exception a plain dismiss throws after the state
            // has been saved.
            myCommunitySearch.dismissAllowingStateLoss();
        }
    }

    /**
     * Central entry for menus, the toggle and activity results. It records the filter and updates
     * the filter, sort and community captions. Then it either appends the current page or loads
     * page 1 and replaces the list. The name and sortOptionop parameters only set captions; the
     * request itself uses the selectedCommunityId and sortOption fields.
     */
    public void loadMessages(String selectedCommunityName, String fc, String sortOptionop, boolean isLoadMore) {
        filterCriteria = fc;
        // A filter value other than mine, all or follow leaves the caption unchanged.
        if (fc.equals("mine")) {
            sortByValueTextView.setText(R.string.my_posts);
        } else if (filterCriteria.equals("all")) {
            sortByValueTextView.setText(R.string.all_posts);
        } else if (filterCriteria.equals("follow")) {
            sortByValueTextView.setText(R.string.following);
        }


        if (sortOptionop.equals("recent")) {
            mToogleText.setText(R.string.recent);
            mToggleIcon.setImageResource(R.drawable.list_view_icon);
        } else {
            mToogleText.setText(R.string.my_popular);
            mToggleIcon.setImageResource(R.drawable.popular_heart);
        }
        communityValueTextView.setText(selectedCommunityName);


        // Load-more passes true, so the task shows no progress. A fresh load passes false, so the
        // task shows its own progress.
        if (isLoadMore) {
            reloadListData(page, DOWN, isLoadMore);

        } else {
            reloadListData(1, UP, isLoadMore);
        }

    }

    /**
     * Copies the liked flag and count onto every entry with a matching id. The adapter is not
     * notified here, so rows change only when it is next notified or rebuilt.
     */
    public void updateLike(CommunityMessage cm) {

        for (int x = 0; x < mCommunityMessageList.size(); x++) {
            if (cm.getId().equalsIgnoreCase(mCommunityMessageList.get(x).getId())) {
                mCommunityMessageList.get(x).setiLiked(cm.getiLiked());
                mCommunityMessageList.get(x).setNumLikes(cm.getNumLikes());
            }
        }
    }

    /**
     * Copies the comment count onto every entry with a matching id, without notifying the adapter.
     */
    public void updateNumOfComments(CommunityMessage cm) {
        for (int x = 0; x < mCommunityMessageList.size(); x++) {
            if (cm.getId().equalsIgnoreCase(mCommunityMessageList.get(x).getId())) {
                mCommunityMessageList.get(x).setNumComments(cm.getNumComments());
            }
        }
    }

    /**
     * Applies the follow flag to every message by the same author, because following is per user.
     * The adapter is notified once for each matching message.
     */
    public void updateFollow(CommunityMessage cm) {
        for (CommunityMessage message : mCommunityMessageList) {
            if (message.getUserId().equalsIgnoreCase(cm.getUserId())) {
                message.setiFollow(cm.getiFollow());
                mPublicForumAdopter.notifyDataSetChanged();
            }
        }
    }

    // send to the server
    public void PostMessage(String message, JSONArray attachment) {
        // Null or empty text is ignored. The task receives the tab type and the message text.
        if (message != null && message.length() > 0) {
            if (MyCommunityUtils.isOnline(getActivity())) {
                final PostCommunityMessagesTask postCommunityMessagesTask = new PostCommunityMessagesTask(mContext);

                postCommunityMessagesTask.execute(mWebServiceTye, message);

                postCommunityMessagesTask.setOnApiListener(new PostCommunityMessagesTask.OnMessagePost() {

                    @Override
                    public void onApiResults(String status, String errorMessage,
                                             CommunityMessage communityMessage,
                                             List<CommunityMessage> models) {
                        if (status != null && status.equalsIgnoreCase("1")) {
                            // On success the search dialog is told the current filter, and a toast
                            // matching the tab type is shown. The returned message is then
                            // inserted at the top and a new adapter is attached.
                            myCommunitySearch.onReturnFromComments(filterCriteria);

                            if (mWebServiceTye.equalsIgnoreCase("public")) {
                                Toast.makeText(getActivity(), "Message Posted!", Toast.LENGTH_SHORT).show();
                            } else if (mWebServiceTye.equalsIgnoreCase("question")) {
                                Toast.makeText(getActivity(), "Question Posted!", Toast.LENGTH_SHORT).show();
                            }
                            mCommunityMessageList.add(0, communityMessage);
                            mPublicForumAdopter = new PublicForumAdopter(mContext);
                            mListView.setAdapter(mPublicForumAdopter);
                        } else {
                            if (errorMessage != null) {
                                MyCommunityUtils.DisplayDialog(mContext,
                                        "iCancerHealth", errorMessage);
                            }
                        }

                    }
                });

            } else {
                MyCommunityUtils.DisplaySingleInstanceDialog(mContext,
                        "No network access", "Internet not available");
            }
        }
    }

    /**
     * Draws mCommunityMessageList straight from the outer field, so changes show after
     * notifyDataSetChanged or a new adapter. Each row's action views carry their position and
     * message in tags, which the shared click listener reads.
     */
    public class PublicForumAdopter extends BaseAdapter {

        private Context context;
        private LayoutInflater inflater;
        private ProfilePictureDialog profilePictureDialog;

        public PublicForumAdopter(Context context) {
            this.context = context;
            this.inflater = LayoutInflater.from(context);
            // Each adapter has its own profile picture dialog, so rebuilding the adapter creates a
            // new one.
            profilePictureDialog = new ProfilePictureDialog(context);
        }

        @Override
        public int getCount() {
            return mCommunityMessageList.size();
        }

        @Override
        public CommunityMessage getItem(int position) {
            return mCommunityMessageList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; nothing here relies on stable ids.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            View row;

            // Recycled rows reuse the ViewHolder stored in their tag. Only new rows inflate the
            // layout and look up their views.
            if (convertView == null) {
                holder = new ViewHolder();
                row = inflater.inflate(R.layout.my_community_public_forum_list_item, null);
                holder.timeDate = (TextView) row.findViewById(R.id.public_forum_list_time);
                holder.username = (TextView) row.findViewById(R.id.public_forum_list_name);
                holder.editIV = (ImageView) row.findViewById(R.id.edit_public_forum_item);
                holder.deleteIV = (ImageView) row.findViewById(R.id.delete_public_forum_item);
                holder.message = (TextView) row.findViewById(R.id.public_forum_list_message);
                holder.messageImage = (ImageView) row.findViewById(R.id.public_forum_list_image);

                holder.like = (Button) row.findViewById(R.id.public_forum_list_like);

                holder.comment = (Button) row.findViewById(R.id.public_forum_list_comment);

                holder.follow = (Button) row.findViewById(R.id.public_forum_list_follow);

                holder.share = (ImageButton) row.findViewById(R.id.public_forum_list_share);
                holder.communitiesLL = (LinearLayout) row.findViewById(R.id.communitiesLL);
                row.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
                row = convertView;
            }

            CommunityMessage cm = getItem(position);
            ImageLoaderUtils.INSTANCE.setProfilePic(mContext, holder.messageImage, cm.getUserImageURL());

            ArrayList<Community> communityArrayList = cm.getCommunities();
            // Old icons are removed first, because a recycled row still holds the previous
            // message's icons.
            holder.communitiesLL.removeAllViews();
            if (communityArrayList != null) {
                showCommunityIcons(holder.communitiesLL, cm, communityArrayList);
                holder.communitiesLL.setVisibility(View.VISIBLE);
            } else {
                holder.communitiesLL.setVisibility(View.GONE);
            }

            holder.messageImage.setTag(R.string.position_tag, position);
            holder.messageImage.setTag(R.string.item_tag, cm);
            holder.messageImage.setOnClickListener(onClickListener);

            UserModel userModel = UserPreference.getUserData(getActivity());
            // Ownership is decided by comparing the author name with the signed-in user's full
            // name. Own posts show delete and hide follow, other posts the reverse. The edit
            // icon's visibility is not changed here.
            if (cm.getUserName().equals(userModel.getFullName())) {
                holder.deleteIV.setVisibility(View.VISIBLE);
                // INVISIBLE keeps the follow button's space, so the row layout does not shift.
                holder.follow.setVisibility(View.INVISIBLE);
            } else {
                holder.deleteIV.setVisibility(View.GONE);
                holder.follow.setVisibility(View.VISIBLE);
            }

            holder.editIV.setTag(R.string.position_tag, position);
            holder.editIV.setTag(R.string.item_tag, cm);
            holder.editIV.setOnClickListener(onClickListener);
            holder.deleteIV.setTag(R.string.position_tag, position);
            holder.deleteIV.setTag(R.string.item_tag, cm);
            holder.deleteIV.setOnClickListener(onClickListener);
            setDateTime(holder.timeDate, cm.getCreated());
            holder.username.setText(cm.getUserName());
            // Example: a message with 3 likes shows as (3).
            holder.like.setText("(" + cm.getNumLikes() + ")");
            if (cm.getiLiked()) {
                holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
            } else {
                holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
            }
            if (cm.getiFollow()) {
                holder.follow.setText(getActivity().getResources().getString(R.string.cm_unfollow));
            } else {
                holder.follow.setText(getActivity().getResources().getString(R.string.cm_follow));
            }
            holder.message.setText(cm.getMessage());
            holder.comment.setText(cm.getNumComments() + " - " + getActivity().getResources().getString(R.string.cm_comment));

            // Tags are rewritten on every bind, so a recycled row always reports its current
            // position and message.
            holder.comment.setTag(R.string.position_tag, position);
            holder.comment.setTag(R.string.item_tag, cm);
            holder.comment.setOnClickListener(onClickListener);
            holder.like.setTag(R.string.position_tag, position);
            holder.like.setTag(R.string.item_tag, cm);
            holder.like.setOnClickListener(onClickListener);
            holder.follow.setTag(R.string.position_tag, position);
            holder.follow.setTag(R.string.item_tag, cm);
            holder.follow.setOnClickListener(onClickListener);

            return row;
        }

        /**
         * Formatting of the created timestamp is left entirely to DateUtils.
         */
        private void setDateTime(TextView timeDate, String date) {
            timeDate.setText(DateUtils.getDateTimeInMediumFormat(date));
        }

        /**
         * Adds one icon view per community, with 10-pixel horizontal margins and padding. The
         * default community icon is shown when an image cannot load.
         */
        private void showCommunityIcons(LinearLayout communitiesLL, CommunityMessage cm, ArrayList<Community> communityArrayList) {

            View view = null;
            ImageView communityIconitemImageView;
            for (Community community : communityArrayList) {
                view = inflater.inflate(R.layout.community_icons_flowlayout_item, null);
                communityIconitemImageView = (ImageView) view.findViewById(R.id.communityIconitemImageView);
                ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(community.getImageURL(), communityIconitemImageView, R.drawable.draw_icon_community);
                LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                param.setMargins(10, 0, 10, 0);
                view.setLayoutParams(param);
                view.setPadding(10, 0, 10, 0);
                communitiesLL.addView(view);
            }
        }

        /**
         * Sets the follow flag on every message whose author id matches, case-insensitively.
         */
        private void followStatusUpdater(String followId, boolean status) {

            for (CommunityMessage model : mCommunityMessageList) {
                if (model.getUserId().equalsIgnoreCase(followId)) {
                    model.setiFollow(status);
                }
            }
        }

        /**
         * Holds the row's views so recycled rows skip repeated findViewById calls.
         */
        public class ViewHolder {
            TextView timeDate;
            TextView username;
            ImageView editIV;
            ImageView deleteIV;
            TextView message;
            ImageView messageImage;

            Button like;

            Button comment;

            Button follow;

            ImageButton share;
            LinearLayout communitiesLL;

        }

        /**
         * Shared by the like, comment, follow, image, edit and delete views. Every view using it
         * must carry both the position and the item tags, because the position tag is unboxed to
         * int.
         */
        View.OnClickListener onClickListener = new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                int id = v.getId();
                int pos = (int) v.getTag(R.string.position_tag);
                CommunityMessage cm = (CommunityMessage) v.getTag(R.string.item_tag);

                if (id == R.id.public_forum_list_like) {// like/unlike
                    likeUnlikeMessage(v, pos, cm);

                } else if (id == R.id.public_forum_list_comment) {// comment
                    // Opens the comments screen with the message and its list position.
                    startActivity(MyCommunityCommentsFragmentActivity.createIntentForPublicForumComments(mContext, cm, pos));
                } else if (id == R.id.public_forum_list_follow) {
                    followUnfolowUser(v, pos, cm);
                } else if (id == R.id.public_forum_list_image) {
                    profilePictureDialog.PictureDialog(cm.getUserImageURL());
                } else if (id == R.id.delete_public_forum_item) {
                    // A delete first asks for confirmation.
                    conformationDialog(pos, cm);
                } else if (id == R.id.edit_public_forum_item) {
                    editForumPost(pos, cm);
                }

            }
        };

    }

    /**
     * Only the Yes button calls deleteMessage; No just closes the dialog.
     */
    private void conformationDialog(final int position, final CommunityMessage cm) {
        android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(mContext);
        builder.setTitle("Delete message");
        builder.setMessage("Are you sure you want to delete this message?");

        builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                deleteMessage(position, cm);
            }
        });

        builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    @Override
    public void onPause() {

        super.onPause();
    }


    @Override
    public void onDestroy() {
        // Clears the static listener slots set in onCreateView, onClick and editForumPost, so
        // those screens stop calling back into a destroyed fragment.
        myCommunitySearch = null;
        MyCommunityPublicForumPostFragment.onPostListener = null;// clear callback

        MyCommunityComments.setOnUpdateCommentsListener(null);// clear callback listener

        super.onDestroy();
    }

    /**
     * Any failure while reading or parsing is printed, and the previous list is kept.
     */
    private void loadJoinedCommunitiesFromPreferences() {
        try {
            String communityJSONStr = MyCommunityUtils.getCommunities(getActivity());
            joinedCommunities = MyCommunityUtils.parseJoinedCommunities(communityJSONStr);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloading on every resume picks up communities joined or left on the management screen
        // before the menu is next built.
        loadJoinedCommunitiesFromPreferences();
    }

    /**
     * Builds one of two menus. The filter menu comes from a resource. The community menu has
     * resource entries, then one item per joined community whose id and order are its list index,
     * and last the manage entry.
     */
    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        int id = view.getId();
        if (id == R.id.sortLinearLayout) {
            getActivity().getMenuInflater().inflate(R.menu.forums_sort_by_context_menu, menu);
            menu.setHeaderTitle(R.string.filter_by);
        } else if (id == R.id.selectCommLinearLayout) {
            // Clears first, so the inflated and added items do not pile onto any existing entries.
            menu.clear();
            getActivity().getMenuInflater().inflate(R.menu.forums_community_selection_context_menu, menu);
            int i = 0;
            if (joinedCommunities != null) {
                for (i = 0; i < joinedCommunities.size(); i++) {
                    menu.add(Menu.NONE, i, i, joinedCommunities.get(i).getName());
                }
            }
            menu.setHeaderTitle(R.string.select_community);

            // Reuses the loop counter as the order, so the manage entry comes after the
            // communities. With three communities its order is 3.
            MenuItem manageCommunity = menu.add(Menu.NONE, MANAGE_COMMUNITIES_ID, i, R.string.manange_communities);
            manageCommunity.setOnMenuItemClickListener(new MenuItem.OnMenuItemClickListener() {
                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    if (Utils.isTablet(getActivity())) {
                        // On tablets the request goes through the parent fragment, on phones
                        // through the activity. Returning false lets normal dispatch continue to
                        // onContextItemSelected, which skips this id.
                        getParentFragment().startActivityForResult(new Intent(mContext, CommunitiesActivity.class), REQ_CODE);
                    } else {
                        getActivity().startActivityForResult(new Intent(mContext, CommunitiesActivity.class), REQ_CODE);
                    }
                    return false;
                }
            });
        }
    }

    /**
     * Unlike clearSearchPhrase, this also empties the box and hides the keyboard. Emptying the box
     * fires the text watcher, which stores an empty encoded phrase. No reload starts.
     */
    public void resetSearchField() {
        if (searchEditTextView != null) {
            searchPhrase = "";
            searchEditTextView.setText("");
            InputMethodManager in = (InputMethodManager) getActivity()
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(searchEditTextView.getWindowToken(), 0);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        // Filter items set the filter and reload page 1, and community items set the id and name
        // and reload. byMyPost and byFollowing return true; the other branches fall through to
        // super.
        int itemId = item.getItemId();
        if (itemId == R.id.byAllPosts) {
            filterCriteria = "all";
            loadMessages(selectedCommunityName, "all", sortOption, false);
        } else if (itemId == R.id.byMyPost) {
            filterCriteria = "mine";
            loadMessages(selectedCommunityName, "mine", sortOption, false);
            return true;
        } else if (itemId == R.id.byFollowing) {
            filterCriteria = "follow";
            loadMessages(selectedCommunityName, "follow", sortOption, false);
            return true;
        } else if (itemId != MANAGE_COMMUNITIES_ID) {
            if (itemId == R.id.allCommunities) {
                // An empty id requests all communities.
                selectedCommunityId = "";
                selectedCommunityName = getResources().getString(R.string.all_communities);
                loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
            } else if (joinedCommunities != null && itemId <= joinedCommunities.size()) {
                // community entries use their list index as item id
                selectedCommunityId = joinedCommunities.get(itemId).getId();
                selectedCommunityName = joinedCommunities.get(itemId).getName();
                loadMessages(selectedCommunityName, filterCriteria, sortOption, false);
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onEditSuccess(CommunityMessage communityMessage, int position) {
        // Replaces the entry at the position passed when editing started, through the same bounds
        // check as onUpdatePost.
        onUpdatePost(position, communityMessage);
    }

    @Override
    public void onUpdateCommentsListener(int position, int length) {

    }

    @Override
    public void onCancel() {

    }

    /**
     * Implemented by the parent fragment. This class calls only the new-post method.
     */
    public interface OnPublicForumButtonClickedListner {

        void onPublicForumCommentButtonClicked(CommunityMessage cm);

        void onPublicForumNewPostButtonClicked();
    }

}
