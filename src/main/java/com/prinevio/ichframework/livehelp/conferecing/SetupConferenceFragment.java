/*
 * Builds the participant list for a conference call and shows each participant as a removable chip
 * in a flow layout. The list itself lives in the ConferenceManager singleton, and every path that
 * changes it (typed number, system contact picker, participant selection screen, chip removal)
 * ends by calling initFlowLayoutWithData, which rebuilds all chips from that list and relabels the
 * call button. The "AddPartiesToCall" argument switches the fragment between starting a new
 * conference and adding people to a call already running. A static instance reference is set when
 * the view is created and cleared in onDestroy.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.SwitchCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.v2.FlowLayout;
import com.prinevio.ichframework.livehelp.linphone.LiveHelpUtil;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class SetupConferenceFragment extends Fragment implements OnClickListener, OnChooseContactsDoneButtonClickListener{
	private FlowLayout flowLayout;
	private Button btnCall;
	private ScrollView scrollView;
	private RelativeLayout rlRecord;
	private SwitchCompat recordSwitch;
	private LinearLayout lvAddNumber, lvChooseContact;
	private SelectConfParticipantsDialogFragment selectConfParticipantsDialogFragment;
	/**
	 * Points at the most recently created fragment from onCreateView until onDestroy sets it back
	 * to null.
	 */
	public static SetupConferenceFragment instance; 
	private LayoutInflater mLayoutInflater;
	private String confbridgeUser = null;
	private String bridgeHost = null;
	private boolean isRecord = false;
	/**
	 * Read once from the "AddPartiesToCall" argument; it chooses both the button label and whether
	 * the call button joins or creates a conference.
	 */
	private boolean isAddPartiesToCall = false;
	/**
	 * Rewritten by the phone field's TextWatcher on each edit and read by the dialog's positive
	 * button.
	 */
	private boolean isPhoneNumberValid = false;
	/**
	 * Request code for the system contact picker, matched in onActivityResult.
	 */
	static final int  PICK_CONTACT_REQUEST = 133;
	/**
	 * Request code for the contacts permission request, matched in onRequestPermissionsResult.
	 */
	private final int  PERMISSION_REQUEST_CODE = 129; 
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		Bundle args = getArguments();
		if(args != null)
			isAddPartiesToCall = args.getBoolean("AddPartiesToCall");
		
		instance  = this;
		View rootView = inflater.inflate(R.layout.setup_conf_fragment_layout, container, false);
		mLayoutInflater = LayoutInflater.from(getActivity());
		flowLayout = rootView.findViewById(R.id.flowLayout);
		btnCall = rootView.findViewById(R.id.btnCall);
		btnCall.setOnClickListener(this);
		recordSwitch = rootView.findViewById(R.id.recordSwitch);
		lvAddNumber = rootView.findViewById(R.id.lvAddNumber);
		lvAddNumber.setOnClickListener(this);
		lvChooseContact = rootView.findViewById(R.id.lvChooseContact);
		lvChooseContact.setOnClickListener(this);
		scrollView = rootView.findViewById(R.id.scrollView);
		rlRecord = rootView.findViewById(R.id.rlRecord);
				
		return rootView;
	}
	private void updateCallButton() {
		// An empty or null list with isAddPartiesToCall false shows add_participants, and two
		// participants show begin_conf; in add-parties mode the label is add_people_to_call
		// whatever the count.
		if(ConferenceManager.getInstance().getParticipants() == null || ConferenceManager.getInstance().getParticipants().size() < 1){
			if(isAddPartiesToCall) 
				btnCall.setText(R.string.add_people_to_call);
			else btnCall.setText(R.string.add_participants);
		} else {
			if(isAddPartiesToCall) 
				btnCall.setText(R.string.add_people_to_call);
			else btnCall.setText(R.string.begin_conf);
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Rebuilding on every resume picks up participants chosen in
		// SelectConfParticipantsFragmentActivity on phones, since that screen returns no callback
		// here.
		initFlowLayoutWithData();
	}
	
	@Override
	public void onClick(View v) {
		if(v == lvAddNumber){
			addNumber();
		} else if(v == lvChooseContact){
			pickContact();
		} else if(v == btnCall){
			// With no participants the call button does not dial; it opens the prompt that offers
			// the two ways to add people.
			if(ConferenceManager.getInstance().getParticipants() != null && ConferenceManager.getInstance().getParticipants().size() > 0){
				if(isAddPartiesToCall){
					ConferenceEngine.start().proceedJoinCall(getActivity());
				} else ConferenceEngine.start().createConference(getActivity(), null, "Conference", true, true);
			} else showPrompt(getActivity());
		}
	}
	/**
	 * Closes whichever host is showing this fragment: the hosting activity if it is
	 * SetupConferenceFragmentActivity, otherwise the parent dialog fragment if it is
	 * SetupConferenceDialogFragment; with neither, nothing happens.
	 */
	public void finishCallerParentUI() {
		Activity activity =getActivity();
		if(activity != null && activity instanceof SetupConferenceFragmentActivity){
			activity.finish();
			return;
		}
		Fragment parentFragment = getParentFragment();
		if(parentFragment != null && parentFragment instanceof SetupConferenceDialogFragment){
			((SetupConferenceDialogFragment)parentFragment).dismiss();
		}
	}
	private void initFlowLayoutWithData() {
		// Clearing every chip first keeps the chips in step with the manager's list, so a removal
		// needs only a rebuild and no single view has to be found.
		flowLayout.removeAllViews();
		ArrayList<ConferenceParticipant> participants = ConferenceManager.getInstance().getParticipants();
		if(participants != null){
			for(final ConferenceParticipant contact:participants){
				addViewInFlowLayout(contact);
			}
		}
		updateCallButton();
	}
	private void addViewInFlowLayout(final ConferenceParticipant contact){
		View view = mLayoutInflater.inflate(R.layout.livehelp_conf_icons_flowlayout_item, null);
        TextView userNameTextView = (TextView)view.findViewById(R.id.userNameTextView);
		userNameTextView.setText(contact.user.getFullName());
		ImageView crossOImageView = (ImageView)view.findViewById(R.id.crossOImageView);
		// The cross icon removes this participant from the shared list and rebuilds all chips,
		// which also relabels the call button when the list becomes empty.
		crossOImageView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ConferenceManager.getInstance().removeParticipant(contact);
				initFlowLayoutWithData();
			}
		});
		
		ImageView communityIconitemImageView  = (ImageView)view.findViewById(R.id.communityIconitemImageView);
		// With no image URL the layout's own image stays; contacts with isMobile set load the
		// image as is, the others load it as a 25-size circle with a placeholder.
		if(contact.user.getImageUrl() != null){
			if (contact.isMobile) {
				ImageLoaderUtils.INSTANCE.loadImage(contact.user.getImageUrl(), communityIconitemImageView);
			} else {
				ImageLoaderUtils.INSTANCE.loadCircularImage(25, contact.user.getImageUrl(), communityIconitemImageView, R.drawable.user_img_placeholder);
			}
		}
		
		FlowLayout.LayoutParams params = new FlowLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// Margins (left 20, top 2, right 5, bottom 2) and padding are raw pixel values, not scaled
		// by density.
		params.setMargins(20, 2, 5, 2);
		view.setLayoutParams(params);
		view.setPadding(10, 5, 5, 5);
		flowLayout.addView(view);
		// Posting the scroll lets it run after the new chip is laid out, so fullScroll reaches the
		// bottom row; each chip added posts its own scroll.
		scrollView.post(new Runnable() 
		{
			public void run() 
			{
				scrollView.fullScroll(View.FOCUS_DOWN);
			}
		});
	}
	private void addNumber() {
		showTelephoneDialog(getActivity());
	}
	private void pickContact() {
		boolean isTablet = Utils.isTablet(getActivity());
		// On tablets the selection opens as a child dialog that reports back through
		// onDoneButtonClicked; on phones a separate activity opens and onResume does the refresh.
		if(isTablet){
			// The listener is a static field of the dialog class, so it must be set before the
			// dialog is shown for the callback to reach this fragment.
			SelectConfParticipantsDialogFragment.onDoneButtonClickListener = this;
			selectConfParticipantsDialogFragment = new SelectConfParticipantsDialogFragment();
			selectConfParticipantsDialogFragment.show(getChildFragmentManager(), "selectparticipants");
		}else{
			startActivity(new Intent(getActivity(), SelectConfParticipantsFragmentActivity.class));
		}
	}
	@Override
	public void onDestroy() {
		super.onDestroy();
		instance = null;
	}
	public void showPrompt(Context context) {
		// Top button picks contacts, center button opens the phone number dialog, bottom button
		// does nothing here.
		ConferencePrompt.showPrompt(context, R.string.conference, R.string.add_prties_in_conference, R.string.add_participants, R.string.add_phone_number, R.string.cancel, new ConferencePrompt.ConferencePromptButtonsClickListener() {
			@Override
			public void onTopButtonClicked() {
				pickContact();
			}

			@Override
			public void onCenterButtonClicked() {
				addNumber();
			}

			@Override
			public void onBottomButtonClicked() {
				
			}
		});
	}
	/**
	 * Shared with onActivityResult so that a contact picked from inside the phone dialog also
	 * closes that dialog; set to null after each dismiss so later checks skip it.
	 */
	private Dialog dialog;
	public void showTelephoneDialog(Context context) {
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT);
		params.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		params.height= ViewGroup.LayoutParams.WRAP_CONTENT;
		LayoutInflater layoutInfalter =  (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = layoutInfalter.inflate(R.layout.conf_phone_dialog_with_options, null);
		
		Button positiveButton = view.findViewById(R.id.positiveButton);
		Button negativeButton = view.findViewById(R.id.negativeButton);
		final EditText phoneEditText = view.findViewById(R.id.phoneEditText);
		// Caps what can be typed at 15 characters before any validity check runs.
		phoneEditText.setFilters(new InputFilter[] {new InputFilter.LengthFilter(15)});
		InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
	    imm.showSoftInput(phoneEditText, InputMethodManager.SHOW_IMPLICIT);
		
		phoneEditText.addTextChangedListener(new TextWatcher() {
			public void afterTextChanged(Editable phoneNumber) {
				// Red text marks a number LiveHelpUtil rejects; the flag set here is what the
				// positive button checks.
				isPhoneNumberValid = LiveHelpUtil.isValidNumber(phoneNumber.toString());
				if(!isPhoneNumberValid) {
					phoneEditText.setTextColor(Color.RED);
				} else phoneEditText.setTextColor(Color.BLACK);
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			public void onTextChanged(CharSequence s, int start, int before,int count) {

			}
		});
		ImageView openContactsImageView = view.findViewById(R.id.openContactsImageView);
		openContactsImageView .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Lets the user fill the dialog by choosing a contact instead of typing; the
				// chosen number is added directly in onActivityResult rather than placed in the
				// field.
				pickContactNumber();
			}
		});
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(view);
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		lp.copyFrom(dialog.getWindow().getAttributes());
		lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		lp.height= ViewGroup.LayoutParams.WRAP_CONTENT;
		dialog.getWindow().setAttributes(lp);
		// Back press and outside taps cannot close it; only the two buttons or a picked contact
		// dismiss it.
		dialog.setCancelable (false);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();
        positiveButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				String phoneNumber = phoneEditText.getText().toString().trim();
				// An empty field or a number last marked invalid keeps the dialog open and shows a
				// toast.
				if(phoneNumber == null || phoneNumber.length() <= 0 || !isPhoneNumberValid) {
					Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
					return;
				}
				CommunityUser contact = new CommunityUser();
				// The number serves as id, user name and the name its chip shows.
				contact.setId(phoneNumber);
				contact.setUserName(phoneNumber);
				contact.setFullName(phoneNumber);
				ConferenceParticipant item = new ConferenceParticipant(contact, false);
				// A duplicate keeps the dialog open with a toast; only a new participant is added,
				// the chips rebuilt and the dialog closed.
				if(ConferenceManager.getInstance().hasPariticipant(item)){
					Toast.makeText(getActivity(),R.string.phone_number_already_added_in_list, Toast.LENGTH_SHORT).show();
				} else{
					ConferenceManager.getInstance().addParticipant(item);
					initFlowLayoutWithData();
					if(dialog != null) {
						dialog.dismiss();
						dialog = null;
					}
				}
			}
		});
        negativeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View view) {
				if(dialog != null) {
					dialog.dismiss();
					dialog = null;
				}
			}
		});
	}
	private void openNativeContactsScreen() {
		Intent intent = new Intent(Intent.ACTION_PICK,Uri.parse("content://contacts"));
		intent.setType(ContactsContract.CommonDataKinds.Phone.CONTENT_TYPE);
		// Started from the host activity, so the result goes to that activity; this fragment's
		// onActivityResult handles it only when the activity passes it on.
		getActivity().startActivityForResult(intent, PICK_CONTACT_REQUEST);
	}
	private void pickContactNumber() {
		// Check whether the permission is already granted or not.
		if (checkContactsPermission()) {
			openNativeContactsScreen();
		} else {
			//Request Contacts permission
			requestContactsPermission();
		}
	}
	private boolean checkContactsPermission() {
		int result = ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_CONTACTS);
		if (result == PackageManager.PERMISSION_GRANTED) {
			return true;
		} else {
			return false;
		}
	}
	private void requestContactsPermission() {
		// Both permissions go out in one request; the result handler only looks at the first
		// entry, READ_CONTACTS.
		String[] permissions = new String[]{android.Manifest.permission.READ_CONTACTS, Manifest.permission.GLOBAL_SEARCH};
		requestPermissions(permissions, PERMISSION_REQUEST_CODE);
		return;
	}
	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		switch (requestCode) {
			case PERMISSION_REQUEST_CODE:
				// An empty grantResults array, which Android returns when the request is
				// interrupted, is treated as a denial.
				if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
					Toast.makeText(getActivity(), "Permission Granted, you should be able to read contacts.", Toast.LENGTH_LONG).show();
					openNativeContactsScreen();
				} else {
					Toast.makeText(getActivity(), "Permission Denied, You cannot access contacts data.", Toast.LENGTH_LONG).show();
				}
				break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == PICK_CONTACT_REQUEST) {
			if (resultCode == Activity.RESULT_OK && data != null) {
				Uri contactData = data.getData();
				// CONTACT_ID is read to build the photo URI, NUMBER becomes id and user name, and
				// DISPLAY_NAME becomes the chip text.
				String[] projection = { ContactsContract.CommonDataKinds.Phone.CONTACT_ID, ContactsContract.CommonDataKinds.Phone.NUMBER, ContactsContract.CommonDataKinds.Phone.DATA15, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME };
				Cursor c = getActivity().getContentResolver().query(contactData, projection, null, null, null);
				c.moveToFirst();
				String id = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID));
				// For contact id 42 this gives the contacts URI ending in /42, and picUri then
				// adds the photo directory, so the chip image loads from the contact's stored
				// photo.
				Uri contactPhotoUri = ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, Long.parseLong(id));
				Uri picUri = Uri.withAppendedPath(contactPhotoUri, ContactsContract.Contacts.Photo.CONTENT_DIRECTORY);
				String phoneNumber = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
				String name = c.getString(c.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
				c.close();
				CommunityUser contact = new CommunityUser();
				contact.setId(phoneNumber);
				contact.setUserName(phoneNumber);
				contact.setFullName(name);
				contact.setImageUrl(picUri.toString());
				ConferenceParticipant item = new ConferenceParticipant(contact, false);
				// Unlike the typed path, a duplicate is skipped silently, and the dialog is still
				// closed and the chips rebuilt.
				if(!ConferenceManager.getInstance().hasPariticipant(item)){
					ConferenceManager.getInstance().addParticipant(item);
				} 
				if(dialog != null) {
					if(dialog.isShowing()) {
						dialog.dismiss();
						dialog = null;
					}
				}
				initFlowLayoutWithData();
			}
		}
	}
	@Override
	public void onDoneButtonClicked() {
		// Called by the tablet selection dialog when the user confirms, so chips reflect whatever
		// it added to the shared list.
		initFlowLayoutWithData();
	}
}
