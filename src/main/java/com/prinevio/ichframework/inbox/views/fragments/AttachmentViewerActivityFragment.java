/*
 * Shows the attachments passed to its host activity in a vertical RecyclerView with dividers, and
 * reports changes back as the activity's result. onCreateView builds the list view and
 * onViewCreated fills it, so the adapter is attached only once the view exists. The adapter
 * receives this fragment as its AttachmentCallback. Through that callback the fragment stores an
 * updated list in the result intent.
 */
package com.prinevio.ichframework.inbox.views.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.views.adapter.AttachmentViewerAdapter;
import com.prinevio.ichframework.inbox.views.callbacks.AttachmentCallback;

import java.util.ArrayList;

public class AttachmentViewerActivityFragment extends Fragment implements AttachmentCallback {

    RecyclerView recyclerView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_attachment_viewer, container, false);
        recyclerView = view.findViewById(R.id.recycleview);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false);
        recyclerView.addItemDecoration(new DividerItemDecoration(getActivity(), DividerItemDecoration.VERTICAL));
        recyclerView.setLayoutManager(linearLayoutManager);
        setupHeader();
        return view;
    }

    private void setupHeader() {

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The host activity's intent must carry extras with a serializable "attachment" list. If
        // the extras are missing, getExtras() returns null and this line throws.
        ArrayList<InboxAttachFile> list = (ArrayList<InboxAttachFile>) getActivity().getIntent().getExtras().getSerializable("attachment");
        AttachmentViewerAdapter adapter = new AttachmentViewerAdapter(getActivity(), list, this);
        recyclerView.setAdapter(adapter);
    }


    @Override
    public void refreshAttachment(ArrayList<InboxAttachFile> uris) {
        Intent intent = new Intent();
        intent.putExtra("list", uris);
        // setResult only records code 1000 and the "list" extra. The caller receives them when the
        // activity finishes, and each later call replaces the earlier result.
        getActivity().setResult(1000, intent);
    }
}
