package com.prinevio.ichframework.medicalsummary.fragment;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.pdf.PdfRenderer;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;

import java.io.File;
import java.io.IOException;

/**
 * Shows one page at a time of a fixed PDF on external storage, with previous and next buttons.
 */
public class PdfRendererBasicFragment extends Fragment implements View.OnClickListener {

    private static final String STATE_CURRENT_PAGE_INDEX = "current_page_index";

    private ParcelFileDescriptor mFileDescriptor;
    private PdfRenderer mPdfRenderer;
    private PdfRenderer.Page mCurrentPage;
    private ImageView mImageView;
    private Button mButtonPrevious;
    private Button mButtonNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.ms_fragment_pdf_renderer_basic, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView = view.findViewById(R.id.image);
        mButtonPrevious = view.findViewById(R.id.previous);
        mButtonNext = view.findViewById(R.id.next);
        // Bind events.
        mButtonPrevious.setOnClickListener(this);
        mButtonNext.setOnClickListener(this);

        int index = 0;

        // Restores the page saved in onSaveInstanceState, so a configuration change keeps the
        // page. Otherwise it starts at page 0.
        if (savedInstanceState != null) {
            index = savedInstanceState.getInt(STATE_CURRENT_PAGE_INDEX, 0);
        }
        // If the file cannot be opened, the renderer stays null and showPage only shows a toast.
        try {
            // Releases any renderer left from an earlier view of this fragment.
            closeRenderer();
            openRenderer(getActivity());
        } catch (IOException e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), "" + e.getMessage(), Toast.LENGTH_SHORT).show();
        }
        showPage(index);
    }


    @Override
    public void onDetach() {
        // Close renderer before fragment detached
        try {
            // Releases the page, renderer and descriptor when the fragment leaves its activity.
            closeRenderer();
        } catch (IOException e) {
            e.printStackTrace();
        }
        super.onDetach();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // No page is open when the file failed to open. Then nothing is saved and a restore starts
        // at page 0.
        if (null != mCurrentPage) {
            outState.putInt(STATE_CURRENT_PAGE_INDEX, mCurrentPage.getIndex());
        }
    }

    /**
     * Sets up a {@link PdfRenderer} and related resources.
     */
    private void openRenderer(Context context) throws IOException {
        // Opened read-only; the renderer only reads the file.
        mFileDescriptor = ParcelFileDescriptor.open(new File(Environment.getExternalStorageDirectory() + "/Selbevan/PatientDemo2_questions.pdf"), ParcelFileDescriptor.MODE_READ_ONLY);
        // This is the PdfRenderer we use to render the PDF.
        mPdfRenderer = new PdfRenderer(mFileDescriptor);
    }

    /**
     * Closes the {@link PdfRenderer} and related resources.
     *
     */
    private void closeRenderer() throws IOException {
        // The open page must be closed before the renderer, since PdfRenderer will not close while
        // a page is open.
        if (null != mCurrentPage) {
            mCurrentPage.close();
            mCurrentPage = null;
        }
        // The renderer and descriptor stay null when the file could not be opened.
        if (null != mPdfRenderer) {
            mPdfRenderer.close();
            mPdfRenderer = null;
        }
        if (null != mFileDescriptor) {
            mFileDescriptor.close();
            mFileDescriptor = null;
        }
    }

    private void showPage(int index) {

        if (null != mPdfRenderer) {
            // An index past the last page returns and leaves the current page shown. Previous is
            // disabled on page 0, so the buttons never ask for a negative index.
            if (mPdfRenderer.getPageCount() <= index) {
                return;
            }
            // Close the current page before opening another one.
            if (null != mCurrentPage) {
                mCurrentPage.close();
            }
            // Use `openPage` to open a specific page in PDF.
            mCurrentPage = mPdfRenderer.openPage(index);
            // Important: the destination bitmap must be ARGB (not RGB).
            Bitmap bitmap = Bitmap.createBitmap(mCurrentPage.getWidth(), mCurrentPage.getHeight(), Bitmap.Config.ARGB_8888);
            // Here, we render the page onto the Bitmap.
            // To render a portion of the page, use the second and third parameter. Pass nulls to get the default result.
            // Pass either RENDER_MODE_FOR_DISPLAY or RENDER_MODE_FOR_PRINT for the last parameter.
            mCurrentPage.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
            // Display the page
            mImageView.setImageBitmap(bitmap);
            updateUi();
        } else {
            Toast.makeText(getActivity(), "Pdf renderer is null", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Updates the state of 2 control buttons in response to the current page index.
     */
    private void updateUi() {
        int index = mCurrentPage.getIndex();
        int pageCount = mPdfRenderer.getPageCount();
        // For example, with 3 pages, index 0 disables previous and index 2 disables next. The
        // title shows index + 1, so index 2 reads as page 3 of 3.
        mButtonPrevious.setEnabled(0 != index);
        mButtonNext.setEnabled(index + 1 < pageCount);
        getActivity().setTitle(getString(R.string.patient_summary, index + 1, pageCount));
    }

    /**
     * Gets the number of pages in the PDF.
     *
     * @return The number of pages.
     */
    public int getPageCount() {
        return mPdfRenderer.getPageCount();
    }

    @Override
    public void onClick(View view) {
        if (null == mCurrentPage) {
            // No page is open; showPage shows the toast when the renderer is null.
            showPage(0);
            return;
        }
        if (view.getId() == R.id.previous) {
            // Move to the previous page
            showPage(mCurrentPage.getIndex() - 1);
        } else {
            // Move to the next page
            showPage(mCurrentPage.getIndex() + 1);
        }
    }
}
