/*
 * Lists image URLs in a RecyclerView with one row per URL. Each row loads its image through
 * Utils.loadAttachment and shows its own progress bar while loading. The adapter holds the list it
 * is given rather than a copy, so later changes to that list appear after a notify call.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.List;

public class GuidedDetailImageQuestionRecyclerViewAdapter extends RecyclerView.Adapter<GuidedDetailImageQuestionRecyclerViewAdapter.ViewHolder> {

    private final List<String> mValues;
    private final GuidedImageDetailFragment.OnListFragmentInteractionListener mListener;
    private Context ctx;

    public GuidedDetailImageQuestionRecyclerViewAdapter(List<String> items, GuidedImageDetailFragment.OnListFragmentInteractionListener listener) {
        mValues = items;
        mListener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.guided_image_question_detail_row, parent, false);
        // The context is taken from the parent during inflation and later reused by
        // loadImageWithProgressDlg, so binding depends on onCreateViewHolder having run first.
        ctx = parent.getContext();
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The row keeps its URL in mItem, and the same URL drives the image load.
        holder.mItem = mValues.get(position);
        loadImageWithProgressDlg(holder.mIdView, mValues.get(position), holder.pBar);
    }


    /**
     * Used to load image from attachment id.
     *
     * @param iv         the image view will load image
     * @param url        url to load image
     * @param mProgresBar Progress bar to show progress.
     */
    private void loadImageWithProgressDlg(ImageView iv, String url, final ProgressBar mProgresBar) {
        LogUtils.LOGD("URL" , "url : "+url);
        Utils.loadAttachment(ctx, iv, url, mProgresBar);
    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of failing.
        return mValues == null ? 0 : mValues.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        public final ImageView mIdView;
        public String mItem;
        public ProgressBar pBar;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            // Both child views are looked up once per holder and reused each time the row is
            // rebound.
            mIdView = (ImageView) view.findViewById(R.id.imgView);
            pBar = (ProgressBar) view.findViewById(R.id.progressbar_image);
        }

    }
}
