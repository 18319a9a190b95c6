package com.prinevio.ichframework.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.font.CustomTypeFace;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;

import java.lang.reflect.Field;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Static helpers shared by every module: device and network checks, validation, unit
 * conversions, number formatting, images, toasts and dialogs, and the module broadcasts (sent
 * as Utility sends them).
 */
public class Utils {
    private static final String TAG = "Utils";

    /** Profile picture chosen for upload (multipart mediaType "picture_user" / "patientImage"). */
    public static Bitmap userBitmap;
    /** Picture chosen for upload (multipart mediaType "picture"). */
    public static Bitmap mediaBitmap;
    /** File chosen for upload (multipart "file" and other media types). */
    public static String mediaUploadFilePath;
    /** Content Uri chosen for upload when no file path is known. */
    public static Uri UPLOAD_URI;
    /** Folder that downloaded documents are saved in. */
    public static final String FILE_PATH = Environment.getExternalStorageDirectory() + "/Download/ICH";

    public static final double KG_TO_LB = 2.20462;
    private static final double GLUCOSE_MG_PER_MMOL = 18.0;
    private static final double CM_PER_INCH = 2.54;

    public static final String[] stateArr = {"Alabama", "Alaska", "Arizona", "Arkansas", "California",
            "Colorado", "Connecticut", "Delaware", "District of Columbia", "Florida", "Georgia", "Hawaii",
            "Idaho", "Illinois", "Indiana", "Iowa", "Kansas", "Kentucky", "Louisiana", "Maine", "Maryland",
            "Massachusetts", "Michigan", "Minnesota", "Mississippi", "Missouri", "Montana", "Nebraska",
            "Nevada", "New Hampshire", "New Jersey", "New Mexico", "New York", "North Carolina",
            "North Dakota", "Ohio", "Oklahoma", "Oregon", "Pennsylvania", "Rhode Island", "South Carolina",
            "South Dakota", "Tennessee", "Texas", "Utah", "Vermont", "Virginia", "Washington",
            "West Virginia", "Wisconsin", "Wyoming"};

    /**
     * Up to 3 digits before and 2 after the decimal separator.
     */
    public static final InputFilter decimalInputFilter = new DecimalDigitsInputFilter(3, 2);

    /**
     * Whole numbers of up to 3 digits.
     */
    public static final InputFilter numberInputFilter = new DecimalDigitsInputFilter(3, 0);

    public interface DialogButtonClickListener {
        void onPositiveButtonClick();

        void onNegativeButtonClick();
    }

    // ---------------------------------------------------------------- session and device

    /**
     * Signed in while a session token is stored.
     */
    public static boolean isLogedIn(Context context) {
        if (context == null)
            return false;
        String token = UserPreference.getSessionToken(context);
        return token != null && !token.trim().isEmpty();
    }

    /**
     * The SafePass build (AppSharedPref.isSafepassApp).
     */
    public static boolean isSafePassApp(Context context) {
        return AppSharedPref.isSafepassApp(context);
    }

    /**
     * Contact tracing (the SafePass location updates of safepass.LocationHelper) runs in the
     * SafePass build only.
     */
    public static boolean isContactracing(Context context) {
        return AppSharedPref.isSafepassApp(context);
    }

    public static boolean isOnline(Context context) {
        if (context == null)
            return false;
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null)
            return false;
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Screens of 600dp and wider get the tablet layouts.
     */
    public static boolean isTablet(Context context) {
        if (context == null)
            return false;
        Configuration configuration = context.getResources().getConfiguration();
        return configuration.smallestScreenWidthDp >= 600;
    }

    public static boolean hasPermissions(Context context, String... permissions) {
        if (context == null || permissions == null)
            return true;
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED)
                return false;
        }
        return true;
    }

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getVersionName() " + e.getMessage());
            return "";
        }
    }

    /**
     * The device's first IPv4 address that is not the loopback one, or null.
     */
    public static String getLocalIpAddress() {
        try {
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address)
                        return address.getHostAddress();
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "getLocalIpAddress() " + e.getMessage());
        }
        return null;
    }

    /**
     * True when Google Play services can be used; otherwise the resolution dialog is shown where
     * there is one.
     */
    public static boolean isServicesOK(Activity activity, int requestCode) {
        GoogleApiAvailability availability = GoogleApiAvailability.getInstance();
        int status = availability.isGooglePlayServicesAvailable(activity);
        if (status == ConnectionResult.SUCCESS)
            return true;
        if (availability.isUserResolvableError(status)) {
            android.app.Dialog dialog = availability.getErrorDialog(activity, status, requestCode);
            if (dialog != null)
                dialog.show();
        }
        return false;
    }

    /**
     * Offers the location settings when GPS is off.
     */
    public static void checkGPSSettings(final Context context) {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null || manager.isProviderEnabled(LocationManager.GPS_PROVIDER))
            return;
        new AlertDialog.Builder(context)
                .setMessage(context.getString(R.string.gps_disabled_msg))
                .setPositiveButton(context.getString(R.string.settings), (dialog, which) ->
                        context.startActivity(new Intent(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS)))
                .setNegativeButton(context.getString(R.string.cancel), (dialog, which) -> dialog.dismiss())
                .show();
    }

    public static void hideKeypad(Context context) {
        if (!(context instanceof Activity))
            return;
        View view = ((Activity) context).getCurrentFocus();
        if (view == null)
            view = ((Activity) context).getWindow().getDecorView();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null)
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    // ---------------------------------------------------------------- validation

    public static boolean isEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /**
     * A usable value: not empty and not the text "null".
     */
    public static boolean checkString(String value) {
        return !isEmpty(value) && !value.trim().equalsIgnoreCase("null");
    }

    public static boolean isValidEmail(String email) {
        return !isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email.trim()).matches();
    }

    /**
     * Ten digits, whatever formatting characters stand between them.
     */
    public static boolean isValidPhoneNo(String phone) {
        return !isEmpty(phone) && getValidMobileNo(phone).length() == 10
                && phone.trim().matches("[0-9()\\-+. ]+");
    }

    /**
     * Checks the number typed in the field and tells the user when it is not a phone number.
     */
    public static boolean isValidPhoneNo(Context context, EditText editText) {
        String text = editText.getText().toString();
        if (isValidPhoneNo(text))
            return true;
        editText.setError(context.getString(R.string.invalid_phone_number));
        Toast.makeText(context, context.getString(R.string.invalid_phone_number), Toast.LENGTH_SHORT).show();
        return false;
    }

    public static boolean isValidMobileNo(String phone) {
        return isValidPhoneNo(phone);
    }

    /**
     * The digits of a typed phone number.
     */
    public static String getValidMobileNo(String phone) {
        return phone == null ? "" : phone.replaceAll("[^0-9]", "");
    }

    /**
     * Between Constants.MIN_PASSWORD_LENGTH and MAX_PASSWORD_LENGTH characters.
     */
    public static boolean isPasswordValid(String password) {
        return password != null && password.length() >= Constants.MIN_PASSWORD_LENGTH
                && password.length() <= Constants.MAX_PASSWORD_LENGTH;
    }

    /**
     * An http(s) URL with a host.
     */
    public static boolean isValidUrl(String url) {
        return url != null && (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url))
                && !TextUtils.isEmpty(Uri.parse(url).getHost());
    }

    /**
     * Adds https:// to an address typed without a scheme.
     */
    public static String getValidUrl(String url) {
        if (url == null)
            return "";
        String trimmed = url.trim();
        if (trimmed.startsWith("http://") || trimmed.startsWith("https://"))
            return trimmed;
        return "https://" + trimmed;
    }

    // ---------------------------------------------------------------- phone numbers

    public static void setPhoneNumberFormatter(EditText editText) {
        editText.addTextChangedListener(new PhoneNumberFormattingTextWatcher("US"));
    }

    public static String phoneUnFormatter(EditText editText) {
        return getValidMobileNo(editText.getText().toString());
    }

    /**
     * "(555) 123-4567" for ten digits; other input is returned unchanged.
     */
    public static String phoneFormatter(String phone) {
        String digits = getValidMobileNo(phone);
        if (digits.length() != 10)
            return phone == null ? "" : phone;
        return "(" + digits.substring(0, 3) + ") " + digits.substring(3, 6) + "-" + digits.substring(6);
    }

    // ---------------------------------------------------------------- numbers and units

    private static double round(double value, int places) {
        if (Double.isNaN(value) || Double.isInfinite(value))
            return value;
        return BigDecimal.valueOf(value).setScale(places, RoundingMode.HALF_UP).doubleValue();
    }

    /**
     * Rounded to one decimal place: 72.46 gives 72.5.
     */
    public static double convertToSingleFraction(double value) {
        return round(value, 1);
    }

    public static double convertKgtoLB(double kg) {
        return round(kg * KG_TO_LB, 1);
    }

    public static double convertLBtoKG(double lb) {
        return round(lb / KG_TO_LB, 1);
    }

    public static Double convertToLb(double kg) {
        return round(kg * KG_TO_LB, 1);
    }

    public static Double convertToKg(double lb) {
        return round(lb / KG_TO_LB, 1);
    }

    public static double convertCelicusToFahrenheit(double celsius) {
        return round(celsius * 9 / 5 + 32, 1);
    }

    public static double convertFahrenheitToCelicus(double fahrenheit) {
        return round((fahrenheit - 32) * 5 / 9, 1);
    }

    /**
     * Blood glucose: mg/dL to mmol/L.
     */
    public static double convertMiliGramToMiliMoles(double mgdl) {
        return round(mgdl / GLUCOSE_MG_PER_MMOL, 1);
    }

    public static double convertMilliMolesToMiliGram(double mmol) {
        return round(mmol * GLUCOSE_MG_PER_MMOL, 1);
    }

    /**
     * Feet and inches as typed (either may be empty) to centimetres.
     */
    public static double convertFeetandInchesToCentimeter(String feet, String inches) {
        double ft = parseOrZero(feet);
        double in = parseOrZero(inches);
        return round((ft * 12 + in) * CM_PER_INCH, 1);
    }

    /**
     * Centimetres to "feet, inches", e.g. 170 gives "5, 6.9".
     */
    public static String convertCentimeterToHeight(double centimeters) {
        double totalInches = centimeters / CM_PER_INCH;
        int feet = (int) (totalInches / 12);
        double inches = round(totalInches - feet * 12, 1);
        if (inches >= 12) {
            feet++;
            inches = 0;
        }
        return feet + ", " + removeTrailingZero(String.valueOf(inches));
    }

    /**
     * Body mass index. "metric" takes centimetres and kilograms, "standard" inches and pounds.
     */
    public static double calculateBMI(double height, double weight, String unit) {
        if (height <= 0)
            return 0;
        double bmi;
        if (Constants.UNIT_MEASUREMENT_STANDARD.equalsIgnoreCase(unit))
            bmi = 703 * weight / (height * height);
        else {
            double meters = height / 100;
            bmi = weight / (meters * meters);
        }
        return round(bmi, 1);
    }

    private static double parseOrZero(String value) {
        try {
            return isEmpty(value) ? 0 : Double.parseDouble(value.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * "5.0" gives "5", "5.50" gives "5.5"; text that is not a number is returned unchanged.
     */
    public static String removeTrailingZero(String value) {
        if (value == null || !value.contains(".") || !value.trim().matches("-?[0-9]*\\.[0-9]+"))
            return value;
        String result = value.trim().replaceAll("0+$", "");
        if (result.endsWith("."))
            result = result.substring(0, result.length() - 1);
        return result;
    }

    /**
     * Drops a fraction that is zero ("98.0" gives "98") and keeps any other.
     */
    public static String removeZeroFractionValue(String value) {
        if (value == null)
            return null;
        return value.trim().matches("-?[0-9]+\\.0+") ? value.trim().substring(0, value.trim().indexOf('.')) : value;
    }

    public static DecimalFormat getDecimalFormat() {
        return new DecimalFormat("0.0", DecimalFormatSymbols.getInstance(Locale.US));
    }

    /**
     * The name of the Build.VERSION_CODES constant whose value equals SDK_INT, or "" when none
     * does. Where several match, the last one is taken.
     */
    public static String getVersionCodeName() {
        String codeName = "";
        for (Field field : Build.VERSION_CODES.class.getFields()) {
            try {
                if (field.getType() == int.class && field.getInt(null) == Build.VERSION.SDK_INT) {
                    codeName = field.getName();
                }
            } catch (IllegalAccessException ignored) {
            }
        }
        return codeName;
    }

    /**
     * The decimal separator of the device's language, quoted for use in a regular expression.
     */
    public static String getDecimalSeparater() {
        char separator = DecimalFormatSymbols.getInstance().getDecimalSeparator();
        return Pattern.quote(String.valueOf(separator));
    }

    /**
     * A number as the server writes it ("72.5") in the device's format ("72,5" in German).
     * Text that is not a number is returned unchanged.
     */
    public static String localNumberFormat(String value) {
        if (isEmpty(value))
            return value;
        try {
            double number = Double.parseDouble(value.trim());
            NumberFormat format = NumberFormat.getInstance();
            format.setGroupingUsed(false);
            format.setMaximumFractionDigits(2);
            return format.format(number);
        } catch (NumberFormatException e) {
            return value;
        }
    }

    /**
     * A number typed in the device's format back in the server's form; "" when it is not a
     * number.
     */
    public static String convertLocaleStringToServerNumber(String value) {
        if (isEmpty(value))
            return "";
        try {
            Number number = NumberFormat.getInstance().parse(value.trim().replace('.', DecimalFormatSymbols.getInstance().getDecimalSeparator()));
            return removeTrailingZero(BigDecimal.valueOf(number.doubleValue()).toPlainString());
        } catch (ParseException e) {
            try {
                return removeTrailingZero(BigDecimal.valueOf(Double.parseDouble(value.trim())).toPlainString());
            } catch (NumberFormatException ex) {
                return "";
            }
        }
    }

    /**
     * Input filter of a vital's value field: blood pressure and pulse take whole numbers, the
     * others one decimal place.
     */
    public static InputFilter getInputFilter(Context context, String vital) {
        if (vital != null) {
            String key = vital.toLowerCase(Locale.US);
            if (key.contains("pressure") || key.contains("pulse") || key.contains("heart") || key.contains("oxygen"))
                return new DecimalDigitsInputFilter(3, 0);
        }
        return new DecimalDigitsInputFilter(4, 1);
    }

    public static int dpToPx(float dp) {
        return Math.round(dp * android.content.res.Resources.getSystem().getDisplayMetrics().density);
    }

    public static float convertDpToPixel(float dp, Context context) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, context.getResources().getDisplayMetrics());
    }

    // ---------------------------------------------------------------- dates

    /**
     * Today as yyyy-MM-dd.
     */
    public static String getTodayDate() {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(new Date());
    }

    /**
     * date read with one format and written with another; null when it cannot be read.
     */
    public static String ConvertDateFomat(String date, SimpleDateFormat from, SimpleDateFormat to) {
        try {
            return to.format(from.parse(date));
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "ConvertDateFomat() " + e.getMessage());
            return null;
        }
    }

    /**
     * Age in whole years of a yyyy-MM-dd (or server format) birth date; "0" when unknown.
     */
    public static String getAge(String birthDate) {
        if (isEmpty(birthDate))
            return "0";
        try {
            Date dob = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(birthDate.length() >= 10 ? birthDate.substring(0, 10) : birthDate);
            Calendar birth = Calendar.getInstance();
            birth.setTime(dob);
            Calendar today = Calendar.getInstance();
            int age = today.get(Calendar.YEAR) - birth.get(Calendar.YEAR);
            if (today.get(Calendar.MONTH) < birth.get(Calendar.MONTH)
                    || (today.get(Calendar.MONTH) == birth.get(Calendar.MONTH)
                    && today.get(Calendar.DAY_OF_MONTH) < birth.get(Calendar.DAY_OF_MONTH)))
                age--;
            return String.valueOf(Math.max(age, 0));
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Good morning / afternoon / evening by the hour of the day.
     */
    public static String getGreetingMsg(Context context) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        if (hour < 12)
            return context.getString(R.string.good_morning);
        if (hour < 17)
            return context.getString(R.string.good_afternoon);
        return context.getString(R.string.good_evening);
    }

    // ---------------------------------------------------------------- colours, drawables, images

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    public static Drawable getDrawables(int drawableResId, Context context) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    /**
     * The toolbar's up arrow, in white.
     */
    public static Drawable getWhiteUpArrow(Context context) {
        Drawable upArrow = ContextCompat.getDrawable(context, R.drawable.abc_ic_ab_back_material);
        if (upArrow != null) {
            upArrow = upArrow.mutate();
            upArrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
        }
        return upArrow;
    }

    /**
     * Tints the picture with a colour such as "#FF0000"; an unreadable colour leaves it as it is.
     */
    public static void changeImageColor(String color, ImageView imageView) {
        try {
            imageView.setColorFilter(Color.parseColor(color.trim()), PorterDuff.Mode.SRC_ATOP);
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "changeImageColor() " + e.getMessage());
        }
    }

    /**
     * The menu item's title in the app font and the given colour.
     */
    public static void applyFontToMenuItem(Context context, MenuItem item, int color) {
        if (item == null || item.getTitle() == null)
            return;
        SpannableString title = new SpannableString(item.getTitle());
        Typeface typeface = CustomTypeFace.getInstance(context).medium;
        title.setSpan(new CustomTypeFaceSpan("", typeface, color), 0, title.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
        item.setTitle(title);
    }

    public static void setDefaultProfilePic(Context context, ImageView imageView) {
        imageView.setImageResource(R.drawable.default_profile_pic);
    }

    /**
     * Loads a picture, showing the default profile picture until (or unless) it arrives.
     */
    public static void setImage(ImageView imageView, String url) {
        if (isEmpty(url)) {
            imageView.setImageResource(R.drawable.default_profile_pic);
            return;
        }
        Picasso.get().load(url).placeholder(R.drawable.default_profile_pic).error(R.drawable.default_profile_pic).into(imageView);
    }

    public static void setImageWithoutDefault(ImageView imageView, String url) {
        if (isEmpty(url))
            return;
        Picasso.get().load(url).into(imageView);
    }

    /**
     * Loads an attached picture while the progress bar shows.
     */
    public static void loadAttachment(Context context, ImageView imageView, String url, final ProgressBar progressBar) {
        if (progressBar != null)
            progressBar.setVisibility(View.VISIBLE);
        if (isEmpty(url)) {
            if (progressBar != null)
                progressBar.setVisibility(View.GONE);
            return;
        }
        Picasso.get().load(url).error(R.drawable.ic_doc).into(imageView, new Callback() {
            @Override
            public void onSuccess() {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }

            @Override
            public void onError(Exception e) {
                if (progressBar != null)
                    progressBar.setVisibility(View.GONE);
            }
        });
    }

    /**
     * Shows a badge count; an empty or zero count hides the badge.
     */
    public static void updateBdgeCountView(TextView badgeView, String badgeCount) {
        if (badgeView == null)
            return;
        if (isEmpty(badgeCount) || badgeCount.trim().equals("0")) {
            badgeView.setVisibility(View.GONE);
        } else {
            badgeView.setText(badgeCount.trim());
            badgeView.setVisibility(View.VISIBLE);
        }
    }

    // ---------------------------------------------------------------- modules

    private static final int[] MODULE_TAGS = {101, 100, 104, 102, 105, 126, 111, 113, 112, 122, 120, 124, 99, 107, 106};
    private static final String[] MODULE_KEYS = {"healthcheck", "vitals", "education", "mymedication", "calendar",
            "profile", "medicaldiary", "inbox", "nutrition", "community", "diary", "video", "carePlan", "support", "settings"};

    private static Modules getModule(Context context, int tag) {
        UserModel user = UserPreference.getUserData(context);
        if (user == null || user.getModulesHashMap() == null)
            return null;
        for (int i = 0; i < MODULE_TAGS.length; i++) {
            if (MODULE_TAGS[i] == tag)
                return user.getModulesHashMap().get(MODULE_KEYS[i]);
        }
        return null;
    }

    /**
     * The info icon of a module shows only when the module has info text.
     */
    public static void setIsShowModuleInfo(Context context, int tag, View infoView) {
        Modules module = getModule(context, tag);
        boolean show = module != null && !isEmpty(module.getInfo());
        infoView.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public static void showModuleInfo(Activity activity, View anchor, Modules module) {
        if (activity == null || module == null)
            return;
        new CustomizeAlertDialog(activity, (CustomizeAlertDialog.OnDialogClickListener) null)
                .setTitle(module.getTitle())
                .setSubTitle(module.getInfo())
                .setCloseIcon()
                .showDialog();
    }

    /**
     * True when the module must not open: a caregiver viewing a patient may not use the
     * patient's health tracker.
     */
    public static boolean isBlockedInCaretakerMode(int tag, Context context) {
        UserModel user = UserPreference.getUserData(context);
        return user != null && user.isViewingPatient() && tag == BaseNavigationAdapter.TAG_HEALTH_TRACKER;
    }

    // ---------------------------------------------------------------- messages

    public static void showToastMsg(Context context, String message) {
        if (context != null)
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void showToastMsg(Context context, int messageId) {
        if (context != null)
            Toast.makeText(context, messageId, Toast.LENGTH_SHORT).show();
    }

    /**
     * A toast with a title line and a message line.
     */
    public static void showCustomToast(Context context, String title, String message) {
        if (context == null)
            return;
        String text = isEmpty(title) ? message : title + "\n" + message;
        Toast.makeText(context, text, Toast.LENGTH_LONG).show();
    }

    public static void showGuidedAlertMsg(Context context, String message) {
        showCustomDialog(context, "", message);
    }

    public static void showNetworkErrorMsg(Context context) {
        if (context != null)
            Toast.makeText(context, context.getString(R.string.network_error_msg), Toast.LENGTH_LONG).show();
    }

    /**
     * A dialog with a title, a message and an OK button.
     */
    public static void showCustomDialog(Context context, String title, String message) {
        if (context == null)
            return;
        final CustomizeAlertDialog dialog = new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }
        });
        dialog.setTitle(title).setSubTitle(message).setPositiveButton(context.getString(R.string.ok)).showDialog();
    }

    /**
     * The same dialog; closing it also tells the handler, e.g. so the screen can finish.
     */
    public static void showCustomDialog(Context context, String title, String message, final OnClickHandler handler) {
        if (context == null)
            return;
        CustomizeAlertDialog.OnDialogClickListener listener = new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                if (handler != null)
                    handler.handleOnClick();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                onDialogPositiveButtonClick(dialog);
            }
        };
        new CustomizeAlertDialog(context, listener).setTitle(title).setSubTitle(message)
                .setPositiveButton(context.getString(R.string.ok)).showDialog();
    }

    /**
     * A yes/no question; the listener hears which button was pressed.
     */
    public static void showPrompt(Context context, String title, String message, String positive, String negative,
                                  final DialogButtonClickListener listener) {
        if (context == null)
            return;
        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                if (listener != null)
                    listener.onPositiveButtonClick();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                if (listener != null)
                    listener.onNegativeButtonClick();
            }
        }).setTitle(title).setSubTitle(message).setPositiveButton(positive).setNegativeButton(negative).showDialog();
    }

    // ---------------------------------------------------------------- broadcasts

    /**
     * Opens a module: the MODULE_LAUNCH_ACTION broadcast with the module id under "module_id",
     * as Utility sends it.
     */
    public static void navigationDrawerActionBroadcast(Context context, int launchModuleId) {
        if (context == null)
            return;
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", launchModuleId);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Opens a module with a value for it (e.g. the patient id for the medical summary), under
     * the extra "data".
     */
    public static void navigationDrawerActionWithDataBroadcast(Context context, int launchModuleId, String data) {
        if (context == null)
            return;
        Intent intent = new Intent("MODULE_LAUNCH_ACTION");
        intent.putExtra("module_id", launchModuleId);
        intent.putExtra("data", data);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Refreshes the dashboard by opening it (module 98).
     */
    public static void updateDashboardBroadcast(Context context) {
        navigationDrawerActionBroadcast(context, BaseNavigationAdapter.TAG_DASHBOARD);
    }

    /**
     * Tablets show a graph beside the list: the graph's name and type go out with the
     * DASHBOARD_NAVIGATION_GRAPH_ACTION broadcast, under the extras a phone passes to
     * GraphListActivity ("graphName", "graphtype").
     */
    public static void navigationGraphBroadcast(Context context, String graphName, String graphType) {
        if (context == null)
            return;
        Intent intent = new Intent("DASHBOARD_NAVIGATION_GRAPH_ACTION");
        intent.putExtra("graphName", graphName);
        intent.putExtra("graphtype", graphType);
        LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
    }

    /**
     * Limits a number field to a count of digits before and after the decimal separator.
     */
    static class DecimalDigitsInputFilter implements InputFilter {
        private final Pattern mPattern;

        DecimalDigitsInputFilter(int digitsBefore, int digitsAfter) {
            String separator = Pattern.quote(String.valueOf(DecimalFormatSymbols.getInstance().getDecimalSeparator()));
            String dot = Pattern.quote(".");
            mPattern = digitsAfter > 0
                    ? Pattern.compile("[0-9]{0," + digitsBefore + "}((" + separator + "|" + dot + ")[0-9]{0," + digitsAfter + "})?")
                    : Pattern.compile("[0-9]{0," + digitsBefore + "}");
        }

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String result = dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                    + dest.subSequence(dend, dest.length());
            Matcher matcher = mPattern.matcher(result);
            return matcher.matches() ? null : dest.subSequence(dstart, dend);
        }
    }
}
