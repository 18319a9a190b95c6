/*
 * Lets the user write a forum message or question, choose target communities, and post it or edit
 * an existing post through CommunityWebService. onCreateView picks the phone or tablet layout and
 * binds the views. It titles the screen from the "myCommunityTabType" argument, loads the joined
 * communities as the default selection, and pre-fills the text when a "post_to_edit" message is
 * passed. The community picker shares the selection through static members of
 * CommunitiesTokenizerFragment and reports back through onOptionsButtonListener, while onResume
 * redraws the chips. A post click validates the input and sends the ids as a JSON array. On
 * success it notifies the static OnPostListener and the instance mListner, and on phones it
 * finishes the activity.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.phone.CommunitiesTokenizerActivity;
import com.prinevio.ichframework.community.ui.tablet.CommunitiesTokenizerDialogFragment;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCommunityPublicForumPostFragment extends Fragment implements
		View.OnClickListener,CommunitiesTokenizerActivity.OptionsDoneButtonPressedListener
{
	/**
	 * Fired after cancel or after a successful post; the dialog shell uses it to dismiss itself.
	 */
	public interface OnPostOrCancelClickedListner
	{
		void onActionTaken();
	}

	private Button mCancelBT, mPostBT;

	private EditText mMessageQuestionET;

	private TextView mTitleTV, mScreenTitleTV;
	
	private ScrollView selectedOptionsScrollView;
	private  FlowLayout flowLayout;
	private ArrayList<Community> mSelectedCommunities;
	private Context mContext;
	private PublicForum mPublicForum;
	private LayoutInflater mLayoutInflater;

	/**
	 * onEditSuccess receives the server's copy of the edited post together with the position read
	 * from "post_pos_to_edit".
	 */
	public interface OnPostListener
	{
		void onSuccess(CommunityMessage mNewPost);
		void onEditSuccess(CommunityMessage mPostToEdit, int position);
		void onCancel();
	}
	
	public OnPostOrCancelClickedListner mListner;
	/**
	 * Static, so it is shared by every instance. onAttach assigns it only on tablets under a
	 * listening parent, and the success and cancel callbacks fire only when it is non-null.
	 */
	public static OnPostListener onPostListener;
	
	private String mPublicForumType;
	/**
	 * Created once and reused on later taps. It stays null on phones, which is how
	 * onOptionsButtonListener and onCanceled tell the tablet path apart.
	 */
	DialogFragment mCommunitiesTokenizerDialogFragment;
	
	public static MyCommunityPublicForumPostFragment newInstance(
			Bundle bundle) 
	{
		MyCommunityPublicForumPostFragment mPostFragment = new MyCommunityPublicForumPostFragment();

		mPostFragment.setArguments(bundle);

		return mPostFragment;
	}

	public void setOnPostOrCancelClickedListner(OnPostOrCancelClickedListner listner)
	{
		this.mListner = listner;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		View view = null;
		if (!Utils.isTablet(getActivity()))
		{
			view = inflater.inflate(R.layout.my_community_public_forum_post_fragment_layout_mobile, container,
					false);
		}
		else
		{
			view = inflater.inflate(R.layout.my_community_public_forum_post_fragment_layout, container,
					false);
		}
		if(AppSharedPref.isDoctorApp(getActivity()))
		{
			RelativeLayout relativeLayout = (RelativeLayout) view.findViewById(R.id.topBarRelativeLayout);
			if(relativeLayout!=null)
			{
				relativeLayout.setBackgroundColor(ContextCompat.getColor(getActivity(), R.color.app_color));
			}
		}

		setUpViews(view);
		
		
		// If a layout lacks backButton, findViewById returns null and this call throws.
		ImageView backButton = (ImageView) view.findViewById(R.id.backButton);
		backButton.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				getActivity().finish();
			}
		});
		mContext = getActivity();
		selectedOptionsScrollView =(ScrollView)view.findViewById(R.id.selectedOptionsScrollView);
		mLayoutInflater = LayoutInflater.from(getActivity());
		flowLayout = (FlowLayout)view.findViewById(R.id.flowLayout);

		// The listener is static, so the form registered most recently receives the picker's
		// results.
		CommunitiesTokenizerFragment.setOptionsDoneButtonPressedListener(this);

		RelativeLayout selectCommunitiesRL =(RelativeLayout)view.findViewById(R.id.selectCommunitiesRL);
		selectCommunitiesRL.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{

					// The picker reads the current selection from this static field, so it must be
					// set before either path opens the picker.
					CommunitiesTokenizerFragment.mSelectedCommunities = mSelectedCommunities;

					if (Utils.isTablet(mContext)) {
						if (mCommunitiesTokenizerDialogFragment == null) {
							mCommunitiesTokenizerDialogFragment = CommunitiesTokenizerDialogFragment.newInstance();
						}
						mCommunitiesTokenizerDialogFragment.show(getFragmentManager(), "dialog");
					}
					else
					{
						Intent intent = new Intent(getActivity(), CommunitiesTokenizerActivity.class);
						startActivity(intent);
					}
			}
		});
		textViewLable = ((TextView) view.findViewById(R.id.textViewLable));




		// A missing tab type makes equals throw, and any value other than "public" is treated as a
		// question.
		mPublicForumType = getArguments().getString("myCommunityTabType");

		if (mPublicForumType.equals("public"))
		{
			mScreenTitleTV.setText(getResources().getString(R.string.post_a_message));
			if (mTitleTV != null)
			{
				mTitleTV.setText(getResources().getString(R.string.your_message));
			}
		}
		else
		{
			mScreenTitleTV.setText(getResources().getString(R.string.ask_a_question));
			if (mTitleTV != null) 
			{
				mTitleTV.setText(getResources().getString(R.string.your_question));
			}
		}

		mCancelBT.setOnClickListener(this);
		mPostBT.setOnClickListener(this);

		// Depends on mContext being assigned above; moving this call earlier would pass a null
		// context.
		loadJoinedCommunities();
		
		mPostToEdit = (CommunityMessage) getArguments().getSerializable("post_to_edit");
		// getInt yields 0 when the key is absent, and the position is only used when mPostToEdit
		// is non-null.
		mPostPositionToEdit = getArguments().getInt("post_pos_to_edit");
		if (mPostToEdit != null) 
		{
			mMessageQuestionET.setText(mPostToEdit.getMessage());
		}
		
		
		return view;
	}

	@Override
	public void onAttach(Context context)
	{
		super.onAttach(context);

		// On tablets a parent fragment that implements OnPostListener becomes the listener. With
		// no such parent (the dialog shell, or the form's own activity) the listener set by the
		// opener stays.
		if (Utils.isTablet(getActivity()) && getParentFragment() instanceof OnPostListener) 
		{
			try 
			{
				onPostListener = (OnPostListener) getParentFragment();

			} 
			catch (ClassCastException e) 
			{
				throw new ClassCastException(context.toString()
						+ " must implement OnPostListener");
			}
		}
	}

	/**
	 * If parsing fails, mSelectedCommunities keeps its old value (null on first load), so posting
	 * will then demand a selection.
	 */
	private void loadJoinedCommunities() 
	{
		String mCommunitiesStr = MyCommunityUtils.getCommunities(mContext);

		try 
		{
			mSelectedCommunities = MyCommunityUtils
					.parseJoinedCommunities(mCommunitiesStr);
		} 
		catch (JSONException e) 
		{
			e.printStackTrace();
		}
	}

	/**
	 * Redraws at once only on the tablet path. On phones the picker is an activity, and onResume
	 * redraws when it closes.
	 */
	@Override
	public void onOptionsButtonListener(ArrayList<Community> mSelectedCommunities)
	{
		this.mSelectedCommunities = mSelectedCommunities;
		if(mCommunitiesTokenizerDialogFragment!=null)
		{
			showSelectedCommunities();
		}
	}

	@Override
	public void onCanceled() {
		if(mCommunitiesTokenizerDialogFragment!=null)
		{
			mCommunitiesTokenizerDialogFragment.dismiss();
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		showSelectedCommunities();
	}

	private TextView textViewLable;
	/**
	 * Clears and rebuilds all chips, so repeated calls from onResume and the picker never
	 * duplicate them. INVISIBLE hides the label but keeps its space.
	 */
	private void showSelectedCommunities()
	{
		flowLayout.removeAllViews();
		if(mSelectedCommunities!=null && mSelectedCommunities.size()!=0)
		{
			for (Community community1:mSelectedCommunities)
			{
				addViewInFlowLayout(community1);
			}
			textViewLable.setVisibility(View.INVISIBLE);

		}
		else
		{
			textViewLable.setVisibility(View.VISIBLE);
			// post defers the scroll until after layout, so fullScroll sees the new content
			// height.
			selectedOptionsScrollView.post(new Runnable() {
				@Override
				public void run() {
					selectedOptionsScrollView.fullScroll(ScrollView.FOCUS_UP);
				}
			});
		}
	}

	private void addViewInFlowLayout(Community community1)
	{

			// Inflated without a parent, so the root's layout params are dropped and are set
			// explicitly below; margins and padding are raw pixels.
			View selectedOptionLayout =  mLayoutInflater.inflate(R.layout.selected_item_layout_cross_less, null);
			TextView textViewlabel = (TextView) selectedOptionLayout.findViewById(R.id.textView);
			textViewlabel.setText(community1.getName());
			FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(FlowLayout.LayoutParams.WRAP_CONTENT,FlowLayout.LayoutParams.WRAP_CONTENT);
			params.setMargins(20,2,5,2);
			selectedOptionLayout.setLayoutParams(params);
			selectedOptionLayout.setPadding(10, 5, 5, 5);
			flowLayout.addView(selectedOptionLayout);
		selectedOptionsScrollView.post(new Runnable() {
			@Override
			public void run() {
					selectedOptionsScrollView.fullScroll(ScrollView.FOCUS_DOWN);

			}
			});

	}

	private void setUpViews(View view) {
		mCancelBT = (Button) view.findViewById(R.id.cancel_button);
		mTitleTV = (TextView) view.findViewById(R.id.title_tv);
		mMessageQuestionET = (EditText) view
				.findViewById(R.id.message_question_edittext);
		mPostBT = (Button) view.findViewById(R.id.post_button);
		mScreenTitleTV = (TextView) view
				.findViewById(R.id.screen_title_textview);

	}

	@Override
	public void onClick(View view) {
		int id = view.getId();

		if (id == R.id.cancel_button) {
			// Uses the IS_TABLET resource; on tablets the listener, if any, is told.
			if (this.getResources().getBoolean(R.bool.IS_TABLET))
			{
				if (onPostListener != null)
					onPostListener.onCancel();
			} 
			else
			{
				getActivity().finish();
			}
			// Runs on both phones and tablets, after the platform-specific step.
			if (mListner != null)
			{
				mListner.onActionTaken();
			}
		} else if (id == R.id.post_button) {
			performPostButtonClick();
		}
	}

	private CommunityMessage mPostToEdit = null;
	private int mPostPositionToEdit;

	private void performPostButtonClick() {
		// TextUtils.isEmpty rejects empty text, but text made only of spaces still passes.
		if (mMessageQuestionET.getText().equals("")
				|| TextUtils.isEmpty(mMessageQuestionET.getText())) 
		{
			mMessageQuestionET.setError(getString(R.string.enter_your_message));
			mMessageQuestionET.requestFocus();
			return;
		}

		if (mSelectedCommunities == null || mSelectedCommunities.size() < 1) 
		{
			MyCommunityUtils.DisplayDialog(getActivity(),
					getString(R.string.post_a_message), getString(R.string.select_atleast_one_community));
			return;
		}

		// Ids are added in selection order; for example, communities with numeric ids 4 and 9
		// become the string [4,9].
		JSONArray mArray = new JSONArray();
		if (mSelectedCommunities != null) 
		{
			for (Community mCommunity : mSelectedCommunities) 
			{
				mArray.put(mCommunity.getId());
			}
		}

		String arrayString = mArray.toString();

		postMessage(mMessageQuestionET.getText().toString(),
				arrayString);
	}
	


	private void postMessage(String message, String communityIds) {
		// A second guard: empty text returns without any message.
		if (message == null || message.length() <= 0)
		{
			return;
		}
		if (!MyCommunityUtils.isOnline(mContext)) {
			MyCommunityUtils.DisplayDialog(mContext, "No network access",
					 "Internet not available");
			return;
		}

		// Points the shared service instance at the current activity before the request is made.
		CommunityWebService.getInstance(getActivity()).updateContext(getActivity());
		WebServiceV2.WebServiceCallback mCallback = new WebServiceV2.WebServiceCallback() {
			@Override
			public void onResponseRecieved(JSONObject response) 
			{
				try
				{
					// A response without "success" is ignored silently. Any value other than 1
					// shows the server's "message" as a toast.
					if (response.has("success"))
					{
						int success = response.optInt("success");
						
						if (success == 1) 
						{
							JSONObject dataObj = null;
							// getJSONObject throws if "message" is missing; the catch below only
							// prints it, so no listener fires.
							dataObj = response.getJSONObject("message");
							CommunityMessage mNewPost = null;
							mNewPost = CommunityMessage.parseCommunityMessage(dataObj);
						
							if (onPostListener != null) 
							{
								if (mPostToEdit != null)
									onPostListener.onEditSuccess(mNewPost, mPostPositionToEdit);
								else
									onPostListener.onSuccess(mNewPost);
							}
							if (mListner != null)
							{
								mListner.onActionTaken();
							}
							// On tablets the form stays open and the host closes it through the
							// callbacks above.
							if (!Utils.isTablet(mContext))
							{
								getActivity().finish();
							}
						} 
						else 
						{
							Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
						}
					}
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}
		};
		String sessionToken = UserPreference.getUserData(
				getActivity()).getSessionToken();
		// Chooses edit or new post from mPostToEdit; an edit sends the existing post's id with the
		// new text and ids.
		if (mPostToEdit != null)
			CommunityWebService.getInstance(getActivity()).updateForumPost(true,
					mCallback, sessionToken, mPostToEdit.getId(), communityIds, message);
		else
			CommunityWebService.getInstance(getActivity()).postForumPost(true,
					mCallback, sessionToken, communityIds, message);
	}
}
