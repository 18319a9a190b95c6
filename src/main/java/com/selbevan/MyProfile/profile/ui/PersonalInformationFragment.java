/*
 * Edits the signed-in user's personal profile: names, screen name, sex, prefix, marital status,
 * birth date, languages, race, ethnicity, weight, height and a computed BMI, plus a
 * change-password dialog. onCreateView wires the form through setId and then starts the base
 * fragment's data request. setData fills the form from a JSON "message" object, and when the saved
 * preference is standard it turns the stored kilograms and centimetres into pounds, feet and
 * inches. While the user edits, text watchers keep the actual* fields in step with the typed text
 * and BMITextChangeFunction recomputes BMI from them. The unit radio group switches the form
 * between units through setMetricUnitValues and setStandardUnitValues, with unitMeasurement and
 * weightUnit recording the current unit, and saveChanges converts back so the request carries
 * kilograms and centimetres.
 */
package com.selbevan.MyProfile.profile.ui;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.prinevio.framework.widget.adapter.CustomSpinnerAdapter;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.medicalsummary.edit.fragments.ProfileInformationBaseFragment;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.network.MyProfileWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DatePickerPopup;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;
import com.prinevio.vitals.model.VitalLookupContainer;
import com.selbevan.MyProfile.profile.model.PersonalInfo;
import com.selbevan.patientapp.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Objects;

import org.json.JSONObject;

/**
 * Extends ProfileInformationBaseFragment, which supplies profileLookupModel, the selected
 * language, race and ethnicity maps with their text views and click listeners, setSpinner,
 * showListAsSperatedCommaString, the progress bar helpers, setHeaderName and
 * getPersonalInformationData.
 */
public class PersonalInformationFragment extends ProfileInformationBaseFragment {

    /**
     * Root view inflated in onCreateView. setId reads several views through this field rather than
     * through its parameter, so it must be assigned before setId runs.
     */
    private View v;

    /**
     * The height pair is shared between units: feetEt holds feet in standard mode and centimetres
     * in metric mode, while inchEt is shown only in standard mode.
     */
    private EditText firstName, lastName, userName, screenName, bmiCalculationEt, dateOfBirth, weightMetricEt, weightStandardEt, feetEt, inchEt;

    private Spinner prefixSpinner, martialStatusSpinner;

    private RadioButton rbFemale, rbMale, rbMetrics, rbStandard;

    private RadioGroup unitPreference;
    private LayoutInflater inflater;
    private ViewGroup parent;
    /**
     * Holds the change-password dialog once showChangePasswordDialog has built it.
     */
    private CustomizeAlertDialog customizeAlertDialog;

    /**
     * sex holds the label text of the checked radio button, and saveChanges sends that text.
     * newPassword and savePasswordInModel are set together just before the change-password
     * request, and changePassCallback writes savePasswordInModel into the cached user after a
     * successful change.
     */
    private String sex = "", newPassword = "", savePasswordInModel = "";

    /**
     * setId sets both fields to getActivity(). ctx serves the form, validation and lookup
     * adapters; context serves the change-password dialog and the session token read in
     * saveChanges.
     */
    private Context ctx;
    private Context context;

    /**
     * Limits checked while typing: pounds for weightStandardEt, kilograms for weightMetricEt,
     * inches for inchEt, and centimetres for feetEt. The feetEt limit also applies in standard
     * mode, where setStandardUnitValues restricts feet to one character.
     */
    private static final double WEIGHT_STANDRD_MAX_VALUE = 2204.4;
    private static final double WEIGHT_METRIC_MAX_VALUE = 999.9;
    private static final int INCH_MAX_VALUE = 11;
    private static final int HEIGHT_MAX_VALUE = 303;
    /**
     * A constant that is never empty, so the date-of-birth click handler sends every empty field
     * to its middle branch.
     */
    private final String birthYear = "1900";
    /**
     * Current unit of the form, "standard" or "metric", read from AppSharedPref in setId. The unit
     * switchers compare against it so they never convert twice, and saveChanges writes it back to
     * preferences.
     */
    private String unitMeasurement;
    /**
     * Unit that actualFloatingWeightValue is currently in, "lbs" or "Kg". Each switcher converts
     * only from the other unit, so this must change together with unitMeasurement.
     */
    private String weightUnit = "";
    private TextView standardFeetUnit, standardInchUnit, standardWeightUnit;
    /**
     * Full-precision values behind the fields. Typing updates them only while the matching field
     * has focus, so rewriting a field with a rounded display value leaves them as they are.
     * actualFloatingHeightValue is in centimetres, the feet and inch values are in standard units,
     * and displaySingleFloatingWeightValue is the rounded weight written to the field.
     */
    private double actualFloatingWeightValue, displaySingleFloatingWeightValue, actualFloatingFeetValue, actualFloatingInchValue, actualFloatingHeightValue;
    /**
     * Unit label shown beside feetEt while it holds centimetres.
     */
    private final String standardCMUnitStr = "cm";


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        v = inflater.inflate(R.layout.mp_personalprofile_view, parent, false);
        // The lambda's v is the touched container and shadows the field v. Returning false leaves
        // the touch unconsumed, so the container and the scroll view still handle it after the
        // keypad is hidden.
        v.findViewById(R.id.rl_container).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText)) Utils.hideKeypad(getActivity());
            return false;
        });
        v.findViewById(R.id.scroll_view).setOnTouchListener((v, event) -> {
            if (!(v instanceof EditText)) Utils.hideKeypad(getActivity());
            return false;
        });
        // Kept so that showChangePasswordDialog can inflate its layout later.
        this.inflater = inflater;
        // setId must run before the progress layout and the data request, so that the views and
        // listeners exist by the time data comes in.
        setId(v);
        setProgressBarLayout(v);
        getPersonalInformationData();
        return v;
    }

    private void setId(View view) {
        // ctx is taken first because unitMeasurement and the spinner adapters below need it.
        ctx = getActivity();
        bmiCalculationEt = view.findViewById(R.id.bmiCalculationEt);
        parent = view.findViewById(R.id.frameContainer);
        unitMeasurement = AppSharedPref.getUnitMeasurement(ctx);
        prefixSpinner = view.findViewById(R.id.gender);
        standardWeightUnit = view.findViewById(R.id.standardWeightUnit);
        standardInchUnit = view.findViewById(R.id.standardInchUnit);
        standardFeetUnit = view.findViewById(R.id.standardFeetUnit);
        martialStatusSpinner = view.findViewById(R.id.maritalStatus);
        firstName = view.findViewById(R.id.firstname_et);
        lastName = view.findViewById(R.id.lastname_et);
        userName = view.findViewById(R.id.username_et);
        screenName = view.findViewById(R.id.screenName);
        dateOfBirth = view.findViewById(R.id.date_of_birth);
        weightStandardEt = view.findViewById(R.id.weight_standard_et);
        weightMetricEt = view.findViewById(R.id.weight_metric_et);
        feetEt = view.findViewById(R.id.feet_et);
        inchEt = view.findViewById(R.id.inch_et);
        // These three views and the click listeners attached below belong to the base fragment.
        languagesTextView = view.findViewById(R.id.languageTextView);
        raceTextView = view.findViewById(R.id.raceTextView);
        ethnicityTextView = view.findViewById(R.id.ethnicityTextView);

        // Checking a button, whether done by the user or by setData, copies that button's label
        // into sex. setProfileLookup may first have replaced the labels with lookup values.
        RadioGroup rdGroup = v.findViewById(R.id.radioGroup1);
        rdGroup.setOnCheckedChangeListener((group, checkedId) -> {
            RadioButton radioButton = group.findViewById(checkedId);
            sex = radioButton.getText().toString();
        });

        rbMale = v.findViewById(R.id.male);
        rbFemale = v.findViewById(R.id.female);


        // The change-password link and the username row start hidden.
        v.findViewById(R.id.change_password).setVisibility(View.GONE);
        v.findViewById(R.id.userNameContainer).setVisibility(View.GONE);

        unitPreference = v.findViewById(R.id.rgUnit);
        rbStandard = v.findViewById(R.id.standardUnit);
        rbMetrics = v.findViewById(R.id.metricUnit);

        unitPreference.setOnCheckedChangeListener((group, checkedId) -> {
            // The checked button's position in the group picks the unit: index 0 is treated as
            // standard and any other index as metric.
            int radioId = unitPreference.indexOfChild(view.findViewById(unitPreference.getCheckedRadioButtonId()));
            // Every unit change replaces the shared VitalLookupContainer.vitalDataHashMap with a
            // new, empty map.
            VitalLookupContainer.vitalDataHashMap = new LinkedHashMap<>();
            if (radioId == 0) {
                // Converting only when the stored unit differs means the setChecked calls in
                // setData, made after unitMeasurement already matches, don't convert the values a
                // second time.
                if (!Objects.equals(unitMeasurement, "standard")) {
                    // Height is passed in centimetres, from actualFloatingHeightValue.
                    setStandardUnitValues(actualFloatingHeightValue);
                }
            } else {
                if (!Objects.equals(unitMeasurement, "metric")) {
                    setMetricUnitValues();
                }
            }
        });

        languagesTextView.setOnClickListener(languageClickListener);
        raceTextView.setOnClickListener(raceClickListener);
        ethnicityTextView.setOnClickListener(ethnictyClickListener);

        Button saveButton = view.findViewById(R.id.saveChanges);

        TextView changePassword = view.findViewById(R.id.change_password);

        // Prefix choices come from the gender_entries resource array; setData selects the saved
        // prefix from the same array.
        List<String> prefixList = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.gender_entries)));

        ArrayAdapter<String> prefixSpinnerAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, prefixList);
        prefixSpinnerAdapter.setDropDownViewResource(R.layout.spinner_item_layout);
        prefixSpinner.setAdapter(new CustomSpinnerAdapter(prefixSpinnerAdapter, R.layout.spinner_select_one_item, ctx));
        prefixSpinner.setPrompt(Objects.requireNonNull(getActivity()).getResources().getString(R.string.select_one));

        // When the user is viewing a patient, the change-password link is hidden.
        if (UserPreference.getUserData(getActivity()).isViewingPatient()) {
            changePassword.setVisibility(View.GONE);
        }

        context = getActivity();

        weightStandardEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        weightMetricEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});

        weightStandardEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Over the limit, the last character is dropped and the field rewritten, which
                // runs this watcher again with the shorter text. The cursor is moved to the end
                // because setText does not keep it there. Example: typing 22045 in pounds exceeds
                // 2204.4, so the field becomes 2204.
                if (weightStandardEt.getText().length() > 0 && serverNumber(weightStandardEt.getText().toString()) > WEIGHT_STANDRD_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + (WEIGHT_STANDRD_MAX_VALUE), Toast.LENGTH_SHORT).show();
                    int digits = weightStandardEt.getText().length() - 1;
                    weightStandardEt.setText(Utils.localNumberFormat(weightStandardEt.getText().toString().substring(0, digits)));
                    weightStandardEt.setSelection(weightStandardEt.getText().length());
                } else {
                    // Only focused typing updates actualFloatingWeightValue. A rewrite made while
                    // another view holds focus, such as after a unit switch, keeps the unrounded
                    // converted value.
                    if (weightStandardEt.isFocused()) {
                        if (weightStandardEt.getText().toString().length() > 0) {
                            actualFloatingWeightValue = serverNumber(weightStandardEt.getText().toString());
                        } else {
                            // An emptied field counts as a weight of 0.
                            actualFloatingWeightValue = 0;
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every change, including the truncating rewrite above.
                BMITextChangeFunction();
            }
        });

        weightMetricEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                BMITextChangeFunction();
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Same truncation as the pounds field, but with the kilogram limit of 999.9:
                // typing 9999 leaves 999.
                if (weightMetricEt.getText().length() > 0 && (serverNumber(weightMetricEt.getText().toString())) > WEIGHT_METRIC_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + (WEIGHT_METRIC_MAX_VALUE), Toast.LENGTH_SHORT).show();
                    int digits = weightMetricEt.getText().length() - 1;
                    weightMetricEt.setText(Utils.localNumberFormat(weightMetricEt.getText().toString().substring(0, digits)));
                    weightMetricEt.setSelection(weightMetricEt.getText().length());
                } else {
                    if (weightMetricEt.isFocused()) {
                        if (weightMetricEt.getText().toString().length() > 0) {
                            actualFloatingWeightValue = serverNumber(weightMetricEt.getText().toString());
                        } else {
                            actualFloatingWeightValue = 0;
                        }
                    }
                }
            }
        });

        feetEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                // In metric mode this field holds centimetres and feeds actualFloatingHeightValue;
                // in standard mode it holds feet and feeds actualFloatingFeetValue.
                if (feetEt.isFocused()) {
                    if (feetEt.getText().toString().length() > 0) {
                        if (!Objects.equals(unitMeasurement, "standard")) {
                            actualFloatingHeightValue = serverNumber(feetEt.getText().toString());
                        } else {
                            actualFloatingFeetValue = serverNumber(feetEt.getText().toString());
                        }
                    } else if (!Objects.equals(unitMeasurement, "standard")) {
                        actualFloatingHeightValue = 0;
                    } else {
                        actualFloatingFeetValue = 0;
                    }
                }

                // Over 303, only the first two characters are kept, so 304 becomes 30. BMI is not
                // recomputed on this pass; the rewrite runs the watcher again, and that pass
                // recomputes it.
                if (feetEt.getText().length() > 0 && serverNumber(feetEt.getText().toString()) > HEIGHT_MAX_VALUE) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + HEIGHT_MAX_VALUE, Toast.LENGTH_SHORT).show();
                    feetEt.setText(feetEt.getText().toString().substring(0, 2));
                    feetEt.setSelection(feetEt.getText().length());
                } else {
                    BMITextChangeFunction();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });
        inchEt.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) {
                if (inchEt.isFocused()) {
                    if (inchEt.getText().toString().length() > 0) {
                        // The stored value is parsed with Double.parseDouble, while the limit
                        // check below parses the same text with Integer.parseInt.
                        actualFloatingInchValue = Double.parseDouble(inchEt.getText().toString());
                    } else {
                        actualFloatingInchValue = 0;
                    }
                }
                int inches = inchEt.getText().length() > 0 ? Integer.parseInt(inchEt.getText().toString()) : 0;
                // Over 11 inches, text longer than two characters keeps its first two, and shorter
                // text keeps one, so 12 becomes 1. The rewrite runs this watcher again, and that
                // pass recomputes BMI.
                if (inchEt.getText().length() > 0 && (inches > INCH_MAX_VALUE)) {
                    Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.value_cant_be_more_than) + " " + INCH_MAX_VALUE, Toast.LENGTH_SHORT).show();

                    if (inchEt.getText().toString().length() > 2) {
                        inchEt.setText(inchEt.getText().toString().substring(0, 2));
                    } else {
                        inchEt.setText(inchEt.getText().toString().substring(0, 1));
                    }
                    inchEt.setSelection(inchEt.getText().length());
                } else {
                    BMITextChangeFunction();
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }
        });


        saveButton.setOnClickListener(v -> {
            // First and last name are both required; the first missing one stops the save with an
            // error toast.
            if (TextUtils.isEmpty(firstName.getText().toString())) {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                return;
            }

            if (TextUtils.isEmpty(lastName.getText().toString())) {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_last_name));
                return;
            }

            if (firstName.getText().toString().length() <= 0 || lastName.getText().toString().length() <= 0) {
                Utils.showCustomToast(ctx, getString(R.string.error), getString(R.string.enter_first_name));
                return;
            }

            // The weight range is checked only when the pounds field has text; otherwise the form
            // is saved without a weight check. isValidWeightValue picks its limit from
            // unitMeasurement, not from which field has text.
            if (weightStandardEt.getText().toString().length() > 0) {
                if (isValidWeightValue(actualFloatingWeightValue)) {
                    saveChanges();
                }
            } else {
                saveChanges();
            }
        });
        dateOfBirth.setOnClickListener(view1 -> {
            int day;
            int month;
            int year;

            // A non-empty field other than the literal "null" is parsed from medium format so that
            // the picker opens on the current birth date.
            if ((dateOfBirth.getText().length() > 0) && !dateOfBirth.getText().toString().equalsIgnoreCase("null")) {
                Calendar dobCalendar = DateUtils.getCalendarFromMediumFormat(dateOfBirth.getText().toString());
                year = dobCalendar.get(Calendar.YEAR);
                day = dobCalendar.get(Calendar.DAY_OF_MONTH);
                month = dobCalendar.get(Calendar.MONTH) + 1;// month starts from 0
                new DatePickerPopup(getActivity(), "", dateOfBirth, day, month, year, false, true).show(dateOfBirth);
            } else if (!TextUtils.isEmpty(String.valueOf(birthYear))) {
                Calendar calendar = Calendar.getInstance();
                day = calendar.get(Calendar.DAY_OF_MONTH);
                month = calendar.get(Calendar.MONTH) + 1;// month starts from 0
                year = calendar.get(Calendar.YEAR);
                new DatePickerPopup(getActivity(), "", dateOfBirth, day, month, year, false, true).show(dateOfBirth);
            } else {
                Calendar calendar = Calendar.getInstance();
                year = calendar.get(Calendar.YEAR);
                month = Calendar.getInstance().get(Calendar.MONTH) + 1;// month starts from 0
                day = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);
                new DatePickerPopup(getActivity(), "", dateOfBirth, day, month, year, false, true).show(dateOfBirth);
            }
        });
        changePassword.setOnClickListener(v -> showChangePasswordDialog());
    }

    private void showChangePasswordDialog() {
        // Any exception while inflating, showing or wiring the dialog is printed, and the rest of
        // the setup is skipped.
        try {
            @SuppressLint("InflateParams") View changePasswordView = inflater.inflate(R.layout.change_password_tablet, parent, false);
            customizeAlertDialog = new CustomizeAlertDialog(context, changePasswordView).setCloseIcon().setTitle(context.getString(R.string.change_password));
            customizeAlertDialog.show();
            Button saveButton = changePasswordView.findViewById(R.id.saveButton);
            EditText oldPass = changePasswordView.findViewById(R.id.oldPass);
            EditText newPass = changePasswordView.findViewById(R.id.newPass);
            EditText confrimNewPass = changePasswordView.findViewById(R.id.confirmPass);

            // Checks run in this order, and the first failure shows its message. The old password
            // must be non-empty; the new one non-blank and accepted by Utils.isPasswordValid after
            // trimming; the confirmation non-blank; new and confirmation exactly equal, untrimmed.
            // Both must then pass checkPasswordValidation untrimmed, and the new password must
            // differ from the old one ignoring case.
            saveButton.setOnClickListener(saveButtonView -> {
                if (oldPass.getText().toString().length() > 0) {
                    if (!newPass.getText().toString().trim().isEmpty()) {
                        if (Utils.isPasswordValid(newPass.getText().toString().trim())) {
                            if (!confrimNewPass.getText().toString().trim().isEmpty()) {
                                if (newPass.getText().toString().equals(confrimNewPass.getText().toString())) {
                                    String newpasswordErrorMsg = checkPasswordValidation(newPass.getText().toString());
                                    if (newpasswordErrorMsg == null) {
                                        String confirmPasswordErrorMsg = checkPasswordValidation(confrimNewPass.getText().toString());
                                        if (confirmPasswordErrorMsg == null) {
                                            if (!isSamePassword(newPass.getText().toString(), oldPass.getText().toString())) {
                                                String pastPassword = oldPass.getText().toString();
                                                newPassword = newPass.getText().toString();
                                                savePasswordInModel = newPass.getText().toString();
                                                String changePasswordRoute = getString(R.string.mp_change_pass_post_v2_route);
                                                HashMap<String, Object> params = new HashMap<>();
                                                params.put("newPassword", newPassword);
                                                params.put("oldPassword", pastPassword);

                                                // The service instance is destroyed and then
                                                // obtained again before posting, the same order
                                                // saveChanges uses; changePassCallback receives the
                                                // response.
                                                MyProfileWebService.destroy();
                                                MyProfileWebService.getInstance(getActivity())
                                                        .postData(true, changePassCallback,
                                                                UserPreference.getUserData(ctx).getSessionToken(), getActivity(), changePasswordRoute, params);
                                            } else {
                                                Utils.showCustomToast(getActivity(),
                                                        getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                                        getActivity().getString(R.string.old_password_and_new_password_can_t_be_same));
                                            }
                                        } else {
                                            Utils.showCustomToast(getActivity(),
                                                    getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                                    checkPasswordValidation(confrimNewPass.getText().toString()));
                                        }
                                    } else {
                                        Utils.showCustomToast(getActivity(),
                                                getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                                checkPasswordValidation(newPass.getText().toString()));
                                    }
                                } else {
                                    Utils.showCustomToast(getActivity(),
                                            getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                            getActivity().getString(R.string.new_password_and_confirm_password));
                                }
                            } else {
                                Utils.showCustomToast(getActivity(),
                                        getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                        getActivity().getString(R.string.enter_confirm_password));
                            }
                        } else {
                            Utils.showCustomToast(getActivity(),
                                    getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                    getActivity().getString(R.string.password_length));
                        }
                    } else {
                        Utils.showCustomToast(getActivity(),
                                getActivity().getResources().getString(R.string.mp_dialog_title_error),
                                getActivity().getString(R.string.enter_password));
                    }
                } else {
                    Utils.showCustomToast(getActivity(),
                            getActivity().getResources().getString(R.string.mp_dialog_title_error),
                            getActivity().getString(R.string.old_password_cannot_be_blank_));
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Acts only while the fragment is still attached and a response exists. On success == 1 the
     * cached UserModel gets the new password and is written back through UserPreference. Both
     * outcomes show the server's message with SUCCESS_KEY as the title, and a JSON error is only
     * printed.
     */
    private final WebServiceV2.WebServiceCallback changePassCallback = object -> {
        if (isAdded() && object != null) {
            try {
                int success = object.getInt(Constants.SUCCESS_KEY);
                if (success == 1) {
                    Utils.showCustomToast(Objects.requireNonNull(getActivity()),
                            Constants.SUCCESS_KEY, object.getString(Constants.MESSAGE_KEY));

                    UserModel userModel = UserPreference.getUserData(Objects.requireNonNull(getActivity()));
                    if (savePasswordInModel != null) {
                        userModel.setPassword(savePasswordInModel);
                    }

                    UserPreference.setUserData(getActivity(), userModel);
                } else {
                    Utils.showCustomToast(getActivity(),
                            Constants.SUCCESS_KEY, object.getString(Constants.MESSAGE_KEY));
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * The comparison ignores case, so "Secret1" and "secret1" count as the same password and the
     * change is refused.
     */
    private boolean isSamePassword(String newPassword, String passwordText) {
        return newPassword.equalsIgnoreCase(passwordText);
    }

    /**
     * Returns null when the text passes, otherwise the message to show: empty text gives
     * enter_password, and text that Utils.isPasswordValid rejects gives password_length.
     */
    private String checkPasswordValidation(String passwordText) {
        String errorMsg = null;
        if (TextUtils.isEmpty(passwordText)) {
            errorMsg = getResources().getString(R.string.enter_password);
        } else if (!Utils.isPasswordValid(passwordText)) {
            errorMsg = getResources().getString(R.string.password_length);
        }
        return errorMsg;
    }

    /**
     * BMI is written only when the weight field of the current unit has text, and a missing height
     * counts as 0. Any exception is printed and the previous BMI text stays.
     */
    private void BMITextChangeFunction() {
        try {
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                if (weightStandardEt.getText().length() > 0) {
                    double heightInInches = 0;
                    double bmiCal = 0;
                    if (feetEt.getText().length() > 0) {
                        // Feet are read from the field text and turned into inches: 5 ft and 10 in
                        // gives 5 × 12 + 10 = 70 inches, with the weight in pounds taken from
                        // actualFloatingWeightValue.
                        heightInInches = serverNumber(feetEt.getText().toString()) * 12;

                    }
                    if (inchEt.getText().toString().length() > 0) {
                        // Inches come from actualFloatingInchValue, not from the field text, and
                        // are added only while the inch field shows something.
                        heightInInches = heightInInches + actualFloatingInchValue;
                        bmiCal = Utils.calculateBMI(heightInInches, actualFloatingWeightValue, "standard");
                    } else {
                        bmiCal = Utils.calculateBMI(heightInInches, actualFloatingWeightValue, "standard");
                    }
                    // The standard result is written with String.valueOf, while the metric result
                    // below goes through localNumberFormat.
                    bmiCalculationEt.setText(String.valueOf(bmiCal));
                }
            } else if (weightMetricEt.getText().toString().length() > 0) {
                // In metric mode the weight is read from the field text rather than from
                // actualFloatingWeightValue, and the height in centimetres from feetEt.
                Double weight = serverNumber(weightMetricEt.getText().toString());
                double heightMetric = 0;

                if (feetEt.getText().toString().length() > 0) {
                    heightMetric = serverNumber(feetEt.getText().toString());
                }

                double bmiCal = Utils.calculateBMI(heightMetric, weight, "metric");
                bmiCalculationEt.setText(Utils.localNumberFormat(String.valueOf(bmiCal)));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setMetricUnitValues() {
        // Repeats the caller's check, so a direct call while already in metric mode changes
        // nothing.
        if (!Objects.equals(unitMeasurement, "metric")) {
            weightMetricEt.setVisibility(View.VISIBLE);
            weightStandardEt.setVisibility(View.GONE);


            // Feet and inches come from the actual* values set by setStandardUnitValues or by
            // typing, not from the field text. The full-precision centimetre value is kept, while
            // the field shows the value from convertToSingleFraction.
            actualFloatingHeightValue = Utils.convertFeetandInchesToCentimeter(actualFloatingFeetValue + "", actualFloatingInchValue + "");
            double height = Utils.convertToSingleFraction(actualFloatingHeightValue);

            // Replaces the one-character feet filter of standard mode so that a centimetre value
            // with decimals fits.
            feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
            if ((actualFloatingHeightValue) > 0)
                feetEt.setText(Utils.localNumberFormat(height + ""));
            else {
                feetEt.setText("");
            }

            // Metric height lives entirely in feetEt, so the inch text is cleared.
            inchEt.setText("");

            // Weight is converted only when it is in pounds and the result is positive. The full
            // kilogram value is kept, and the field shows it rounded through getDecimalFormat.
            if (weightUnit.equalsIgnoreCase("lbs")) {
                Double weightVal = Utils.convertToKg(actualFloatingWeightValue);
                if (weightVal > 0) {
                    actualFloatingWeightValue = weightVal;
                    displaySingleFloatingWeightValue = Double.parseDouble(Utils.getDecimalFormat().format(actualFloatingWeightValue));
                    weightMetricEt.setText(Utils.localNumberFormat(displaySingleFloatingWeightValue + ""));
                    double bmi = Utils.calculateBMI(actualFloatingHeightValue, weightVal, "metric");
                    bmiCalculationEt.setText(String.valueOf(bmi));
                }
            }

            weightUnit = "Kg";
            standardWeightUnit.setText(weightUnit);

            inchEt.setVisibility(View.GONE);
            // unitMeasurement changes only after the fields above are rewritten, so the watchers
            // fired by those rewrites still take the standard branch of BMITextChangeFunction.
            // When a weight was converted, the calculateBMI call above sets the BMI field after
            // them.
            unitMeasurement = "metric";
            standardInchUnit.setVisibility(View.GONE);
            standardFeetUnit.setText(standardCMUnitStr);
        }
    }

    private void setProfileLookup() {
        // Without profileLookupModel the marital spinner stays empty and the gender buttons keep
        // their layout labels. Marital choices are the lookup map's values in its iteration order.
        if (profileLookupModel != null) {

            List<String> martialList = new ArrayList<>(profileLookupModel.getMaritalStatus().values());

            ArrayAdapter<String> martialSpinnerAdapter = new ArrayAdapter<>(ctx, R.layout.spinner_select_one_item, martialList);
            martialSpinnerAdapter.setDropDownViewResource(com.prinevio.ichframework.R.layout.spinner_item_layout);
            martialStatusSpinner.setAdapter(new CustomSpinnerAdapter(martialSpinnerAdapter, R.layout.spinner_select_one_item, ctx));
            martialStatusSpinner.setPrompt(ctx.getResources().getString(R.string.select_one));

            // The buttons are relabelled with the lookup values for the keys "male" and "female".
            // This matters because sex is matched and saved by button label.
            if (profileLookupModel.getGender() != null) {
                if (profileLookupModel.getGender().containsKey("male")) {
                    rbMale.setText(profileLookupModel.getGender().get("male"));
                }
                if (profileLookupModel.getGender().containsKey("female")) {
                    rbFemale.setText(profileLookupModel.getGender().get("female"));
                }
            }
        }
    }

    /**
     * Takes height in centimetres. The one-character filter is set before feet are written.
     */
    private void setStandardUnitValues(double height) {
        weightMetricEt.setVisibility(View.GONE);
        weightStandardEt.setVisibility(View.VISIBLE);

        feetEt.setFilters(new InputFilter[]{new InputFilter.LengthFilter(1)});

        double finalHeight = 0;

        if (height > 0) {
            // The converter's text is split at the comma into feet and inches. Feet go to the
            // field and actualFloatingFeetValue; inches are shown rounded but kept unrounded in
            // actualFloatingInchValue. finalHeight is in inches, so "5,10" gives 5 × 12 + 10 = 70,
            // and that number feeds the BMI below.
            String heightString = Utils.convertCentimeterToHeight(height);
            String[] arr = heightString.split(",");
            feetEt.setText(arr[0].trim());
            actualFloatingFeetValue = Double.parseDouble(arr[0].trim());
            actualFloatingInchValue = Double.parseDouble(arr[1].trim());
            inchEt.setText(String.valueOf(Math.round(actualFloatingInchValue)));

            finalHeight = Double.parseDouble(arr[0]) * 12 + Double.parseDouble(arr[1]);
        } else {
            // A height of 0 or less clears both height fields and leaves finalHeight at 0.
            feetEt.setText("");
            inchEt.setText("");
        }


        // Converts only from kilograms and only a positive weight; setData sets weightUnit to "Kg"
        // before calling, because the server's weight is in kilograms.
        if (weightUnit.equalsIgnoreCase("Kg") && actualFloatingWeightValue > 0) {
            Double weightVal = Utils.convertToLb(actualFloatingWeightValue);
            actualFloatingWeightValue = weightVal;
            displaySingleFloatingWeightValue = Utils.convertToSingleFraction(actualFloatingWeightValue);
            weightStandardEt.setText(Utils.localNumberFormat(displaySingleFloatingWeightValue + ""));
            double bmi = Utils.calculateBMI(finalHeight, weightVal, "standard");
            bmiCalculationEt.setText(String.valueOf(bmi));
        }


        // From here on, the form and the actual* values are in standard units.
        weightUnit = "lbs";
        standardWeightUnit.setText(weightUnit);
        inchEt.setVisibility(View.VISIBLE);
        unitMeasurement = "standard";
        standardInchUnit.setVisibility(View.VISIBLE);
        standardFeetUnit.setText("ft");
    }

    @Override
    public void setData(JSONObject response) {
        // Runs first so that the radio labels already hold lookup values when the saved sex is
        // matched against them. The rest sits in one try, so an exception at any step is printed
        // and leaves the later fields unfilled.
        setProfileLookup();
        try {
            JSONObject data = response.getJSONObject("message");

            PersonalInfo personalInfo = new Gson().fromJson(data.toString(), PersonalInfo.class);

            if (personalInfo.getUserName() != null) {
                userName.setText(personalInfo.getUserName());
            }

            if (personalInfo.getFirstName() != null) {
                firstName.setText(personalInfo.getFirstName());
            }

            if (personalInfo.getLastName() != null) {
                lastName.setText(personalInfo.getLastName());
            }
            if (personalInfo.getNickname() != null) {
                screenName.setText(personalInfo.getNickname());
            }

            if (personalInfo.getSex() != null) {
                sex = personalInfo.getSex();
            }

            String prefix = personalInfo.getPrefix();
            String maritalStstus = personalInfo.getMaritalStatus();

            // Each selection map is reset to an empty map before the optional replacement, so
            // saveChanges can call values() on all three even when the response omits them.
            selectedLangauageMap = new HashMap<>();
            if (personalInfo.getLanguages() != null) {
                selectedLangauageMap = personalInfo.getLanguages();
                String langText = showListAsSperatedCommaString(new ArrayList<>(personalInfo.getLanguages().values()));
                languagesTextView.setText(langText);
            }

            selectedEthnicityMap = new HashMap<>();
            if (personalInfo.getEthnicity() != null) {
                selectedEthnicityMap = personalInfo.getEthnicity();
                String ethnicityText = showListAsSperatedCommaString(new ArrayList<>(personalInfo.getEthnicity().values()));
                ethnicityTextView.setText(ethnicityText);
            }

            selectedRaceMap = new HashMap<>();
            if (personalInfo.getRace() != null) {
                selectedRaceMap = personalInfo.getRace();
                String raceText = showListAsSperatedCommaString(new ArrayList<>(personalInfo.getRace().values()));
                raceTextView.setText(raceText);
            }

            // The saved sex is matched against the button labels ignoring case. Checking a button
            // also fires the radioGroup1 listener, so sex then holds the label's exact text. A
            // value that matches neither label stays as received, and no button is checked.
            if (personalInfo.getSex() != null) {

                if (sex.equalsIgnoreCase(rbFemale.getText().toString())) {
                    rbFemale.setChecked(true);
                    sex = rbFemale.getText().toString();
                } else if (sex.equalsIgnoreCase(rbMale.getText().toString())) {
                    rbMale.setChecked(true);
                    sex = rbMale.getText().toString();
                }
            }

            setSpinner(prefixSpinner, Objects.requireNonNull(getActivity()).getResources().getStringArray(R.array.gender_entries), prefix);

            // The marital status is selected only when both the saved value and the lookup list
            // exist.
            if (maritalStstus != null && profileLookupModel != null && profileLookupModel.getMaritalStatus() != null) {
                List<String> martialList = new ArrayList<>(profileLookupModel.getMaritalStatus().values());
                setSpinner(martialStatusSpinner, martialList, maritalStstus);
            }

            // These arrive in kilograms and centimetres, the same units saveChanges sends.
            actualFloatingWeightValue = personalInfo.getWeight();
            actualFloatingHeightValue = personalInfo.getHeight();

            // For standard, weightUnit is set to "Kg" first so that setStandardUnitValues converts
            // the server's weight to pounds. rbStandard.setChecked then fires the unit listener,
            // which does nothing because unitMeasurement already reads "standard".
            if (unitMeasurement.equalsIgnoreCase("standard")) {
                weightUnit = "Kg";
                setStandardUnitValues(actualFloatingHeightValue);
                rbStandard.setChecked(true);
            } else {
                // Metric shows the received values without conversion and labels the fields kg and
                // cm.
                rbMetrics.setChecked(true);
                unitPreference.findViewById(R.id.metricUnit).setSelected(true);
                weightMetricEt.setVisibility(View.VISIBLE);
                weightStandardEt.setVisibility(View.GONE);

                weightMetricEt.setText(Utils.localNumberFormat(actualFloatingWeightValue + ""));
                if (actualFloatingHeightValue > 0)
                    showMetricHeight(actualFloatingHeightValue);
                else
                    feetEt.setText("");

                weightUnit = "Kg";
                standardWeightUnit.setText(weightUnit);
                inchEt.setVisibility(View.GONE);
                standardInchUnit.setVisibility(View.GONE);
                standardFeetUnit.setText(standardCMUnitStr);

                // BMI is filled in here only when both height and weight are positive.
                if (actualFloatingHeightValue > 0 && actualFloatingWeightValue > 0) {
                    double bmi = Utils.calculateBMI(actualFloatingHeightValue, actualFloatingWeightValue, "metric");
                    bmiCalculationEt.setText(String.valueOf(bmi));
                }
            }

            String dob = personalInfo.getBirthDate();
            // The server date is converted to the medium format that the picker and saveChanges
            // parse; the literal "null" clears the field.
            if ((dob.length()) > 0 && !dob.equalsIgnoreCase("null")) {
                dateOfBirth.setText(DateUtils.getYYYY_MM_DDToMediumFormat(dob));
            } else {
                dateOfBirth.setText("");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void showMetricHeight(double metricHeight) {
        // The decimal filter goes on before the text so that a centimetre value is not cut by a
        // one-character filter left over from standard mode.
        feetEt.setFilters(new InputFilter[]{Utils.decimalInputFilter});
        feetEt.setText(Utils.localNumberFormat(metricHeight + ""));
    }

    private void saveChanges() {
        HashMap<String, Object> personalProfileData = new HashMap<>();


        try {
            // The unit preferences are stored before the request is built, so they persist
            // whatever the server answers.
            AppSharedPref.setWeightUnit(Objects.requireNonNull(getActivity()), weightUnit);
            AppSharedPref.setUnitMeasurement(ctx, unitMeasurement);

            personalProfileData.put("firstName", firstName.getText().toString());
            personalProfileData.put("lastName", lastName.getText().toString());
            personalProfileData.put("sex", sex);
            personalProfileData.put("bmi", bmiCalculationEt.getText().toString());

            personalProfileData.put("languages", new ArrayList<>(selectedLangauageMap.values()));
            personalProfileData.put("ethnicity", new ArrayList<>(selectedEthnicityMap.values()));
            personalProfileData.put("race", new ArrayList<>(selectedRaceMap.values()));


            // The spinners' current selections are sent as they are.
            personalProfileData.put("prefix", prefixSpinner.getSelectedItem());
            personalProfileData.put("maritalStatus", martialStatusSpinner.getSelectedItem());
            // The medium-format date is converted back to the server format; an empty field sends
            // "".
            if ((dateOfBirth.getText() != null) && (dateOfBirth.getText().length() > 0)) {
                personalProfileData.put("birthDate", DateUtils.convertMediumDateTimeToServerFormatWithoutTimeZone(dateOfBirth.getText().toString()));
            } else {
                personalProfileData.put("birthDate", "");
            }

            // Weight goes out in kilograms either way: standard converts the pounds held in
            // actualFloatingWeightValue, and metric sends that value unchanged. An empty field for
            // the current unit sends "".
            if (unitMeasurement.equals("standard")) {
                if (weightStandardEt.getText().toString().length() > 0) {
                    double weight = Utils.convertToKg(actualFloatingWeightValue);
                    personalProfileData.put("weight", weight);
                } else {
                    personalProfileData.put("weight", "");
                }
            } else {
                if (weightMetricEt.getText().toString().length() > 0) {
                    personalProfileData.put("weight", actualFloatingWeightValue);
                } else {
                    personalProfileData.put("weight", "");
                }
            }

            personalProfileData.put("unitPreference", unitMeasurement);
            personalProfileData.put("nickname", screenName.getText().toString());

            // Standard height is built from the feet text plus the unrounded inch value and
            // converted to centimetres; metric sends the centimetre value as a string.
            if (unitMeasurement.equals("standard")) {
                double height = Utils.convertFeetandInchesToCentimeter(feetEt.getText().toString(), actualFloatingInchValue + "");
                personalProfileData.put("height", height);
            } else {
                personalProfileData.put("height", actualFloatingHeightValue + "");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        String userProfileRoute = getResources().getString(R.string.mp_personal_v2_put_route);
        String sessionToken = UserPreference.getUserData(context).getSessionToken();
        MyProfileWebService.destroy();
        // The progress bar shown here is hidden by saveCallback.
        showProgressBar();
        MyProfileWebService.getInstance(getActivity()).putData(false, saveCallback, sessionToken, getActivity(), userProfileRoute, personalProfileData);
    }

    private final WebServiceV2.WebServiceCallback saveCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject response) {
            try {
                if (isAdded()) {
                    hideProgressBar();
                    if (response.getInt("success") == 1) {
                        Utils.showCustomToast(getActivity(), Objects.requireNonNull(getActivity()).getResources().getString(R.string.mp_dialog_title), getActivity().getResources().getString(R.string.record_saved));
                        UserModel userData = UserPreference.getUserData(getActivity());

                        if (!firstName.getText().toString().isEmpty()) {
                            userData.setFirstName(firstName.getText().toString());
                        }

                        if (!lastName.getText().toString().isEmpty()) {
                            userData.setLastName(lastName.getText().toString());
                        }
                        if (sex != null) {
                            userData.setGender(sex);
                            userData.setSex(sex);
                        }

                        if (!firstName.getText().toString().isEmpty() && !lastName.getText().toString().isEmpty()) {
                            userData.setFullName(firstName.getText().toString() + " " + lastName.getText().toString());
                        }
                        UserPreference.setUserData(getActivity(), userData);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    @Override
    public void onResume() {
        // Sets the header title every time the fragment resumes; ctx comes from setId during
        // onCreateView.
        super.onResume();
        setHeaderName(
                getString(R.string.personal_information),
                ctx,
                true
        );
    }

    /**
     * The standard limit is WEIGHT_METRIC_MAX_VALUE run through Utils.convertToLb, not
     * WEIGHT_STANDRD_MAX_VALUE; the metric limit is 999.9. The weight must be above 0 and at most
     * the limit, so a weight of 0 shows a toast with the limit, returns false, and nothing is
     * saved.
     */
    private boolean isValidWeightValue(double weightValue) {
        boolean isValid;
        double maxWeight;
        if (unitMeasurement.equals("standard")) {
            maxWeight = Utils.convertToLb(WEIGHT_METRIC_MAX_VALUE);
        } else {
            maxWeight = WEIGHT_METRIC_MAX_VALUE;
        }
        if (weightValue > 0 && weightValue <= maxWeight)
            isValid = true;
        else {
            Toast.makeText(ctx, ctx.getResources().getString(R.string.str_please_enter_values_greter_thn_) + " " + maxWeight, Toast.LENGTH_SHORT).show();
            isValid = false;
        }
        return isValid;
    }

    /**
     * A number typed in the device's format as a value (Utils gives it as the server's text); 0
     * when it is not a number.
     */
    private static double serverNumber(String value) {
        String number = Utils.convertLocaleStringToServerNumber(value);
        // Only an empty converted string gives 0; any other text goes to Double.parseDouble, which
        // throws NumberFormatException when it is not a number.
        return number.isEmpty() ? 0 : Double.parseDouble(number);
    }
}
