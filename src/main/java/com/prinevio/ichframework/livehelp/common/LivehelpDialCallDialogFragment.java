/*
 * Shows a contact's communication options in a dialog: audio call, video call, message and
 * conference, plus, in the doctor app, a second panel of phone-network numbers and a manual
 * dialer. onCreateView reads the module flags and the CommunityUser argument, wires the two
 * panels, and in the doctor app starts an asynchronous lookup that fills the home, cell and
 * emergency numbers. Those numbers are read later by showPstnCallOptions and the PSTN click
 * listener. Every call action goes through executeWithCallPermissions, which either runs it at
 * once or parks it in permissionsCallback until onRequestPermissionsResult reports the permissions
 * held.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.DialogFragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.inbox.views.InboxComposeActivity;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceManager;
import com.prinevio.ichframework.livehelp.conferecing.ConferenceParticipant;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceDialogFragment;
import com.prinevio.ichframework.livehelp.conferecing.SetupConferenceFragmentActivity;
import com.prinevio.ichframework.livehelp.interfaces.OnPermissionsCallback;
import com.prinevio.ichframework.livehelp.tablet.LiveHelpContainer;
import com.prinevio.ichframework.model.CommunityUser;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.restcomm.RestcommUtils;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

public class LivehelpDialCallDialogFragment extends DialogFragment  implements OnClickListener {
    private TextView               messageTextView;
    private CustomCallButton       mVideoCallBT, mAudioCallBT;
    private ImageButton            mMessage;
    /**
     * Filled from the CommunityUser argument in onCreateView; mAor is the address handed to every
     * RestcommUtils call made here.
     */
    private String                 mName, mUserName, mUserId, mAor;
    private TextView               mToNameTV;
    private TextView               videoCallTextView;
    private View                   pstnEmergencyTextView_sep;
    private TextView               pstnEmergencyTextView;
    private View                   pstnPhoneNumberTextView_sep;
    private TextView               pstnPhoneNumberTextView;
    private View                   pstnHomePhoneTextView_sep;
    private TextView               pstnHomePhoneTextView;
    private TextView               callTextView;
    private TextView               pstnLiveHelpTextView;
    private LinearLayout           callOptionsLinearLayout;
    private LinearLayout           pstnLinearLayout;
    private TextView               confTextView;

    /**
     * The phone strings stay null until the fetchPhoneInfo response arrives, and become "" when
     * the response lacks the key; showPstnCallOptions hides a number row in both cases.
     */
    private String                 cellPhone;

    private String                 homePhone;
    private String                 emergencyContactNumber;
    private String                 emergencyContactName;

    /**
     * Starts as "" so calls still get a non-null display name when no arguments were supplied;
     * onCreateView overwrites it with the contact's full name.
     */
    private String                 displayName     = "";

    private CommunityUser          user;

    private ImageView              userAvatar;
    private boolean                fromHistoryFrag = false;
    private boolean                isLiveHelpEnabled;
    private boolean                isMessageModuleEnabled;
    private boolean                isDoctorApp;
    private MessageButton          message_text;
    private Button                 close;
    private int                    mCallerModule;
    private ImageView              dialerIconImageView;
    private TextView               dialerPstnTextView;
    private ImageView              backImageView;
    /**
     * Holds the single call action waiting on a permission prompt; a second request before the
     * result arrives replaces the first.
     */
    private OnPermissionsCallback  permissionsCallback;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout
        View v = inflater.inflate(R.layout.medical_summary_dial_call_dialog_fragment_layout, container, false);
        // Gets the live help enabled flag
        isLiveHelpEnabled = UserPreference.getUserData(getActivity()).isModuleEnabled("video");
        // Gets the message module enabled flag.
        isMessageModuleEnabled = UserPreference.getUserData(getActivity()).isModuleEnabled("inbox");
        // Is Dr APP
        isDoctorApp = AppSharedPref.isDoctorApp(getActivity());
        // Finds the view.
        mToNameTV = (TextView) v.findViewById(R.id.live_help_call_dialog_name);
        
        // Must run after the flags above are read, because both init methods decide listeners and
        // disabled icons from isLiveHelpEnabled and isMessageModuleEnabled.
        this.initCallOptions(v);
        this.initPstnCallOptions(v);

        // Get the arguments from bundle and set them to controls.
        Bundle extras = getArguments();

        if (extras != null) {
            // Whenever arguments are supplied they must carry a CommunityUser under this key,
            // since its getters are called below without a null check.
            user = (CommunityUser) extras.getSerializable("livehelp_contact");
            mName = user.getFullName();
            mToNameTV.setText(mName);
            displayName = mName;
            mUserName = user.getUserName();
            mAor = user.getAor();
            mUserId = user.getId();
            fromHistoryFrag = extras.getBoolean("fromHistoryFrag", false);
            // Bundle.getInt yields 0 when the key is absent.
            mCallerModule = extras.getInt("module");
        }

        // Finds views
        userAvatar = (ImageView) v.findViewById(R.id.live_help_call_dialog_img);
        // Sets the user image.
        
        if (user != null) {
            ImageLoaderUtils.INSTANCE.loadImageWithErrorPlaceHolder(user.getImageURL_small(), userAvatar, R.drawable.my_community_avatar);
        }
        
        close = (Button)v.findViewById(R.id.live_help_call_dialog_close);
        close.setOnClickListener(this);
        CallbackOwnerActivity callbackOwner = new CallbackOwnerActivity() {
			@Override
			public void performCallbackOwnerActivity() {
				LivehelpDialCallDialogFragment.this.dismiss();
			}
		};
        
        // Only the doctor app looks up phone numbers, and never for the technical support contact.
        // The request is asynchronous, so the PSTN panel can open before the numbers arrive; the
        // panel does not refresh when they do, so those rows stay hidden until it is shown again.
        if(isDoctorApp && user != null && !isTechnicalSupportUser()){
        	this.fetchPhoneInfo();
        }
        
        return v;
    }

    //If Technical Support - Do NOT call for pnum
	private boolean isTechnicalSupportUser() {
		// Compares the contact's user name with the value stored in shared preferences under
		// "support"; a null user or user name counts as not support.
		if((user != null) && (user.getUserName() != null)){
			String techSupportUser = MyCommunityUtils.getFromSharedPref(this.getActivity(), "support");
			if(user.getUserName().equals(techSupportUser)){
				return true;
			}
		}
		return false;	
	}
    
    private void fetchPhoneInfo() {
    	//Get pnum info
    	String userId = user.getId();
    	String sessionId = UserPreference.getUserData(this.getActivity()).getSessionToken();
    	
    	// Points the shared LiveHelpWebService instance at the current activity before the request
    	// is issued through the same instance below.
    	LiveHelpWebService.getInstance(getActivity()).updateContext(getActivity());
    	WebServiceV2.WebServiceCallback callback = new WebServiceV2.WebServiceCallback() {
    		
			@Override
    		public void onResponseRecieved(JSONObject response) {
				// optInt returns 0 for a missing flag, so a response without success equal to 1 is
				// ignored and the number fields keep their previous values.
				if (response != null && response.optInt("success") == 1) {
					JSONObject messageResponse = response.optJSONObject("message");
					
					if(messageResponse != null) {
						messageResponse.optJSONObject("address");
						// optString gives "" for a missing key, which showPstnCallOptions treats
						// the same as null.
						cellPhone = messageResponse.optString("cell");
						emergencyContactNumber = messageResponse.optString("emergencyContactNumber");
						emergencyContactName = messageResponse.optString("emergencyContactName");
						homePhone = messageResponse.optString("homePhone");
					}
				}
    		}
    		
    	};
    	
    	LiveHelpWebService.getInstance(this.getActivity()).fetchPhoneInfo(true, callback, sessionId, userId);
    }
    
    
    /**
     * Audio, video and conference depend on the "video" module, and message on the "inbox" module.
     * A disabled option gets a greyed icon and no listener, so tapping it does nothing.
     */
    private void initCallOptions(View v){
    	this.callOptionsLinearLayout = (LinearLayout) v.findViewById(R.id.callOptionsLinearLayout);
        
    	callTextView = (TextView)v.findViewById(R.id.callTextView);
    // setting listeners
        if (isLiveHelpEnabled) {
        	callTextView.setOnClickListener(this);
        } else {
        	callTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_audio_call_ms_disable, 0, 0, 0);
        }
        
        videoCallTextView = (TextView)v.findViewById(R.id.videoCallTextView);
        
        if (isLiveHelpEnabled) {
        	videoCallTextView.setOnClickListener(this);
        } else {
        	videoCallTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_video_call_disable, 0, 0, 0);
        }
        
        messageTextView = (TextView)v.findViewById(R.id.messageTextView);
        if (isMessageModuleEnabled) {
        	messageTextView.setOnClickListener(this);
		} else {
			messageTextView.setCompoundDrawablesWithIntrinsicBounds( R.drawable.icon_msz_disable,0,0,0);
		}
    	
        confTextView = (TextView)v.findViewById(R.id.confTextView);
        if(isLiveHelpEnabled){
        	confTextView.setOnClickListener(this);
        }else {
        	confTextView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_conf_disable,0,0,0);
        }
        
        
    }
    
    /**
     * All PSTN views share pstnOptionsClickListener. That field initializer runs when the fragment
     * is constructed, before onCreateView, so the listener is already non-null here.
     */
    private void initPstnCallOptions(final View v){
    	this.pstnLinearLayout = (LinearLayout) v.findViewById(R.id.pstnLinearLayout);
        
    	pstnLiveHelpTextView = (TextView)v.findViewById(R.id.pstnLiveHelpTextView);
    	pstnLiveHelpTextView.setOnClickListener(this.pstnOptionsClickListener);

    	pstnHomePhoneTextView = (TextView)v.findViewById(R.id.pstnHomePhoneTextView);
    	pstnHomePhoneTextView.setOnClickListener(this.pstnOptionsClickListener);
    	pstnHomePhoneTextView_sep = v.findViewById(R.id.pstnHomePhoneTextView_sep);
    	
    	pstnPhoneNumberTextView = (TextView)v.findViewById(R.id.pstnPhoneNumberTextView);
    	pstnPhoneNumberTextView.setOnClickListener(this.pstnOptionsClickListener);
    	pstnPhoneNumberTextView_sep = v.findViewById(R.id.pstnPhoneNumberTextView_sep);
    	
    	
    	pstnEmergencyTextView = (TextView)v.findViewById(R.id.pstnEmergencyTextView);
    	pstnEmergencyTextView.setOnClickListener(this.pstnOptionsClickListener);
    	pstnEmergencyTextView_sep = v.findViewById(R.id.pstnEmergencyTextView_sep);
    	// adding keyboard actions
    	
    	this.dialerIconImageView = (ImageView) v.findViewById(R.id.dialerIconImageView);
    	this.dialerIconImageView.setOnClickListener(this.pstnOptionsClickListener);
    	
    	backImageView = (ImageView) v.findViewById(R.id.backImageView);
    	backImageView.setOnClickListener(this.pstnOptionsClickListener);

    	this.dialerPstnTextView = (TextView) v.findViewById(R.id.dialerPstnTextView);
    	this.dialerPstnTextView.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				// Uses the same 10-character threshold as the dialer tap check and the telephone
				// dialog: 9 characters show the keypad icon, 10 or more show the call-now icon.
				if(editable == null || editable.length() < 10){
					LivehelpDialCallDialogFragment.this.dialerIconImageView.setImageResource(R.drawable.icon_keypad_active);
				}else{
					LivehelpDialCallDialogFragment.this.dialerIconImageView.setImageResource(R.drawable.icon_callnow_ms);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start,
					int count, int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}   		
    	});
    	// Tapping the number field opens showTelephoneDialog rather than editing in place.
    	this.dialerPstnTextView.setOnClickListener(this.pstnOptionsClickListener);
    }

    /**
     * Branches on view identity rather than id. Every call branch wraps its action in
     * executeWithCallPermissions, so the dialog closes only after the call is actually placed.
     */
    private OnClickListener pstnOptionsClickListener = new OnClickListener(){
		@Override
		public void onClick(View v) {
			if (pstnLiveHelpTextView == v) {
				executeWithCallPermissions(
						() -> {
							// Places an in-app audio call (video false) to the contact's address,
							// the same action a non-doctor audio tap performs.
							RestcommUtils.makeCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, false, LivehelpDialCallDialogFragment.this.getActivity());
							LivehelpDialCallDialogFragment.this.dismiss();
						}
				);
			}else if (v == pstnHomePhoneTextView) {
				executeWithCallPermissions(
						() -> {
							// Dials the contact's home number over the phone network, using the
							// contact's address and name alongside it.
							RestcommUtils.makePSNTCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, LivehelpDialCallDialogFragment.this.homePhone, LivehelpDialCallDialogFragment.this.getActivity());
							LivehelpDialCallDialogFragment.this.dismiss();
						}
				);
			}else if (v == pstnPhoneNumberTextView) {
				executeWithCallPermissions(
						() -> {
							RestcommUtils.makePSNTCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, LivehelpDialCallDialogFragment.this.cellPhone, LivehelpDialCallDialogFragment.this.getActivity());
							LivehelpDialCallDialogFragment.this.dismiss();
						}
				);
			}else if (v == pstnEmergencyTextView) {
				executeWithCallPermissions(
						() -> {
							RestcommUtils.makePSNTCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, LivehelpDialCallDialogFragment.this.emergencyContactNumber, LivehelpDialCallDialogFragment.this.getActivity());
							LivehelpDialCallDialogFragment.this.dismiss();
						}
				);
			}else if (v == dialerIconImageView) {
				// The dialer icon places a call only when the field holds at least 10 characters.
				// Unlike the other branches it leaves this dialog open after calling.
				Editable editable = LivehelpDialCallDialogFragment.this.dialerPstnTextView.getEditableText();
				if (editable != null && editable.length() >= 10) {
					// The text is read when the action runs, which can be after the permission
					// prompt returns.
					executeWithCallPermissions(() -> RestcommUtils.makePSNTCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, editable.toString(), LivehelpDialCallDialogFragment.this.getActivity()));
				}
			}else if (v == dialerPstnTextView) {
				Editable editable = LivehelpDialCallDialogFragment.this.dialerPstnTextView.getEditableText();

				// Prefills the telephone dialog with whatever the dialer field currently shows.
				showTelephoneDialog(getActivity(), editable.toString());
				
			}else if (v == backImageView) {
				backToCallOptions();
			}
		}
    };
   
    /**
     * Written by the telephone dialog's text watcher and read by its OK button; the value carries
     * over between dialogs until the next setText in showTelephoneDialog recomputes it.
     */
    private boolean isPhoneNumberValid = false;
    
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // The no-title feature is requested here because Window.requestFeature must be called
        // before content is set, which DialogFragment does later.
        Dialog builder = super.onCreateDialog(savedInstanceState);
        // Removes the title bar
        builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        return builder;
    }
    
    /**
     * Does nothing when live help is disabled. Otherwise it swaps the option panel for the PSTN
     * panel and shows each number row together with its separator only when that number is
     * non-empty.
     */
    private void showPstnCallOptions(){
    	if(!isLiveHelpEnabled){
    		return;
    	}
    	
    	this.backImageView.setVisibility(View.VISIBLE);
    	this.callOptionsLinearLayout.setVisibility(View.GONE);
    	this.pstnLinearLayout.setVisibility(View.VISIBLE);
    	
    	if (homePhone == null || homePhone.length() < 1 ) {
    		this.pstnHomePhoneTextView.setVisibility(View.GONE);
    		this.pstnHomePhoneTextView_sep.setVisibility(View.GONE);
		}else{
    		this.pstnHomePhoneTextView.setVisibility(View.VISIBLE);
    		this.pstnHomePhoneTextView_sep.setVisibility(View.VISIBLE);
		}
    	
    	if (this.emergencyContactNumber == null || this.emergencyContactNumber.length() < 1 ) {
    		this.pstnEmergencyTextView.setVisibility(View.GONE);
    		this.pstnEmergencyTextView_sep.setVisibility(View.GONE);
		}else{
    		this.pstnEmergencyTextView.setVisibility(View.VISIBLE);
    		this.pstnEmergencyTextView_sep.setVisibility(View.VISIBLE);
		}
    	
    	if (this.cellPhone == null || this.cellPhone.length() < 1 ) {
    		this.pstnPhoneNumberTextView.setVisibility(View.GONE);
    		this.pstnPhoneNumberTextView_sep.setVisibility(View.GONE);
		}else{
    		this.pstnPhoneNumberTextView.setVisibility(View.VISIBLE);
    		this.pstnPhoneNumberTextView_sep.setVisibility(View.VISIBLE);
		}
    	
    }
    
    /**
     * Reverses the panel swap and leaves the number rows' visibility as last set.
     */
    private void backToCallOptions(){
    	this.backImageView.setVisibility(View.GONE);
    	this.callOptionsLinearLayout.setVisibility(View.VISIBLE);
    	this.pstnLinearLayout.setVisibility(View.GONE);
    }


    @Override
    public void onClick(View v) {

        int vId = v.getId();

        // A non-doctor app calls straight away; the doctor app first offers the PSTN choices.
        if (vId == R.id.callTextView) {
            	if (!isDoctorApp) {
            		executeWithCallPermissions(
            				() -> {
            					RestcommUtils.makeCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, false, getActivity());
            					LivehelpDialCallDialogFragment.this.dismiss();
            				}
                    );
				}else{
					showPstnCallOptions();
				}
        } else if (vId == R.id.videoCallTextView) {
                executeWithCallPermissions(
                        () -> {
                            RestcommUtils.makeCall(mAor, displayName, true, getActivity());
                            LivehelpDialCallDialogFragment.this.dismiss();
                        }
                );
        } else if (vId == R.id.messageTextView) {
                // Dismisses even when sendComposeRequest returns early for a null user.
                sendComposeRequest(user);
                dismiss();
        } else if (vId == R.id.live_help_call_dialog_close) {
                dismiss();
        } else if (vId == R.id.confTextView) {
            	// Each tap toggles this contact in the shared ConferenceManager: the first tap
            	// adds it, a second tap removes it. The setup screen opens in both cases.
            	ConferenceParticipant participant = new ConferenceParticipant(user,true);
            	
            	ConferenceManager confManager = ConferenceManager.getInstance();
            	
            	if(confManager.hasPariticipant(participant)){
            		confManager.removeParticipant(participant);
            	}else{
            		confManager.addParticipant(participant);
            	}            	
            	
            	//if tablet
            	if(Utils.isTablet(getActivity())){
            		// On tablets the setup dialog is shown as a child of this fragment, and this
            		// dialog closes only when that one reports dismissal.
            		DialogFragment fragment = new SetupConferenceDialogFragment();
            		((SetupConferenceDialogFragment)fragment).setOnDismissListner(new SetupConferenceDialogFragment.OnDismissListener() {

						@Override
						public void onDialogDissmiss() {
							// Any exception from dismissing here is caught and dropped, so it does
							// not propagate out of the child dialog's dismissal.
							try{
								LivehelpDialCallDialogFragment.this.dismiss();
							}catch(Exception ex){
								// Ignored
							}							
						}
            			
            		});
            		fragment.show(this.getChildFragmentManager(), "setupconf");
            	}else{
            		//Start new activity
            		Intent intent = new Intent(getActivity(), SetupConferenceFragmentActivity.class);            		
            		// On phones the setup screen is a separate activity, and this dialog closes
            		// right away.
            		this.startActivity(intent);
            		this.dismiss();
            	}
        }
    }

    /**
     * Opens the inbox compose screen addressed to the given user.
     *
     * @param user the recipient
     */
    void sendComposeRequest(CommunityUser user) {
        // A null user opens nothing.
        if (user == null)
            return;

        // The extras travel as one serializable HashMap under "msg_data", with the action name and
        // the recipient's id and full name.
        Intent intent = new Intent(getActivity(), InboxComposeActivity.class);
        HashMap<String, String> extras = new HashMap<String, String>();

        String to = user.getId();
        String toName = user.getFullName();
        extras.put("action", "medical_summary_compose");
        extras.put("to", to);
        extras.put("toName", toName);
        intent.putExtra("msg_data", extras);
        getActivity().startActivity(intent);
    }

    private Dialog dialog;

    /**
     * Builds a plain Dialog for entering a number. A valid number is copied into the dialer field
     * and called; otherwise a toast is shown and the dialog stays open.
     */
    public void showTelephoneDialog(final Context ctx, String phoneNumber) {
    
        // A null prefill becomes "" so setText below still runs the watcher.
        if(null == phoneNumber) {
            phoneNumber = "";
        }
        
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.WRAP_CONTENT;


        LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View customDialogView = inflater.inflate(R.layout.insert_phone_dialog_with_options, null);

        final Button btnOk = (Button) customDialogView.findViewById(R.id.positiveButton);
        final Button btnCancel = (Button) customDialogView.findViewById(R.id.negativeButton);
        final EditText etPhone = (EditText) customDialogView.findViewById(R.id.phoneEditText);

        // Caps input at 15 characters; with the 10-character minimum from the watcher, accepted
        // lengths are 10 to 15.
        final InputFilter[] inputFilterArray = new InputFilter[] { new InputFilter.LengthFilter(15) };
        etPhone.setFilters(inputFilterArray);

        
        etPhone.addTextChangedListener(new TextWatcher(){
			@Override
			public void afterTextChanged(Editable editable) {
				// For example, 9 characters leave the text red and the flag false, and the 10th
				// character turns it black and true.
				isPhoneNumberValid = (editable != null && editable.length() >= 10);
				if(!isPhoneNumberValid){					
					etPhone.setTextColor(Color.RED);
				}else{					
					etPhone.setTextColor(Color.BLACK);
				}
				
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
			}   		
    	});
        
        // Set after the watcher is attached so the prefilled number runs through it and
        // initialises both the flag and the colour.
        etPhone.setText(phoneNumber);

        // Replaces any earlier dialog reference; the Cancel handler and the successful call
        // dismiss through this field.
        dialog = new Dialog(ctx);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(customDialogView);
        // Resizes the dialog so it stays visible above the soft keyboard.
        dialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        WindowManager.LayoutParams dialogParams = new WindowManager.LayoutParams();
        dialogParams.copyFrom(dialog.getWindow().getAttributes());
        dialogParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialogParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        dialog.getWindow().setAttributes(dialogParams);

        // Not cancelable, so only Cancel or a successful call closes it; the back key does not.
        dialog.setCancelable(false);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.show();

        btnOk.setOnClickListener(new android.view.View.OnClickListener() {

            @Override
            public void onClick(View v) {
            	final String phoneNumber = etPhone.getText().toString().trim();
                if (isPhoneNumberValid) {
                	
                	// Copying the number into the dialer field also fires that field's watcher,
                	// switching its icon to call-now.
                	LivehelpDialCallDialogFragment.this.dialerPstnTextView.setText(phoneNumber);
                	
                	// An anonymous OnPermissionsCallback is used here instead of a lambda; both
                	// forms reach onSuccess.
                	executeWithCallPermissions(
                			new OnPermissionsCallback() {
                				@Override
                				public void onSuccess() {
                	            	RestcommUtils.makePSNTCall(LivehelpDialCallDialogFragment.this.mAor, LivehelpDialCallDialogFragment.this.displayName, phoneNumber, LivehelpDialCallDialogFragment.this.getActivity());
                					// Closes the entry dialog and then this fragment, only once
                					// the call has been placed; if permissions are refused both
                					// stay open.
                					LivehelpDialCallDialogFragment.this.dialog.dismiss();
									LivehelpDialCallDialogFragment.this.dismiss();
                				}
                			});
                			
                } else {
                    Toast.makeText(getActivity(), R.string.enter_valid_phone_number, Toast.LENGTH_SHORT).show();
                }
            }

           
        });

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checked because the field can already be cleared by an earlier Cancel.
                if (dialog != null) {
                    dialog.dismiss();
                    dialog = null;
                }
            }
        });

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        // SHOW_IMPLICIT asks for the keyboard without forcing it; the system may decline.
        imm.showSoftInput(etPhone, InputMethodManager.SHOW_IMPLICIT);
    }

    
    /**
     * Runs the action immediately when every permission in LiveHelpContainer.permissions is
     * already held. Otherwise it stores the action and requests the permissions with code 7.
     */
    private void executeWithCallPermissions(OnPermissionsCallback runnable) {

		final String[] permissions = LiveHelpContainer.permissions;

		if(Utils.hasPermissions(getActivity(), permissions)) {
			runnable.onSuccess();
		}else {
			permissionsCallback = runnable;
			requestPermissions(permissions, 7);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);

		// Ignores the request code and grantResults and rechecks the returned permission names
		// directly. The stored action is cleared after running, so it runs at most once; on
		// refusal it stays stored until the next executeWithCallPermissions replaces it.
		if(Utils.hasPermissions(getActivity(), permissions)) {

			if(permissionsCallback != null) {
				permissionsCallback.onSuccess();
				permissionsCallback = null;
			}

		}else {
			Toast.makeText(getActivity(),R.string.str_permission_denied,Toast.LENGTH_SHORT).show();
		}

	}
}
