/*
 * Static helpers for the care plan screens; apart from userChoosenTask they keep no state.
 * getExtension sorts attachment URLs by extension, and the span builders wrap a whole string in
 * colour, bold, background or size spans. callNotesActivity works out a comment route from a
 * node's place in the Base tree, loads notes into the activity's MyPlanNotesViewModel and opens an
 * add-note dialog whose post reloads them. The update* methods switch task views on whether the
 * status equals "complete", ignoring case.
 */
package com.prinevio.ichframework.newcareplan.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.BackgroundColorSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProvider;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.myplans.dialogs.MyPlanAddNoteDialogFragment;
import com.prinevio.ichframework.myplans.viewmodels.MyPlanNotesViewModel;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.prinevio.ichframework.planofcare.model.Base;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utility;

import java.util.List;
import java.util.Locale;

/**
 * Helpers of the care plan screens: attachment kinds, styled text and the task status views.
 */
public class CarePlanUtils {

    /** The last choice made in the add-attachment menu. */
    public static String userChoosenTask;

    /**
     * Request code given to requestPermissions in checkPermission; the activity's permission
     * result callback receives this value.
     */
    public static final int STORAGE_PERMISSION_REQUEST = 123;

    public enum MediaType {
        IMAGE, AUDIO, VIDEO, PDF, CAF, DOC, PPT, XLS, OTHER
    }

    /**
     * The kind of file a URL points to, by its extension (query and fragment ignored); OTHER when
     * unknown.
     */
    public static MediaType getExtension(String url) {
        if (url == null)
            return MediaType.OTHER;
        // Splitting at the first ? or # drops query and fragment: "files/scan.PDF?v=2#p3" becomes
        // "files/scan.PDF". Index 0 exists even for an empty string.
        String path = url.split("[?#]")[0];
        int dot = path.lastIndexOf('.');
        // A dot before the last slash belongs to a folder name, not the file: "dir.v1/readme"
        // gives OTHER, as does a name with no dot.
        if (dot < 0 || dot < path.lastIndexOf('/'))
            return MediaType.OTHER;
        // Locale.US keeps lowercasing the same in every locale (in Turkish, "I" would not become
        // "i"); "PDF" becomes "pdf" and maps to PDF.
        String extension = path.substring(dot + 1).toLowerCase(Locale.US);
        switch (extension) {
            case "jpg": case "jpeg": case "png": case "gif": case "bmp": case "webp": case "heic":
                return MediaType.IMAGE;
            case "mp3": case "wav": case "m4a": case "aac": case "ogg": case "amr":
                return MediaType.AUDIO;
            case "mp4": case "mov": case "3gp": case "mkv": case "avi": case "webm": case "m4v":
                return MediaType.VIDEO;
            case "pdf":
                return MediaType.PDF;
            case "caf":
                return MediaType.CAF;
            case "doc": case "docx": case "txt": case "rtf":
                return MediaType.DOC;
            case "ppt": case "pptx":
                return MediaType.PPT;
            case "xls": case "xlsx": case "csv":
                return MediaType.XLS;
            default:
                return MediaType.OTHER;
        }
    }

    public static Drawable getDrawables(int drawableResId, Context context) {
        return ContextCompat.getDrawable(context, drawableResId);
    }

    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /**
     * Whether files may be read; asks for the permission (from an activity) when not.
     */
    public static boolean checkPermission(Context context) {
        if (ContextCompat.checkSelfPermission(context, Manifest.permission.READ_EXTERNAL_STORAGE)
                == android.content.pm.PackageManager.PERMISSION_GRANTED)
            return true;
        // Only an Activity can show the prompt. The user's answer arrives later through that
        // activity's callback, so this call returns false even if the user then grants access.
        if (context instanceof Activity)
            ActivityCompat.requestPermissions((Activity) context,
                    new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, STORAGE_PERMISSION_REQUEST);
        return false;
    }

    /**
     * Null text becomes an empty span instead of throwing. color is a resolved colour int such as
     * getColor returns, not a resource id.
     */
    public static CharSequence getChangedColorOfText(String text, int color) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    public static CharSequence getBoldText(String text, int color, Context context) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new ForegroundColorSpan(color), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new StyleSpan(Typeface.BOLD), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The text as a chip: its colour on a background colour, padded with a space each side.
     */
    public static CharSequence setBackgroundAndForgroundColor(String text, int foreground, int background, Context context) {
        // The padding spaces are inside both spans, so the background extends one space past the
        // text on each side; the span length is the text length + 2.
        SpannableString span = new SpannableString(" " + (text == null ? "" : text) + " ");
        span.setSpan(new ForegroundColorSpan(foreground), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        span.setSpan(new BackgroundColorSpan(background), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * AbsoluteSizeSpan is built without the dip flag, so sizePx is taken in raw pixels.
     */
    public static CharSequence increaseTextSize(int sizePx, String text) {
        SpannableString span = new SpannableString(text == null ? "" : text);
        span.setSpan(new AbsoluteSizeSpan(sizePx), 0, span.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return span;
    }

    /**
     * The notes of a plan-of-care goal or task, with a field to add one: "v2/careplan/{problem}/
     * {goal}[/{task}]/comment", read from the node's place in the tree.
     */
    public static void callNotesActivity(Base base, Activity activity) {
        // Needs a node with a parent (a goal under a problem, or a task under a goal) and a
        // FragmentActivity to host the ViewModel and dialog; otherwise nothing happens.
        if (base == null || !base.hasParent() || !(activity instanceof FragmentActivity)) {
            return;
        }
        FragmentActivity host = (FragmentActivity) activity;
        // If base's parent also has a parent, base is a task and its parent is the goal; otherwise
        // base is the goal. Task T under goal G under problem P gives "v2/careplan/P/G/T/comment";
        // goal G under P gives "v2/careplan/P/G/comment".
        Base goal = base.getParent().hasParent() ? base.getParent() : base;
        String route = "v2/careplan/" + goal.getParent().get_id() + "/" + goal.get_id()
                + (goal == base ? "" : "/" + base.get_id()) + "/comment";
        // Scoped to the activity, so repeated calls from the same screen get the same ViewModel
        // and its notes data.
        MyPlanNotesViewModel viewModel = new ViewModelProvider(host).get(MyPlanNotesViewModel.class);
        loadNotes(host, viewModel, route);
        MyPlanAddNoteDialogFragment.newInstance(base.getTitleNode(), text -> {
            // If postNote returns null, nothing is observed and the list is not reloaded.
            LiveData<ApiResponse<ResponseWrapper<PlanOfCareCommentModel>>> posted = viewModel.postNote(route, text);
            if (posted != null) {
                // The response is not inspected, so a failed post still reloads the notes and
                // sends the broadcast.
                posted.observe(host, response -> {
                    loadNotes(host, viewModel, route);
                    Utility.sendMyPlanBroadcast(host);
                });
            }
        }).show(host.getSupportFragmentManager(), "careplanNotes");
    }

    /**
     * Puts the body's message list into getNotesData. A null LiveData skips the load; a failed or
     * bodiless response sets null.
     */
    private static void loadNotes(FragmentActivity host, MyPlanNotesViewModel viewModel, String route) {
        LiveData<ApiResponse<ResponseWrapper<List<PlanOfCareCommentModel>>>> notes = viewModel.getNotes(route);
        if (notes != null) {
            notes.observe(host, response -> viewModel.getNotesData().setValue(
                    response != null && response.isSuccessful() && response.getBody() != null ? response.getBody().getMessage() : null));
        }
    }

    /**
     * The literal is the receiver, so a null status counts as open, as does any status other than
     * "complete".
     */
    private static boolean isComplete(String status) {
        return "complete".equalsIgnoreCase(status);
    }

    /**
     * An open task offers "Mark as completed", a completed one "Reopen".
     */
    public static void updateTaskButtonStatus(Context context, TextView button, String status) {
        button.setText(context.getString(isComplete(status) ? R.string.reopen : R.string.mark_as_completed));
    }

    /**
     * A completed task's name is struck through.
     */
    public static void updateTaskViewStatus(Context context, TextView taskName, String status) {
        // Only the strike-through bit changes, and the other paint flags are kept, so repeating
        // the call with the same status leaves the view unchanged.
        if (isComplete(status))
            taskName.setPaintFlags(taskName.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        else
            taskName.setPaintFlags(taskName.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
    }

    /**
     * "Completed: Jan 05, 2024" for a completed task with a date; hidden otherwise.
     */
    public static void updateCompletedDate(Context context, TextView view, String status, String completeDate) {
        // Needs both a "complete" status and a non-empty date; a completed task without a date
        // hides the line.
        if (isComplete(status) && completeDate != null && !completeDate.isEmpty()) {
            // completed_on takes one argument: the date as reformatted by
            // DateUtils.getMediumDateFormat.
            view.setText(context.getString(R.string.completed_on, DateUtils.getMediumDateFormat(completeDate)));
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }
}
