/*
 * Lets the user find a medication by name or enter a custom one, then hands the result to
 * AddMedicationDetailActivity. Typing in the search field is debounced through a Handler, and
 * after 300 ms a remote lookup fills the autocomplete dropdown. Choosing a suggestion lists its
 * products, sorted, in the RecyclerView. Picking a product in sendSelectedProduct stores its
 * fields, and moveToNext builds a single schedule model from them. The custom path instead takes
 * the typed name with placeholder values and relies on the Next menu item. The flags isCustomMed
 * and isCrossActive and the stored product fields are shared across the click listeners, the
 * watchers and moveToNext.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.adapters.GetMedicationTabletAdapter;
import com.prinevio.ichframework.medication.anew_medication.adapters.SearchAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;
import com.prinevio.ichframework.medication.anew_medication.model.SearchMedProduct;
import com.prinevio.ichframework.medication.anew_medication.model.SearchMedResponse;
import com.prinevio.ichframework.medication.anew_medication.services.GetDataService;
import com.prinevio.ichframework.medication.anew_medication.services.MedicationUtils;
import com.prinevio.ichframework.medication.anew_medication.services.RetrofitClientInstance;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AddMedicationSearchFragment extends BaseFragment  {

    private RecyclerView recyclerView;
    private ImageView imgSearchClose;
    ImageView imgCustomClose;
    private AutoCompleteTextView txtAutoCompletMedicineName;
    // delay in triggering the auto complete
    private static final long AUTO_COMPLETE_DELAY = 300;
    // handler message code for auto complete trigger
    private static final int TRIGGER_AUTO_COMPLETE = 100;
    private TextView txtCancel;
    private LinearLayout layoutAutoSearch;
    private TextView txtAddCustom;
    private LinearLayout cutomMedLayout;
    private EditText edtCustomMedicineName;
    /**
     * Assigned at the end of initAutoCompleteMedicine and used by the search text watcher, so it
     * must exist before any search text change arrives.
     */
    private Handler handler;
    /**
     * True while the search field has text and shows the close icon; the close click clears text
     * only in that state.
     */
    boolean isCrossActive;
    MenuItem btnNext;
    /**
     * Decides which field supplies the name in moveToNext and whether placeholder or product
     * values fill the model.
     */
    boolean isCustomMed;
    GetMedicationTabletAdapter medicineAdapter;
    /**
     * Products of the last chosen suggestion, sorted in place; sendSelectedProduct indexes into
     * this same list.
     */
    ArrayList<SearchMedProduct> searchMedProducts;
    private ArrayList<PillboxMedicationScheduleDetailModel> listModels;
    /**
     * Copied from the picked product in sendSelectedProduct and read by moveToNext; rxNorm is only
     * logged.
     */
    String route, rxNorm, prescrible_name, strength, form, drungBank_id, ndc_code;
    String imageUrl="";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.ex_medication_addmed_serach_screen, container, false);
        // Needed so onCreateOptionsMenu runs and creates btnNext, which handleMenuBtn and the
        // click listeners use.
        setHasOptionsMenu(true);
        // context is inherited; onFailure and onCreateOptionsMenu read it later.
        context = getActivity();
        initView(rootView);
        return rootView;
    }

    void initView(View rootView) {
        recyclerView = rootView.findViewById(R.id.recyclerView);
        imgSearchClose = rootView.findViewById(R.id.imgSearchClose);
        imgCustomClose = rootView.findViewById(R.id.imgCustomClose);
        txtAutoCompletMedicineName = rootView.findViewById(R.id.txtAutoCompletMedicineName);
        txtCancel = rootView.findViewById(R.id.txtCancel);
        layoutAutoSearch = rootView.findViewById(R.id.layoutAutoSearch);
        txtAddCustom = rootView.findViewById(R.id.txtAddCustom);
        cutomMedLayout = rootView.findViewById(R.id.cutomMedLayout);
        edtCustomMedicineName = rootView.findViewById(R.id.edtCustomMedicineName);

        // The screen starts in search mode, with the custom entry hidden.
        cutomMedLayout.setVisibility(View.GONE);
        initRecyclerview(recyclerView);

        imgSearchClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Clearing the text also fires the search watcher, which resets the icon and
                // schedules a lookup that the handler skips because the text is empty.
                if (isCrossActive) {
                    txtAutoCompletMedicineName.setText("");
                    imgSearchClose.setImageResource(R.drawable.ic_action_search);
                    isCrossActive = false;
                    resetMedicinListAdapter();
                }
            }
        });

        // Switches to custom mode and carries the typed search text into the custom field. That
        // setText runs while the custom layout is still hidden, so its watcher ignores it, and the
        // button state is set explicitly below: "Abc" enables Next and an empty string disables
        // it.
        txtAddCustom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isCustomMed = true;
                String txt = txtAutoCompletMedicineName.getText().toString();
                edtCustomMedicineName.setText(txt);
                txtAutoCompletMedicineName.setText("");
                cutomMedLayout.setVisibility(View.VISIBLE);
                layoutAutoSearch.setVisibility(View.GONE);
                txtAddCustom.setVisibility(View.GONE);
                btnNext.setVisible(true);

                if (TextUtils.isEmpty(txt)) {
                    handleMenuBtn(false);
                } else {
                    handleMenuBtn(true);
                }

                MedicationUtils.closeKeyboard(getActivity());
            }
        });
        // Returns to search mode. The custom name is cleared while its layout is still visible, so
        // its watcher disables Next before the button is hidden.
        txtCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MedicationUtils.closeKeyboard(getActivity());
                edtCustomMedicineName.setText("");
                cutomMedLayout.setVisibility(View.GONE);
                txtAddCustom.setVisibility(View.VISIBLE);
                layoutAutoSearch.setVisibility(View.VISIBLE);
                btnNext.setVisible(false);
                resetMedicinListAdapter();
            }
        });
        imgCustomClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                edtCustomMedicineName.setText("");
            }
        });

        initAutoCompleteMedicine();
    }

    /**
     * Shows an empty product list. The local list shadows the field, so searchMedProducts still
     * holds the earlier products.
     */
    void resetMedicinListAdapter() {
        ArrayList<SearchMedProduct> searchMedProducts = new ArrayList<SearchMedProduct>();
        SearchAdapter searchAdapter = new SearchAdapter(getActivity(), searchMedProducts, AddMedicationSearchFragment.this, "");
        recyclerView.setAdapter(searchAdapter);
    }

    void initRecyclerview(RecyclerView recyclerView) {

        recyclerView.setHasFixedSize(true);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
    }

    private void initAutoCompleteMedicine() {

        // With a threshold of 1, the dropdown can appear after a single character.
        medicineAdapter = new GetMedicationTabletAdapter(getActivity(), R.layout.ex_medication_excalibar_durg_row);
        medicineAdapter.setNotifyOnChange(true);
        txtAutoCompletMedicineName.setThreshold(1);
        txtAutoCompletMedicineName.setAdapter(medicineAdapter);
        txtAutoCompletMedicineName.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

                // Items in the dropdown adapter are SearchMedResponse objects.
                SearchMedResponse selectedObj = (SearchMedResponse) adapterView.getItemAtPosition(i);
                // This setText fires the search watcher synchronously, which clears the product
                // list and schedules a lookup for the full name. The product adapter set further
                // down replaces that empty list.
                txtAutoCompletMedicineName.setText(selectedObj.getName());
                txtAutoCompletMedicineName.setSelection(txtAutoCompletMedicineName.getText().length());
                searchMedProducts = selectedObj.getProducts();
                ArrayList<String> pResibalName = new ArrayList<>();
                if (searchMedProducts != null) {
                    for (SearchMedProduct searchMedProduct : searchMedProducts) {
                        pResibalName.add(searchMedProduct.getPrescribable_name());
                    }
                }

                Utils.hideKeypad(getActivity());
                // The end state is Next enabled but hidden and the custom clear icon visible; from
                // here the user continues by picking a product row.
                handleMenuBtn(true);
                btnNext.setVisible(false);
                isCustomMed = false;
                if (searchMedProducts != null) {
                    // Sorting happens before the adapter is built, so row positions match indexes
                    // into searchMedProducts.
                    sortListAccordingToName(searchMedProducts);
                    SearchAdapter searchAdapter = new SearchAdapter(getActivity(), searchMedProducts, AddMedicationSearchFragment.this, selectedObj.getName());
                    recyclerView.setAdapter(searchAdapter);
                }
            }
        });
        txtAutoCompletMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence arg0, int arg1, int arg2, int arg3) {
                // An empty text shows the search icon. Any other text shows the close icon and
                // drops the product list of an earlier selection.
                if (arg0.toString().equalsIgnoreCase("")) {
                    imgSearchClose.setImageResource(R.drawable.ic_action_search);
                    isCrossActive = false;
                } else {
                    imgSearchClose.setImageResource(R.drawable.ic_action_close);
                    isCrossActive = true;
                    resetMedicinListAdapter();
                }
                // This debounces the lookup: each change cancels the pending trigger and sets a
                // new one. Typing "asp" with gaps under 300 ms sends one lookup, 300 ms after the
                // last key.
                handler.removeMessages(TRIGGER_AUTO_COMPLETE);
                handler.sendEmptyMessageDelayed(TRIGGER_AUTO_COMPLETE, AUTO_COMPLETE_DELAY);
            }

            @Override
            public void beforeTextChanged(CharSequence arg0, int arg1, int arg2,
                                          int arg3) {
            }

            @Override
            public void afterTextChanged(Editable arg0) {
            }
        });

        edtCustomMedicineName.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only counts while custom mode is visible, so programmatic changes in search mode
                // leave the button alone.
                if (cutomMedLayout.getVisibility() == View.VISIBLE) {
                    if (s.length() > 0) {
                        handleMenuBtn(true);
                    } else {
                        handleMenuBtn(false);
                    }
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        handler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == TRIGGER_AUTO_COMPLETE) {
                    // Reads the text when the trigger fires, not when it was scheduled, and skips
                    // the request for an empty field.
                    if (!TextUtils.isEmpty(txtAutoCompletMedicineName.getText())) {

                        getDrugDetails(txtAutoCompletMedicineName.getText().toString());
                    }
                }
                return false;
            }
        });
    }

    private void sortListAccordingToName(ArrayList<SearchMedProduct> searchMedProducts) {
        Collections.sort(searchMedProducts, new Comparator<SearchMedProduct>() {
            @Override
            public int compare(SearchMedProduct first, SearchMedProduct second) {
                // Pairs where both names are set are ordered using case-sensitive
                // String.compareTo (uppercase before lowercase). Null names sort after set names.
                if (first.getPrescribable_name() != null && second.getPrescribable_name() != null) {
                    return first.getPrescribable_name().compareTo(second.getPrescribable_name());
                }
                if (first.getPrescribable_name() != null) {
                    return -1;
                }
                if (second.getPrescribable_name() != null) {
                    return 1;
                }
                return 0;
            }
        });
    }

    void getDrugDetails(String medicineName) {
        GetDataService getDataService = RetrofitClientInstance.getRetrofitInstance(getActivity()).create(GetDataService.class);
        // The lookup address is a base URL string resource followed by "medication/lookup", with
        // the name sent as a query parameter.
        Call<ArrayList<SearchMedResponse>> call = getDataService.searchMedication(getString(R.string.EXCALIBUR_URL) + "medication/lookup", medicineName);
        call.enqueue(new Callback<ArrayList<SearchMedResponse>>() {
            @Override
            public void onResponse(Call<ArrayList<SearchMedResponse>> call, Response<ArrayList<SearchMedResponse>> response) {
                ArrayList<SearchMedResponse> arrayList = response.body();
                // Retrofit gives a null body for unsuccessful responses, which empties the
                // dropdown here.
                if (arrayList != null) {
                    medicineAdapter.setData(arrayList);
                    medicineAdapter.notifyDataSetChanged();
                } else {
                    medicineAdapter.setData(new ArrayList<>());
                    medicineAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<ArrayList<SearchMedResponse>> call, Throwable t) {
                // On a network or parsing failure the previous suggestions stay and the exception
                // text is shown.
                Toast.makeText(context, t.toString(), Toast.LENGTH_LONG).show();
                Log.e("failure", t.toString());
            }
        });
    }


    @Override
    public void onDestroyView() {
        // Drops any pending trigger so that no lookup starts after the view is gone.
        if (handler != null) {
            handler.removeMessages(TRIGGER_AUTO_COMPLETE);
        }
        super.onDestroyView();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.save_menu, menu);
        menu.getItem(0);
        btnNext = menu.findItem(R.id.menu_save);
        if (btnNext != null) {
            // The shared save menu item is relabelled as Next.
            btnNext.setTitle(context.getResources().getString(R.string.mdcn_next));
        }
        // Next starts disabled and hidden until a product is picked or a custom name is typed.
        handleMenuBtn(false);
        btnNext.setVisible(false);
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {
            // Handles the tap but still returns the superclass result.
            moveToNext();
        }
        return super.onOptionsItemSelected(item);
    }

    void moveToNext() {
        String medname;
        if (isCustomMed) {
            medname = edtCustomMedicineName.getText().toString();
        } else {
            medname = txtAutoCompletMedicineName.getText().toString();
        }

        listModels = new ArrayList<>();
        PillboxMedicationScheduleDetailModel pillboxMedicationScheduleDetailModel = new PillboxMedicationScheduleDetailModel();

        // Custom entries get the typed name as both name and prescribable name, "other" for form
        // and route, white colours and an empty dispensable id and image; the later setStrength
        // call leaves strength empty.
        if (isCustomMed) {
            pillboxMedicationScheduleDetailModel.setName(medname);
            pillboxMedicationScheduleDetailModel.setStrength("25mg Tablet");
            pillboxMedicationScheduleDetailModel.setFormKey(getString(R.string.other));
            pillboxMedicationScheduleDetailModel.setForm(getString(R.string.other));
            pillboxMedicationScheduleDetailModel.setRoute(getString(R.string.other));
            pillboxMedicationScheduleDetailModel.setRouteKey(getString(R.string.other));
            pillboxMedicationScheduleDetailModel.setColor2("#FFFFFF");
            pillboxMedicationScheduleDetailModel.setColor1("#FFFFFF");
            pillboxMedicationScheduleDetailModel.setStrength("");
            pillboxMedicationScheduleDetailModel.setDispensableId("");
            pillboxMedicationScheduleDetailModel.setImage("");
            pillboxMedicationScheduleDetailModel.setPrescribeName(medname);
        } else {
            pillboxMedicationScheduleDetailModel.setName(medname);
            pillboxMedicationScheduleDetailModel.setStrength(strength);
            pillboxMedicationScheduleDetailModel.setFormKey(form);
            pillboxMedicationScheduleDetailModel.setForm(form);
            pillboxMedicationScheduleDetailModel.setRoute(route);
            pillboxMedicationScheduleDetailModel.setRouteKey(route);
            pillboxMedicationScheduleDetailModel.setColor2("#FFFFFF");
            pillboxMedicationScheduleDetailModel.setColor1("#FFFFFF");
            pillboxMedicationScheduleDetailModel.setDispensableId(drungBank_id);
            pillboxMedicationScheduleDetailModel.setImage(imageUrl);
            pillboxMedicationScheduleDetailModel.setPrescribeName(prescrible_name);
            pillboxMedicationScheduleDetailModel.setNdcCode(ndc_code);
            Log.e("produects", route + "," + rxNorm + "," + prescrible_name + "," + strength + "," + form + "," + drungBank_id + "," + imageUrl);
        }
        listModels.add(pillboxMedicationScheduleDetailModel);

        // The receiver reads med_name, a fixed med_dose, isCustomMed and med_model, a list holding
        // the one model.
        Intent intent = new Intent(getActivity(), AddMedicationDetailActivity.class);
        intent.putExtra("med_name", medname);
        intent.putExtra("med_dose", "25mg Tablet");
        intent.putExtra("isCustomMed", isCustomMed);
        intent.putExtra("med_model", listModels);
        // The same intent becomes this activity's result and also starts the detail screen with
        // request code 1, and then this activity finishes.
        getActivity().setResult(Activity.RESULT_OK, intent);
        getActivity().startActivityForResult(intent, 1);
        getActivity().finish();
    }

    /**
     * pos is a row position in the sorted product list. Nothing happens before a suggestion has
     * been chosen. imageUrl is reset first so an earlier product's image never carries over, and
     * only the first image is kept.
     */
    public void sendSelectedProduct(int pos) {
        if (searchMedProducts != null) {
            SearchMedProduct searchMedProduct = searchMedProducts.get(pos);
            route = searchMedProduct.getRoute();
            rxNorm = searchMedProduct.getRxNorm();
            prescrible_name = searchMedProduct.getPrescribable_name();
            strength = searchMedProduct.getStrength();
            form = searchMedProduct.getForm();
            drungBank_id = searchMedProduct.getDrugBank_id();
            imageUrl = "";
            ndc_code = searchMedProduct.getNdcCode();
            ArrayList<String> images = searchMedProduct.getImages();
            if (images != null && images.size() > 0) {
                imageUrl = images.get(0);
            }
            moveToNext();
        }
    }

    /**
     * Sets Next's enabled and visible states together and shows the custom clear icon only when
     * Next is on. Before the menu exists, btnNext is null and nothing changes, not even the icon.
     */
    void handleMenuBtn(boolean isVisible) {
        if (btnNext != null) {
            btnNext.setEnabled(isVisible);
            btnNext.setVisible(isVisible);
            Utils.applyFontToMenuItem(getActivity(), btnNext, Utils.getColor(getActivity(), R.color.app_color));

            if (isVisible) {
                imgCustomClose.setVisibility(View.VISIBLE);
            } else {
                imgCustomClose.setVisibility(View.GONE);
            }
        }
    }
}
