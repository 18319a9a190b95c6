/*
 * Shows a form for one chemotherapy entry, with a name field that suggests regimen names, a cycles
 * field and a frequency field, and uses it both to add an entry and to edit one. onCreateView
 * inflates the layout and wires the controls through getUIControl. It switches to edit mode when
 * arguments are present and fills the fields from them. The on-screen save button and the save
 * menu item both lead to saveData, which checks the fields, builds a ChemoModel and sends it to
 * the add or edit web service. The reply arrives in postChemoCallback, which ends the host
 * activity on success.
 */
package com.prinevio.ichframework.medication;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomFontAutoCompleteTextView;
import com.prinevio.ichframework.font.CustomFontEditText;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.medication.model.ChemoModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;

import org.json.JSONObject;

public class ChemoAddFragment extends Fragment {

	View view;
	CustomFontAutoCompleteTextView edtChemoName;
	CustomFontEditText edtCycles,edtFrequency;
	Context mContext;
	CustomFontTextView txtSavePharmacy,txtHeader;
	LinearLayout transparentLayout;
	/**
	 * Set once in onCreateView: true whenever an arguments bundle was given, false otherwise.
	 * saveData reads it to choose between the edit and add requests.
	 */
	boolean isEditMode;
	/**
	 * Server id of the entry being edited, read from the "id" argument. It stays null in add mode,
	 * where saveData never sends it.
	 */
	String chemoID;
	private TextView txtCloseTv;

	/**
	 * Suggestion list for the name field only. The name stays free text, so a value not in this
	 * list is still accepted and sent.
	 */
	String[] chemoArray = {"5FU + Camptosar, Stomach Cancer", "5FU + cisplatin", "5FU + cisplatin + radiation",
			"5FU + Leucovorin", "5FU + Leucovorin + radiation", "5FU + Paraplatin", "5FU + radiation",
			"5FU + Taxol + radiation", "ABVD", "AC", "AC followed by Taxol", "AC followed by Taxol and Herceptin",
			"AC followed by Taxotere", "AC followed by Taxotere and Herceptin", "Alimta", "ATC", "B + PLD (MM)", "BD",
			"BEACOPP", "BLD", "BTD", "CAE", "Camptosar", "Camptosar + Erbitux", "CAPOX", "CAPOX + Avastin", "CAV",
			"CFr", "CHOP", "Cisplatin + Alimta", "Cisplatin + Captosar", "Cisplatin + Cytoxan", "Cisplatin + Gemzar",
			"Cisplatin + Gemzar + Avastin", "Cisplatin + Navelbine", "Cisplatin + radiation", "Cisplatin + Taxol",
			"CMFr", "CNOP", "CVAD", "CVP", "CVP + R", "DCEP", "DCF", "Doxil", "DT + Pace", "DVD", "EC", "ECF", "ECX",
			"EOF", "EOX", "EP", "Erbitux", "Erbitux + radiation", "ESHAP", "Ethyol", "FAC", "FCR", "FEC",
			"FEC followed by Taxotere", "FLOX", "Fludara", "FND", "FOLFIRI", "FOLFIRI + Avastin", "FOLFOX",
			"FOLFOX + Avastin", "Gemzar", "Gemzar + Alimta", "Gemzar + Eloxatin", "Gemzar + Navelbine",
			"Gemzar + radiation", "Gemzar + Taxol", "Gemzar + Taxotere", "Gleevec", "Hycamptin", "ICE", "INTRON-A",
			"Ixempra", "Ixempra + Xeloda", "LD", "MP", "MPT", "Navelbine", "Nexavar", "Novantrone + Prednisone", "PAD",
			"Parapatin + Cytoxan", "Parapatin + Gemzar", "Parapatin + Navelbiner", "Parapatin + Taxotere", "Paraplatin",
			"Paraplatin + Doxil", "Paraplatin + etoposide", "Paraplatin + Taxol + Avastin", "R + CHOP", "Rituxan",
			"Sprycel", "Stanford V", "Sutent", "TAC", "tasigna", "Taxol", "Taxol + cisplatin + radiation",
			"Taxol + Herceptin", "Taxol + Navelbine", "Taxol + Paraplatin", "Taxol + Paraplatin + radiation",
			"Taxotere", "Taxotere + Camptosar", "Taxotere + cisplatin", "Taxotere + Gemzar", "Taxotere + Herceptin",
			"Taxotere + Prednisone", "TC", "TCH", "TD", "Temodar", "Thalidomide", "Tykerb", "VMP", "Xeloda",
			"Xeloda + cisplatin", "Xeloda + Eloxatin", "Xeloda + Gemzar", "Xeloda + Tykerb"};
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		view = inflater.inflate(R.layout.mednew_chemoadd, container, false);
		mContext = getActivity();
		// The controls must be looked up before bindData and the header text below, since both
		// write into them.
		getUIControl(view);
		setHasOptionsMenu(true);
		Bundle bundle = getArguments();

		// Any arguments bundle, even one lacking the keys, means edit mode. A missing key reads as
		// null, which setText shows as an empty field.
		if (bundle != null) {
			isEditMode = true;
			bindData(bundle);
			txtHeader.setText(mContext.getResources().getString(R.string.mdcn_editChemo));
		}else {
			isEditMode = false;
			txtHeader.setText(mContext.getResources().getString(R.string.mdcn_addChemo));
		}
		return view;
	}

	/**
	 * Copies the string arguments "id", "name", "cycle" and "frequency" into chemoID and the three
	 * fields, so saving without changes sends the same values back under the same id.
	 */
	void bindData(Bundle bundle) {
		chemoID = bundle.getString("id");
		String chemoName = bundle.getString("name");
		String cycle = bundle.getString("cycle");
		String frequency = bundle.getString("frequency");

		edtChemoName.setText(chemoName);
		edtCycles.setText(cycle);
		edtFrequency.setText(frequency);
		
	}
	/**
	 * Static, so it needs only an activity. It hides the soft keyboard of the window that owns the
	 * focused view.
	 */
	public static void hideKeyboard(Activity activity) {
	    InputMethodManager imm = (InputMethodManager) 
	    activity.getSystemService(Activity.INPUT_METHOD_SERVICE);
	    //Find the currently focused view, so we can grab the correct window token from it.
	    View view = activity.getCurrentFocus();
	    //If no view currently has focus, create a new one, just so we can grab a window token from it
	    if (view == null) {
	        view = new View(activity);
	    }
	    imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	void getUIControl(View view) {
		edtChemoName = view.findViewById(R.id.edtChemoName);
		edtCycles = view.findViewById(R.id.edtCycles);
		edtFrequency = view.findViewById(R.id.edtFrequency);
		txtSavePharmacy = view.findViewById(R.id.txtSavePharmacy);
		txtHeader = view.findViewById(R.id.txtHeader);
		txtCloseTv = view.findViewById(R.id.txtClose);
		// The button and the save menu item share saveData, so both follow the same validation and
		// request path.
		txtSavePharmacy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				saveData();
			}
		});
		txtCloseTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The keyboard is hidden first, while this fragment's view may still hold focus in
				// the activity's window.
				hideKeyboard(getActivity());
				int count = getActivity().getSupportFragmentManager().getBackStackEntryCount();
				// With an empty back stack nothing is popped and the form stays on screen.
				if(count > 0)
					getActivity().getSupportFragmentManager().popBackStack();
			}
		});

		// ArrayAdapter's filter is case-insensitive and matches an entry whose start, or the start
		// of any space-separated word, fits the typed text. Typing "t" offers "Taxol" and
		// "tasigna", and also "5FU + Taxol + radiation".
		ArrayAdapter<String> adapter = new ArrayAdapter<>(
				getActivity(),
				android.R.layout.simple_dropdown_item_1line, chemoArray);
		edtChemoName.setAdapter(adapter);
		// With a threshold of 1, suggestions open after the first typed character instead of the
		// default two.
		edtChemoName.setThreshold(1);
	}

	/**
	 * Checks name, then cycles, then frequency, and stops at the first empty one with an error on
	 * that field only. Example: name "FOLFOX" with cycles and frequency blank marks only the
	 * cycles field. Once all three are filled, one request is sent and its reply goes to
	 * postChemoCallback.
	 */
	void saveData() {
		String chemoName = edtChemoName.getText().toString();
		String cycles = edtCycles.getText().toString();
		String frequency = edtFrequency.getText().toString();

		// TextUtils.isEmpty only catches length zero, so a value made of spaces passes and is sent
		// as typed.
		if (TextUtils.isEmpty(chemoName)) {
			edtChemoName.setError(mContext.getString(R.string.mdcn_enter_chemo_name));
			edtChemoName.setFocusable(true);
			edtChemoName.setFocusableInTouchMode(true);
			return;
		}
		else if (TextUtils.isEmpty(cycles)) {
			edtCycles.setError(mContext.getString(R.string.mdcn_enter_cycle));
			edtCycles.setFocusable(true);
			edtCycles.setFocusableInTouchMode(true);
			return;

		} else if (TextUtils.isEmpty(frequency)) {
			edtFrequency.setError(mContext.getString(R.string.mdcn_enter_frequency));
			edtFrequency.setFocusable(true);
			edtFrequency.setFocusableInTouchMode(true);
			return;

		}

		ChemoModel chemoModel = new ChemoModel();
		chemoModel.setName(chemoName);
		chemoModel.setCycles(cycles);
		chemoModel.setFrequency(frequency);

		if (isEditMode) {
			// destroy runs before each getInstance here, so each request uses an instance obtained
			// after that reset and bound to this context.
			MedicationWebservices.destroy();
			// Edit sends chemoID with the model. Add sends only the model. Both share
			// postChemoCallback.
			MedicationWebservices.getInstance(mContext).editChemo(true,UserPreference.getUserData(getActivity()).
					getSessionToken(), postChemoCallback, chemoID, chemoModel);
		}else
		{
			MedicationWebservices.destroy();
			MedicationWebservices.getInstance(mContext).postAddChemo(true, UserPreference.getUserData(getActivity()).
					getSessionToken(), postChemoCallback, chemoModel);
		}

	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
		MenuItem saveMenuItem = menu.findItem(R.id.menu_save);
		super.onPrepareOptionsMenu(menu);
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		inflater.inflate(R.menu.save_menu, menu);
		MenuItem menuItem = menu.getItem(0);
		MenuItem item = menu.findItem(R.id.menu_save);
		if (item != null) {
			// The title keeps the save text but is coloured nice_blue over its whole length, from
			// 0 to s.length().
			SpannableString s = new SpannableString(getActivity().getResources().getString(R.string.save));
			s.setSpan(new ForegroundColorSpan(getActivity().getResources().getColor(R.color.nice_blue)), 0, s.length(), 0);
			item.setTitle(s);
		}

		super.onCreateOptionsMenu(menu, inflater);

	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Save runs the same saveData as the on-screen button. The event is still handed to super
		// instead of being returned as handled.
		if (item.getItemId() == R.id.menu_save) {
			saveData();
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Only a response with success "1" closes the form; any other value leaves it open with the
	 * server's message or an error, and null does nothing. The chemo_added text is shown in both
	 * add and edit mode. mContext is the host activity from onCreateView, which makes the cast
	 * hold. RESULT_OK lets a caller that started the host for a result reload its list.
	 */
	WebServiceV2.WebServiceCallback postChemoCallback = new WebServiceV2.WebServiceCallback() {
		@Override
		public void onResponseRecieved(JSONObject result) {

			if (result != null) {
				if (result.optString("success").equals("1")) {
					String message = result.optString("message");

					Toast.makeText(mContext, mContext.getResources().getString(R.string.chemo_added), Toast.LENGTH_SHORT).show();

					((Activity)mContext).setResult(Activity.RESULT_OK);
					((Activity)mContext).finish();



				} else {
					String message = result.optString("message");
					Toast.makeText(mContext, TextUtils.isEmpty(message) ? mContext.getString(R.string.error_while_updating) : message, Toast.LENGTH_LONG).show();
				}

			}
		}
	};
}
