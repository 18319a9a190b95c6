/*
 * Builds a header options menu from an inflated layout, hides entries according to the app type
 * and the user's enabled modules, and places it beside an anchor view inside a CustomPopup. The
 * constructor inflates the layout and wires the click handlers through setRootViewId. show then
 * measures the content, chooses a screen position and stores the popup that every handler
 * dismisses. Because the handlers use that stored popup, show must be called before any entry is
 * tapped. The profile, settings and support entries first pop the main back stack on doctor-app
 * tablets, then broadcast a navigation action.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.ichframework.utils.popup.CustomPopup;

/**
 * Header "more options" popup with profile, settings, change user, support and logout entries.
 */
public class HeaderToolsOptionPopUp implements PopupWindow.OnDismissListener {

	private View mRootView;
	private ScrollView mScroller;
	private OnDismissListener mDismissListener;
	/**
	 * show resets this to false, and onDismiss forwards to the dismiss listener only while it is
	 * false.
	 */
	private boolean mDidAction;
	/** animation style for popup window */
	private int mAnimStyle;

	public static final int ANIM_AUTO = 5;
	public static final int ANIM_GROW_FROM_LEFT = 1;
	public static final int ANIM_GROW_FROM_RIGHT = 2;
	public static final int ANIM_GROW_FROM_CENTER = 3;

	public static final int ANIM_REFLECT = 4;
	private LayoutInflater mInflater;

	private boolean showLeftCloseBtn = false;
	/**
	 * Holds the popup width, measured on the first show and reused by later shows; zero means it
	 * has not been measured yet.
	 */
	private int rootWidth = 0;
	String pointTitle;
	Activity context;
	FeedbackInterface feedbackInterface;
	private CustomPopup popup;

	public HeaderToolsOptionPopUp(Activity context, String pointTitle, FeedbackInterface feedbackInterface) {
		this.pointTitle = pointTitle;
		this.context = context;
		this.feedbackInterface = feedbackInterface;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// This runs only after context is assigned, because the visibility checks read preferences
		// through context.
		setRootViewId(R.layout.header_tools_popup);
		mAnimStyle = ANIM_AUTO;
	}

	/**
	 * Called when the popup window is dismissed.
	 */
	@Override
	public void onDismiss() {
		if (!mDidAction && mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public void setRootViewId(int id) {
		mRootView = mInflater.inflate(id, null);
		mScroller = (ScrollView) mRootView.findViewById(R.id.scroller);
		TextView profile = (TextView) mRootView.findViewById(R.id.profile);
		TextView settings = (TextView) mRootView.findViewById(R.id.settings);
		TextView change_user = (TextView) mRootView.findViewById(R.id.change_user);
		TextView callSupport = (TextView) mRootView.findViewById(R.id.call_support);
		TextView logout = (TextView) mRootView.findViewById(R.id.logout);

		// Change user is hidden in the doctor app. Otherwise it shows unless the user data asks to
		// hide care giving.
		if (AppSharedPref.isDoctorApp(context)) {
			change_user.setVisibility(View.GONE);
		} else {
			if (UserPreference.getUserData(context).isHideCareGiving()) {
				change_user.setVisibility(View.GONE);
			} else {
				change_user.setVisibility(View.VISIBLE);
			}
		}

		// show support menu only when the user has the support module
		if (UserPreference.getUserData(context).getModulesHashMap().containsKey("support")){
			callSupport.setVisibility(View.VISIBLE);
		}else {
			callSupport.setVisibility(View.GONE);
		}

		profile.setVisibility(UserPreference.isProfileModuleEnable(context) ? View.VISIBLE : View.GONE);
		settings.setVisibility(UserPreference.isSettingModuleEnable(context) ? View.VISIBLE : View.GONE);
		profile.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
				checkAndClearMainBackStack();
				Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_MY_PROFILE);
			}
		});
		settings.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkAndClearMainBackStack();
				popup.dismiss();
				Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_SETTINGS);
			}
		});
		change_user.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
				feedbackInterface.showChangeUserDialog();
			}
		});
		callSupport.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				checkAndClearMainBackStack();
				Utility.navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_SUPPORT);
				popup.dismiss();
			}
		});
		logout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				popup.dismiss();
				Utility.logout(context);
			}
		});

	}

	/**
	 * In the doctor app on tablets, pops the top entry of the main back stack
	 */
	private void checkAndClearMainBackStack() {
		// Any failure here is only logged, so the calling handler still dismisses the popup and
		// sends its broadcast.
		try {
			boolean isTablet = Utils.isTablet(context);
			boolean isDoctorApp = AppSharedPref.isDoctorApp(context);
			if (isTablet && isDoctorApp) {
				if (context instanceof AppCompatActivity) {
					AppCompatActivity compatActivity = (AppCompatActivity) context;
					if (compatActivity.getSupportFragmentManager().getBackStackEntryCount() > 0)
						compatActivity.getSupportFragmentManager().popBackStack();
				}
			}
		} catch (Exception e) {
			LogUtils.LOGE("checkAndClearMainBackStack()", "header navigation" + e.getMessage());
		}
	}

	/**
	 * Set animation style
	 *
	 * @param mAnimStyle animation style, default is set to ANIM_AUTO
	 */
	public void setAnimStyle(int mAnimStyle) {
		this.mAnimStyle = mAnimStyle;
	}

	public void show(View anchor) {
		mDidAction = false;
		int xPos, yPos;
		int[] location = new int[2];
		anchor.getLocationOnScreen(location);
		Rect anchorRect = new Rect(
				location[0],
				location[1],
				location[0] + anchor.getWidth(),
				location[1] + anchor.getHeight()
		);
		// UNSPECIFIED specs let the content report its natural size, which the placement below
		// works from.
		mRootView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
				View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
		int rootHeight = mRootView.getMeasuredHeight();
		if (rootWidth == 0) {
			rootWidth = mRootView.getMeasuredWidth();
		}
		WindowManager windowManager = context.getWindowManager();
		int screenWidth = windowManager.getDefaultDisplay().getWidth();
		int screenHeight = windowManager.getDefaultDisplay().getHeight();

		// If the popup would overflow on the right, its right edge is aligned with the anchor's
		// right edge. Example: screen width 1080, anchor left 900, anchor width 100, popup width
		// 400; 1300 exceeds 1080, so xPos = 900 - 300 = 600 and both right edges sit at 1000. The
		// result is clamped at 0.
		if ((anchorRect.left + rootWidth) > screenWidth) {
			xPos = anchorRect.left - (rootWidth - anchor.getWidth());
			xPos = (xPos < 0) ? 0 : xPos;
			showLeftCloseBtn = true;
		} else {
			// An anchor wider than the popup gets the popup centred under it. Example: anchor left
			// 100, width 500 (centre 350), popup width 200 gives xPos 250.
			if (anchor.getWidth() > rootWidth) {
				xPos = anchorRect.centerX() - (rootWidth / 2);
			} else {
				xPos = anchorRect.left;
			}
			showLeftCloseBtn = false;
		}
		// The popup opens on whichever side of the anchor has more vertical room.
		boolean onTop = (anchorRect.top) > (screenHeight - anchorRect.bottom);
		if (onTop) {
			// When the content is taller than the space above, the popup is pinned at y 15 and the
			// scroller is shrunk to the anchor top minus the anchor height. Example: anchor top
			// 300 and height 100 give a scroller 200 tall.
			if (rootHeight > anchorRect.top) {
				yPos = 15;
				ViewGroup.LayoutParams l = mScroller.getLayoutParams();
				l.height = anchorRect.top - anchor.getHeight();
			} else {
				yPos = anchorRect.top - rootHeight;
			}
		} else {
			yPos = anchorRect.bottom;
			// Below the anchor, the scroller is capped at the remaining screen height so the list
			// scrolls instead of running off screen.
			if (rootHeight > (screenHeight - anchorRect.bottom)) {
				ViewGroup.LayoutParams l = mScroller.getLayoutParams();
				l.height = (screenHeight - anchorRect.bottom);
			}
		}
		// The scroller heights are written into its layout params before the popup is built from
		// mRootView. The stored popup is what the click handlers later dismiss.
		popup = new CustomPopup(context, mRootView, null).showAtLocation(xPos, yPos);
	}

	/**
	 * Set listener on window dismissed.
	 */
	public void setOnDismissListener(HeaderToolsOptionPopUp.OnDismissListener listener) {
		mDismissListener = listener;
	}

	/**
	 * Listener for item click
	 */
	public interface OnActionItemClickListener {
		public abstract void onItemClick(HeaderToolsOptionPopUp source, int pos, int actionId);
	}

	/**
	 * Listener for window dismiss
	 */
	public interface OnDismissListener {
		/**
		 * onDismiss calls this only when the popup closed with mDidAction still false.
		 */
		public abstract void onDismiss();
	}
}
