/*
 * Runs the in-call screen: a call status line, the remote party's name, a frame-masked avatar for
 * each side, a looping dialing animation and, only when enabled at construction, a camera preview.
 * onCreateView builds the views and calls showAnimation, which draws default avatars and starts
 * loading the local user's photo. onResume then takes the first active call, finds its SIP user
 * name among the contacts (cached, or loaded asynchronously when the cache is empty) and loads
 * that contact's photo over the remote avatar. Every photo reaches the screen through loadImage,
 * whose callback passes it to makeMaskImage. A debug-only options menu opens a logs fragment in a
 * child container.
 */
package com.prinevio.ichframework.livehelp.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Typeface;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.livehelp.fragments.InCallFragment;
import com.prinevio.ichframework.livehelp.linphone.LinphoneManager;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.linphone.core.LinphoneAddress;
import org.linphone.core.LinphoneCall;
import org.linphone.core.LinphoneCore;

public class InCallCameraPreviewFragment extends CameraPreviewBase {

	public static final String TAG = InCallCameraPreviewFragment.class.getSimpleName();
	private Typeface mTf_Bd;
	private TextView callStatus, userName;
	private Context context;
	CameraView cameraView = null;
	View content = null;
	/**
	 * Set only by the one-argument constructor and not kept in fragment arguments, so an instance
	 * the system re-creates through the no-argument constructor runs without a preview.
	 */
	boolean showCameraPreview = false; 
	private LogsFragment lFrag;
	public boolean cameraReleased = false;
	
	public InCallCameraPreviewFragment()
	{
		
	}
	
	public InCallCameraPreviewFragment( boolean showCameraPreview_ )
	{
		showCameraPreview = showCameraPreview_;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		content = inflater.inflate(R.layout.live_help_incall_anim_camera_preview, container, false);
		context = getActivity();
		// When the preview is off, cameraView stays null, so onPause and stopCameraPreview skip
		// it.
		if (showCameraPreview) {
			cameraView = (CameraView)content.findViewById(R.id.video_preview);
			setCameraView(cameraView);
		} else {
			setCameraView(null);
		}
		callStatus = (TextView) content.findViewById(R.id.callStatus);
        userName = (TextView) content.findViewById(R.id.userName);
        
        //set typeface
        mTf_Bd = Typeface.createFromAsset(context.getAssets(), "fonts/HelveticaNeueLTCom_BdCn.ttf"); //Bd which are used in layouts
        callStatus.setTypeface(mTf_Bd);
        userName.setTypeface(mTf_Bd);
        
        // Shows default avatars before any call details exist; the null URL means no remote photo
        // is requested yet, and onResume swaps one in once the contact is matched.
        showAnimation(true, null);
        LinearLayout logoView = (LinearLayout) content.findViewById(R.id.live_help_logo_lv);
        if (logoView != null) {
	        // The logo block stays visible only on tablets; on phones it is removed from layout
	        // entirely.
	        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
	            logoView.setVisibility(View.GONE);
	        }
        }
		return content;
	}
	
	
	
	public void releaseCameraView() {
        stopCameraPreview();
    }
	
    
    @Override
		public void onPause() {
			super.onPause();
			if (cameraView != null) {
				cameraView.onPause();
			}
		}
    
    /**
     * Pauses the preview and drops the reference, so later onPause calls leave it alone; a second
     * call finds null and does nothing.
     */
    public void stopCameraPreview() {
        if(cameraView!=null) {
        	cameraView.onPause();
            cameraView = null;
        }
    }
	
	/**
	 * The photo is stretched to the mask's size and drawn first; the mask is then drawn with
	 * DST_IN, which keeps photo pixels only where the mask is opaque. The frame drawable goes in
	 * as the view's background, so it shows around the masked photo. Phones use a separate mask
	 * and frame pair.
	 */
	public void makeMaskImage(ImageView imageView, Bitmap profileBmp) {

		int maskDrawableId = R.drawable.frame_mask;
		int frameDrawableId = R.drawable.frame;

		if (!getResources().getBoolean(R.bool.IS_TABLET)) {
			maskDrawableId = R.drawable.mob_frame_mask;
			frameDrawableId = R.drawable.mob_frame;
		}

		Bitmap frameImage = BitmapFactory.decodeResource(getResources(), maskDrawableId);
		Bitmap canvasBitmap = getResizedBitmap(profileBmp, frameImage.getWidth(), frameImage.getHeight());
		Bitmap bmp = Bitmap.createBitmap(frameImage.getWidth(), frameImage.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas mCanvas = new Canvas(bmp);
		Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		mCanvas.drawBitmap(canvasBitmap, 0, 0, null);
		mCanvas.drawBitmap(frameImage, 0, 0, paint);
		paint.setXfermode(null);
		imageView.setImageBitmap(bmp);
		imageView.setScaleType(ImageView.ScaleType.CENTER);
		imageView.setBackgroundResource(frameDrawableId);
	}
	
	/**
	 * Scales x and y independently, so aspect ratio is not kept: a 400x300 photo fitted to a
	 * 200x200 mask gets factors 0.5 and about 0.667 and comes out 200x200.
	 */
	public Bitmap getResizedBitmap(Bitmap bm, int newWidth, int newHeight) {

		int width = bm.getWidth();
		int height = bm.getHeight();
		float scaleWidth  = ((float) newWidth) / width;
		float scaleHeight = ((float) newHeight) / height;
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);

		Bitmap resizedBitmap = Bitmap.createBitmap(bm, 0, 0, width, height, matrix, false);
		return resizedBitmap;
	}
	
	/**
	 * Only acts when the in-call fragment exists; it sets the toggle's selected state and clears
	 * the manager's video flag together, so the button and the manager stay in agreement.
	 */
	private void turnVideoButtonOff() {
		if (InCallFragment.isInstanciated()) {
			InCallFragment frag = InCallFragment.instance();
			frag.video_on_off.setSelected(true);
			LinphoneManager.getInstance().setVideoTurnedON(false);
		}
	}
	@Override
	public void onResume() {
		super.onResume();
		turnVideoButtonOff();
		// Check remote user name
		final LinphoneCore lc = LinphoneManager.getLcIfManagerNotDestroyedOrNull();
		if (lc == null) {
			return;
		}
		int callCount = lc.getCallsNb();
		if (callCount <= 0) {
			return;
		}
		LinphoneCall[] calls = lc.getCalls();
		LinphoneCall call = calls[0];
		if (call == null) {
			return;
		}
		final LinphoneAddress address = call.getRemoteAddress();
		
		LinkedHashMap<String, List<CommunityUser>> cachedContacts = LinphoneManager.getContacts();
		// An empty or absent cache starts an asynchronous load, and the photo lookup then runs in
		// its callback; either way the grouped map is flattened into one list in the map's
		// iteration order.
		if (cachedContacts == null || cachedContacts.size() == 0) {
			LinphoneManager.getInstance().loadContacts(new OnContactsRecievedListener() {
				
				@Override
				public void onApiResults(int webService, String url, LinkedHashMap<String, List<CommunityUser>> contactsList) {
					List<CommunityUser> sortedContacts = new ArrayList<CommunityUser>();
					for (Map.Entry<String, List<CommunityUser>> entry : contactsList.entrySet()) {
						String key = entry.getKey();
						List<CommunityUser> groupContacts = entry.getValue();
						sortedContacts.addAll(groupContacts);
					}
					showRemoteUserName(sortedContacts, address);
				}
			});
		} else {
			List<CommunityUser> sortedContacts = new ArrayList<CommunityUser>();
			for (Map.Entry<String, List<CommunityUser>> entry : cachedContacts.entrySet()) {
				String key = entry.getKey();
				List<CommunityUser> groupContacts = entry.getValue();
				sortedContacts.addAll(groupContacts);
			}
			showRemoteUserName(sortedContacts, address);
		}
		// The name is set right away, independent of the contact lookup, so it can appear before
		// the remote photo arrives.
		String name = LinphoneManager.extractADisplayName(getResources(), address);
		userName.setText(name);
	}
	
	/**
	 * Sets no text, only the photo: it compares the SIP user part with each contact's user name,
	 * ignoring case, and loads the first match's image. Contacts without a user name are skipped.
	 * With no match, or a null list or SIP name, the default avatar remains.
	 */
	private void showRemoteUserName(List<CommunityUser> contactsList, LinphoneAddress address) {
		
		if (contactsList == null) {
			return;
		}
		String sipUserName = address.getUserName();
		
		if (sipUserName == null) {
			return;
		}
		for (CommunityUser user : contactsList) {

			String fullUserName = user.getUserName();
			if (fullUserName == null) {
				continue;
			}
			if (fullUserName.equalsIgnoreCase(sipUserName)) {
				showRemoteUserImage(false, user.getImageUrl());
				return;
			} 
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	/**
	 * The default avatar is drawn first, so it stays in place if the profile URL is null or the
	 * download fails.
	 */
	private void showAnimation( boolean showDefaultAvatar, String imageUrl ) {
		ImageView image_self = (ImageView) content.findViewById(R.id.image_self);
		if (showDefaultAvatar) {
			makeMaskImage(image_self, BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar));
		}
		if (UserPreference.getUserData(getActivity()).getImageURL() != null)
			loadImage(image_self, UserPreference.getUserData(getActivity()).getImageURL());
		showRemoteUserImage(true, imageUrl);
		ImageView image_animation = (ImageView) content.findViewById(R.id.image_animation);
		image_animation.setBackgroundResource(R.drawable.live_help_call_dialing_anim);
		AnimationDrawable frameAnimation = (AnimationDrawable) image_animation.getBackground();
		frameAnimation.start();
	}
	
	private void loadImage(final ImageView imageView, String imagePath) {
		Target target = new Target() {

			@Override
			public void onBitmapFailed(Exception e, Drawable errorDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bmp, Picasso.LoadedFrom from) {
				// Runs once the download succeeds; the empty failure callback leaves whatever
				// avatar is already shown.
				makeMaskImage(imageView, bmp);
			}

			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}
		};
		// The view holds the target until it is called back; Picasso keeps it only weakly.
		imageView.setTag(target);
		ImageLoaderUtils.INSTANCE.loadImage(imagePath, target);
	}
	
	private void showRemoteUserImage( boolean showDefaultAvatar, String imageUrl ) {
		ImageView image_remote = (ImageView) content.findViewById(R.id.image_remote);
		if (showDefaultAvatar) {
			makeMaskImage(image_remote, BitmapFactory.decodeResource(getResources(), R.drawable.my_community_avatar));
		}
		if (imageUrl == null) {
			return;
		}
		loadImage(image_remote, imageUrl);
		
	}
	
	/**
	 * Requires onCreateView to have run, since callStatus is only assigned there.
	 */
	public void updateCallStatus( String status ) {
		callStatus.setText(status);
		callStatus.invalidate();
	}
	
	@Override  
    public void onPrepareOptionsMenu(Menu menu)   
    {  
      super.onPrepareOptionsMenu(menu);
      // Clearing first keeps items from piling up across repeated prepares; nothing is added
      // unless the "debug" preference is true, leaving an empty menu otherwise.
      menu.clear();
      if (MyCommunityUtils.getBooleanFromSharedPref(getActivity(), "debug")) {
    	  menu.add(0, 0, 0, "Logs");
          menu.add(0, 1, 0, "Account");
          menu.add(0, 2, 0, "Settings");
      }
    }
	/**
	 * All three item ids open the same LogsFragment in the logs container, added to the back stack
	 * so Back pops it. Item 0 always creates a fresh instance, while items 1 and 2 reuse the
	 * existing one. The method returns false for every item.
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		FragmentTransaction ft;
		switch (item.getItemId()) {
          case 0:  
        	  
        	  ft = getChildFragmentManager().beginTransaction();
        	  ft.addToBackStack(null);
  			  ft.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
  			  lFrag = new LogsFragment();
  			  ft.replace(R.id.logs_fragment, lFrag).commit();
        	  
            break;  
          case 1:  
  			
	  			ft = getChildFragmentManager().beginTransaction();
	  			ft.addToBackStack(null);
	  			ft.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
	  			if (lFrag == null)
	  				lFrag = new LogsFragment();
	  			ft.replace(R.id.logs_fragment, lFrag).commit();
			
            break;  
          case 2:
  			
	  			ft = getChildFragmentManager().beginTransaction();
	  			ft.addToBackStack(null);
	  			ft.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
	  			if (lFrag == null)
	  				lFrag = new LogsFragment();
	  			ft.replace(R.id.logs_fragment, lFrag).commit();
              
            break;  
		}
		return false;
	}
}
