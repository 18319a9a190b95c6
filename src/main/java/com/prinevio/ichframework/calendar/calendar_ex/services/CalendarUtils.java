/*
 * Helpers for the calendar event screens: fetching an event's .ics file, mapping event types to
 * icons, binding list rows, and small formatting and keyboard tasks. The download path runs
 * getDownloadedICSFIle, which observes the view model's downloadICSFile result and passes its
 * message to downloadFiles as the URL for DownloadManager. The broadcast receiver then shows a
 * dialog on the activity that registered it. returnResourceForEventType yields an index into
 * filter_images_selected, which bindView uses for each row's icon. addEventCallbak is another
 * route into downloadFiles, taking a raw JSON reply.
 */
package com.prinevio.ichframework.calendar.calendar_ex.services;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.EventListViewAdapterEx;
import com.prinevio.ichframework.calendar.calendar_ex.adapters.WeekViewEventListViewAdapterEx;
import com.prinevio.ichframework.calendar.calendar_ex.model.DeleteResponseModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.GetEventAppointmentModel;
import com.prinevio.ichframework.calendar.calendar_ex.view.CalendarEventListFragmentEx;
import com.prinevio.ichframework.calendar.calendar_ex.viewmodel.CalendarEventListFragmentExViewModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.adapters.EventListViewAdapterProvider;
import com.prinevio.ichframework.calendar.calendar_ex_provider.adapters.WeekViewEventListViewAdapterProvider;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;

import org.json.JSONObject;

/**
 * Static helpers for the calendar screens. mContext (the application context) and eventTitle are
 * shared statics, and each getDownloadedICSFIle call overwrites them, so a later call changes the
 * title that earlier callbacks use.
 */
public class CalendarUtils {


    /**
     * Set by getDownloadedICSFIle and read by downloadFiles as the notification title of each
     * queued request.
     */
    static String eventTitle = "";
    /**
     * The application context, used by the callbacks. It stays null until getDownloadedICSFIle
     * has run, and those paths need it set.
     */
    static Context mContext;

    /**
     * The success value must be the string "1"; optString also turns a numeric 1 into "1". On
     * success, the message field holds the URL to download. Any other success value shows the
     * network-issue toast, and a null reply shows the network-problem toast.
     */
    static WebServiceV2.WebServiceCallback addEventCallbak = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonObject) {
            if(jsonObject!=null){
                if(jsonObject.optString("success").equals("1")) {
                    String downloadUrl = jsonObject.optString("message");
                    downloadFiles(mContext,downloadUrl);
                }
                else{
                    Toast.makeText(mContext,mContext.getString(R.string.newCal_network_issue),Toast.LENGTH_LONG).show();
                }
            }
            else{
                Toast.makeText(mContext,mContext.getString(R.string.newCal_newtwork_problem),Toast.LENGTH_LONG).show();
            }
        }
    };

    /**
     * Queues the file with the system DownloadManager and returns at once, while the download runs
     * in the background. The notification stays after completion. The file is saved in the public
     * Downloads directory under the name CalendarEvents, and the entry is hidden from the
     * Downloads list. DownloadManager.Request accepts only http and https URIs, so downloadUrl
     * must be one.
     */
    public static void downloadFiles(Context context, String downloadUrl) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        Uri Download_Uri = Uri.parse(downloadUrl);
        DownloadManager.Request request = new DownloadManager.Request(Download_Uri);
        request.setTitle(eventTitle);
        request.setDescription("Downloading");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        request.setVisibleInDownloadsUi(false);
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS,"CalendarEvents");
        downloadManager.enqueue(request);
    }

    /**
     * Stores the application context and title in the shared statics, then requests the event's
     * file by id. When the LiveData emits a non-null model, its message is downloaded as a URL.
     * context must be a LifecycleOwner or the cast throws, and the observer stays registered until
     * that owner is destroyed.
     */
    public static void getDownloadedICSFIle(GetEventAppointmentModel eventModel, Context context, CalendarEventListFragmentExViewModel mViewModel) {
        mContext = context.getApplicationContext();
        eventTitle = eventModel.getTitle();
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("title",eventModel.getTitle());
        jsonObject.addProperty("location",eventModel.getLocation());
        jsonObject.addProperty("type",eventModel.getCalendarType());
        jsonObject.addProperty("notes",eventModel.getNotes());
        jsonObject.addProperty("start",eventModel.getEventStart());
        jsonObject.addProperty("end",eventModel.getEventEnd());
        jsonObject.addProperty("allDay",eventModel.isAllDay());
        jsonObject.addProperty("reminder",eventModel.isReminder());
        mViewModel.downloadICSFile(eventModel.getId()).observe((LifecycleOwner) context, new Observer<DeleteResponseModel>() {
            @Override
            public void onChanged(DeleteResponseModel responseModel) {
                if(responseModel!=null){
                    String downloadUrl = responseModel.getMessage();
                    downloadFiles(mContext,downloadUrl);
                }
            }
        });
    }
    /**
     * Any broadcast this receiver gets shows the download dialog on the receiving context, the
     * activity that registered it.
     */
    public static BroadcastReceiver broadcast = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            showFile(context);
        }
    };

    /**
     * Shows a dialog with the download subtitle and an OK button that dismisses it. The
     * negative-click handler is empty, and the context must be able to host a dialog.
     */
    static void showFile(Context context) {

        new CustomizeAlertDialog(context, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {

            }
        }).setSubTitle(context.getString(R.string.subtitle_download_ics_file))
                .setPositiveButton(context.getString(R.string.ok)).showDialog();

    }

    /**
     * Icons indexed by the result of returnResourceForEventType, with valid indexes 0 to 19.
     * Positions 0 to 15 and 19 match the fixed type names there, and 16 to 18 are reached only
     * through typeLookupList positions. Reordering this array changes which icon each type gets.
     */
    public static final Integer[] filter_images_selected =
            {
                    R.drawable.mycal_clinical_study,
                    R.drawable.mycal_contact_other,
                    R.drawable.mycal_counseling,
                    R.drawable.mycal_scans,
                    R.drawable.mycal_appointment,
                    R.drawable.mycal_educational_active,
                    R.drawable.mycal_exercise,
                    R.drawable.mycal_home_visit,
                    R.drawable.mycal_labwork,
                    R.drawable.mycal_socal_ent_active,
                    R.drawable.mycal_physicaltherapy,
                    R.drawable.mycal_trip_active,
                    R.drawable.mycal_treatregiment,
                    R.drawable.mycal_video,
                    R.drawable.mycal_wellness_active,
                    R.drawable.mycal_misc_active,
                    R.drawable.mycal_medication,
                    R.drawable.mycal_creative_active,
                    R.drawable.mycal_spiritual_active,
                    R.drawable.mycal_chemotherapy_active
            };

    /**
     * Compares case-insensitively against fixed names first. Three spellings of the video type all
     * give 13, and scans shares 3 with diagnosticRadiologyScan. A name with no match falls back to
     * its exact, case-sensitive position in CalendarEventListFragmentEx.typeLookupList, then to
     * 15. For example, "LABS" gives 8, and null skips every fixed name.
     */
    public static int returnResourceForEventType(String eventType) {
        if ("clinicalStudy".equalsIgnoreCase(eventType)) {
            return 0;
        } else if ("contactOther".equalsIgnoreCase(eventType)) {
            return 1;
        } else if ("counseling".equalsIgnoreCase(eventType)) {
            return 2;
        } else if ("diagnosticRadiologyScan".equalsIgnoreCase(eventType)) {
            return 3;
        } else if ("doctorVisit".equalsIgnoreCase(eventType)) {
            return 4;
        } else if ("educationCoaching".equalsIgnoreCase(eventType)) {
            return 5;
        } else if ("exercise".equalsIgnoreCase(eventType)) {
            return 6;
        } else if ("homeVisit".equalsIgnoreCase(eventType)) {
            return 7;
        } else if ("labs".equalsIgnoreCase(eventType)) {
            return 8;
        } else if ("social".equalsIgnoreCase(eventType)) {
            return 9;
        } else if ("therapyRehab".equalsIgnoreCase(eventType)) {
            return 10;
        } else if ("travelAway".equalsIgnoreCase(eventType)) {
            return 11;
        } else if ("treatment".equalsIgnoreCase(eventType)) {
            return 12;
        } else if ("videoVisit".equalsIgnoreCase(eventType)
                || "Video Visit".equalsIgnoreCase(eventType)
                || "Virtual Visit".equalsIgnoreCase(eventType)) {
            return 13;
        } else if ("wellness".equalsIgnoreCase(eventType)) {
            return 14;
        } else if ("miscellaneousOther".equalsIgnoreCase(eventType)) {
            return 15;
        } else if ("chemotherapy".equalsIgnoreCase(eventType)) {
            return 19;
        } else if ("scans".equalsIgnoreCase(eventType)) {
            return 3;
        } else if (CalendarEventListFragmentEx.typeLookupList != null
                && CalendarEventListFragmentEx.typeLookupList.indexOf(eventType) != -1) {
            return CalendarEventListFragmentEx.typeLookupList.indexOf(eventType);
        } else {
            return 15;
        }
    }


    /**
     * Fills one event row for four adapters. byProvider chooses between the two list holders;
     * otherwise the choice is between the two week-view holders. In each pair the Ex holder is the
     * cast fallback, so any other holder type throws ClassCastException. position must be a valid
     * index in mList.
     */
    public static void bindView(RecyclerView.ViewHolder holder, int position,ArrayList<GetEventAppointmentModel> mList,boolean byProvider) {
        TextView txtTitle,txtDateTime,txtTime;
        ImageView img;
        if(byProvider){
            if(holder instanceof  EventListViewAdapterProvider.ViewHolder){
                EventListViewAdapterProvider.ViewHolder holderCalendarByProvider=(EventListViewAdapterProvider.ViewHolder)holder;
                img=holderCalendarByProvider.img;
                txtDateTime=holderCalendarByProvider.txtDateTime;
                txtTitle=holderCalendarByProvider.txtTitle;
                txtTime=holderCalendarByProvider.txtTime;
            }
            else{
                EventListViewAdapterEx.ViewHolder holderCalendarByProvider=(EventListViewAdapterEx.ViewHolder)holder;
                img=holderCalendarByProvider.img;
                txtDateTime=holderCalendarByProvider.txtDateTime;
                txtTitle=holderCalendarByProvider.txtTitle;
                txtTime=holderCalendarByProvider.txtTime;
            }


        }
        else{
            if(holder instanceof  WeekViewEventListViewAdapterProvider.ViewHolder){
                WeekViewEventListViewAdapterProvider.ViewHolder holderCalendarByConsumer=(WeekViewEventListViewAdapterProvider.ViewHolder)holder;
                img=holderCalendarByConsumer.img;
                txtDateTime=holderCalendarByConsumer.txtDateTime;
                txtTitle=holderCalendarByConsumer.txtTitle;
                txtTime=holderCalendarByConsumer.txtTime;
            }
       else{
            WeekViewEventListViewAdapterEx.ViewHolder holderCalendarByConsumer=(WeekViewEventListViewAdapterEx.ViewHolder)holder;
            img=holderCalendarByConsumer.img;
            txtDateTime=holderCalendarByConsumer.txtDateTime;
            txtTitle=holderCalendarByConsumer.txtTitle;
            txtTime=holderCalendarByConsumer.txtTime;
        }

        }
        String time,date,title,eventTime;
        GetEventAppointmentModel eventModel = mList.get(position);
         title = eventModel.getTitle();
        eventTime = eventModel.getEventStart();
            // All-day and timed events get the same date and time strings, both taken from the
            // start value.
            if (eventModel.isAllDay()) {
                date = DateUtils.getMediumDateFormat(eventTime);
                time = DateUtils.getTimeStringFromServerFormat(eventTime);
            } else {
                date = DateUtils.getMediumDateFormat(eventTime);
                time = DateUtils.getTimeStringFromServerFormat(eventTime);
            }
            txtTime.setText(time);
            // The event type index selects the icon from filter_images_selected.
            int calType= CalendarUtils.returnResourceForEventType(eventModel.getCalendarType());
            img.setImageResource(CalendarUtils.filter_images_selected[calType]);
            txtDateTime.setText(date);
            txtTitle.setText(title);

    }

    /**
     * Shrinks and darkens the part after the first comma and darkens the label before it. str must
     * contain a comma, or [1] throws ArrayIndexOutOfBoundsException. Span positions come from str
     * but apply to the view's current text, so the view must already show str. For example, "Week,
     * 12" gives temp " 12" at index 5 with length 3, so characters 5 to 7 get the 0.7 size and
     * color, and characters 0 to 3 get the color.
     */
    public static void setSpannableText(TextView textView,String str){
        String temp = str.split(",")[1];
        int startIndexofYear = str.indexOf(temp, 0);
        int endIndexofYear = temp.length();
        Spannable wordToSpan = new SpannableString(textView.getText());
        wordToSpan.setSpan(new RelativeSizeSpan(0.7f), startIndexofYear, startIndexofYear + endIndexofYear, 0); // set size
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), startIndexofYear, startIndexofYear + endIndexofYear, 0);// set color
        wordToSpan.setSpan(new ForegroundColorSpan(Color.parseColor("#111111")), 0, startIndexofYear - 1, 0);// set color
        textView.setText(wordToSpan, TextView.BufferType.SPANNABLE);
    }


    /**
     * context must be an Activity or the cast throws. With flags 0, the keyboard is hidden however
     * it was shown.
     */
    public static void closeKeyboard(Context context){
        InputMethodManager imm = (InputMethodManager) context. getSystemService(Context.INPUT_METHOD_SERVICE);
        // The root view supplies the window token used to hide the keyboard
        View view = ((Activity)context).getWindow().getDecorView().getRootView();
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Builds yyyy-MM-dd from the Calendar's fields without a formatter. MONTH is zero-based, so 1
     * is added, and single-digit months and days get a leading zero. For example, month field 2
     * and day 5 give "-03-05" after the year. The year is not padded, so years below 1000 print
     * fewer than four digits.
     */
    public static String yyyymmddDateFormat(Calendar date) {
        String monthFinal = "";
        int month = date.get(Calendar.MONTH);
        month = month + 1;
        int day = date.get(Calendar.DAY_OF_MONTH);
        String dayFinal = "";
        if (day == 0 || day == 1 || day == 2 || day == 3 || day == 4 || day == 5 || day == 6 || day == 7 || day == 8 || day == 9) {
            dayFinal = "0" + String.valueOf(day);
        } else {
            dayFinal = "" + String.valueOf(day);
        }
        if (month == 0 || month == 1 || month == 2 || month == 3 || month == 4 || month == 5 || month == 6 || month == 7 || month == 8 || month == 9) {
            monthFinal = "0" + String.valueOf(month);
        } else {
            monthFinal = "" + String.valueOf(month);
        }
        return date.get(Calendar.YEAR) + "-" + monthFinal + "-" + dayFinal;
    }

}
