/*
 * Form screen that adds a new chemotherapy entry or edits an existing one, depending on whether
 * the fragment was given arguments. onCreateView looks up the views, then either prefills them
 * from the arguments in edit mode or stays in add mode. Both the on-screen save text and the save
 * menu item lead to saveData. saveData checks the three fields in order and sends either an add or
 * an edit request. postChemoCallback handles the reply to either request.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medication.model.ChemoModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import org.json.JSONObject;

public class ChemoMedicationAddFragment extends Fragment {

    /**
     * Set to the hosting activity in onCreateView and read by saveData, the validation messages
     * and the callback, so it is null until the view has been created.
     */
    Context mContext;

    View view;

    TextView txtSavePharmacy, txtHeader;

    AutoCompleteTextView edtChemoName;
    EditText edtCycles, edtFrequency;
    /**
     * Suggestion list for the name field's drop-down only; saveData accepts any non-empty name,
     * including ones not listed here.
     */
    String[] chemoArray = {"5FU + Camptosar, Stomach Cancer",
            "5FU + cisplatin",
            "5FU + cisplatin + radiation",
            "5FU + Leucovorin",
            "5FU + Leucovorin + radiation",
            "5FU + Paraplatin",
            "5FU + radiation",
            "5FU + Taxol + radiation",
            "ABVD",
            "AC",
            "AC followed by Taxol",
            "AC followed by Taxol and Herceptin",
            "AC followed by Taxotere",
            "AC followed by Taxotere and Herceptin",
            "Alimta",
            "ATC",
            "B + PLD (MM)",
            "BD",
            "BEACOPP",
            "BLD",
            "BTD",
            "CAE",
            "Camptosar",
            "Camptosar + Erbitux",
            "CAPOX",
            "CAPOX + Avastin",
            "CAV",
            "CFr",
            "CHOP",
            "Cisplatin + Alimta",
            "Cisplatin + Captosar",
            "Cisplatin + Cytoxan",
            "Cisplatin + Gemzar",
            "Cisplatin + Gemzar + Avastin",
            "Cisplatin + Navelbine",
            "Cisplatin + radiation",
            "Cisplatin + Taxol",
            "CMFr",
            "CNOP",
            "CVAD",
            "CVP",
            "CVP + R",
            "DCEP",
            "DCF",
            "Doxil",
            "DT + Pace",
            "DVD",
            "EC",
            "ECF",
            "ECX",
            "EOF",
            "EOX",
            "EP",
            "Erbitux",
            "Erbitux + radiation",
            "ESHAP",
            "Ethyol",
            "FAC",
            "FCR",
            "FEC",
            "FEC followed by Taxotere",
            "FLOX",
            "Fludara",
            "FND",
            "FOLFIRI",
            "FOLFIRI + Avastin",
            "FOLFOX",
            "FOLFOX + Avastin",
            "Gemzar",
            "Gemzar + Alimta",
            "Gemzar + Eloxatin",
            "Gemzar + Navelbine",
            "Gemzar + radiation",
            "Gemzar + Taxol",
            "Gemzar + Taxotere",
            "Gleevec",
            "Hycamptin",
            "ICE",
            "INTRON-A",
            "Ixempra",
            "Ixempra + Xeloda",
            "LD",
            "MP",
            "MPT",
            "Navelbine",
            "Nexavar",
            "Novantrone + Prednisone",
            "PAD",
            "Parapatin + Cytoxan",
            "Parapatin + Gemzar",
            "Parapatin + Navelbiner",
            "Parapatin + Taxotere",
            "Paraplatin",
            "Paraplatin + Doxil",
            "Paraplatin + etoposide",
            "Paraplatin + Taxol + Avastin",
            "R + CHOP",
            "Rituxan",
            "Sprycel",
            "Stanford V",
            "Sutent",
            "TAC",
            "tasigna",
            "Taxol",
            "Taxol + cisplatin + radiation",
            "Taxol + Herceptin",
            "Taxol + Navelbine",
            "Taxol + Paraplatin",
            "Taxol + Paraplatin + radiation",
            "Taxotere",
            "Taxotere + Camptosar",
            "Taxotere + cisplatin",
            "Taxotere + Gemzar",
            "Taxotere + Herceptin",
            "Taxotere + Prednisone",
            "TC",
            "TCH",
            "TD",
            "Temodar",
            "Thalidomide",
            "Tykerb",
            "VMP",
            "Xeloda",
            "Xeloda + cisplatin",
            "Xeloda + Eloxatin",
            "Xeloda + Gemzar",
            "Xeloda + Tykerb",
    };
    /**
     * Server id of the entry being edited, read from the "id" argument; only editChemo sends it,
     * and in add mode it stays null.
     */
    String chemoID;
    private TextView txtCloseTv;
    LinearLayout transparentLayout;
    boolean isEditMode;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.ex_medication_chemoadd, container, false);
        mContext = getActivity();


        // Must run before the arguments are bound, because bindData and the header text write into
        // the views looked up here.
        getUIControl(view);

        setHasOptionsMenu(true);
        // Edit mode depends only on whether arguments exist, not on their contents, so an empty
        // Bundle still selects edit mode with chemoID left null.
        Bundle bundle = this.getArguments();
        if (bundle != null) {
            isEditMode = true;
            bindData(bundle);
            txtHeader.setText(mContext.getResources().getString(R.string.mdcn_editChemo));
        } else {
            isEditMode = false;
            txtHeader.setText(mContext.getResources().getString(R.string.mdcn_addChemo));
        }
        return view;
    }

    /**
     * The keys must match whoever builds the arguments; note the cycles value is read from
     * "cycle", singular.
     */
    void bindData(Bundle bundle) {
        chemoID = bundle.getString("id");
        String name = bundle.getString("name");
        String cycles = bundle.getString("cycle");
        String frequency = bundle.getString("frequency");
        edtChemoName.setText(name);
        edtCycles.setText(cycles);
        edtFrequency.setText(frequency);
    }

    /**
     * When no view has focus, a throwaway View is created, so there is still a view to ask for a
     * window token instead of calling getWindowToken on null.
     */
    public static void hideKeyboard(Activity activity) {
        InputMethodManager inputMethodManager =
                (InputMethodManager) activity.getSystemService(
                        Activity.INPUT_METHOD_SERVICE);
        View currentFocusedView = activity.getCurrentFocus();
        if (currentFocusedView == null) {
            currentFocusedView = new View(activity);
        }
        inputMethodManager.hideSoftInputFromWindow(
                currentFocusedView.getWindowToken(), 0);
    }

    void getUIControl(View view) {
        edtChemoName = view.findViewById(R.id.edtChemoName);
        edtCycles = view.findViewById(R.id.edtCycles);
        edtFrequency = view.findViewById(R.id.edtFrequency);
        txtSavePharmacy = view.findViewById(R.id.txtSavePharmacy);
        txtHeader = view.findViewById(R.id.txtHeader);
        txtCloseTv = view.findViewById(R.id.txtClose);


        txtSavePharmacy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveData();
            }
        });
        txtCloseTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                hideKeyboard(getActivity());
                // Pops only when a back stack entry exists; otherwise the close button just hides
                // the keyboard and the screen stays.
                if (getActivity().getSupportFragmentManager().getBackStackEntryCount() > 0) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            }
        });
        ArrayAdapter<String> adapter = new ArrayAdapter<String>(getActivity(),
                android.R.layout.simple_dropdown_item_1line, chemoArray);
        edtChemoName.setAdapter(adapter);
        // Threshold 1 makes suggestions appear after one typed character, e.g. typing "F" offers
        // entries such as "FOLFOX" and "FEC".
        edtChemoName.setThreshold(1);

    }

    /**
     * Shared by add and edit. Only a response whose "success" is the string "1" counts. Anything
     * else, including null, leaves the form open and shows an error. mContext is cast to Activity
     * here, so it must be the hosting activity. RESULT_OK tells the caller to refetch.
     */
    WebServiceV2.WebServiceCallback postChemoCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            // optString returns an empty string for a missing key, so a reply without "success"
            // falls to the error branch instead of throwing.
            if (response != null && response.optString("success").equals("1")) {
                String msg = response.optString("message");
                Toast.makeText(mContext, mContext.getResources().getString(R.string.chemo_added), Toast.LENGTH_SHORT).show();
                ((Activity) mContext).setResult(Activity.RESULT_OK);
                ((Activity) mContext).finish();
            } else {
                String msg = response != null ? response.optString("message") : "";
                // The server's "message" is shown when present; an empty or missing one falls back
                // to the generic update-error string.
                Toast.makeText(mContext, TextUtils.isEmpty(msg) ? mContext.getString(R.string.error_while_updating) : msg, Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Fields are checked in the order name, cycles, frequency, and the first empty one stops the
     * save, so only one error shows at a time. Example: name "FOLFOX", cycles empty and frequency
     * "2" put the error on cycles and send nothing. TextUtils.isEmpty rejects only empty text, so
     * a field holding a single space passes.
     */
    void saveData() {
        String chemoName = edtChemoName.getText().toString();
        String cycles = edtCycles.getText().toString();
        String frequency = edtFrequency.getText().toString();

        if (TextUtils.isEmpty(chemoName)) {
            edtChemoName.setError(mContext.getString(R.string.mdcn_enter_chemo_name));
            // Making the field focusable in touch mode lets the user tap into it to correct the
            // error; focus itself is not moved.
            edtChemoName.setFocusable(true);
            edtChemoName.setFocusableInTouchMode(true);
            return;
        }
        if (TextUtils.isEmpty(cycles)) {
            edtCycles.setError(mContext.getString(R.string.mdcn_enter_cycle));
            edtCycles.setFocusable(true);
            edtCycles.setFocusableInTouchMode(true);
            return;
        }
        if (TextUtils.isEmpty(frequency)) {
            edtFrequency.setError(mContext.getString(R.string.mdcn_enter_frequency));
            edtFrequency.setFocusable(true);
            edtFrequency.setFocusableInTouchMode(true);
            return;
        }
        // Values go in exactly as typed, with no trimming or number parsing, so cycles and
        // frequency reach the server as strings.
        ChemoModel chemoModel = new ChemoModel();
        chemoModel.setName(chemoName);
        chemoModel.setCycles(cycles);
        chemoModel.setFrequency(frequency);
        if (isEditMode) {
            // Both branches call destroy() before getInstance(mContext) and pass the same
            // postChemoCallback, so reply handling is shared. The session token is read from
            // stored user data at the moment of saving.
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(mContext).editChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), postChemoCallback, chemoID,
                    chemoModel);
        } else {
            MedicationWebservices.destroy();
            MedicationWebservices.getInstance(mContext).postAddChemo(true, UserPreference.getUserData(getActivity()).getSessionToken(), postChemoCallback, chemoModel);
        }
    }


    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        menu.findItem(R.id.menu_save);
        super.onPrepareOptionsMenu(menu);
    }


    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        // Styles the first item of the save menu with the app font and colour.
        MenuItem menuItem = menu.getItem(0);
        Utils.applyFontToMenuItem(getActivity(), menuItem, Utils.getColor(getActivity(), R.color.app_color));
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Saving from the menu runs the same validation and request as the on-screen save text;
        // the call then still falls through to super, whose result is returned.
        if (id == R.id.menu_save) {
            saveData();
        }


        return super.onOptionsItemSelected(item);
    }


}
