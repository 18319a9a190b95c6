/*
 * Shows one entry that was passed in the arguments as JSON. The media list feeds both the pager,
 * one ImageView per media path, and the horizontal thumbnail strip. The strip's adapter gets the
 * same list and the pager, so both show the same items. Edit hands the decoded entry back to the
 * parent module's form.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.google.gson.Gson;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;
import com.selbevan.scrapbook.ui.new_scrapbook.adapter.MediaContentRecyclerViewAdapter;

import java.util.ArrayList;

/**
 * One entry: its text, its pictures in a pager with their thumbnails below, and Edit.
 */
public class ScrapbookEventDetailFragment extends Fragment {
    private static final String ARG_ENTRY = "entry";

    public static ScrapbookEventDetailFragment newInstance(ScrapbookEntryModel entry) {
        ScrapbookEventDetailFragment fragment = new ScrapbookEventDetailFragment();
        Bundle args = new Bundle();
        // The entry is stored as JSON, so the pages and the form work on decoded copies, not on
        // the caller's object.
        args.putString(ARG_ENTRY, new Gson().toJson(entry));
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scrapbook_event_detail, container, false);
        ScrapbookEntryModel entry = new Gson().fromJson(getArguments().getString(ARG_ENTRY), ScrapbookEntryModel.class);
        ((TextView) view.findViewById(R.id.scrapbook_text)).setText(entry.getText());
        final ArrayList<MediaInfoModel> media = entry.getMediaTypePathList();
        // The first thumbnail starts out selected, matching page 0, where the pager opens. An
        // entry with no media skips this step and the pager has no pages.
        if (!media.isEmpty())
            media.get(0).setSelected(true);
        CustomViewPager pager = view.findViewById(R.id.scrapbook_pager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return media.size();
            }

            @Override
            public boolean isViewFromObject(View page, Object object) {
                // Each page is the ImageView itself, so the object that instantiateItem returns is
                // compared directly with the view.
                return page == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                // Pictures are loaded from getMediaPath. Thumbnails are not used in the pager.
                ImageLoaderUtils.INSTANCE.loadImage(media.get(position).getMediaPath(), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Pages the pager drops are removed from the container and built again in
                // instantiateItem when they are needed.
                container.removeView((View) object);
            }
        });
        RecyclerView strip = view.findViewById(R.id.scrapbook_thumbnails);
        strip.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The strip shares the same media list, and its selected flags, with the pager, and it
        // also gets the pager.
        MediaContentRecyclerViewAdapter adapter = new MediaContentRecyclerViewAdapter(media, getActivity(), pager);
        adapter.setNotifyFagmentManager(this);
        strip.setAdapter(adapter);
        view.findViewById(R.id.scrapbook_edit).setOnClickListener(v -> {
            // Edit only works when the parent is the scrapbook module. Under any other parent the
            // tap does nothing.
            if (getParentFragment() instanceof ScrapbookNewMainFragment)
                ((ScrapbookNewMainFragment) getParentFragment()).showAddEvent(entry);
        });
        return view;
    }
}
