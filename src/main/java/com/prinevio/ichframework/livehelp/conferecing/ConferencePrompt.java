/*
 * Shows an AlertDialog built from string resource ids: the title and message joined on two lines,
 * then a list of the three button labels.
 */
package com.prinevio.ichframework.livehelp.conferecing;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

/**
 * A titled prompt with three choices (top, centre, bottom).
 */
public class ConferencePrompt {

    public interface ConferencePromptButtonsClickListener {
        void onTopButtonClicked();

        void onCenterButtonClicked();

        void onBottomButtonClicked();
    }

    public static void showPrompt(Context context, int title, int message, int top, int center, int bottom,
                                  final ConferencePromptButtonsClickListener listener) {
        final CharSequence[] items = {context.getString(top), context.getString(center), context.getString(bottom)};
        new AlertDialog.Builder(context)
                .setTitle(context.getString(title) + "\n" + context.getString(message))
                .setItems(items, (dialog, which) -> {
                    dialog.dismiss();
                    // With a null listener a choice only closes the dialog; otherwise which is the
                    // list index: 0 is top, 1 is centre, and any other value is bottom. The dialog
                    // can't be cancelled, so only a choice closes it.
                    if (listener == null) return;
                    if (which == 0) listener.onTopButtonClicked();
                    else if (which == 1) listener.onCenterButtonClicked();
                    else listener.onBottomButtonClicked();
                })
                .setCancelable(false)
                .show();
    }
}
