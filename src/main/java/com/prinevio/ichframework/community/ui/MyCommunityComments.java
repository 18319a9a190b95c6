/*
 * Shows the comment thread of one community item, either a forum post ("public" or "question") or
 * an event, and lets the user post, like, follow and delete comments in it. onCreateView reads the
 * arguments bundle, stores the parent id and counts, adds the forum post as a list header, and
 * starts the first page load through CommunityWebService. Every request reports back through a
 * WebServiceCallback that changes the shared mCommunityMessageList and then refreshes the inner
 * adapter. Scroll and pull-to-refresh listeners request more pages, with the isGettingData and
 * isfromLoading flags limiting when that happens. When the fragment is destroyed, a forum post's
 * updated comment count goes back through a static UpdateCommentsListener.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2.WebServiceCallback;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each server action here follows one pattern: point the service singleton at the current
 * activity, build a callback that checks the "success" and "error" keys, then send the request
 * with the stored user's session token.
 */
public class MyCommunityComments extends Fragment implements View.OnClickListener {
	public static final String TAG = MyCommunityComments.class.getSimpleName();
	private static final String LIKE = "1";
	private static final String UNLIKE = "0";
	/**
	 * Static, so every instance of this fragment shares one listener, and each call to the setter
	 * replaces it; it is read only in updateInParentList.
	 */
	private static UpdateCommentsListener mUpdateCommentsListener = null;
	private TextView mPostCommentText;
	private ListView mListView;
	private Context mContext;
	/**
	 * The adapter reads this field on every call instead of keeping its own copy, so replacing the
	 * field (as postComment does) takes effect at the next notifyDataSetChanged.
	 */
	private List<CommunityMessage> mCommunityMessageList;
	private MyCommunityCommentsAdopter myCommunityCommentsAdopter;
	SwipeRefreshLayout mSwipeRefreshLayout;
	/**
	 * One-based page number sent to the forum comments request; refresh resets it to 1 and the
	 * scroll listener derives it from the list size.
	 */
	private int mPage = 1;
	/**
	 * Id of the post or event whose comments are shown; while it stays empty, loadMessages shows a
	 * toast and postComment does nothing.
	 */
	private String mIdOfParent = "";
	private Drawable mDrawableLike;
	private Drawable mDrawableUnlike;
	// "public", "question" or "event"
	private String mWebServiceTye;
	/**
	 * Assumed server page size, used only to turn the current list size into the next page number.
	 */
	private static final int ITEM_PER_PAGE = 10;
	private CommunityEvent mOrignalEvent;
	private CommunityMessage mForumPost;
	/**
	 * Running comment count seeded from the parent item; it goes up on each posted comment and
	 * down on each forum delete, and updateInParentList writes it back into the post.
	 */
	private int numberOfComments = 0;
	/**
	 * Like count of the header post; it stays 0 for events because only forum posts seed it.
	 */
	private int numberOfLikes = 0;
	/**
	 * Read from the "position" argument; Bundle.getInt gives 0 when the key is absent, as with the
	 * three named factories, and the value is handed back to the listener unchanged.
	 */
	private int postPosition = -1;
	private EditText composeEditText;
	private TextView headerTimeTextView;
	private TextView headerUserNameTextView;
	private TextView headerMessageTextView;
	private ImageView headerMessageImageView;
	private ImageView editIV, deleteIV;
	private Button headerLikeButton, headerFollowButton, headerCommentButton;
	/**
	 * Total number of comments reported by the server, taken from "totalCount" for forum threads
	 * and from the nested "numComments" for events; paging stops once the list holds this many.
	 */
	private int totalCount;
	/**
	 * UP replaces the list with the loaded page; DOWN appends the page to it.
	 */
	private static final int UP = 1;
	private static final int DOWN = 2;

	/**
	 * The caller's bundle must carry the keys read in onCreateView: "myCommunityTabType",
	 * optionally "position", and either "eventSideFragment" or "communityOrignalMessage".
	 */
	public static MyCommunityComments newInstance(Bundle bundle) {
		MyCommunityComments fragment = new MyCommunityComments();
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * Stores the post as a Serializable under tab type "public"; the context argument is not used.
	 */
	public static MyCommunityComments PublicForumCommentsNewInstance(Context context, CommunityMessage post) {
		MyCommunityComments fragment = new MyCommunityComments();
		Bundle args = new Bundle();
		args.putSerializable("communityOrignalMessage", post);
		args.putString("myCommunityTabType", "public");
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * Same as the public factory but with type "question"; both go through the forum comment
	 * calls, because the code only tells "event" apart from everything else.
	 */
	public static MyCommunityComments PublicForumQuestionsComments(Context context, CommunityMessage post) {
		MyCommunityComments myCommunityComments = new MyCommunityComments();
		Bundle args = new Bundle();
		args.putSerializable("communityOrignalMessage", post);
		args.putString("myCommunityTabType", "question");
		myCommunityComments.setArguments(args);
		return myCommunityComments;
	}

	/**
	 * The event travels as a Parcelable, and event threads get no header view.
	 */
	public static MyCommunityComments EventsCommentsNewInstance(Context context, CommunityEvent event) {
		MyCommunityComments fragment = new MyCommunityComments();
		Bundle args = new Bundle();
		args.putParcelable("eventSideFragment", event);
		args.putString("myCommunityTabType", "event");
		fragment.setArguments(args);
		return fragment;
	}

	/**
	 * The forum header is added here, before the adapter is first set in a load callback, so the
	 * list shows the post above its comments.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mContext = getActivity();
		View view = inflater.inflate(R.layout.my_community_comments, container, false);
		Bundle parentBundle = getArguments();
		// Without arguments only a toast is shown, and no listeners or loads are set up.
		if (parentBundle != null) {
			mWebServiceTye = parentBundle.getString("myCommunityTabType");
			postPosition = parentBundle.getInt("position");
			mPostCommentText = (TextView) view.findViewById(R.id.textPost);
			mPostCommentText.setOnClickListener(this);

			mDrawableLike = getResources().getDrawable(R.drawable.my_community_like);
			mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike);
			composeEditText = (EditText) view.findViewById(R.id.composeEditText);
			mListView = (ListView) view.findViewById(R.id.listView);

			if (mWebServiceTye.equals("event")) {
				mOrignalEvent = parentBundle.getParcelable("eventSideFragment");
				if (mOrignalEvent != null) {

					if (mOrignalEvent.getId() != null) {
						mIdOfParent = mOrignalEvent.getId();
					}
					// Events carry only a comment count; the like count and the header are used
					// only for forum posts.
					numberOfComments = mOrignalEvent.getNumComments();
				}
			} else {
				mForumPost = (CommunityMessage) parentBundle
						.getSerializable("communityOrignalMessage");
				if (mForumPost != null) {
					mIdOfParent = mForumPost.getId();
					numberOfComments = mForumPost.getNumComments();
					numberOfLikes = mForumPost.getNumLikes();
					initPostAsListHeader(mForumPost);
				}

			}
			mSwipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.swipeRefreshLayout);
			mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

				@Override
				public void onRefresh() {
					// Reloads the first page in UP mode, which replaces the list with that page's
					// contents.
					mPage = 1;
					// Passing true makes the first flag sent to the service false, which
					// distinguishes pull-to-refresh loads from the others.
					loadMessages(mPage, UP, true);
				}
			});
			mSwipeRefreshLayout.setColorSchemeColors(Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);
			mListView.setOnScrollListener(new AbsListView.OnScrollListener() {

				@Override
				public void onScrollStateChanged(AbsListView view, int scrollState) {

				}

				@Override
				public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
					// No paging request is started while a load from loadMessages is still waiting
					// for its response.
					if (!isGettingData) {
						if (mCommunityMessageList != null && mCommunityMessageList.size() > 0) {
							// More is requested only when the list's last visible position equals
							// the index of the last loaded comment.
							if ((mListView.getLastVisiblePosition() == (mCommunityMessageList.size() - 1))) {
								// isfromLoading is set by each successful load, so the first
								// scroll callback after new data arrives, such as the one the data
								// change itself triggers, skips paging and clears the flag.
								if ((totalCount > mCommunityMessageList.size()) && !isfromLoading) {
									// Example: 20 comments loaded with totalCount 34 gives page 20
									// / 10 + 1 = 3, which is appended in DOWN mode.
									mPage = (mCommunityMessageList.size() / ITEM_PER_PAGE) + 1;
									loadMessages(mPage, DOWN, false);
								}
							}
						}
						// Cleared on every scroll callback made while no load is pending, so the
						// next callback can page again.
						isfromLoading = false;
					}
				}
			});
			// The list exists before the first load so the callbacks and the adapter always have a
			// list to use.
			mCommunityMessageList = new ArrayList<>();
			loadMessages(mPage, UP, false);
		} else {
			Toast.makeText(mContext, getString(R.string.unable_to_show_data_please_check_your_network),
					Toast.LENGTH_SHORT).show();
		}
		return view;
	}

	/**
	 * Builds the header row from the forum post and routes its like and follow buttons to the
	 * fragment-level onClickListener, which marks them with INVALID_POSITION.
	 */
	private void initPostAsListHeader(CommunityMessage post) {
		View view = LayoutInflater.from(mContext).inflate(R.layout.my_community_public_forum_comments_header, null);
		headerTimeTextView = (TextView) view.findViewById(R.id.public_forum_list_time);
		headerUserNameTextView = (TextView) view.findViewById(R.id.public_forum_list_name);
		headerMessageTextView = (TextView) view.findViewById(R.id.public_forum_list_message);
		headerMessageImageView = (ImageView) view.findViewById(R.id.public_forum_list_image);
		editIV = (ImageView) view.findViewById(R.id.edit_public_forum_item);
		deleteIV = (ImageView) view.findViewById(R.id.delete_public_forum_item);
		headerLikeButton = (Button) view.findViewById(R.id.public_forum_list_like);
		headerCommentButton = (Button) view.findViewById(R.id.public_forum_list_comment);
		headerFollowButton = (Button) view.findViewById(R.id.public_forum_list_follow);
		// The comment button is hidden because the header already sits inside its own comment
		// thread.
		headerCommentButton.setVisibility(View.INVISIBLE);

		ImageLoaderUtils.INSTANCE.loadImage(post.getUserImageURL(),headerMessageImageView);

		UserModel mUserModel = UserPreference.getUserData(getActivity());
		// Edit and delete are hidden on the header whoever wrote the post; only comment rows can
		// be deleted.
		deleteIV.setVisibility(View.INVISIBLE);
		editIV.setVisibility(View.INVISIBLE);
		// Ownership is decided by comparing the post's user name with the stored user's full name;
		// the user cannot follow their own post.
		if (post.getUserName().equals(mUserModel.getFullName())) {
			headerFollowButton.setVisibility(View.INVISIBLE);
		}else{
			headerFollowButton.setVisibility(View.VISIBLE);
		}
		setDateTime(headerTimeTextView, post.getCreated());

		headerUserNameTextView.setText(post.getUserName());
		// The count is shown in parentheses, for example "(3)" for three likes.
		headerLikeButton.setText("(" + post.getNumLikes() + ")");
		if (post.getiLiked()) {
			headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
		} else {
			headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
		}
		if (post.getiFollow()) {
			headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_unfollow));
		} else {
			headerFollowButton.setText(getActivity().getResources().getString(R.string.cm_follow));
		}
		headerMessageTextView.setText(post.getMessage());
		headerLikeButton.setOnClickListener(onClickListener);
		headerFollowButton.setOnClickListener(onClickListener);
		// The header takes list position 0, so adapter rows come after it in the ListView's
		// positions.
		mListView.addHeaderView(view);
	}

	/**
	 * The header uses DateUtils' medium format, while comment rows use
	 * MyCommunityUtils.ConvertDate.
	 */
	private void setDateTime(TextView txtView, String dateStr) {
		String dateTime = DateUtils.getDateTimeInMediumFormat(dateStr);
		txtView.setText(dateTime);
	}

	/**
	 * Position value that marks a like or follow action as coming from the header; both action
	 * methods branch on -1.
	 */
	private final int INVALID_POSITION = -1;
	/**
	 * Set by loadMessages just before a request and cleared when its callback finishes;
	 * postComment and deleteComment set and clear it inside their callbacks only.
	 */
	boolean isGettingData = false;
	/**
	 * Set by each successful load, post or delete, and cleared by the next scroll callback; see
	 * onScroll.
	 */
	boolean isfromLoading = false;

	// Handles like/follow clicks on the original post shown as list header
	View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			int id = v.getId();
			if (id == R.id.public_forum_list_like) {
				likeUnlikeMessage(v, INVALID_POSITION, mForumPost);
			} else if (id == R.id.public_forum_list_follow) {
				followUnfolowUser(v, INVALID_POSITION, mForumPost);
			}
		}
	};

	/**
	 * The keyboard is hidden first, blank or whitespace-only input is ignored, and the field is
	 * cleared as soon as the request is sent, before any response arrives.
	 */
	@Override
	public void onClick(View v) {
		if (v.getId() == mPostCommentText.getId()) {
			setHideSoftKeyboard(composeEditText);
			Editable editableText = composeEditText.getText();
			if (editableText != null && editableText.toString().trim().length() > 0) {
				postComment(editableText.toString().trim());
				composeEditText.setText("");
			}
		}
	}

	private void setHideSoftKeyboard(EditText v) {
		InputMethodManager imm = (InputMethodManager) getActivity()
				.getSystemService(Activity.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
	}

	/**
	 * Static, so a listener set here applies to whichever instance is destroyed next.
	 */
	public static void setOnUpdateCommentsListener(UpdateCommentsListener listener) {
		mUpdateCommentsListener = listener;
	}

	@Override
	public void onDestroy() {
		// The count is reported before super.onDestroy so the post still holds this screen's
		// latest count when the listener gets it.
		updateInParentList();
		super.onDestroy();
	}

	/**
	 * Only forum posts are reported; event threads change their event object but send nothing to
	 * the listener.
	 */
	private void updateInParentList() {
		if (!mWebServiceTye.equals("event")) {
			if (mUpdateCommentsListener != null) {
				mForumPost.setNumComments(numberOfComments);
				mUpdateCommentsListener.onUpdatePost(postPosition, mForumPost);
			}
		}
	}

	/**
	 * The mPage parameter shadows the field. The two branches parse different shapes: events
	 * return a "message" object holding "numComments" and a "comments" array, while forum threads
	 * return a "message" array and a top-level "totalCount".
	 */
	private void loadMessages(final int mPage, final int mode, final boolean isPullToRefresh) {
		if (mIdOfParent == null || !(mIdOfParent.length() > 0)) {
			Toast.makeText(mContext, "Unable to load data please try again", Toast.LENGTH_SHORT).show();
			return;
		}
		// When offline the refresh spinner is stopped and a dialog is shown, and isGettingData is
		// left unchanged.
		if (MyCommunityUtils.isOnline(mContext)) {
			isGettingData = true;
			// The event request carries no page number, only the event id.
			if (mWebServiceTye.equals("event")) {
				CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
				WebServiceCallback callback = new WebServiceCallback() {

					@Override
					public void onResponseRecieved(JSONObject response) {
						try {
							if (response.has("success")) {
								// A "success" value other than 1 changes no data, but the spinner
								// and flag are still reset below.
								if (response.optInt("success") == 1) {
									isfromLoading = true;
									if (response.has("message")) {
										JSONObject messageObj = response.getJSONObject("message");
										if (messageObj.has("numComments")) {
											totalCount = messageObj.optInt("numComments");
										}
										JSONArray messageArray = messageObj.getJSONArray("comments");
										ArrayList<CommunityMessage> messageList = parseCommentsData(messageArray);
										// In UP mode the list is emptied only once a successful
										// response arrives, so earlier rows stay visible while the
										// request is pending.
										if (mode == UP) {
											mCommunityMessageList.clear();
										}
										mCommunityMessageList.addAll(messageList);
										// The adapter is created on the first successful load and
										// only notified after that.
										if (myCommunityCommentsAdopter != null) {
											myCommunityCommentsAdopter.notifyDataSetChanged();
										} else {
											myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
											mListView.setAdapter(myCommunityCommentsAdopter);
										}

									}
								}
							} else if (response.has("error")) {
								MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
										response.optString("error"));
							}
						} catch (Exception e) {
							// Parse errors are printed and swallowed; the lines after the catch
							// still stop the spinner and clear the loading flag.
							e.printStackTrace();
						}
						mSwipeRefreshLayout.setRefreshing(false);
						// Clearing this last lets onScroll start the next page only after the list
						// has been updated.
						isGettingData = false;
					}
				};
				CommunityWebService.getInstance(getActivity()).getEvent(!isPullToRefresh, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent);
			} else {
				CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
				WebServiceCallback callback = new WebServiceCallback() {

					@Override
					public void onResponseRecieved(JSONObject response) {
						try {
							if (response.has("success")) {
								if (response.optInt("success") == 1) {
									isfromLoading = true;
									if (response.has("totalCount")) {
										totalCount = response.optInt("totalCount");
									}
									if (response.has("message")) {
										JSONArray messageArray = (JSONArray) response.opt("message");
										ArrayList<CommunityMessage> messageList = parseCommentsData(messageArray);
										if (mode == UP) {
											mCommunityMessageList.clear();
										}
										mCommunityMessageList.addAll(messageList);
										if (myCommunityCommentsAdopter != null) {
											myCommunityCommentsAdopter.notifyDataSetChanged();
										} else {
											myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
											mListView.setAdapter(myCommunityCommentsAdopter);
										}

									}
								}
							} else if (response.has("error")) {
								MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
										response.optString("error"));
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						mSwipeRefreshLayout.setRefreshing(false);
						isGettingData = false;
					}
				};
				// The forum branch sends the requested page, so DOWN loads append the comments
				// that follow the ones already shown.
				CommunityWebService.getInstance(getActivity()).getComments(!isPullToRefresh, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent, mPage);
			}

		} else {
			mSwipeRefreshLayout.setRefreshing(false);
			MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
		}
	}

	/**
	 * Turns a JSON array into messages, skipping null entries; for example [obj, null, obj] gives
	 * two messages, and a null array gives an empty list.
	 */
	private ArrayList<CommunityMessage> parseCommentsData(JSONArray eventsJSONArray) throws JSONException {
		ArrayList<CommunityMessage> eventsListArray = new ArrayList<CommunityMessage>();
		if (eventsJSONArray != null) {
			for (int i = 0; i < eventsJSONArray.length(); i++) {
				if (!eventsJSONArray.isNull(i)) {
					CommunityMessage mForumPost = parseCommunityMessage(eventsJSONArray.getJSONObject(i));
					eventsListArray.add(mForumPost);
				}
			}
		}
		return eventsListArray;
	}

	/**
	 * Missing or null keys leave the new message's defaults in place; a non-numeric "numLikes"
	 * makes getInt throw a JSONException, which the calling callback's catch absorbs.
	 */
	private CommunityMessage parseCommunityMessage(JSONObject jsonObject) throws JSONException {
		CommunityMessage mForumPost = new CommunityMessage();
		if (!jsonObject.isNull("id")) {
			mForumPost.setId(jsonObject.getString("id"));
		}
		if (!jsonObject.isNull("userId")) {
			mForumPost.setUserId(jsonObject.getString("userId"));
		}
		if (!jsonObject.isNull("userImageURL")) {
			mForumPost.setUserImageURL(jsonObject.getString("userImageURL"));
		}
		if (!jsonObject.isNull("userName")) {
			mForumPost.setUserName(jsonObject.getString("userName"));
		}
		if (!jsonObject.isNull("message")) {
			mForumPost.setMessage(jsonObject.getString("message"));
		}
		if (!jsonObject.isNull("numLikes")) {
			mForumPost.setNumLikes(jsonObject.getInt("numLikes"));
		}
		if (!jsonObject.isNull("iLiked")) {
			mForumPost.setiLiked(jsonObject.optBoolean("iLiked"));
		}
		if (!jsonObject.isNull("iFollow")) {
			mForumPost.setiFollow(jsonObject.optBoolean("iFollow"));
		}
		if (!jsonObject.isNull("modified")) {
			mForumPost.setModified(jsonObject.getString("modified"));
		}
		if (!jsonObject.isNull("created")) {
			mForumPost.setCreated(jsonObject.getString("created"));
		}

		// Read after "created", so when both keys are present "date" becomes the stored creation
		// time.
		if (!jsonObject.isNull("date")) {
			mForumPost.setCreated(jsonObject.getString("date"));
		}

		// Some responses use capitalized keys
		if (!jsonObject.isNull("Id")) {
			mForumPost.setId(jsonObject.getString("Id"));
		}
		if (!jsonObject.isNull("UserId")) {
			mForumPost.setUserId(jsonObject.getString("UserId"));
		}
		if (!jsonObject.isNull("UserImageURL")) {
			mForumPost.setUserImageURL(jsonObject.getString("UserImageURL"));
		}
		if (!jsonObject.isNull("UserName")) {
			mForumPost.setUserName(jsonObject.getString("UserName"));
		}
		if (!jsonObject.isNull("Message")) {
			mForumPost.setMessage(jsonObject.getString("Message"));
		}
		if (!jsonObject.isNull("NumLikes")) {
			mForumPost.setNumLikes(jsonObject.getInt("NumLikes"));
		}
		return mForumPost;
	}

	/**
	 * List adapter for the comment rows; it has no data of its own and reads the fragment's
	 * mCommunityMessageList on every call.
	 */
	public class MyCommunityCommentsAdopter extends BaseAdapter implements View.OnClickListener {

		private Context context;
		private LayoutInflater inflater;

		public MyCommunityCommentsAdopter(Context context) {
			this.context = context;
			inflater = LayoutInflater.from(context);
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
			return 0;
		}

		/**
		 * Rows are recycled through the ViewHolder, so every bind sets the text, the icons, the
		 * visibility, the tags and the listeners again; otherwise a reused row would keep the
		 * previous comment's state.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			View v = convertView;

			final CommunityMessage comment = getItem(position);
			if (v == null) {

				holder = new ViewHolder();
				v = inflater.inflate(R.layout.my_community_comments_list_item, null);

				holder.timeDate = (TextView) v.findViewById(R.id.my_comm_comments_list_time);
				holder.username = (TextView) v.findViewById(R.id.my_comm_comments_list_name);
				holder.message = (TextView) v.findViewById(R.id.my_comm_comments_list_message);

				holder.messageImage = (ImageView) v.findViewById(R.id.my_comm_comments_list_image);

				holder.like = (Button) v.findViewById(R.id.my_comm_comments_list_like);
				holder.follow = (Button) v.findViewById(R.id.my_comm_comments_list_follow);

				holder.editIV = (ImageView) v.findViewById(R.id.edit_comment);
				holder.deleteIV = (ImageView) v.findViewById(R.id.delete_comment);

				v.setTag(holder);
			} else
				holder = (ViewHolder) v.getTag();

			holder.timeDate.setText(MyCommunityUtils.ConvertDate(comment.getCreated()));
			holder.username.setText(comment.getUserName());

			ImageLoaderUtils.INSTANCE.loadImage(comment.getUserImageURL(),holder.messageImage);

			holder.like.setText("(" + comment.getNumLikes() + ")");
			if (comment.getiLiked()) {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null, null);
			} else {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
			}
			// Each clickable view carries its row position and its comment object under two
			// string-resource tag keys; onClick reads them back.
			holder.editIV.setTag(R.string.position_tag, position);
			holder.editIV.setTag(R.string.item_tag, comment);
			holder.editIV.setOnClickListener(this);

			holder.deleteIV.setTag(R.string.position_tag, position);
			holder.deleteIV.setTag(R.string.item_tag, comment);
			holder.deleteIV.setOnClickListener(this);

			holder.messageImage.setTag(R.string.position_tag, position);
			holder.messageImage.setTag(R.string.item_tag, comment);
			holder.messageImage.setOnClickListener(this);

			String userName = comment.getUserName();

			// A row counts as the user's own when its user name equals the stored full name; own
			// rows show delete and hide follow.
			UserModel mUserModel = UserPreference.getUserData(getActivity());
			if (userName != null && userName.equals(mUserModel.getFullName())) {
				holder.deleteIV.setVisibility(View.VISIBLE);
				holder.follow.setVisibility(View.INVISIBLE);
			} else {
				holder.deleteIV.setVisibility(View.GONE);
				holder.follow.setVisibility(View.VISIBLE);

			}

			// The follow button's label reflects the comment's current flag, showing the unfollow
			// string when it is already set.
			if (comment.getiFollow()) {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_unfollow));
			} else {
				holder.follow.setText(getActivity().getResources().getString(R.string.cm_follow));
			}

			holder.message.setText(comment.getMessage());
			holder.like.setTag(R.string.position_tag, position);
			holder.like.setTag(R.string.item_tag, comment);
			holder.like.setOnClickListener(this);

			holder.follow.setTag(R.string.position_tag, position);
			holder.follow.setTag(R.string.item_tag, comment);
			holder.follow.setOnClickListener(this);
			return v;
		}

		/**
		 * Sets the follow flag on every loaded comment whose author id matches, ignoring case.
		 */
		private void followStatusUpdater(String userID, boolean followStatus) {
			for (CommunityMessage myF : mCommunityMessageList) {
				if (myF.getUserId().equalsIgnoreCase(userID)) {
					myF.setiFollow(followStatus);
				}
			}
		}

		/**
		 * Shared click handler for the row views; position and comment come from the tags set in
		 * getView, not from the view's place in the list.
		 */
		@Override
		public void onClick(View v) {
			int id = v.getId();
			int position = (int) v.getTag(R.string.position_tag);
			final CommunityMessage comment = (CommunityMessage) v.getTag(R.string.item_tag);
			if (id == R.id.my_comm_comments_list_like) {
				likeUnlikeMessage(v, position, comment);

			} else if (id == R.id.my_comm_comments_list_follow) {
				followUnfolowUser(v, position, comment);

			} else if (id == R.id.my_comm_comments_list_image) {
				// Tapping a commenter's image opens it in a ProfilePictureDialog.
				ProfilePictureDialog mProfilePictureDialog = new ProfilePictureDialog(getActivity());
				mProfilePictureDialog.PictureDialog(comment.getUserImageURL());

			} else if (id == R.id.edit_comment) {
				// editing a comment has no action
			} else if (id == R.id.delete_comment) {
				// Deletion goes through a confirmation dialog before any request is sent.
				conformationDialog(position, comment);
			}

		}

		/**
		 * Caches one row's child views so recycled rows skip findViewById.
		 */
		public class ViewHolder {
			TextView timeDate;
			TextView username;
			TextView message;
			ImageView messageImage;
			ImageView editIV, deleteIV;
			Button like;
			Button follow;
		}
	}

	/**
	 * Sends the opposite of the comment's current like state. On success a row comment is cloned,
	 * flipped and swapped into the list with its count moved by one, or the header post is flipped
	 * in place. The server's "message" is shown as a toast for any response that has a "success"
	 * key.
	 */
	private void likeUnlikeMessage(final View view, final int position, final CommunityMessage comment) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback callback = new WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						if (response.optInt("success") == 1) {
							// Row clicks pass their adapter position; the header passes
							// INVALID_POSITION (-1).
							if (position != -1) {
								// The clone carries the change, so the comment object stored in
								// the row's tag is never modified; the list gets the new instance.
								CommunityMessage editedComment = (CommunityMessage) comment.clone();
								editedComment.setiLiked((editedComment.getiLiked() ? false : true));
								if (editedComment.getiLiked()) {
									// Example: a comment with 4 likes that was not liked becomes
									// liked with 5.
									editedComment.setNumLikes(editedComment.getNumLikes() + 1);
								} else {
									editedComment.setNumLikes(editedComment.getNumLikes() - 1);
								}
								// The comment is looked up by id, since the list may have changed
								// since the row was bound.
								int index = indexOfComment(comment.getId());
								if (index >= 0) {
									mCommunityMessageList.set(index, editedComment);
								}
								if (myCommunityCommentsAdopter != null) {
									myCommunityCommentsAdopter.notifyDataSetChanged();
								} else {
									myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(
											getActivity());
									mListView.setAdapter(myCommunityCommentsAdopter);
								}
							} else {
								// For the header, the clicked view is the header like button
								// itself, so it is updated directly.
								Button headerLikeButton = (Button) view;
								mForumPost.setiLiked((mForumPost.getiLiked() ? false : true));
								if (mForumPost.getiLiked()) {
									headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableLike, null, null,
											null);
									// numberOfLikes was seeded from the post in onCreateView, so
									// this keeps it and the post in step, for example 7 becoming
									// 8.
									numberOfLikes++;
								} else {
									headerLikeButton.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null,
											null, null);
									numberOfLikes--;
								}
								mForumPost.setNumLikes(numberOfLikes);
								headerLikeButton.setText("(" + mForumPost.getNumLikes() + ")");
							}
						}
						Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
								response.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The toggle is computed from the state at click time; the first flag is true only for
		// event threads.
		boolean likeBoolean = !comment.getiLiked();
		CommunityWebService.getInstance(getActivity()).likeUnlikeComment(
				"event".equals(mWebServiceTye) ? true : false, true,
				callback, UserPreference.getUserData(getActivity()).getSessionToken(), comment.getId(),
				likeBoolean);
	}

	/**
	 * Follows or unfollows the comment's author by user id. On success only the clicked comment's
	 * flag is flipped (a clone swapped in by id), or the header post's flag and button label
	 * change.
	 */
	private void followUnfolowUser(final View view, final int position, final CommunityMessage comment) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback callback = new WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						if (response.optInt("success") == 1) {
							if (position != -1) {
								CommunityMessage editedComment = (CommunityMessage) comment.clone();
								editedComment.setiFollow((editedComment.getiFollow() ? false : true));
								int index = indexOfComment(comment.getId());
								if (index >= 0) {
									mCommunityMessageList.set(index, editedComment);
								}
								// A row click means the adapter already exists, so it is notified
								// directly.
								myCommunityCommentsAdopter.notifyDataSetChanged();

							} else {
								// The header branch updates the headerFollowButton field instead
								// of the clicked view; both are the same button.
								mForumPost.setiFollow((mForumPost.getiFollow() ? false : true));
								if (mForumPost.getiFollow()) {
									headerFollowButton
											.setText(getActivity().getResources().getString(R.string.cm_unfollow));
								} else {
									headerFollowButton
											.setText(getActivity().getResources().getString(R.string.cm_follow));
								}
								
							}
						}
						Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
								response.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		// The opposite of the current follow state is sent with the author's user id.
		boolean followBoolean = !comment.getiFollow();
		CommunityWebService.getInstance(getActivity()).followUnfollowUser(true, callback,
				UserPreference.getUserData(getActivity()).getSessionToken(), comment.getUserId(),
				followBoolean);
	}

	/**
	 * Returns the index of the first comment whose id matches, ignoring case, or -1 when none
	 * matches or the id is null.
	 */
	private int indexOfComment(String id) {
		for (int i = 0; i < mCommunityMessageList.size(); i++) {
			if (id != null && id.equalsIgnoreCase(mCommunityMessageList.get(i).getId())) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Sends the delete for one comment; on success it updates the parent's count, removes the
	 * comment by id, and rebuilds the adapter.
	 */
	private void deleteComment(final int position, final CommunityMessage comment) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceCallback callback = new WebServiceCallback() {

			@Override
			public void onResponseRecieved(JSONObject response) {
				try {
					if (response.has("success")) {
						if (response.optInt("success") == 1) {
							isGettingData = true;
							isfromLoading = true;
							// One less than the current list size, never below 0; for example 5
							// loaded comments give 4, and an empty list gives 0.
							int size = mCommunityMessageList.size() - 1;
							if (size < 0)
								size = 0;
							if (!mWebServiceTye.equalsIgnoreCase("event")) {
								mForumPost.setNumComments(size);
								// The decremented running count is the value the post keeps, and
								// updateInParentList reports it later.
								numberOfComments--;
								mForumPost.setNumComments(numberOfComments);
							} else
								mOrignalEvent.setNumComments(size);

							int index = indexOfComment(comment.getId());
							if (index >= 0) {
								mCommunityMessageList.remove(index);
							}
							// A new adapter is set rather than notifying the old one, and
							// setSelection then scrolls the list back to where the deleted row
							// was.
							myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
							mListView.setAdapter(myCommunityCommentsAdopter);
							mListView.setSelection(position);
						}
						Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (response.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
								response.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				isGettingData = false;

			}
		};
		// Event comments and forum comments are deleted through different service calls; both send
		// only the comment id.
		if ("event".equals(mWebServiceTye)) {
			CommunityWebService.getInstance(getActivity()).deleteEventComment(true, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), comment.getId());
		} else {
			CommunityWebService.getInstance(getActivity()).deleteMessage(true, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), comment.getId());
		}
	}

	/**
	 * Builds a separate comment dialog in which the editor action and the post button both hide
	 * the keyboard, close the dialog, and post the text without trimming it. Cancel only hides the
	 * keyboard and closes the dialog.
	 */
	private void ShowPostCommentDialog() {

		final Dialog dialog = new Dialog(mContext);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.my_community_post_comment_dialog);

		final EditText commentText = (EditText) dialog.findViewById(R.id.post_comment_message);
		Button cancelBtn = (Button) dialog.findViewById(R.id.post_comment_close);
		Button post = (Button) dialog.findViewById(R.id.post_comment_btn);
		TextView title = (TextView) dialog.findViewById(R.id.post_comment_title);

		commentText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView exampleView, int actionId, KeyEvent event) {
				String text = commentText.getText().toString();
				if (text != null && text.length() > 0) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
					dialog.dismiss();
					postComment(text);

				}
				// Returning false lets the system's default editor action handling run as well.
				return false;
			}
		});

		post.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String text = commentText.getText().toString();
				if (text != null && text.length() > 0) {
					InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
					dialog.dismiss();
					postComment(text);

				}
			}
		});
		cancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(commentText.getWindowToken(), 0);
				dialog.dismiss();
			}
		});

		dialog.show();
		// The transparent background and the size are applied after show(), once the dialog's
		// window is in use.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

		Rect rect = new Rect();
		Window window = getActivity().getWindow();
		window.getDecorView().getWindowVisibleDisplayFrame(rect);
		// Sized from the activity's visible frame; for example a 1080 by 1920 frame gives a 972 by
		// 1536 dialog.
		dialog.getWindow().setLayout((int) (rect.width() * 0.9f), (int) (rect.height() * 0.8f));
	}

	private void updateComment(String message) {
		if (!MyCommunityUtils.isOnline(mContext)) {
			MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
			return;
		}

		if (mIdOfParent != null && mIdOfParent.length() > 0) {
			// no update request is sent for either comment type
			if (mWebServiceTye.equals("event")) {
			}
		}

	}

	/**
	 * When offline a dialog is shown and nothing is sent; with an empty parent id nothing happens
	 * at all. On success the comment returned by the server is put at the top, the count goes up,
	 * and the list scrolls to the top.
	 */
	private void postComment(final String message) {
		if (!MyCommunityUtils.isOnline(mContext)) {
			MyCommunityUtils.DisplayDialog(mContext, "No network access", "Internet not available");
			return;
		}

		if (mIdOfParent != null && mIdOfParent.length() > 0) {
			CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
			WebServiceCallback callback = new WebServiceCallback() {

				@Override
				public void onResponseRecieved(JSONObject response) {
					try {
						if (response.has("success")) {
							if (response.optInt("success") == 1) {
								isGettingData = true;
								isfromLoading = true;
								if (response.has("message")) {
									// The server sends back the created comment under "message",
									// and it is parsed like a loaded one.
									JSONObject messageObj = response.optJSONObject("message");
									CommunityMessage communityMessageObj = parseCommunityMessage(messageObj);
									// A new list is built with the new comment first; because the
									// adapter reads the field, assigning it below is enough for
									// the refresh to show it.
									List<CommunityMessage> tmpList = new ArrayList<CommunityMessage>();
									tmpList.add(communityMessageObj);
									tmpList.addAll(mCommunityMessageList);
									mCommunityMessageList = tmpList;
									if (myCommunityCommentsAdopter != null) {
										myCommunityCommentsAdopter.notifyDataSetChanged();
									} else {
										myCommunityCommentsAdopter = new MyCommunityCommentsAdopter(mContext);
										mListView.setAdapter(myCommunityCommentsAdopter);
									}
									// The running count grows only after the server confirms the
									// post; for events only this field changes.
									numberOfComments++;
									if (mForumPost != null) {
										mForumPost.setNumComments(numberOfComments);
									}
									mListView.setSelection(0);
									Toast.makeText(getActivity(), R.string.comment_success_msg,
											Toast.LENGTH_SHORT).show();
								}
							}
						} else if (response.has("error")) {
							MyCommunityUtils.DisplayDialog(getActivity(), "iCancerHealth",
									response.optString("error"));
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
					isGettingData = false;
				}
			};

			// The event and forum endpoints take the same arguments: session token, parent id and
			// comment text.
			if (mWebServiceTye.equals("event")) {
				CommunityWebService.getInstance(getActivity()).postEventComment(true, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent, message);
			} else {
				CommunityWebService.getInstance(getActivity()).postForumComment(true, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), mIdOfParent, message);
			}
		}

	}

	/**
	 * Asks before deleting; the negative button carries the "yes" label, as set below, so it is
	 * the one that calls deleteComment.
	 */
	private void conformationDialog(final int position, final CommunityMessage comment) {

		CustomizeAlertDialog.OnDialogClickListener listener = new CustomizeAlertDialog.OnDialogClickListener() {

			@Override
			public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();

			}

			// The negative button is labelled "yes" and confirms the deletion
			@Override
			public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
				dialog.dismiss();
				deleteComment(position, comment);
			}
		};

		CustomizeAlertDialog deleteCommentDialog = new CustomizeAlertDialog(getActivity(), listener);
		deleteCommentDialog.setTitle(getString(R.string.delete));
		deleteCommentDialog
				.setSubTitle(getActivity().getResources().getString(R.string.are_you_sure_you_want_to_remove) + "?");
		deleteCommentDialog.setPositiveButton(getString(R.string.no));
		deleteCommentDialog.setNegativeButton(getString(R.string.yes));
		deleteCommentDialog.showDialog();
	}

	/**
	 * Callback for the screen that opened this thread; updateInParentList calls onUpdatePost with
	 * the stored position and the post holding its updated comment count.
	 */
	public interface UpdateCommentsListener {
		void onUpdateCommentsListener(int position, int commentsQuantity);

		void onUpdatePost(int position, CommunityMessage post);
	}
}
