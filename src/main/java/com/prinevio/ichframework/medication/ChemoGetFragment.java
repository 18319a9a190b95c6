/*
 * Lists the user's chemotherapy entries. onCreateView requests them, and chemoListCallback parses
 * a successful reply into ChemoGetResponse and hands its list to bindChemoData, which fills the
 * RecyclerView. On a tablet the add button opens AddChemoActivity for a result, and
 * onActivityResult fetches the list again when it returns RESULT_OK. On a phone, add and close are
 * passed on to the notification manager as "chemoAdd" and "close". The notification manager must
 * be set through setNotificationManager before those paths or the adapter use it.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.adapters.ChemogetRecyclerViewAdapter;
import com.prinevio.ichframework.medication.model.ChemoDetailModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class ChemoGetFragment extends BaseFragment {

	View view;
	Context mContext;
	RecyclerView chemoRecyclerListView;
	MyMedicationFragmentContainerNew notificationManager;
	FloatingActionButton fab_add_chemo;
	LinearLayout transparentLayout;
	TextView txtClose;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.mednew_chemoget, container, false);
		mContext = getActivity();
		getUIControl(view);
		MedicationWebservices.destroy();
		MedicationWebservices.getInstance(mContext).getChemo(true,
				UserPreference.getUserData(getActivity()).getSessionToken(), chemoListCallback);

		return view;
	}

	void getUIControl(View view) {
		chemoRecyclerListView = view.findViewById(R.id.chemoRecyclerListView);

		fab_add_chemo = view.findViewById(R.id.fab_add_chemo);
		txtClose = view.findViewById(R.id.txtClose);
		// The close control starts hidden and this class never shows it, so its listener runs only
		// if other code makes it visible.
		txtClose.setVisibility(View.GONE);

		txtClose.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
				if(count > 0)
				{
					getActivity().getSupportFragmentManager().popBackStack();
					// The container is told "close" only when a pop actually happened, not when
					// the back stack was empty.
					notificationManager.itemViewClickListener("close");
				}

			}
		});
		fab_add_chemo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (Utils.isTablet(getActivity())) {
					loadAddChemoFragment(null);
				}else {
					notificationManager.itemViewClickListener("chemoAdd");
				}

			}
		});
		transparentLayout = view.findViewById(R.id.transparent);
		// Both branches hide the overlay. Only on a tablet does it also get a listener that pops
		// the back stack.
		if (Utils.isTablet(mContext))
		{
			transparentLayout.setVisibility(View.GONE);
			transparentLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0)
						getActivity().getSupportFragmentManager().popBackStack();
				}
			});
		}else {
			transparentLayout.setVisibility(View.GONE);
		}
	}
	/**
	 * Starts AddChemoActivity under request code 101, the one code onActivityResult handles. A
	 * null model, as from the add button, is still put as the "model" extra.
	 */
	public void loadAddChemoFragment(ChemoDetailModel chemoDetailModel) {
		Intent intent = new Intent(mContext, AddChemoActivity.class);
		intent.putExtra("model", chemoDetailModel);
		startActivityForResult(intent, 101);
	}


	public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
		this.notificationManager = notificationManager;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled or failed add leaves the current list as it is. Other request codes are
		// ignored.
		switch (requestCode) {
			case (101): {
				if (resultCode == Activity.RESULT_OK) {
					MedicationWebservices.destroy();
					MedicationWebservices.getInstance(mContext).getChemo(true,
							UserPreference.getUserData(getActivity()).getSessionToken(), chemoListCallback);
				}
				break;
			}
		}
	}

	WebServiceV2.WebServiceCallback chemoListCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {

			if (result != null) {
				// A null reply, or one without success "1", leaves the list untouched.
				if (result.optString("success").equals("1")) {
					ChemoGetResponse chemoGetResponse = new ChemoGetResponse();
					chemoGetResponse = new Gson().fromJson(result.toString(), ChemoGetResponse.class);

					bindChemoData(chemoGetResponse.getMessage());
				}

			}
		}
	};

	/**
	 * A new adapter is made for each reply and replaces the previous one, so a refetch shows the
	 * server's current list instead of adding to it.
	 */
	void bindChemoData(ArrayList<ChemoDetailModel> chemoDetailModelArrayList) {

		ChemogetRecyclerViewAdapter chemogetRecyclerViewAdapter = new ChemogetRecyclerViewAdapter(mContext, chemoDetailModelArrayList,this);
		chemogetRecyclerViewAdapter.setNotificationManager(notificationManager);
		chemoRecyclerListView.setAdapter(chemogetRecyclerViewAdapter);
		chemoRecyclerListView.setLayoutManager(new LinearLayoutManager(mContext));

	}
}
