/*
 * Produces the container view for an image question and puts a GuidedImageTypeQuestionFragment for
 * the question into it through the supplied FragmentManager.
 */
package com.selbevan.guided.session.questionsviews;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.prinevio.ichframework.healthtracker.imagequestion.GuidedImageTypeQuestionFragment;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.patientapp.R;

public class ImageQuestionHelper extends BaseQuestionHelper {


    public ImageQuestionHelper(Context ctx) {
        super(ctx);
    }

    public static ImageQuestionHelper newInstance(Context ctx) {
        return new ImageQuestionHelper(ctx);
    }


    public View getImageTypeQueView(HTQuestion htQuestionItem, HTmodule tmodule, FragmentManager fragmentManager) {
        View root = getView(R.layout.guided_ht_imagetype_question_container);
        GuidedImageTypeQuestionFragment imageTypeQuestionFragment = new GuidedImageTypeQuestionFragment(htQuestionItem);
        // Replaces any fragment already in R.id.fContainer, under the fixed tag
        // fragmentImageQuestion; commit schedules the change rather than running it at once.
        fragmentManager.beginTransaction().replace(R.id.fContainer, imageTypeQuestionFragment, "fragmentImageQuestion").commit();

        return root;
    }


}
