/*
 * Opens the PDF named by the intent extra from Utils.FILE_PATH and shows it one page at a time as
 * a bitmap, with previous and next buttons. onCreate opens a read-only descriptor and a
 * PdfRenderer on it, then shows page 0. If opening fails, it shows an error toast and finishes.
 * showPage keeps at most one page open, because PdfRenderer allows only one at a time, and
 * onDestroy closes the page, the renderer and the descriptor in that order.
 */
package com.prinevio.ichframework.pdf;

import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.io.File;
import java.io.IOException;

/**
 * Shows a downloaded PDF (the file named by {@link #FILE_NAME} in Utils.FILE_PATH) page by page,
 * with previous / next.
 */
public class PdfRenderActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * Intent extra key for the file name, resolved against Utils.FILE_PATH.
     */
    public static final String FILE_NAME = "file_name";
    private static final String TAG = PdfRenderActivity.class.getSimpleName();

    /**
     * The renderer reads through this descriptor, so the descriptor is closed only after the
     * renderer.
     */
    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    /**
     * The one open page; its index is the position onClick steps from.
     */
    private PdfRenderer.Page mCurrentPage;
    private ImageView mImageView;
    private Button mButtonPrevious;
    private Button mButtonNext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ms_fragment_pdf_renderer_basic);
        mImageView = findViewById(R.id.image);
        mButtonPrevious = findViewById(R.id.previous);
        mButtonNext = findViewById(R.id.next);
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);
        try {
            // A missing extra gives a null child name, and new File then throws
            // NullPointerException. The RuntimeException branch catches it, along with renderer
            // failures such as SecurityException on a protected PDF.
            File file = new File(Utils.FILE_PATH, getIntent().getStringExtra(FILE_NAME));
            mFileDescriptor = ParcelFileDescriptor.open(file, ParcelFileDescriptor.MODE_READ_ONLY);
            mPdfRenderer = new PdfRenderer(mFileDescriptor);
            showPage(0);
        } catch (IOException | RuntimeException e) {
            LogUtils.LOGE(TAG, "onCreate() " + e.getMessage());
            Toast.makeText(this, getString(R.string.error_pdf), Toast.LENGTH_LONG).show();
            finish();
        }
    }

    private void showPage(int index) {
        // Out-of-range requests are ignored, so for a 3-page file a request for index 3 or -1
        // leaves the shown page as it is.
        if (index < 0 || index >= mPdfRenderer.getPageCount()) {
            return;
        }
        // Opening a second page while one is still open throws IllegalStateException, so the old
        // page is closed first.
        if (mCurrentPage != null) {
            mCurrentPage.close();
        }
        mCurrentPage = mPdfRenderer.openPage(index);
        // The bitmap has the page's size in points at one pixel per point, and render requires the
        // ARGB_8888 format.
        Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
        mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
        mImageView.setImageBitmap(bitmap);
        // Example with 3 pages: index 0 disables previous; index 2 disables next, because 3 < 3 is
        // false.
        mButtonPrevious.setEnabled(index != 0);
        mButtonNext.setEnabled(index + 1 < mPdfRenderer.getPageCount());
    }

    @Override
    public void onClick(View view) {
        // Previous steps back one page and any other click steps forward one, counted from the
        // open page's index.
        showPage(mCurrentPage.getIndex() + (view.getId() == R.id.previous ? -1 : 1));
    }

    @Override
    protected void onDestroy() {
        // The page must be closed before the renderer, since closing a renderer with an open page
        // throws. The null checks cover an onCreate that failed partway.
        try {
            if (mCurrentPage != null) {
                mCurrentPage.close();
            }
            if (mPdfRenderer != null) {
                mPdfRenderer.close();
            }
            if (mFileDescriptor != null) {
                mFileDescriptor.close();
            }
        } catch (IOException | IllegalStateException e) {
            LogUtils.LOGE(TAG, "onDestroy() " + e.getMessage());
        }
        super.onDestroy();
    }
}
