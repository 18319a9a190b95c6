/*
 * Shows community events in a paged, pull-to-refresh list where each row has like, follow, attend,
 * comment, edit, cancel and map actions. Rows come either from setEventsData before the view is
 * built or from loadEvents. The web-service callback of loadEvents lands in onDataRecieved, which
 * replaces or extends mEventsList and copies the same rows into EventsMainFragment's mEventList.
 * Scrolling onto the last loaded row while totalCount is larger than the list asks for the next
 * page, and isGettingData and isfromLoading keep those requests from repeating. Row controls carry
 * their position and event as view tags, and the adapter's onClick sends them to server calls
 * whose callbacks flip the event's flags and redraw the list.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.threads.GetAttendeesTask;
import com.prinevio.ichframework.community.threads.GetEventsTask;
import com.prinevio.ichframework.community.ui.AddEventFragmentActivity;
import com.prinevio.ichframework.community.ui.MyCommunityComments;
import com.prinevio.ichframework.community.ui.MyCommunityCommentsFragmentActivity;
import com.prinevio.ichframework.community.ui.MyEventsMapViewFragmentActivity;
import com.prinevio.ichframework.community.ui.QuickAction;
import com.prinevio.ichframework.community.ui.common.AddEditEventFragment;
import com.prinevio.ichframework.community.ui.common.CommunityContainer;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.GPSTracker;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class EventsListFragment extends Fragment implements View.OnClickListener{

	public static final String TAG = EventsListFragment.class.getSimpleName();
	private Context mContext;
	
	private ListView mEventsListView;
	private Drawable mDrawableLike;
	private Drawable mDrawableUnlike;
	/**
	 * Shared by the adapter, the scroll listener and every server callback; the adapter reads this
	 * list directly, so it is null until setEventsData or the first successful load creates it.
	 */
	private ArrayList<CommunityEvent> mEventsList;
	private EventsAdopter mEventsAdopter = null;
	private String mLoggedInUserID;
	private QuickAction mAttendeQA;
	private TextView emptyTextView;
	/**
	 * Total reported by the server in the last successful page response; it is compared with the
	 * list size to decide whether another page exists, and it is decremented when an event is
	 * deleted.
	 */
	private int totalCount = 0;
	/**
	 * One-based page number sent with the next request; loadEvents resets it to 1 on a refresh and
	 * the scroll listener recomputes it from the list size when paging.
	 */
	private int page = 1;
	private final int ITEM_PER_PAGE= 10;
	/**
	 * Set just before a page request is sent and cleared at the end of onDataRecieved, so onScroll
	 * starts no second request while one is pending.
	 */
	boolean isGettingData = false;
	/**
	 * Raised when a page arrives so that the next scroll callback, fired as the list redraws, does
	 * not at once ask for another page.
	 */
	boolean isfromLoading = false;
	private static final int UNLIKE = 0;
	private static final int LIKE = 1;
	private SwipeRefreshLayout mSwipeRefreshLayout;
	
	// Modes
	private final byte MODE_LIKE	= 0;
	/**
	 * Mode codes passed to updateCommunityEvent to choose which of the event's flags is sent to
	 * the server and then toggled.
	 */
	private final byte MODE_ATTEND	= 1;
	private final byte MODE_FOLLOW	= 2;
		
	/**
	 * Static, so every instance shares one listener; only loadEvents_old notifies it, with the
	 * list received from GetEventsTask.
	 */
	public static EventsListRecievedListener sEventsListRecievedListener;

	/**
	 * Registered with AddEditEventFragment before the edit screen is opened; after an add or edit
	 * it shows the spinner and reloads page 1 in the current mode, so the list matches the server.
	 * Cancel changes nothing.
	 */
	AddEditEventFragment.EventActionListener eventActionListener = new AddEditEventFragment.EventActionListener() {

		@Override
		public void onEventAdded(CommunityEvent eventBean) {
			mSwipeRefreshLayout.setRefreshing(true);
			loadEvents(EventsMainFragment.getInstance().selectedMode, true);

		}

		@Override
		public void onEventEdit() {
			mSwipeRefreshLayout.setRefreshing(true);
			loadEvents(EventsMainFragment.getInstance().selectedMode, true);
		}

		@Override
		public void onCancel() {

		}

	};

	/**
	 * Builds the list, loads both like icons, reads the logged-in user id and registers the
	 * refresh and scroll listeners. It sends no request itself: rows appear here only if
	 * setEventsData ran first, and otherwise the empty text is shown until a load succeeds.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity();
		
		View view = inflater.inflate(R.layout.my_community_events_list_fragment_layout, container, false);
		mEventsListView = view.findViewById(R.id.eventsListView);
		mDrawableLike   = getResources().getDrawable(R.drawable.my_community_like);
		mDrawableUnlike = getResources().getDrawable(R.drawable.my_community_unlike);
		mLoggedInUserID = MyCommunityUtils.getFromSharedPref(mContext, "userId");
		emptyTextView = view.findViewById(R.id.emptyTextView);
		mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
		// A pull always reloads page 1 in the mode currently chosen in EventsMainFragment;
		// onDataRecieved stops the spinner.
		mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

			@Override
			public void onRefresh() {
				loadEvents(EventsMainFragment.getInstance().selectedMode, true);
			}
		});
        mSwipeRefreshLayout.setColorSchemeColors(
                Color.RED, Color.MAGENTA, Color.BLUE, Color.MAGENTA);

		mEventsListView.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {

			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {

				// onScroll runs many times per gesture, so a request is sent only when none is
				// pending, the last visible row is the last loaded event, the server has more than
				// is loaded, and no page has just arrived.
				if (!isGettingData) {

					if (mEventsList != null
							&& mEventsList.size() > 0
							&& (mEventsListView.getLastVisiblePosition() == (mEventsList
									.size() - 1))
							&& totalCount > mEventsList.size()
							&& !isfromLoading) {

						// The next page comes from the number of loaded rows; for example 20
						// loaded rows with 10 per page give preCount 2, so page 3 is requested.
						int preCount = mEventsList.size() / ITEM_PER_PAGE;
						page = preCount + 1;
						loadEvents(EventsMainFragment.getInstance().selectedMode, false);
					}
					// Cleared on every scroll callback outside a request, so only the first
					// callback after a page arrives is skipped.
					isfromLoading = false;
				}
			}
		});

		// Covers data handed in through setEventsData before the view existed.
		if (mEventsList != null && mEventsList.size() > 0) {
			mEventsListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
			mEventsAdopter = new EventsAdopter();
			mEventsListView.setAdapter(mEventsAdopter);
			
		} else {
			mEventsListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}

		return view;
	}
	
	/**
	 * Copies the given elements into this fragment's own list, so later changes to the caller's
	 * list do not affect it, though the event objects are shared. A null argument makes addAll
	 * throw NullPointerException. Nothing is redrawn here; call refresh afterwards, or call this
	 * before onCreateView.
	 */
	public void setEventsData(ArrayList<CommunityEvent> eventsList){
		if(mEventsList == null){
			mEventsList = new ArrayList<CommunityEvent>();
		}
		mEventsList.clear();
		mEventsList.addAll(eventsList);
	}
	
	/**
	 * Attaches a new adapter that uses the given context for inflation and string lookups. It does
	 * nothing when no list was set, and it needs onCreateView to have run because it uses
	 * mEventsListView.
	 */
	public void refresh(Context context){
		if(mEventsList != null){
			this.mContext = context;
			mEventsAdopter = new EventsAdopter();
			mEventsListView.setAdapter(mEventsAdopter);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View arg0) {

	}

	/**
	 * Reads mEventsList directly instead of keeping a copy, and acts as the single click listener
	 * for every control in every row.
	 */
	public class EventsAdopter extends BaseAdapter implements View.OnClickListener {

		private LayoutInflater inflater;
		private UserModel userData;
		
		public EventsAdopter() {
			// The user is read once per adapter and is used to decide whether the current user
			// owns each event.
			userData = UserPreference.getUserData(getActivity());
			inflater = LayoutInflater.from(mContext);
		}

		@Override
		public int getCount() {
			return mEventsList.size();
		}

		@Override
		public CommunityEvent getItem(int position) {
			return mEventsList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Reuses inflated rows through the ViewHolder stored as the view's tag. Every text,
		 * visibility, listener and tag is set again on each call because a recycled row still
		 * shows the previous event.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {

			ViewHolder holder = null;
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(
						R.layout.my_community_events_list_item, null);
				holder.date = convertView
						.findViewById(R.id.events_list_date);
				holder.title = convertView
						.findViewById(R.id.events_list_title);
				holder.desc = convertView
						.findViewById(R.id.events_list_desc);
				holder.location1 = convertView
						.findViewById(R.id.events_list_location1);
				holder.location2 = convertView
						.findViewById(R.id.events_list_location2);
				holder.location3 = convertView
						.findViewById(R.id.events_list_location3);
				holder.contact1 = convertView
						.findViewById(R.id.events_list_contact1);
				holder.contact2 = convertView
						.findViewById(R.id.events_list_contact2);
				holder.email = convertView
						.findViewById(R.id.events_list_contact3);
				holder.attendingText = convertView
						.findViewById(R.id.events_list_attending_text);
				holder.eventImage = convertView
						.findViewById(R.id.events_list_image);
				holder.like = convertView
						.findViewById(R.id.events_list_like);
				holder.comment = convertView
						.findViewById(R.id.events_list_comment);
				holder.follow = convertView
						.findViewById(R.id.events_list_follow);
				holder.share = convertView
						.findViewById(R.id.events_list_share);
				holder.attend = convertView
						.findViewById(R.id.events_list_attend);
				holder.events_list_name = convertView
						.findViewById(R.id.events_list_name);
				holder.locationArea = convertView
						.findViewById(R.id.events_left_con);
				holder.edit = convertView
						.findViewById(R.id.events_list_edit);
				holder.cancel = convertView
						.findViewById(R.id.events_list_cancel);

				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			final CommunityEvent item = getItem(position);
			
			ImageLoaderUtils.INSTANCE.loadCircularImage(25, item.getImageURL(), holder.eventImage, R.drawable.user_img_placeholder);
			holder.eventImage.setOnClickListener(this);
			// Each clickable view gets two keyed tags, the row position and the event, which
			// onClick reads back.
			holder.eventImage.setTag(R.string.position_tag, position);
			holder.eventImage.setTag(R.string.item_tag, item);
			holder.attendingText.setOnClickListener(this);
			holder.attendingText.setTag(R.string.position_tag, position);
			holder.attendingText.setTag(R.string.item_tag, item);

			if (item.getNumLikes() != null) {
				holder.like.setText("(" + item.getNumLikes() + ")");
			}
			// The like icon shows whether the current user has liked this event.
			if (item.getiLiked()) {
				holder.like
						.setCompoundDrawablesWithIntrinsicBounds(
								mDrawableLike, null, null,
								null);
				
			} else {
				holder.like.setCompoundDrawablesWithIntrinsicBounds(mDrawableUnlike, null, null, null);
			}

			if (item.getiFollow()) {
				holder.follow
						.setText(getActivity().getResources()
								.getString(R.string.cm_unfollow));
				
			} else {
				holder.follow.setText(getActivity().getResources().getString(
								R.string.cm_follow));
				
			}
			
			if(item.getiAttend()) {
				holder.attend.setText(R.string.unattend);
				
			} else {
	            holder.attend.setText(getString(R.string.attend));

			}
			
			// Turns the attendee count string into the going-count text; see updateNumOfAttendee.
			updateNumOfAttendee(item.getNumAttendees(), holder.attendingText);

			// For example, 4 comments produce "4 - " followed by the localized comment label.
			String comments = item.getNumComments()+ 
					" - "+  getActivity().getResources().getString(R.string.cm_comment);
			holder.comment.setText(comments);
			holder.comment.setOnClickListener(this);
			holder.comment.setTag(R.string.position_tag, position);
			holder.comment.setTag(R.string.item_tag, item);

			// SetText
			String startDate = DateUtils.convertDateTimeToMediumFormat(item
					.getStartDate());
			String endDate = DateUtils.convertDateTimeToMediumFormat(item
					.getEndDate());

			holder.date.setText(
					startDate
					+ " - " 
					+ endDate);

			holder.title.setText(item.getTitle());
			holder.desc.setText(item.getDescription());
			holder.location1.setText(mContext
					.getString(R.string.newCal_location));
			String tempAdd = item.getAddress2();
			holder.contact1.setText(mContext
					.getString(R.string.my_inbox_add_contact));
			// The contact line is set only when a contact name exists.
			if (item.getContactName() != null) {
				holder.events_list_name.setText(mContext
						.getString(R.string.ms_contact)
						+ ": "
						+ item.getContactName());

			}
			// Builds the second location line. For example address1 "A", address2 "B", state "S"
			// and a null zip give "A B S ". An empty address2 adds nothing, and a null zip becomes
			// empty.
			tempAdd = (tempAdd == null || (tempAdd.length() < 1)) ? "" : (tempAdd + " ");
			String zip = item.getZip();
			zip = zip == null ? "" : zip;
			tempAdd = tempAdd + item.getState() + " " + zip;
			holder.location2.setText(item.getAddress1() + " " + tempAdd);
			holder.contact2.setText(mContext
					.getString(R.string.phone_number)
					+ ": " + item.getContactPhone());
			holder.email.setText(item.getContactEmail());
			
			// The owner of an event may edit or cancel it but not follow it; INVISIBLE keeps the
			// row layout in place while the control is hidden.
			if(item.getUserId().equals(userData.getId())) {
				holder.edit.setVisibility(View.VISIBLE);
				holder.cancel.setVisibility(View.VISIBLE);
				holder.follow.setVisibility(View.INVISIBLE);
			} else {
				holder.edit.setVisibility(View.INVISIBLE);
				holder.cancel.setVisibility(View.INVISIBLE);
				holder.follow.setVisibility(View.VISIBLE);
			}

			holder.cancel.setOnClickListener(this);
			holder.cancel.setTag(R.string.position_tag, position);
			holder.cancel.setTag(R.string.item_tag, item);
			holder.edit.setOnClickListener(this);
			holder.edit.setTag(R.string.position_tag, position);
			holder.edit.setTag(R.string.item_tag, item);
			holder.follow.setOnClickListener(this);
			holder.follow.setTag(R.string.position_tag, position);
			holder.follow.setTag(R.string.item_tag, item);
	
			holder.like.setOnClickListener(this);
			holder.like.setTag(R.string.position_tag, position);
			holder.like.setTag(R.string.item_tag, item);
			
			holder.locationArea.setOnClickListener(this);
			holder.locationArea.setTag(R.string.position_tag, position);
			holder.locationArea.setTag(R.string.item_tag, item);
			
			holder.attend.setOnClickListener(this);
			holder.attend.setTag(R.string.position_tag, position);
			holder.attend.setTag(R.string.item_tag, item);

			return convertView;
		}

		/**
		 * Keeps the child views of one inflated row so getView does not look them up again when
		 * the row is reused.
		 */
		public class ViewHolder {

			TextView date;
			TextView title;
			TextView desc;
			TextView location1;
			TextView location2;
			TextView location3;
			TextView contact1;
			TextView contact2;
			TextView email;
			ImageView eventImage;
			Button like;
			Button comment;
			Button follow;
			Button attend;
			TextView attendingText;
			ImageButton share;
			TextView events_list_name;
			RelativeLayout locationArea;
			ImageView edit;
			ImageView cancel;

		}

		/**
		 * Sets the comment count on the event at position and redraws. It does nothing when the
		 * list or adapter is missing or the position is past the end of the list.
		 */
		private void updateNumberOfCommentsLocally(int position, int num) {
			if (null != mEventsList && null != mEventsAdopter) {
				if (mEventsList.size() <= position) {
					return;
				}
				CommunityEvent cm = mEventsList.get(position);
				cm.setNumComments(num);
				mEventsAdopter.notifyDataSetChanged();
			}
		}
		

		/**
		 * Colors the first three characters gray and the rest dark pink; for example "123abc"
		 * gives "123" in gray and "abc" in pink. Text shorter than three characters makes
		 * substring throw StringIndexOutOfBoundsException.
		 */
		private SpannableStringBuilder getBuilder(String txt) {
			SpannableStringBuilder str = new SpannableStringBuilder();

			String i = txt.substring(0, 3);
			SpannableString s = new SpannableString(i);
			s.setSpan(new ForegroundColorSpan(getActivity()
					.getResources().getColor(R.color.gray_text)), 0, i.length(),
					0);

			str.append(s);

			String i2 = txt.substring(3, txt.length());

			s = new SpannableString(i2);
			s.setSpan(new ForegroundColorSpan(getActivity()
					.getResources().getColor(R.color.dark_pink)), 0,
					i2.length(), 0);

			str.append(s);
			return str;
		}

		/**
		 * Passes comment-count updates to updateNumberOfCommentsLocally and ignores post updates.
		 */
		private MyCommunityComments.UpdateCommentsListener UpdateCommentsListener = new MyCommunityComments.UpdateCommentsListener() {

			@Override
			public void onUpdateCommentsListener(int position, int numComments) {
				updateNumberOfCommentsLocally(position, numComments);

			}

			@Override
			public void onUpdatePost(int position, CommunityMessage message) {

			}

		};
		

		/**
		 * Returns -1 for null, 0 for text that does not parse (after printing the stack trace),
		 * and the parsed number otherwise; for example "3" gives 3 and "x" gives 0.
		 */
		private int NumOfAttendeeInt(String attendeeCount) {
			
			if (attendeeCount == null) {
				return -1;
			}

			int numOfAttendee = 0;
			try {
				numOfAttendee = Integer.parseInt(attendeeCount);
			} catch (NumberFormatException e) {
				e.printStackTrace();
				return numOfAttendee;
			}
			return numOfAttendee;
		}

		
		/**
		 * A count below 1 (null gives -1, bad text gives 0) shows the single-attend prompt, 1
		 * shows the singular text and more than 1 the plural; for example "5" gives "5 " followed
		 * by the people-going text.
		 */
		private void updateNumOfAttendee(String attendeeCount, TextView textView) {

			int numOfAttendee = NumOfAttendeeInt(attendeeCount);
			
			if (numOfAttendee < 1) {
				textView.setText(R.string.single_attend_msg);
			} else if (numOfAttendee == 1) {
	        	textView.setText(numOfAttendee + " " + getString(R.string.person_going));
	        } else if(numOfAttendee > 1){
	        	textView.setText(numOfAttendee + " " + getString(R.string.people_going));  
	        } else {
	        	textView.setText("");
	        }
		}

		/**
		 * Every view registered in getView carries both tags, so the position and event casts hold
		 * for all of them. The view id then chooses the action.
		 */
		@Override
		public void onClick(View v) {
			
			int id = v.getId();
			int pos = (Integer)v.getTag(R.string.position_tag);
			CommunityEvent task = (CommunityEvent)v.getTag(R.string.item_tag);
			
			if(id == R.id.events_list_like) {
				updateCommunityEvent(MODE_LIKE, v, pos, task);
				
			} else if(id == R.id.events_list_comment) {
				startActivity(MyCommunityCommentsFragmentActivity.createIntentForEventsComments(mContext, task, pos));
				
			} else if(id == R.id.events_list_follow) {
				updateCommunityEvent(MODE_FOLLOW, v, pos, task);
				
			} else if(id == R.id.events_list_attend) {
				updateCommunityEvent(MODE_ATTEND, v, pos, task);
				
			} else if(id == R.id.events_list_attending_text) {
				// The attendee popup is fetched only when the event has at least one attendee.
				int count = NumOfAttendeeInt(task.getNumAttendees());
				if(count > 0) {
					getFollowingUsers(v, task.getId());
				}
			} else if (id == R.id.events_left_con) {
	            // The map screen receives all loaded events together with the tapped one.
	            Intent intent = MyEventsMapViewFragmentActivity.newIntent(getActivity(), mEventsList, task);
	            startActivity(intent);
		    } else if(id == R.id.events_list_cancel){
				conformationDialog(pos, task);
			} else if(id == R.id.events_list_edit)	{
			     // On a tablet where the community container exists, editing happens in place.
			     // Otherwise the static listener is registered first, so the reload runs when the
			     // edit screen reports back, and the event is passed under "event_to_edit".
			     if (Utils.isTablet(mContext) && (CommunityContainer.instance != null))  {
                    CommunityContainer.instance.onEditEventButtonClicked(task);

                } else {
                    AddEditEventFragment.setOnEventAddedClickListner(eventActionListener);
                    Intent intent = new Intent(getActivity(), AddEventFragmentActivity.class);
                    intent.putExtra("event_to_edit", task);
                    startActivity(intent);
                }
			}
		
		}

	}

	/**
	 * Set to the view passed to updateCommunityEvent or followUnfolowUser.
	 */
	private View selectedView = null;
	/**
	 * Sends at most one page request. Mode 0 applies no filter, mode 1 adds the latitude and
	 * longitude saved in shared preferences, and mode 2 differs from mode 0 only in its last
	 * argument. Any other mode sends nothing. Results arrive in onDataRecieved, which appends to
	 * or replaces the list depending on isPullToRefresh; a refresh asks for page 1.
	 */
	private void loadEvents(int mode, final boolean isPullToRefresh) {
		if (isPullToRefresh) page = 1;
		// When offline, only a dialog is shown, no request is sent and isGettingData stays false.
		if (MyCommunityUtils.isOnline(getActivity())) {
			String lat = MyCommunityUtils.getFromSharedPref(mContext, "lat");
			String lng = MyCommunityUtils.getFromSharedPref(mContext, "long");
			if(mode == 1) {
				lat = MyCommunityUtils.getFromSharedPref(mContext, "lat");
				lng = MyCommunityUtils.getFromSharedPref(mContext, "long");
			}
			// The shared web service is given the current activity before each request.
			CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
			final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
				@Override
				public void onResponseRecieved(final JSONObject json) {
					onDataRecieved(json, isPullToRefresh);
				}
			};

			if(mode == 0) {
				// Raised before the request so the scroll listener does not send a second page
				// request while this one is pending.
				isGettingData = true;
				CommunityWebService.getInstance(getActivity()).getEvetns(!isPullToRefresh, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, null, null, null);
			} else if(mode == 1) {
				isGettingData = true;
				CommunityWebService.getInstance(getActivity()).getEvetns(!isPullToRefresh, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, lat, lng, null);
			} else if(mode == 2) {
				isGettingData = true;
				CommunityWebService.getInstance(getActivity()).getEvetns(!isPullToRefresh, callback,
						UserPreference.getUserData(getActivity()).getSessionToken(), page, ITEM_PER_PAGE, null, null, "");
			}
		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "No network access",
					"Internet not available");
		}
	}
	
	/**
	 * hasMore decides whether the list or the empty text is shown, not whether more pages exist.
	 * It stays true only when success is 1, totalCount is positive and parsing returns a list. For
	 * example, success 1 with totalCount 0 shows the empty text and leaves the old rows in place.
	 */
	public void onDataRecieved(JSONObject json, boolean isPullToRefresh) {
		Boolean hasMore = Boolean.FALSE;
		// A null response leaves hasMore false, so the list is hidden and the empty text is shown.
		// isGettingData is cleared in either case.
		if (json != null) {
			hasMore = Boolean.TRUE;
			isGettingData = true;
			try {
				if (json.has("success")) {
					if (json.optInt("success") == 1) {
						// Makes the scroll callback triggered by this page's redraw skip paging
						// once.
						isfromLoading = true;
						totalCount = json.optInt("totalCount");
						ArrayList<CommunityEvent> mtList;
						if(totalCount > 0 && (mtList = CommunityEvent.parseCommunityEvetns(json)) != null) {
							if(mEventsList == null){
								mEventsList = new ArrayList<CommunityEvent>();
							}
							// EventsMainFragment's mEventList gets the same rows in the same
							// order, and it is cleared along with mEventsList on a refresh.
							if(EventsMainFragment.getInstance().mEventList == null){
								EventsMainFragment.getInstance().mEventList = new ArrayList<CommunityEvent>();
							}
							// A refresh replaces the rows, while a paging load appends after them.
							if(isPullToRefresh) {
								mEventsList.clear();
								EventsMainFragment.getInstance().mEventList.clear();
							}
							if(mtList != null && mtList.size() > 0){
								mEventsList.addAll(mtList);
								EventsMainFragment.getInstance().mEventList.addAll(mtList);
							}
							// The first successful load creates and attaches the adapter, and
							// later loads only notify it.
							if(mEventsAdopter == null){
								mEventsAdopter = new EventsAdopter();
								mEventsListView.setAdapter(mEventsAdopter);
							} else {
								mEventsAdopter.notifyDataSetChanged();
							}
							
						} else {
							hasMore = Boolean.FALSE;
						}
					} else {
						// A failure message from the server is shown in a dialog, and the empty
						// text replaces the list.
						if (json.has("message")) {
							MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Events data",
									json.optString("message"));
						}
						hasMore = Boolean.FALSE;
					}
				} else {
					hasMore = Boolean.FALSE;
				}
			} catch (Exception e) {
				e.printStackTrace();
				MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "Error", e.getMessage());
				hasMore = Boolean.FALSE;
			}
		}
		isGettingData = false;
		
		mSwipeRefreshLayout.setRefreshing(false);
		if(hasMore) {
			mEventsListView.setVisibility(View.VISIBLE);
			emptyTextView.setVisibility(View.GONE);
		} else {
			mEventsListView.setVisibility(View.GONE);
			emptyTextView.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Resolves a location string, builds a "find/" option and runs GetEventsTask. With no location
	 * given it uses the GPS coordinates as "find/lat/lng"; when GPS cannot give a location it
	 * shows the settings alert and returns. Results always replace the list.
	 */
	public void loadEvents_old(int mode, final boolean isPullToRefresh, String location) {
		if (MyCommunityUtils.isOnline(getActivity())) {
			String options = null;
			if (location == null) {
				GPSTracker gps = new GPSTracker(getActivity());
				if (gps.canGetLocation()) {
					options = "find/" + gps.getLatitude() + "/"
							+ gps.getLongitude();
				} else {
					gps.showSettingsAlert();
					return;
				}
			} else {
				options = "find/" + location;
			}
			
			final GetEventsTask task = new GetEventsTask(getActivity());
			task.setOnEventsLoadStartListner(new GetEventsTask.OnEventsLoadStartListner() {

				@Override
				public void eventsLoadStart() {
					// A refresh shows the spinner, while any other load hides the whole refresh
					// layout until results come in.
					if (isPullToRefresh) {
						mSwipeRefreshLayout.setRefreshing(true);
					} else {
						mSwipeRefreshLayout.setVisibility(View.GONE);
					}
				}
			});

			task.setOnApiListener(new GetEventsTask.OnEventsLoad() {

				@Override
				public void onApiResults(String success, String message,
						List<CommunityEvent> list) {
					// Success is the string "1"; the list is cleared even if the result is empty,
					// and a new adapter is attached.
					if (success != null && success.equalsIgnoreCase("1")) {
						if (mEventsList == null) {
							mEventsList = new ArrayList<CommunityEvent>();
						}
						mEventsList.clear();
						if(list != null && list.size() > 0){
							mEventsList.addAll(list);
						}
						mEventsAdopter = new EventsAdopter();
						mEventsListView.setAdapter(mEventsAdopter);
					} else if (message != null) {
						MyCommunityUtils.DisplayDialog(mContext,
								"iCancerHealth", message);
					}
					if (isPullToRefresh) {
						mSwipeRefreshLayout.setRefreshing(false);
					} else {
						mSwipeRefreshLayout.setVisibility(View.VISIBLE);
					}
					// The static listener receives the raw result list, which may be null or
					// empty.
					if(sEventsListRecievedListener != null){
						sEventsListRecievedListener.onEventsListRecieved(list);
					}
				}
			});
			// The listeners are set before execute, so both callbacks are in place when the task
			// runs.
			task.execute(options);
		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(getActivity(), "No network access",
					"Internet not available");
		}
	}

	/**
	 * Sends the opposite of the event's current flag as the string "true" or "false" in the slot
	 * for the mode. The local flag flips only when the server answers success 1, so the row
	 * changes only after the server confirms it. For example, iLiked false sends "true", and on
	 * success iLiked becomes true and the filled icon is drawn.
	 */
	private void updateCommunityEvent(final byte mode, View view, final int position, final CommunityEvent cm) {

		selectedView = view;
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(final JSONObject json) {
				try {
					if (json.has("success")) {
						int success = json.optInt("success");
						if (success == 1) {
							if(mode == MODE_FOLLOW) {
								cm.setiFollow(!cm.getiFollow());
							} else if(mode == MODE_ATTEND) {
								cm.setiAttend(!cm.getiAttend());
							} else if(mode == MODE_LIKE){
								cm.setiLiked(!cm.getiLiked());
							}
							mEventsList.set(position, cm);
							mEventsAdopter.notifyDataSetChanged();
						}
						// The server message is shown as a toast whenever a success key is
						// present, whatever its value.
						Toast.makeText(getActivity(),
								json.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (json.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(),
								"iCancerHealth", json.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		if(mode == MODE_FOLLOW) {
			CommunityWebService.getInstance(getActivity()).updateEvent(true, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), null, !cm.getiFollow()+"", null);
		} else if(mode == MODE_ATTEND) {
			CommunityWebService.getInstance(getActivity()).updateEvent(true, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), null, null, !cm.getiAttend()+"");
		} else if(mode == MODE_LIKE){
			CommunityWebService.getInstance(getActivity()).updateEvent(true, callback,
					UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId(), !cm.getiLiked()+"", null, null);
		}
		
	}
	
	/**
	 * Follows or unfollows the event's creator, found through cm.getUserId, not the event itself.
	 * The negated flag is sent as a boolean, and iFollow flips locally only on success.
	 */
	private void followUnfolowUser(View view, final int position, final CommunityEvent cm) {

		selectedView = view;
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(final JSONObject json) {
				try {
					if (json.has("success")) {
						int success = json.optInt("success");
						if (success == 1) {
							cm.setiFollow(!cm.getiFollow());
							mEventsList.set(position, cm);
							mEventsAdopter.notifyDataSetChanged();
						}
						Toast.makeText(getActivity(),
								json.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (json.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(),
								"iCancerHealth", json.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};
		CommunityWebService.getInstance(getActivity()).followUnfollowUser(true, callback,
				UserPreference.getUserData(getActivity()).getSessionToken(), cm.getUserId(), !cm.getiFollow());
	}

	/**
	 * On success it removes the row at the position captured at click time and lowers totalCount
	 * so the paging check stays consistent. It then attaches a new adapter and scrolls back to
	 * that position.
	 */
	private void deleteEvent(final int position, final CommunityEvent cm) {
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		final WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {

			@Override
			public void onResponseRecieved(final JSONObject json) {
				try {
					if (json.has("success")) {
						int success = json.optInt("success");
						if (success == 1) {
							mEventsList.remove(position);
							totalCount--;
							mEventsAdopter = new EventsAdopter();
							mEventsListView.setAdapter(mEventsAdopter);
							mEventsListView.setSelection(position);

						}
						Toast.makeText(getActivity(),
								json.optString("message"), Toast.LENGTH_SHORT)
								.show();
					} else if (json.has("error")) {
						MyCommunityUtils.DisplayDialog(getActivity(),
								"iCancerHealth", json.optString("error"));
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		};

		CommunityWebService.getInstance(getActivity()).deleteEvent(true, callback,
				UserPreference.getUserData(getActivity()).getSessionToken(), cm.getId());
	}
	
	/**
	 * Asks for confirmation before deleteEvent; the negative button only closes the dialog.
	 */
	private void conformationDialog(final int pos, final CommunityEvent cm) {
         new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                deleteEvent(pos, cm);
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }
        }).setPositiveButton()
          .setNegativeButton()
          .setTitle(mContext.getResources().getString(R.string.cancel_event))
            .setSubTitle(mContext.getResources().getString(R.string.cancel_event_str))
          .showDialog();
		
	}

	/**
	 * When online, fetches the attendees of the event and shows them in a QuickAction anchored to
	 * the tapped view. Offline, it shows the no-network dialog.
	 */
	private void getFollowingUsers(final View view, final String eventId) {

		if (MyCommunityUtils.isOnline(mContext)) {

			GetAttendeesTask task = new GetAttendeesTask(mContext);
			task.execute(eventId);
			// A success of "1" shows the popup, and otherwise any message is shown in a dialog.
			task.setOnApiListener((id, success, message, users) -> {
				if (success != null && success.equalsIgnoreCase("1")) {
					mAttendeQA = new QuickAction(mContext, "", users);
					mAttendeQA.show(view);
				} else if (message != null) {
					MyCommunityUtils.DisplayDialog(mContext,
							"iCancerHealth", message);
				}
			});
		} else {
			MyCommunityUtils.DisplaySingleInstanceDialog(mContext, "No network access",
					"Internet not available");
		}
	}

	/**
	 * Receives the event list that loadEvents_old gets from GetEventsTask.
	 */
	public interface EventsListRecievedListener{
		public void onEventsListRecieved(List<CommunityEvent> list);
	}

}
