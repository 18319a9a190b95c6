/*
 * Base for guided question fragments that renders a question's header and body into TextViews
 * supplied by the subclass. setHtQueItem must run before setTitle or setBody, and title and
 * bodyTextView must already be bound when they run.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.healthtracker.model.HTQuestion;

public class GuidedBaseQuestionFragment extends Fragment {

    HTQuestion htQueItem;
    TextView title;
    TextView bodyTextView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle() {
        if (htQueItem.isHtModule() && htQueItem.isRequired()) {
            // A required question inside a health tracker module gets an appended asterisk.
            // Newlines become <br> because Html.fromHtml treats raw line breaks as spaces.
            String titleWithAste = htQueItem.getHeader().replaceAll("\n", "<br>") + "<font color='#111111'>*</font>";
            title.setText(Html.fromHtml(titleWithAste));

        } else {
            title.setText(Html.fromHtml(htQueItem.getHeader().replaceAll("\n", "<br>")));
        }
    }

    public void setBody() {
        // An empty body hides the view so it takes no space in the layout.
        if (!htQueItem.getBody().equalsIgnoreCase("")) {
            String body = htQueItem.getBody();
            bodyTextView.setText(Html.fromHtml(body));
            bodyTextView.setVisibility(View.VISIBLE);
        } else {
            bodyTextView.setVisibility(View.GONE);
        }
    }

    public void setHtQueItem(HTQuestion htQueItem) {
        this.htQueItem = htQueItem;
    }
}
