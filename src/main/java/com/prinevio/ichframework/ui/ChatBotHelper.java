/*
 * Wires a chat button, a close icon and a pop-over container on a given activity. The first tap
 * builds one WebView with JavaScript enabled and loads the bot page inside the app. Later taps
 * find that child already there and only show it again. The button hides while the pop-over is
 * visible, and the close icon reverses both.
 */
package com.prinevio.ichframework.ui;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;

/**
 * The dashboard's chat bot: the round button opens a pop-over with the bot's page (the user's
 * chatbotPatientURL, or chatbotMdURL in the doctor app), the close icon hides it again.
 */
public class ChatBotHelper {

    public static void initChatBot(final Activity activity, final LinearLayout popOver, final ImageView fab, ImageView close) {
        popOver.setVisibility(View.GONE);
        fab.setOnClickListener(v -> {
            // With no URL the pop-over stays empty, so the next tap tries again, for example once
            // user data has been stored.
            if (popOver.getChildCount() == 0) {
                String url = botUrl(activity);
                if (url != null && !url.isEmpty()) {
                    WebView webView = new WebView(activity);
                    webView.getSettings().setJavaScriptEnabled(true);
                    // A plain WebViewClient keeps pages loading in this view rather than in an
                    // outside browser.
                    webView.setWebViewClient(new WebViewClient());
                    webView.loadUrl(url);
                    popOver.addView(webView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT));
                }
            }
            popOver.setVisibility(View.VISIBLE);
            fab.setVisibility(View.GONE);
        });
        close.setOnClickListener(v -> {
            popOver.setVisibility(View.GONE);
            fab.setVisibility(View.VISIBLE);
        });
    }

    private static String botUrl(Activity activity) {
        UserModel user = UserPreference.getUserData(activity);
        if (user == null) return null;
        return AppSharedPref.isDoctorApp(activity) ? user.getChatbotMdURL() : user.getChatbotPatientURL();
    }
}
