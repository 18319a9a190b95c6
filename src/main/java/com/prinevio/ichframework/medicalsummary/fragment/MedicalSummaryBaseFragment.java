/*
 * Provides the shared base for medical summary screens. It toggles a progress layout once a
 * subclass registers it, styles key/value text and header titles, and builds the PDF report route
 * used by the container screen. It also opens date pickers on EditTexts, selects spinner rows by
 * text, and builds full-screen dialogs. A group of helpers turns server JSON lookup objects into
 * ordered LookupModel maps or lists, marks chosen entries as selected and clears selections again.
 * These helpers mutate the LookupModel objects they are given, so a map shared between calls
 * carries its selection flags along.
 */
package com.prinevio.ichframework.medicalsummary.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.medicalsummary.edit.model.LookupModel;
import com.prinevio.ichframework.medicalsummary.utils.Constants;
import com.prinevio.ichframework.utils.CustomTypeFaceSpan;
import com.prinevio.ichframework.utils.DatePickerPopup;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONObject;

public class MedicalSummaryBaseFragment extends Fragment implements Constants {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Stays null until setProgressBarLayout is called. While it is null, showProgressBar and
     * hideProgressBar do nothing.
     */
    private LinearLayout progressBarLayout;

    /**
     * The given view must contain common_layout as a LinearLayout. If that id is absent, the field
     * stays null and the progress calls become no-ops.
     */
    public void setProgressBarLayout(View view) {
        progressBarLayout = (LinearLayout) view.findViewById(R.id.common_layout);
    }

    public void showProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        // Visibility is only written when it would actually change.
        if (progressBarLayout.getVisibility() != View.VISIBLE) {
            progressBarLayout.setVisibility(View.VISIBLE);
        }
    }

    public void hideProgressBar() {
        if (progressBarLayout == null) {
            return;
        }
        if (progressBarLayout.getVisibility() != View.GONE) {
            progressBarLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Builds a line from three parts: the key in black_99, a space, then the trimmed keyValue with
     * one trailing comma removed, in black_33. When a count is given, " + N " and the ms_more
     * string follow in red. For example, key "Allergies:", value "Dust, Pollen," and count "2"
     * give "Allergies: Dust, Pollen + 2 ms_more". keyValue must be non-null because it is trimmed
     * first.
     */
    public void setHtmlFormattedString(Context mCtx, TextView view, String key, String keyValue, String moreKeyValueCount) {
        keyValue = removeCommaFromLastIndex(keyValue);
        Typeface face = Typeface.createFromAsset(mCtx.getAssets(), "fonts/HelveticaNeueLTCom_MdCn.ttf");
        Spannable keyValueSpannable = new SpannableString(key);
        keyValueSpannable.setSpan(new CustomTypeFaceSpan("", face, mCtx.getResources().getColor(R.color.black_99)), 0,
                keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        keyValueSpannable.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.black_99)), 0,
                keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // setText replaces any earlier content. The later appends then add to this fresh text.
        view.setText(keyValueSpannable);
        keyValueSpannable = new SpannableString(keyValue);
        keyValueSpannable.setSpan(new CustomTypeFaceSpan("", face, mCtx.getResources().getColor(R.color.black_33)), 0,
                keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        keyValueSpannable.setSpan(new ForegroundColorSpan(mCtx.getResources().getColor(R.color.black_33)), 0,
                keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        view.append(" ");
        view.append(keyValueSpannable);
        if (moreKeyValueCount != null) {
            keyValue = " + " + moreKeyValueCount + " " + mCtx.getString(R.string.ms_more);
            keyValueSpannable = new SpannableString(keyValue);
            keyValueSpannable.setSpan(new CustomTypeFaceSpan("", face, Color.RED), 0,
                    keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            keyValueSpannable.setSpan(new ForegroundColorSpan(Color.RED), 0,
                    keyValueSpannable.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            view.append(keyValueSpannable);
        }
    }

    /**
     * Colors parts of one string that already contains keyValue: black up to the character before
     * keyValue, gray over keyValue, and red after it. With key "A: x +2 more" and keyValue "x", i
     * is 3, so black covers 0 to 2, gray covers 3 to 4 and red covers 5 to 12.
     */
    private void setMultiColorText(TextView view, String key, String keyValue, String moreKeyValueCount) {
        view.setText(key, TextView.BufferType.SPANNABLE);
        Spannable spannable = (Spannable) view.getText();
        int i = key.indexOf(keyValue); // 0-based
        spannable.setSpan(
                new ForegroundColorSpan(Color.BLACK),
                0,
                i - 1,
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannable.setSpan(
                new ForegroundColorSpan(Color.GRAY),
                i,
                i + keyValue.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (moreKeyValueCount.length() > 1) {
            spannable.setSpan(
                    new ForegroundColorSpan(Color.RED),
                    i + keyValue.length() + 1,
                    key.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public void setCardViewBackground(Context ctx, View v) {
        View cardView = v.findViewById(R.id.card_view);
        // Only a view under card_view that is actually a CardView gets the white background. Any
        // other view is left unchanged.
        if (cardView != null && (cardView instanceof CardView)) {
            ((CardView) cardView).setCardBackgroundColor(Utils.getColor(ctx, R.color.white));
        }
    }

    /**
     * Restores the header from the "title" entry of saved state. Without saved state, without that
     * key, or without a headerTv view, the text is left unchanged.
     */
    public void setHeaderText(View view, Bundle savedInstanceState) {
        TextView textView = (TextView) view.findViewById(R.id.headerTv);
        if (savedInstanceState != null && textView != null) {
            if (savedInstanceState.containsKey("title")) {
                textView.setText(savedInstanceState.getString("title"));
            }
        }
    }

    /**
     * A null message or a missing headerTv leaves the header unchanged.
     */
    public void setHeaderText(View view, String headerMessage) {
        TextView textView = (TextView) view.findViewById(R.id.headerTv);
        if (headerMessage != null && textView != null) {
            textView.setText(headerMessage);
        }
    }

    String getPatientID(Context ctx) {
        return AppSharedPref.getDoctorPatient(ctx);
    }

    /**
     * Trims the input and then drops at most one trailing comma, so "a, b, " becomes "a, b" and
     * "a,," becomes "a,". The argument must be non-null.
     */
    public static String removeCommaFromLastIndex(String mKeyValue) {
        String formattedString = mKeyValue.trim();
        if (formattedString != null && formattedString.length() > 0
                && formattedString.charAt(formattedString.length() - 1) == ',') {
            formattedString = formattedString.substring(0, formattedString.length() - 1);
        }
        return formattedString;
    }

    /**
     * Doctor builds fill the doctor route resource with two arguments, the selected patient id and
     * then the unit. Patient builds fill the patient route with the unit only. The placeholders in
     * each resource must match this argument order.
     */
    public static String getPDFUrl(Context ctx, String unitmeasurement) {
        String url;
        String patientId = "";
        if (AppSharedPref.isDoctorApp(ctx)) {
            patientId = AppSharedPref.getDoctorPatient(ctx);
            url = ctx.getResources().getString(R.string.ms_doctor_download_pdf_route);
            url = String.format(url, patientId, unitmeasurement);
        } else {
            url = ctx.getResources().getString(R.string.ms_patient_download_pdf_route);
            url = String.format(url, unitmeasurement);
        }

        return url;
    }

    /**
     * Wraps the view in a title-less dialog that fills the screen and has a transparent
     * background. The caller is responsible for showing it. The no-title feature is requested
     * before setContentView, as Android requires.
     */
    Dialog getDialogView(View view) {
        Dialog dialog = new Dialog(getActivity());

        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
        lp.copyFrom(dialog.getWindow().getAttributes());
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.MATCH_PARENT;

        lp.gravity = Gravity.CENTER;
        dialog.getWindow().setAttributes(lp);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(view);

        return dialog;
    }

    /**
     * Does nothing unless isMobileOnly is true. In that case ctx must be an AppCompatActivity with
     * a support action bar, and the activity must contain backText. The action bar title is
     * cleared and the header text goes into backText.
     */
    public void setHeaderName(String mHeader, Context ctx, boolean isMobileOnly) {
        if (isMobileOnly) {
            ((AppCompatActivity) ctx).getSupportActionBar().setTitle(null);
            TextView tv = (TextView) getActivity().findViewById(R.id.backText);
            tv.setText(mHeader);
        }
    }

    /**
     * Finds the first entry equal to values, ignoring case, and selects that index plus one. The
     * extra one means spinner position 0 is never a list entry. With ["Male","Female"] and
     * "female", position 2 is selected. With no match, or a null values, position 0 is selected.
     * Exceptions are printed and swallowed.
     */
    public void setSpinner(Spinner spinner, List<String> mList, String values) {
        try {
            int index = -1;
            for (int i = 0; i < mList.size(); i++) {
                if (mList.get(i).equalsIgnoreCase(values)) {
                    index = i;
                    break;
                }
            }
            index++;
            spinner.setSelection(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Array version of the list overload, with the same plus-one offset and the same fallback to
     * position 0.
     */
    public void setSpinner(Spinner spinner, String mList[], String values) {
        try {
            int index = -1;
            for (int i = 0; i < mList.length; i++) {
                if (mList[i].equalsIgnoreCase(values)) {
                    index = i;
                    break;
                }
            }
            index++;
            spinner.setSelection(index);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Opens the picker at the date already in the field, parsed from medium format, when the text
     * is non-empty and not "null". Otherwise it opens at today's date. Calendar months are
     * 0-based, so month++ converts, for example, March from 2 to 3 before passing it on. The last
     * picker argument is fixed to true.
     */
    public void setCalendarDate(EditText editText, Context ctx) {
        if (editText.getText().toString() != null && editText.getText().length() > 0 &&
                !editText.getText().toString().equalsIgnoreCase("null")) {
            Calendar cal = DateUtils.getCalendarFromMediumFormat(editText.getText().toString());
            int year = cal.get(Calendar.YEAR);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            month++;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", editText,
                    date, month, year, true);
            datePickerPopup.show(editText);
        } else {
            Calendar cal = Calendar.getInstance();
            int date = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            month++;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", editText,
                    date, month, year, true);
            datePickerPopup.show(editText);
        }
    }

    /**
     * Same flow as the public overload, but the future-date and time-display flags are passed
     * through to the picker instead of being fixed.
     */
    void setCalendarDate(EditText editText, Context ctx, boolean mIsFutureDateAllowed, boolean mIsTimeToBeDisplayed) {
        if (editText.getText().toString() != null && editText.getText().length() > 0 &&
                !editText.getText().toString().equalsIgnoreCase("null")) {
            Calendar cal = DateUtils.getCalendarFromMediumFormat(editText.getText().toString());
            int year = cal.get(Calendar.YEAR);
            int date = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            month++;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", editText,
                    date, month, year, mIsFutureDateAllowed, mIsTimeToBeDisplayed);
            datePickerPopup.show(editText);
        } else {
            Calendar cal = Calendar.getInstance();
            int date = cal.get(Calendar.DAY_OF_MONTH);
            int month = cal.get(Calendar.MONTH);
            int year = cal.get(Calendar.YEAR);
            month++;
            DatePickerPopup datePickerPopup = new DatePickerPopup(getActivity(), "", editText,
                    date, month, year, mIsFutureDateAllowed, mIsTimeToBeDisplayed);
            datePickerPopup.show(editText);
        }
    }


    public String showListAsSperatedCommaString(List<String> list) {
        // ["a","b"] becomes "a, b". A null list gives an empty string.
        return list != null ? TextUtils.join(", ", list) : "";

    }

    /**
     * A null view is ignored. Otherwise the keyboard is hidden using that view's window token.
     */
    public void hideKeyboard(View view, Activity act) {
        if (view != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) act.getSystemService(
                    Activity.INPUT_METHOD_SERVICE);
            inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }

    }

    /**
     * Each key of a flat JSON object becomes an unselected LookupModel. Its jsonKey is the key and
     * its name is the string value, so {"1":"Father"} maps "1" to a model named "Father". Entries
     * follow the object's key iteration order. The object must be non-null.
     */
    public LinkedHashMap<String, LookupModel> returnLookupModel(JSONObject jsonObject) {
        LinkedHashMap<String, LookupModel> mlookupModel = new LinkedHashMap<>();
        Iterator jsonKey = jsonObject.keys();
        String key = "";
        while (jsonKey.hasNext()) {
            key = (String) jsonKey.next();

            try {
                LookupModel model = new LookupModel();
                String keyValue = jsonObject.optString(key);
                model.setJsonKey(key);
                model.setName(keyValue);
                model.setIsSelected(false);
                mlookupModel.put(key, model);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mlookupModel;
    }

    /**
     * Each value here is itself an object, and the model name is taken from its "value" field. A
     * null argument gives an empty map. A key whose value is not an object fails inside the try
     * and is skipped.
     */
    public LinkedHashMap<String, LookupModel> returnLanguageLookupModel(JSONObject mJsonObject) {
        LinkedHashMap<String, LookupModel> mlookupModel = new LinkedHashMap<>();
        if (mJsonObject != null) {
            Iterator jsonKey = mJsonObject.keys();
            String key = "";
            while (jsonKey.hasNext()) {
                key = (String) jsonKey.next();
                try {
                    LookupModel model = new LookupModel();
                    JSONObject jsonObject = mJsonObject.optJSONObject(key);
                    String keyValue = jsonObject.optString("value");
                    model.setJsonKey(key);
                    model.setName(keyValue);
                    model.setIsSelected(false);
                    mlookupModel.put(key, model);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return mlookupModel;
    }

    /**
     * Returns only the string values, in key iteration order. The keys are dropped.
     */
    public List<String> returnLookupList(JSONObject jsonObject) {
        List<String> mRelationList = new ArrayList<>();
        Iterator jsonKey = jsonObject.keys();
        String key = "";
        while (jsonKey.hasNext()) {
            key = (String) jsonKey.next();

            try {
                String keyValue = jsonObject.optString(key);
                mRelationList.add(keyValue);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mRelationList;
    }

    /**
     * Sets isSelected on every model in mAllList whose key appears in mList. The flags are changed
     * in place and never cleared here, so selections from earlier calls remain. Returns all
     * models, selected or not, in map order. Keys missing from mAllList are ignored.
     */
    public List<LookupModel> returnSelectedModel(LinkedHashMap<String, LookupModel> mAllList, Map<String, String> mList) {
        if (mList != null) {
            Set<String> keyset = mList.keySet();
            if (keyset != null && keyset.size() > 0) {
                for (String key : keyset) {
                    if (mAllList.containsKey(key)) {
                        mAllList.get(key).setIsSelected(true);
                    }
                }
            }
        }
        return new ArrayList<>(mAllList.values());
    }

    /**
     * Same marking as the Map overload. Java picks this more specific overload when the argument's
     * static type is LinkedHashMap.
     */
    public List<LookupModel> returnSelectedModel(LinkedHashMap<String, LookupModel> mAllList, LinkedHashMap<String,
            String> mList) {
        if (mList != null) {
            Set<String> keyset = mList.keySet();
            if (keyset.size() > 0) {
                for (String key : keyset) {
                    if (mAllList.containsKey(key)) {
                        mAllList.get(key).setIsSelected(true);
                    }
                }
            }
        }

        return new ArrayList<>(mAllList.values());
    }

    /**
     * Clears isSelected on every model in place and returns a new map in the same order holding
     * those same model objects. The argument therefore ends up reset as well.
     */
    public LinkedHashMap<String, LookupModel> resetLookupModel(LinkedHashMap<String, LookupModel> list) {
        LinkedHashMap<String, LookupModel> mList = new LinkedHashMap<>();
        for (Map.Entry<String, LookupModel> map : list.entrySet()) {
            String key = map.getKey();
            LookupModel model = map.getValue();
            model.setIsSelected(false);
            mList.put(key, model);
        }
        return mList;
    }

    public Map<String, String> resetSelectedModel(LinkedHashMap<String, LookupModel> list,
                                                  List<String> mSelectedList) {
        Map<String, String> mMap = new HashMap<>();
        resetLookupModel(list);
        for (int i = 0; i < mSelectedList.size(); i++) {
        }
        return mMap;
    }

    /**
     * Collects the model names in list order.
     */
    public List<String> convertInStringList(List<LookupModel> mSelectedList) {
        List<String> mNameList = new ArrayList<>();
        for (int i = 0; i < mSelectedList.size(); i++) {
            mNameList.add(mSelectedList.get(i).getName());
        }
        return mNameList;
    }

    /**
     * Maps each key to the "value" field of its inner object. Entries whose value is not an object
     * throw inside the try and are skipped.
     */
    public LinkedHashMap<String, String> returnChronicMap(JSONObject jsonObject) {
        LinkedHashMap<String, String> mlist = new LinkedHashMap<>();
        Iterator jsonKey = jsonObject.keys();
        String key = "";
        while (jsonKey.hasNext()) {
            key = (String) jsonKey.next();
            try {
                JSONObject innerObject = jsonObject.optJSONObject(key);
                mlist.put(key, innerObject.optString("value"));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return mlist;
    }

}
