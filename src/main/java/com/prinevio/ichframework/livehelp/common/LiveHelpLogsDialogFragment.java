/*
 * Shows the logs fragment inside an untitled dialog with a transparent background that ignores
 * outside touches but closes on Back. onCreateView adds the logs fragment as a child on first
 * creation, and onDestroyView removes it again when the dialog's views go away.
 */
package com.prinevio.ichframework.livehelp.common;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;

public class LiveHelpLogsDialogFragment extends DialogFragment{

	private LogsFragment mLogsFrag;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate( R.layout.live_help_logs_dialog_fragment_layout, container, false );
		Activity activity = getActivity();
		activity.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		// Adding only when there is no saved state avoids a second copy beside the one the
		// framework restores. After such a restore mLogsFrag stays null, so onDestroyView removes
		// nothing.
		if (savedInstanceState == null ) {
			mLogsFrag = new LogsFragment();
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			ft.addToBackStack(null);
			ft.setCustomAnimations(R.anim.my_community_slide_in_up, R.anim.my_community_slide_out_up);
			ft.replace(R.id.live_help_logs_dialog_frag_container, mLogsFrag ).commit();
		}
		return rootView;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog !=null) {
			// The title feature must be requested before the dialog's content is set, which
			// happens later when the view is attached.
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	        // Not cancelable also blocks Back, so the key listener below handles Back itself by
	        // dismissing and consuming the event; other keys return false and pass on.
	        dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable( new ColorDrawable( Color.TRANSPARENT ) );
	        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
				@Override
				public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
					if (keyCode == KeyEvent.KEYCODE_BACK) {
						dismiss();
						return true;
					}
					return false;
				}
			});
		}
		return dialog;
	}
	
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Any exception from the removal is printed and swallowed, so view teardown continues.
		try {
			FragmentTransaction ft = getChildFragmentManager().beginTransaction();
			if (ft != null && mLogsFrag != null) {
				ft.remove(mLogsFrag);
				ft.commit();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
