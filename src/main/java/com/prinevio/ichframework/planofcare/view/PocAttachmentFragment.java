/*
 * Reads an attachment list from its arguments and shows it in a recycler view through
 * MyPlanAttachmentListAdapter. newInstance stores the caller's bundle as it is, so that bundle
 * must carry the list under "pocAttachment". The list is read only once the view exists, in
 * onViewCreated.
 */
package com.prinevio.ichframework.planofcare.view;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.myplans.adapter.MyPlanAttachmentListAdapter;
import com.prinevio.ichframework.planofcare.model.Attachment;

import java.util.ArrayList;

/**
 * The attachments of a plan-of-care goal or task page ("pocAttachment"), listed as My Plans lists
 * them: a tap opens the link, file or HealthWise topic.
 */
public class PocAttachmentFragment extends Fragment {

    public static PocAttachmentFragment newInstance(Bundle args) {
        PocAttachmentFragment fragment = new PocAttachmentFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        return inflater.inflate(R.layout.fragment_my_plan_attachment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // A missing bundle and a missing key both give null, which becomes an empty list below, so
        // the adapter always receives a list.
        ArrayList<Attachment> attachments = getArguments() == null ? null
                : (ArrayList<Attachment>) getArguments().getSerializable("pocAttachment");
        RecyclerView list = view.findViewById(R.id.rvAttachments);
        list.setAdapter(new MyPlanAttachmentListAdapter(requireContext(), attachments == null ? new ArrayList<>() : attachments));
    }
}
