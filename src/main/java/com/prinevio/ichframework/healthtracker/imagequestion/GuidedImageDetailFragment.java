/*
 * Shows an image question's pictures full size in a vertical RecyclerView, taking the URL list
 * from its "urls" argument.
 */
package com.prinevio.ichframework.healthtracker.imagequestion;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;

import java.util.ArrayList;

/**
 * An image question's pictures at full size, one under the other (argument "urls").
 */
public class GuidedImageDetailFragment extends Fragment {

    /** Told which picture was tapped. */
    public interface OnListFragmentInteractionListener {
        /**
         * Receives the URL of the tapped picture.
         */
        void onListFragmentInteraction(String url);
    }

    /**
     * The list goes into the arguments so it survives recreation.
     */
    public static GuidedImageDetailFragment newInstance(ArrayList<String> urls) {
        GuidedImageDetailFragment fragment = new GuidedImageDetailFragment();
        Bundle args = new Bundle();
        args.putStringArrayList("urls", urls);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        RecyclerView list = (RecyclerView) inflater.inflate(R.layout.guided_image_detail_list, container, false);
        // A missing bundle or key gives an empty list rather than null.
        ArrayList<String> urls = getArguments() == null ? null : getArguments().getStringArrayList("urls");
        list.setLayoutManager(new LinearLayoutManager(getContext()));
        // With null as the listener, taps here reach no one.
        list.setAdapter(new GuidedDetailImageQuestionRecyclerViewAdapter(urls == null ? new ArrayList<>() : urls, null));
        return list;
    }
}
