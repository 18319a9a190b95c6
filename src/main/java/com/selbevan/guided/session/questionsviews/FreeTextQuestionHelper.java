/*
 * Builds a free-text question view and saves what the user submits into the question. The layout
 * depends on whether the question is plain free text or the other free-text variant. The edit
 * field is wired to FreeTypeQuestionHelper, whose submit callback stores the text and marks the
 * module modified. For required questions, the callback also reports whether any text was entered.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.healthtracker.htquestion.FreeTypeQuestionHelper;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

public class FreeTextQuestionHelper extends BaseQuestionHelper {

    /**
     * Hides the soft keyboard whenever an edit field that this helper wires up loses focus.
     */
    private final View.OnFocusChangeListener mOnFocusChangeListener = new View.OnFocusChangeListener() {
        @Override
        public void onFocusChange(View v, boolean hasFocus) {
            if (!hasFocus) {
                Utility.hideKeyboard(ctx, v);
            }
        }
    };

    public FreeTextQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static FreeTextQuestionHelper newInstance(Context ctx) {
        return new FreeTextQuestionHelper(ctx);
    }

    public View getFreeTextTypeQueView(final HTQuestion htQuestionItem, final HTmodule tmodule) {

        View root;
        // Both layouts are expected to contain the title, body_title and free_text views used
        // below.
        if (htQuestionItem.isFreeText())
            root = getView(R.layout.guided_ht_free_text_que);
        else
            root = getView(R.layout.guided_ht_free_text_others_que);

        try {
            final TextView title = root.findViewById(R.id.title);
            //title
            setTitleAndBody(root, htQuestionItem);

            final EditText editText = root.findViewById(R.id.free_text);
            editText.setOnFocusChangeListener(mOnFocusChangeListener);
            editText.setTag(htQuestionItem);

            FreeTypeQuestionHelper keyListener = new FreeTypeQuestionHelper(ctx, htQuestionItem, editText, title);
            keyListener.setOnTextSubmitListener(text -> {
                // A non-empty submit resets the title to the normal title colour; an empty one
                // leaves the colour as it is.
                if (!text.isEmpty()){
                    title.setTextColor(ContextCompat.getColor(ctx, R.color.ht_color_text_title));
                }
                htQuestionItem.setTextSelected(text);
                tmodule.setModify(true);
                if (htQuestionItem.isRequired())
                    Utility.requiredQuestionStateBroadcast(ctx, text.length() > 0);
            });
        } catch (Exception e) {
            // Any exception while wiring the view is printed, and the partly wired root is still
            // returned.
            e.printStackTrace();
        }

        return root;
    }


}
