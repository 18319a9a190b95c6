/*
 * Wraps the post form in a dialog that has no title, has a transparent background and cannot be
 * cancelled. newInstance stores the tab type as the argument bundle, and onCreateView passes that
 * bundle to a new MyCommunityPublicForumPostFragment placed in the child container. The form's
 * post-or-cancel callback is the only way it dismisses itself. onDestroyView then asks the
 * activity's fragment manager to remove the form.
 */
package com.prinevio.ichframework.community.ui;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;

public class MyCommunityPublicForumPostDialogFragment extends DialogFragment 
{
	private MyCommunityPublicForumPostFragment mFrag;

	public static MyCommunityPublicForumPostDialogFragment newInstance(String myCommunityTabType) 
	{
		MyCommunityPublicForumPostDialogFragment mPostDialogFragment = new MyCommunityPublicForumPostDialogFragment();
		Bundle mBundle = new Bundle();
		mBundle.putString("myCommunityTabType", myCommunityTabType);
		mPostDialogFragment.setArguments(mBundle);
		return mPostDialogFragment;
	}
	

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) 
	{
		Dialog dialog = super.onCreateDialog(savedInstanceState);
		if (dialog != null) 
		{

			// as we set dialog to no title, we should remove
			// Dialog title or below error will be
			//
			// android.util.AndroidRuntimeException: requestFeature() must be
			// called before adding content
			dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
			// Back presses and outside taps do not close the dialog, so only the form's callback
			// dismisses it.
			dialog.setCancelable(false);
			dialog.getWindow().setBackgroundDrawable(
					new ColorDrawable(android.graphics.Color.TRANSPARENT));
		}

		return dialog;
	}
	
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) 
	{
		 View view = inflater.inflate(
	                R.layout.my_community_public_forum_post_dialog_fragment_layout, container,
	                false);
		 
		 
		 // Applies to the host activity's window, not the dialog's window.
		 getActivity().getWindow().setSoftInputMode(
					WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		 
		 // On recreation the child fragment manager restores the form itself; that restored form
		 // is not given the dismiss listener, and mFrag stays null.
		 if (savedInstanceState == null)
		
		 {
			  mFrag = MyCommunityPublicForumPostFragment
					.newInstance(getArguments());
			 mFrag.setOnPostOrCancelClickedListner(new MyCommunityPublicForumPostFragment.OnPostOrCancelClickedListner() 
			{
				@Override
				public void onActionTaken()
				{
					dismiss();
				}
			});
			 // commitAllowingStateLoss lets the commit run even after state was saved, at the cost
			 // of the transaction not being kept if state is restored.
			 getChildFragmentManager().beginTransaction().replace(R.id.public_forum_post_dialog_frag_container,
					 mFrag).commitAllowingStateLoss();
		 }
		
		return view;
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		try
		{
			 // Removal goes through the activity's fragment manager; any exception, such as one
			 // from a null getActivity(), is printed and swallowed.
			 FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
			 if ((transaction != null) && (mFrag != null))
			 {
				 transaction.remove(mFrag);
				 transaction.commit();
			 }
		}
		
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
