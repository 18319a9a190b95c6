/*
 * Lets the user type a message to one contact. Name, user name, address and user id arrive as
 * intent extras. The send button checks for a network connection, a known user id and a body of at
 * least two characters, then builds a JSON payload and sends it through LiveHelpWebService with
 * the session token. The server's reply text appears in a dialog whose button closes the activity.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.LiveHelpWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.OnClickHandler;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONException;
import org.json.JSONObject;

public class LiveHelpMessageActivity extends Activity implements View.OnClickListener{

	private ImageButton mMessage;
	private AddressText mAddressText;
	private EditText mEditMessage;
	private String mName;
	private String mUserName;
	private String mAor;
	private String mUserId;
	private TextView mToNameTV;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.live_help_send_message_dialog);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		// get Bundle
		Bundle extras = getIntent().getExtras(); 
		// Without extras every field stays null; the null mUserId then blocks sending in onClick.
		if (extras != null) {
			mToNameTV = (TextView) findViewById(R.id.live_help_call_dialog_name);
			if (extras.getString("name") != null) {
				mName =  extras.getString("name");
			}
			mToNameTV.setText(mName);
			if (extras.getString("username") != null) {
				mUserName = extras.getString("username");
			}
			mAor = extras.getString("aor");
			mUserId = extras.getString("userId");
		}
		LogUtils.LOGI("LiveHelpMessageActivity", "Name: "+mName+"\n\nUserName: "+mUserName+"\n\nAOR: "+mAor);
		ImageButton closeBtn = (ImageButton) findViewById(R.id.live_help_call_dialog_close);
		closeBtn.setOnClickListener(this);
		
		TextView sendMsgBtn = (TextView) findViewById(R.id.send_message);
		sendMsgBtn.setOnClickListener(this);
		
		mEditMessage = (EditText) findViewById(R.id.edit_message);
	}

	/**
	 * Only Body, FromName and To carry values; the other keys are sent as empty strings. The
	 * object is created before any put, so a JSONException still returns a non-null, partly filled
	 * object.
	 */
	private JSONObject jsonObj(){
		JSONObject usrObj = null;
		try{
			usrObj = new JSONObject();
			String userNamePref = UserPreference.getUserName(LiveHelpMessageActivity.this);
			usrObj.put("Subject", "");
			usrObj.put("Body", mEditMessage.getText().toString());
			usrObj.put("FromName", userNamePref);
			usrObj.put("FromImage", "");
			usrObj.put("CC", "");
			usrObj.put("Status", "");
			usrObj.put("Type", "");
			usrObj.put("To", mUserId);

			LogUtils.LOGD("LiveHelpMessageActivity", "JSON: "+usrObj.toString());
		}catch (JSONException e) {
			e.printStackTrace();
		}
		return usrObj;
	}
	
	/**
	 * A null response is treated as a network failure and shown as a toast. Otherwise the
	 * "message" text is shown in a dialog wired to myHandler; a reply without that key is only
	 * logged and nothing appears.
	 */
	WebServiceV2.WebServiceCallback messageCallback = new WebServiceV2.WebServiceCallback() {
		
		@Override
		public void onResponseRecieved(JSONObject response) {
			if (response != null) {
				String message;
				try {
					message = response.getString("message");
					Utils.showCustomDialog( LiveHelpMessageActivity.this, "", message, myHandler);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(LiveHelpMessageActivity.this, getResources().getString(R.string.network_connection_is_not_working), Toast.LENGTH_SHORT).show();
			}
		}
	};
	
	private void sendMailToContact() {
		// Points the shared web-service instance at this activity before sending.
		LiveHelpWebService.getInstance(this).updateContext(this);
		LiveHelpWebService.getInstance(this).sendMessage(true, messageCallback,
				UserPreference.getSessionToken(this), jsonObj());
	}
	
	/**
	 * Passed to the reply dialog, so confirming it closes this screen.
	 */
	OnClickHandler myHandler = new OnClickHandler() {
		
		@Override
		public void handleOnClick() {
			finish();
		}
	};

	@Override
	public void onClick(View v) {
		int clickedId = v.getId();
		if (clickedId == R.id.live_help_call_dialog_close) {
			finish();
			// Replaces the default exit with a slide from top to bottom.
			overridePendingTransition(0, R.anim.live_help_slide_out_top_to_bottom );
		}
		else if (clickedId == R.id.send_message) {
			if(Utils.isOnline(LiveHelpMessageActivity.this)){
				// The length check needs at least two characters, spaces included: "a" shows the
				// alert, while "ok" is sent.
				if (mUserId != null 
						&& mEditMessage.getText() != null
						&& mEditMessage.getText().toString().length() > 1) 
				{
					sendMailToContact();
				} 
				else {
					Utils.showCustomDialog(LiveHelpMessageActivity.this, getResources().getString(R.string.live_help_alert), getResources().getString(R.string.live_help_send_without_body_error_toast_msg));
				}
			}else{
				Toast.makeText(this, getResources().getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
			}
		}
		
		
	}
}
