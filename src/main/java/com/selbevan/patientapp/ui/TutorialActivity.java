/*
 * Shows one image whose path arrives in the launching intent under EXTRA_IMAGE_PATH. onCreate sets
 * the layout, reads the path and hands it with the image view to ImageLoaderUtils. The close
 * button and the back key both just finish the activity.
 */
package com.selbevan.patientapp.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.selbevan.patientapp.BaseActivity;
import com.selbevan.patientapp.R;

public class TutorialActivity extends BaseActivity {
    public static final String EXTRA_IMAGE_PATH = "image_path";
    /**
     * Replaced in onCreate by the intent extra before the image is loaded.
     */
    private String imagePath = "";
    private ImageView closeBtn;
    ImageView tutorialIMageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set first, or the lookups in LoadImage and for the close button would
        // find no views.
        setContentView(R.layout.tutorial_layout);
        if (getIntent() != null) {
            imagePath = getIntent().getExtras().getString(EXTRA_IMAGE_PATH);
            LoadImage();
        }
        closeBtn = (ImageView) findViewById(R.id.closeBtn);
        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    /**
     * Finds the image view and passes it with the current imagePath to the shared loader.
     */
    private void LoadImage() {
        tutorialIMageView = (ImageView) findViewById(R.id.tutorialImageView);
        ImageLoaderUtils.INSTANCE.loadImage(imagePath, tutorialIMageView);
    }

    @Override
    public void onBackPressed() {
        finish();
    }
}
