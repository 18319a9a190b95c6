/*
 * Picks the icon and the call-to-action label for a guidance card from its content type and URL.
 * selectImageByExtension gives a Healthwise-type item the PDF image outright; otherwise it
 * classifies the URL through CarePlanUtils.getExtension and falls back to the link icon.
 * selectCardTitle shows the title, labelling video URLs "watch now" and everything else "view
 * now". Both are stateless static helpers that write straight into the views passed in.
 */
package com.prinevio.ichframework.healthtracker.helper;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.newcareplan.utils.CarePlanUtils;
import com.prinevio.ichframework.utils.Constants;

public class GuidanceHelper {

    public static void selectImageByExtension(String contentType, String url, ImageView imageView) {
        // This default is kept when the type is not Healthwise and the URL is null, empty or of a
        // media type none of the branches match.
        int drawableId = R.drawable.ic_guidance_link;
        if (contentType != null && contentType.equalsIgnoreCase(Constants.HEALTHWISE_CONTENT_TYPE)) {
            drawableId = R.drawable.ic_pdf_img;
        } else if (url != null && !url.isEmpty()) {
            CarePlanUtils.MediaType mediaType = CarePlanUtils.getExtension(url);
            // A URL containing the YouTube marker counts as video even when its extension does not
            // classify as VIDEO.
            if (mediaType.equals(CarePlanUtils.MediaType.VIDEO) || url.contains(Constants.YOUTUBE_URL_TYPE))
                drawableId = R.drawable.ic_guidance_video;
            else if (mediaType.equals(CarePlanUtils.MediaType.PDF))
                drawableId = R.drawable.ic_guidance_pdf;
            else if (isDocType(mediaType)) {
                drawableId = R.drawable.ic_guidance_docs;
            }
        }
        imageView.setImageResource(drawableId);
    }

    private static boolean isDocType(CarePlanUtils.MediaType mediaType) {
        return mediaType.equals(CarePlanUtils.MediaType.DOC) || mediaType.equals(CarePlanUtils.MediaType.PPT)
                || mediaType.equals(CarePlanUtils.MediaType.XLS);
    }

    public static void selectCardTitle(String url , TextView tvTitle){
        // When either argument is null the view is left untouched, including its visibility.
        if(url != null && tvTitle != null){
            tvTitle.setVisibility(View.VISIBLE);
            if(CarePlanUtils.getExtension(url).equals(CarePlanUtils.MediaType.VIDEO)){
                tvTitle.setText(R.string.watch_now);
            }else{
                tvTitle.setText(R.string.view_now);
            }
        }
    }
}
