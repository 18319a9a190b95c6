/*
 * Hosts a comments screen: the static factories pack a forum message or event, a tab type
 * ("public", "question" or "event") and a list position into an intent, and onCreate hands those
 * extras to a MyCommunityComments fragment on first creation. The theme is set before
 * super.onCreate and the window is placed after it. On tablets the screen shows as a transparent
 * dialog pinned top-right, on phones as a full portrait screen.
 */
package com.prinevio.ichframework.community.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.phone.CommunityBaseActivity;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.model.CommunityMessage;
import com.prinevio.ichframework.utils.Utils;

public class MyCommunityCommentsFragmentActivity extends CommunityBaseActivity
{
	private MyCommunityComments myCommunityComments;
	public static final int START_ACTIVITY_CODE = 1002;
	/**
	 * The message is stored as a Serializable under "communityOrignalMessage", and anything
	 * reading it must use that exact key spelling.
	 */
	public static Intent createIntentForPublicForumComments(Context context, CommunityMessage mForumEntry,int pos)
	{
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("communityOrignalMessage", mForumEntry);
		mBundle.putString("myCommunityTabType", "public");
		mBundle.putInt("position", pos);
		Intent i = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		i.putExtras(mBundle);
		return i;

	}

	public static Intent createIntentForQuestionsComments(Context context, CommunityMessage mForumEntry,int pos)
	{
		Bundle mBundle = new Bundle();
		mBundle.putSerializable("communityOrignalMessage", mForumEntry);
		mBundle.putString("myCommunityTabType", "question");
		mBundle.putInt("position", pos);
		Intent i = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		i.putExtras(mBundle);
		return i;
	}

	/**
	 * Events go in as a Parcelable under a separate key, "eventSideFragment", so a reader has to
	 * choose the key from the tab type.
	 */
	public static Intent createIntentForEventsComments(Context context, CommunityEvent mEvent,int pos)
	{
		Bundle mBundle = new Bundle();
		mBundle.putParcelable("eventSideFragment", mEvent);
		mBundle.putString("myCommunityTabType", "event");
		mBundle.putInt("position", pos);
		Intent i = new Intent(context, MyCommunityCommentsFragmentActivity.class);
		i.putExtras(mBundle);
		return i;
	}

	@Override
	public void onStart()
	{
		super.onStart();
		// Runs on every start and uses the IS_TABLET resource, while setAsDialog asks
		// Utils.isTablet. On phones SENSOR_PORTRAIT here replaces the fixed PORTRAIT that
		// setAsDialog set.
		if (getResources().getBoolean(R.bool.IS_TABLET))
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
		}
		else
		{
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
		}
	}

	/**
	 * Must run before super.onCreate, because a theme only affects views created after it is set.
	 */
	public void setAsDialog()
	{
		if (Utils.isTablet(this)) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			super.setTheme(R.style.DialogActivity);
		} else {
			super.setTheme(R.style.BaseTheme);
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		}
	}

	/**
	 * Called after super.onCreate. FLAG_WATCH_OUTSIDE_TOUCH lets the tablet dialog window receive
	 * ACTION_OUTSIDE events for touches beyond its bounds.
	 */
	public void setRightToDialog() {
		if (Utils.isTablet(this)) {
			getWindow().getAttributes().gravity = Gravity.RIGHT | Gravity.TOP;
			getWindow().setBackgroundDrawable(new ColorDrawable(
					android.graphics.Color.TRANSPARENT));
			getWindow().setFlags(
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
					WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
		}
	}
		@Override
		protected void onCreate(Bundle savedInstanceState) 
		{
			setAsDialog();
			super.onCreate(savedInstanceState);
			setRightToDialog();
			setContentView(R.layout.my_community_comments_fragment_activity_layout);
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
			Bundle mBundle = getIntent().getExtras();
			RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.topBarRelativeLayout);

			setHeaderColor(relativeLayout);
			// Only on first creation: after a recreate the fragment manager restores the fragment
			// itself, and adding again would stack a second copy. In that case myCommunityComments
			// stays null.
			if (savedInstanceState == null) 
			{
				FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
				ft.setCustomAnimations(R.anim.my_community_slide_in_right,
						R.anim.my_community_slide_out_left);
				myCommunityComments = MyCommunityComments.newInstance(mBundle);
				ft.add(R.id.comments_fragment_container, myCommunityComments).commit();
			}
			ImageView backButton = (ImageView) findViewById(R.id.backButton);
			backButton.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					finish();
				}
			});


		}

		@Override
		protected void onDestroy() 
		{
			myCommunityComments = null;
			super.onDestroy();
		}
		@Override
		public void onBackPressed() 
		{
			super.onBackPressed();
		}
}
