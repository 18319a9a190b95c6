/*
 * Binds a list of vital readings into RecyclerView rows of two kinds: a blood-pressure row with
 * separate systolic and diastolic fields, and a single-value row for every other vital. Each row
 * switches between a read-only display and an inline editor, and editIndex records the position
 * being edited so a recycled row is rebound in the same state. On save, the typed text is
 * converted from the locale format, parsed and checked against the model's ranges. The value and
 * the current date are then written into the model and reported through the DynamicVitalInterface
 * listener, which also receives graph and remeasure taps. updateData and updateDataFromVital merge
 * outside changes into the same list and refresh the rows.
 */
package com.selbevan.vitals.adapter;

import android.content.Context;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.vitals.model.VitalsDataModel;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.vitalInterface.DynamicVitalInterface;

import java.util.List;

public class DynamicVitalsAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final int BP_VIEW_TYPE = 100;
    public static final int DEFAULT_VIEW_TYPE = 101;
    /**
     * Sentinel meaning no row is being edited; it is negative, so it never equals a real adapter
     * position.
     */
    public static final int RESET_POSITION = -122;
    /**
     * A single int, so at most one row is in edit mode at a time; onBindViewHolder compares it
     * with each position to restore edit mode after a row is recycled.
     */
    int editIndex = RESET_POSITION;
    /**
     * The caller's list reference is kept as is, so updateData and updateDataFromVital change
     * entries the caller also sees.
     */
    List<VitalsDataModel> vitalsDataModelArrayList;
    private LayoutInflater mInflater;
    DynamicVitalInterface listener;
    Context context;

    public DynamicVitalsAdapter(Context context, List<VitalsDataModel> vitalsDataModelArrayList, DynamicVitalInterface vitalInterface) {
        this.mInflater = LayoutInflater.from(context);
        this.vitalsDataModelArrayList = vitalsDataModelArrayList;
        this.listener = vitalInterface;
        this.context = context;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // Both layouts are inflated on every call; the view type then decides which one is wrapped
        // in a holder, and the other is dropped.
        View view = mInflater.inflate(R.layout.cigna_vitals_item_view, viewGroup, false);
        View secondView = mInflater.inflate(R.layout.dynamic_vital_bp_item, viewGroup, false);
        if(viewType == BP_VIEW_TYPE)
        return new ViewHolder2(secondView);

        return  new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder1, final int position) {

        // The type comes from getItemViewType, so each branch can cast the holder to the class
        // made for that type in onCreateViewHolder.
        switch (holder1.getItemViewType()) {
            case BP_VIEW_TYPE: {
                ViewHolder2 holder = (ViewHolder2) holder1;
                final VitalsDataModel model = vitalsDataModelArrayList.get(position);
                if (model != null) {

                    // Captured at bind time; the cancel handler later restores the display from
                    // this snapshot rather than from the model.
                    String selfRecordValue = model.getValue();
                    if (model.getVital() != null) {
                        String title;
                        title = model.getTitle();
                        holder.vitalName.setText(title == null ? "" : title);
                    }
                    setBpValue(selfRecordValue, holder);

                    if (vitalsDataModelArrayList.get(position).getDate() != null) {
                        holder.updatedDate.setText(vitalsDataModelArrayList.get(position).getUpdateDateTime(context));
                    } else {
                        holder.updatedDate.setText("");
                    }

                    // INVISIBLE rather than GONE keeps the remeasure control's space, so the row
                    // layout does not shift between rows with and without a record.
                    if (model.isRecordAvailable()) {
                        holder.remeasureLayout.setVisibility(View.VISIBLE);
                    } else {
                        holder.remeasureLayout.setVisibility(View.INVISIBLE);
                    }

                    if (model.getUnit() != null)
                        holder.vitalUnit.setText(model.getUnit());

                    // Rebinding the edited position reopens the editor and prefills both fields,
                    // so scrolling away and back keeps the edit open.
                    if (editIndex == position) {
                        holder.editLayout.setVisibility(View.VISIBLE);
                        holder.editableLayout.setVisibility(View.VISIBLE);
                        holder.vitalValue.setVisibility(View.GONE);
                        holder.vitalEdit.setVisibility(View.GONE);

                        if (model.getValue() != null) {
                            // Only a value holding "/" is split: "120/80" fills systolic with
                            // "120" and diastolic with "80"; a value with no slash leaves both
                            // fields untouched.
                            if (model.getValue().contains("/")) {
                                String[] arrOfStr = model.getValue().split("/");
                                holder.systolicValue.setText(Utils.localNumberFormat(arrOfStr[0]));
                                holder.distolicValue.setText(Utils.localNumberFormat(arrOfStr[1]));
                                holder.vitalEdit.setText(context.getString(R.string.edit_value));
                            }
                        } else {
                            holder.systolicValue.setText("-");
                            holder.distolicValue.setText("-");
                            holder.vitalEdit.setText(context.getString(R.string.add_value));
                        }
                    } else {
                        holder.editLayout.setVisibility(View.GONE);
                        holder.editableLayout.setVisibility(View.GONE);
                        holder.vitalValue.setVisibility(View.VISIBLE);
                        holder.vitalEdit.setVisibility(View.VISIBLE);
                        setBpValue(selfRecordValue, holder);
                    }

                    // Effectively final copy so the cancel lambda can reuse the value read when
                    // the row was bound.
                    final String finalSelfRecordValue = selfRecordValue;
                    // Save and cancel carry their holder as a tag, so a handler can reach the
                    // row's views from the clicked view.
                    holder.vitalSave.setTag(holder);
                    holder.vitalCancel.setTag(holder);

                    // Both fields share the adapter's focus listener, which hides the soft
                    // keyboard when a field loses focus.
                    holder.systolicValue.setOnFocusChangeListener(mOnFocusChangeListener);
                    holder.distolicValue.setOnFocusChangeListener(mOnFocusChangeListener);

                    // Opens the editor for this row and records its position in editIndex, so a
                    // later rebind keeps the row in edit mode.
                    holder.vitalEdit.setOnClickListener(view -> {
                        editIndex = position;
                        // Each field gets the input filter Utils builds for this vital, limiting
                        // what can be typed into it.
                        holder.systolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                        holder.distolicValue.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                        ViewHolder2 hold = (ViewHolder2) view.getTag();
                        holder.editLayout.setVisibility(View.VISIBLE);
                        holder.editableLayout.setVisibility(View.VISIBLE);
                        holder.vitalValue.setVisibility(View.GONE);
                        holder.vitalEdit.setVisibility(View.GONE);

                        if (model.getValue() != null) {
                            if (model.getValue().contains("/")) {
                                String[] arrOfStr = model.getValue().split("/");
                                holder.systolicValue.setText(Utils.localNumberFormat(arrOfStr[0]));
                                holder.distolicValue.setText(Utils.localNumberFormat(arrOfStr[1]));
                            }
                        }
                        else
                        {
                            holder.systolicValue.setText("-");
                            holder.distolicValue.setText("-");

                        }

                    });
                    //Save Vitals
                    holder.vitalSave.setOnClickListener(view -> {

                        // Keeps this row marked as edited while the input is checked; a successful
                        // save clears it again through the cancel click below.
                        editIndex = position;
                        Utils.hideKeypad(context);
                        // Both fields must hold text; otherwise a short toast is shown and the
                        // editor stays open.
                        if (holder.systolicValue.getText().toString().length() > 0 &&
                                holder.distolicValue.getText().toString().length() > 0) {

                            double localSystolicValue;
                            double localDiastolicValue;
                            try {
                                // Each field is converted from the locale's number format before
                                // parsing; if either cannot be parsed a toast is shown and the
                                // handler returns with the editor still open and the model
                                // unchanged.
                                localSystolicValue = Double.parseDouble(Utils.convertLocaleStringToServerNumber(holder.systolicValue.getText().toString()));
                                localDiastolicValue = Double.parseDouble(Utils.convertLocaleStringToServerNumber(holder.distolicValue.getText().toString()));
                            } catch (NumberFormatException numberFormatException) {
                                numberFormatException.printStackTrace();
                                Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            if (TextUtils.isEmpty(holder.systolicValue.getText().toString()) || TextUtils.isEmpty(holder.distolicValue.getText().toString())) {
                                Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.enter_valid_value), Toast.LENGTH_LONG).show();
                            } else if (isBPValidate(localSystolicValue + "", localDiastolicValue + "", model)) {
                                // Clicking cancel programmatically resets editIndex, restores the
                                // read-only views and hides the keypad before the model is
                                // updated.
                                holder.vitalCancel.performClick();
                                holder.editLayout.setVisibility(View.GONE);
                                holder.editableLayout.setVisibility(View.GONE);
                                holder.vitalValue.setVisibility(View.VISIBLE);
                                holder.vitalEdit.setVisibility(View.VISIBLE);
                                // Stored from the doubles, so typing 120 and 80 saves "120.0/80.0"
                                // in the model, together with the current date in server format.
                                model.setValue(localSystolicValue + "/" + localDiastolicValue);
                                model.setDate(DateUtils.getCurrentDateInServerFormat());
                                // The listener receives the pair in the locale number format,
                                // joined by "/", along with the vital and its unit.
                                listener.vitalCallback(model.getVital(), Utils.localNumberFormat(localSystolicValue + "") +
                                        "/" + Utils.localNumberFormat(localDiastolicValue + ""),model.getUnit());
                            }


                        } else {
                            Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                        }
                    });
                    // A graph tap passes the row's title to the listener, while a remeasure tap
                    // passes the vital.
                    holder.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(model.getTitle()));
                    holder.remeasureLayout.setOnClickListener(view -> listener.remeasureVitals(model.getVital()));

                    //Cancel Vitals
                    holder.vitalCancel.setOnClickListener(view -> {
                        // Clearing editIndex means the next bind of this position shows the
                        // read-only layout.
                        editIndex = RESET_POSITION;
                        holder.editLayout.setVisibility(View.GONE);
                        holder.editableLayout.setVisibility(View.GONE);
                        holder.vitalValue.setVisibility(View.VISIBLE);
                        holder.vitalEdit.setVisibility(View.VISIBLE);

                        // Restores the display from the value captured at bind time and not from
                        // the model.
                        setBpValue(finalSelfRecordValue, holder);
                        Utils.hideKeypad(context);
                    });

                }
                break;
            }

            case DEFAULT_VIEW_TYPE: {
                ViewHolder holder = (ViewHolder) holder1;
                final VitalsDataModel model = vitalsDataModelArrayList.get(position);

                // Rows whose model is null or inactive skip the content binding; the tags and
                // listeners further down are still attached.
                if (model != null && model.isActive()) {
                    if (model.getVital() != null) {
                        holder.vitalName.setText(model.getTitle());
                    }
                    if (model.getValue() != null) {

                        holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                        holder.vitalEdit.setText(context.getString(R.string.edit_value));

                    } else {
                        holder.vitalValue.setText("-");
                        holder.vitalEdit.setText(context.getString(R.string.add_value));
                    }
                    // A single space stands in when there is no unit, so text left over from a
                    // recycled row is overwritten.
                    if (model.getUnit() != null)
                        holder.vitalUnit.setText(model.getUnit());
                    else
                        holder.vitalUnit.setText(" ");
                    holder.updatedDate.setText(model.getUpdateDateTime(context));

                    if (model.isRecordAvailable()) {
                        holder.recordByDevice.setVisibility(View.VISIBLE);
                    } else {
                        holder.recordByDevice.setVisibility(View.INVISIBLE);
                    }
                    // Same restore-on-rebind rule as the blood-pressure branch: the filter is set
                    // again, the editor is shown and it is prefilled with the value, or "-" when
                    // there is none.
                    if (editIndex == position) {
                        holder.vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                        swipeView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                        if (model.getValue() != null) {
                            holder.vitalValueEt.setText(Utils.localNumberFormat(model.getValue()));
                            holder.vitalEdit.setText(context.getString(R.string.edit_value));
                        }
                        else {
                            holder.vitalValueEt.setText("-");
                            holder.vitalEdit.setText(context.getString(R.string.add_value));
                        }
                    } else {
                        defaultView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                        if (model.getValue() != null) {
                            holder.vitalEdit.setText(context.getString(R.string.edit_value));
                            holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                        } else {
                            holder.vitalEdit.setText(context.getString(R.string.add_value));
                            holder.vitalValue.setText("-");
                        }
                    }
                }
                // The edit field and value view carry the holder as a tag, and the edit field
                // shares the focus listener that hides the keyboard.
                holder.vitalValueEt.setTag(holder);
                holder.vitalValue.setTag(holder);
                holder.vitalValueEt.setOnFocusChangeListener(mOnFocusChangeListener);

                //Add Vitals
                holder.vitalEdit.setOnClickListener(view -> {
                    editIndex = position;
                    ViewHolder hold = (ViewHolder) view.getTag();
                    holder.vitalValueEt.setFilters(new InputFilter[]{Utils.getInputFilter(context,model.getVital())});
                    swipeView(view, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                    if (model.getValue() != null) {
                        holder.vitalValueEt.setText(Utils.localNumberFormat(model.getValue()));
                    }
                    else
                        holder.vitalValueEt.setText("-");

                });
                //Save Vitals
                holder.vitalSave.setOnClickListener(view -> {
                    ViewHolder tag = (ViewHolder) view.getTag();
                    // Parsing, range checking, model update and the listener callback all happen
                    // in saveVitalData; the cancel view is passed so a valid save can close the
                    // editor.
                    saveVitalData(holder.vitalValueEt, model, holder.vitalCancel);
                });
                //Cancel Vitals
                holder.vitalCancel.setOnClickListener(view -> {
                    // Clears editIndex and returns the row to read-only mode, showing the model's
                    // current value or "-" when it has none.
                    editIndex = RESET_POSITION;
                    ViewHolder tag = (ViewHolder) view.getTag();
                    // An empty filter array removes any filters on the display text view.
                    holder.vitalValue.setFilters(new InputFilter[0]);
                    defaultView(holder.vitalEdit, holder.editLayout, holder.vitalValueEt, holder.vitalValue);
                    if (model.getValue() != null) {
                        holder.vitalValue.setText(Utils.localNumberFormat(model.getValue()));
                    }
                    else
                        holder.vitalValue.setText("-");
                });
                // Graph taps pass the title and remeasure taps pass the vital to the listener, the
                // same as in the blood-pressure rows.
                holder.imageGraph.setOnClickListener(view -> listener.vitalGraphCallback(model.getTitle()));
                holder.recordByDevice.setOnClickListener(view -> listener.remeasureVitals(model.getVital()));
                break;
            }

        }


    }

    @Override
    public int getItemCount() {
        // Every list entry is a row, including null ones; null entries are given the single-value
        // view type.
        return vitalsDataModelArrayList.size();
    }

    /**
     * Merges an outside update into the entry with the same id, ignoring case; a null update or a
     * null id returns without changes.
     */
    public void updateData(VitalsDataModel updatedVitalsDataModel) {
        if (updatedVitalsDataModel == null) {
            return;
        }
        try {
            if (updatedVitalsDataModel.getId() != null) {
                String temp = updatedVitalsDataModel.getId();
                boolean found = false;
                for (VitalsDataModel model : vitalsDataModelArrayList) {
                    // temp is known to be non-null here, so an entry whose id is null just fails
                    // the match instead of throwing.
                    if (temp.equalsIgnoreCase(model.getId())) {
                        // A null incoming value keeps the stored one, but the date below is always
                        // copied, even when it is null.
                        if (updatedVitalsDataModel.getValue() != null) {
                            model.setValue(updatedVitalsDataModel.getValue());
                        }
                        model.setDate(updatedVitalsDataModel.getDate());
                        found = true;
                        // Only the first matching entry is updated.
                        break;
                    }
                }
                // The list is refreshed only when an entry changed, so an unknown id causes no
                // redraw.
                if (found) {
                    notifyDataSetChanged();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    /**
     * Same merge as updateData, but the match is on the vital name, ignoring case, instead of the
     * id.
     */
    public void updateDataFromVital(VitalsDataModel updatedVitalsDataModel) {
        if (updatedVitalsDataModel == null) {
            return;
        }
        try {
            for (VitalsDataModel model : vitalsDataModelArrayList) {
                if (model.getVital().equalsIgnoreCase(updatedVitalsDataModel.getVital())) {
                    if (updatedVitalsDataModel.getValue() != null) {
                        model.setValue(updatedVitalsDataModel.getValue());
                    }
                    model.setDate(updatedVitalsDataModel.getDate());
                    break;
                }
            }
            // Unlike updateData, the refresh happens even when no entry matched.
            notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemViewType(int position) {
        VitalsDataModel vitalsDataModel = vitalsDataModelArrayList.get(position);
        // Only a vital named "BloodPressure", in any letter case, gets the two-field layout; a
        // null model falls back to the default type.
        if( vitalsDataModel != null && vitalsDataModel.getVital().equalsIgnoreCase("BloodPressure"))
            return BP_VIEW_TYPE;
        else
            return DEFAULT_VIEW_TYPE;

    }

    @Override
    public long getItemId(int position) { return super.getItemId(position); }

    // returns the item at the given position
    public VitalsDataModel getItem(int id) {
        return vitalsDataModelArrayList.get(id);
    }

    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Puts a row into edit mode by hiding the edit trigger and value text and showing the edit
     * field and its save/cancel layout.
     */
    private void swipeView(View view, LinearLayout editLayout, EditText editText, TextView vitalValue) {
        view.setVisibility(View.GONE);
        vitalValue.setVisibility(View.GONE);
        editText.setVisibility(View.VISIBLE);
        editLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Reverses swipeView and also hides the soft keypad, so every return to read-only mode closes
     * the keyboard.
     */
    private void defaultView(View view, LinearLayout editLayout, EditText editText, TextView vitalValue) {
        view.setVisibility(View.VISIBLE);
        vitalValue.setVisibility(View.VISIBLE);
        editText.setVisibility(View.GONE);
        editLayout.setVisibility(View.GONE);
        Utils.hideKeypad(context);
    }


    /**
     * Empty input returns silently with no toast, which differs from the blood-pressure save,
     * where empty fields show a toast.
     */
    private void saveVitalData(EditText vitalValue, VitalsDataModel model, TextView vitalCancel) {
        if (vitalValue.getText().toString().length() > 0) {
            double value;
            try{
                // Text that the locale converter or parseDouble rejects shows a toast and leaves
                // the model and editor unchanged.
                value =  Double.parseDouble(Utils.convertLocaleStringToServerNumber(vitalValue.getText().toString()));
            }
            catch (NumberFormatException numberFormatException){
                numberFormatException.printStackTrace();
                Toast.makeText(context, context.getString(R.string.enter_valid_value), Toast.LENGTH_SHORT).show();
                return;
            }

            // The range check shows its own toast on failure, so nothing else is done here when it
            // returns false.
            if (isValidate(value, model.getLowRange(), model.getHighRange())) {
                vitalCancel.performClick();
                // Saved from the double, so an input of 72 is stored as "72.0"; the listener
                // receives this stored text, not a locale-formatted one.
                model.setValue( value+"");
                model.setDate(DateUtils.getCurrentDateInServerFormat());

                listener.vitalCallback(model.getVital(), model.getValue(),model.getUnit());
            }
        }
    }

    /**
     * Both bounds are first passed through Utils.convertToSingleFraction, and the converted bounds
     * are also the ones shown in the error toast.
     */
    private boolean isValidate(double secondary, double secondaryLEft, double secondaryRight) {
         secondaryLEft = Utils.convertToSingleFraction(secondaryLEft);
         secondaryRight = Utils.convertToSingleFraction(secondaryRight);
        // Both ends are inclusive: with bounds 40 and 200, values of 40, 72 and 200 pass, while
        // 39.9 fails and shows a toast with the range.
        if (!(secondary <= secondaryRight && secondary >= secondaryLEft)) {
            Toast.makeText(context, context.getString(R.string.please_enter_valid_input_range) + " " + secondaryLEft + "-" + secondaryRight, Toast.LENGTH_SHORT).show();
            return false;
        }
        return true;
    }

    /**
     * Both readings must be inside their inclusive ranges; either failure shows the same toast
     * listing the systolic and diastolic ranges.
     */
    private boolean isBPValidate(String systolic, String diastolic, VitalsDataModel model) {
        double sys = Double.parseDouble(systolic);
        double dia = Double.parseDouble(diastolic);

        // With a systolic range of 70 to 190 and a diastolic range of 40 to 100, 120/80 passes,
        // while 200/80 fails at this check and 120/110 fails at the next one.
        if (sys >= model.getSystolicLowRange() && sys <= model.getSystolicHighRange()) {
            if (dia >= model.getDiastolicLowRange() && dia <= model.getDiastolicHighRange()) {
                return true;
            }
            Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" + model.getSystolicLowRange() + " - " + model.getSystolicHighRange() + ") / (" + model.getDiastolicLowRange() + " - " + model.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();
            return false;
        }
        Toast.makeText(context, context.getString(com.prinevio.ichframework.R.string.vital_add_validation_text) + " (" + model.getSystolicLowRange() + " - " + model.getSystolicHighRange() + ") / (" + model.getDiastolicLowRange() + " - " + model.getDiastolicHighRange() + ")", Toast.LENGTH_LONG).show();
        return false;

    }
    /**
     * Hides the soft keyboard using the window token of the view that lost focus; a null view is
     * ignored.
     */
    private void hideKeyboard(View v) {
        if (v != null) {
            InputMethodManager imm = (InputMethodManager) context
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
        }
    }
    /**
     * One listener instance is shared by all edit fields; it reacts only when focus is lost, never
     * when focus is gained.
     */
    private View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                hideKeyboard(v);
            }
        }
    };

    /**
     * Holds the views of a single-value row, looked up once per inflated view so rebinding does no
     * view searches.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        TextView vitalName;
        TextView vitalValue;
        TextView vitalUnit;
        TextView updatedDate;
        ImageView imageGraph;
        LinearLayout otherLayout;
        TextView recordByDevice;
        TextView vitalEdit;
        EditText vitalValueEt;
        LinearLayout editLayout;
        Button vitalSave;
        TextView vitalCancel;

        public ViewHolder( View itemView) {
            super(itemView);
            vitalValueEt = itemView.findViewById(R.id.et_vital_value);
            vitalName = itemView.findViewById(R.id.vitalName);
            vitalValue = itemView.findViewById(R.id.tv_vital_value);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            otherLayout = itemView.findViewById(R.id.ll_weight_unit);
            recordByDevice = itemView.findViewById(R.id.remeasure_layout);
            vitalEdit = itemView.findViewById(R.id.editVitalTv);
            editLayout = itemView.findViewById(R.id.editLayout);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
        }
    }

    /**
     * Holds the views of a blood-pressure row, including the systolic and diastolic edit fields
     * and the layout that wraps them.
     */
    public class ViewHolder2 extends RecyclerView.ViewHolder {
        TextView vitalName;
        TextView vitalValue;
        TextView vitalUnit;
        LinearLayout otherLayout;
        ImageView imageGraph;
        TextView updatedDate;
        TextView remeasureLayout;
        TextView recordByDevice;
        TextView vitalEdit;
        EditText systolicValue;
        EditText distolicValue;
        TextView vitalCancel;
        LinearLayout editableLayout;
        Button vitalSave;
        LinearLayout editLayout;

        public ViewHolder2( View itemView) {
            super(itemView);
            vitalName = itemView.findViewById(R.id.vitalName);
            vitalValue = itemView.findViewById(R.id.tv_vital_value);
            systolicValue = itemView.findViewById(R.id.tv_blood_pressure_systolic);
            distolicValue = itemView.findViewById(R.id.tv_blood_pressure_diastolic);
            vitalUnit = itemView.findViewById(R.id.tv_unit);
            updatedDate = itemView.findViewById(R.id.tv_value_last_updated);
            imageGraph = itemView.findViewById(R.id.img_graph);
            otherLayout = itemView.findViewById(R.id.ll_weight_unit);
            remeasureLayout = itemView.findViewById(R.id.remeasure_layout);
            vitalSave = itemView.findViewById(R.id.save);
            vitalCancel = itemView.findViewById(R.id.cancel);
            editableLayout = itemView.findViewById(R.id.editableLayout);
            editLayout = itemView.findViewById(R.id.editLayout);
            // This looks up the same id as remeasureLayout, so both fields point to the same view.
            recordByDevice = itemView.findViewById(R.id.remeasure_layout);
            vitalEdit = itemView.findViewById(R.id.editVitalTv);
        }
    }
    /**
     * Fills the read-only blood-pressure text from a "systolic/diastolic" string.
     */
    private void setBpValue(String value, ViewHolder2 holder2)
    {

        // An empty, blank or missing value shows "- / -" and labels the edit trigger for adding a
        // value.
        if(value == null || value.trim().isEmpty()){
            holder2.vitalValue.setText("- / -");
            holder2.vitalEdit.setText(context.getString(R.string.add_value));
        } else if (value.contains("/") && value.length() > 1) {
            String[] arrOfStr = value.split("/");
            holder2.vitalValue.setText(Utils.localNumberFormat(arrOfStr[0]) + " / " + Utils.localNumberFormat(arrOfStr[1]));
            holder2.vitalEdit.setText(context.getString(R.string.edit_value));
        }
    }

}
