/*
 * Shows a vertical list of attachments separated by dividers, with the data taken from the hosting
 * activity's intent. onCreateView sets up the RecyclerView, and onViewCreated, which runs after
 * it, reads the lists stored under the keys urls, content_type and fname and hands them to
 * AttachmentViewerAdapter.
 */
package com.prinevio.ichframework.support.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.view.adapter.AttachmentViewerAdapter;

import java.util.ArrayList;

public class AttachmentViewerActivityFragment extends Fragment {

    RecyclerView recyclerView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {

        final View view = inflater.inflate(R.layout.fragment_attachment_viewer_support, container, false);

        recyclerView = (RecyclerView) view.findViewById(R.id.recycleview);

        // Vertical and not reversed, so items appear in list order from the top.
        final LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);

        setupHeader();
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The extras come from the activity's intent, not from fragment arguments.
        Bundle bundle = getActivity().getIntent().getExtras();

        ArrayList<CharSequence> urls = bundle.getCharSequenceArrayList("urls");
        ArrayList<CharSequence> contents = bundle.getCharSequenceArrayList("content_type");
        ArrayList<CharSequence> fnames = bundle.getCharSequenceArrayList("fname");

        // The three lists are passed as separate arguments; the adapter decides how they are
        // paired.
        AttachmentViewerAdapter attachmentViewerAdapter = new AttachmentViewerAdapter(getActivity(), urls, contents, fnames);

        recyclerView.setAdapter(attachmentViewerAdapter);
    }

    private void setupHeader() {
    }
}
