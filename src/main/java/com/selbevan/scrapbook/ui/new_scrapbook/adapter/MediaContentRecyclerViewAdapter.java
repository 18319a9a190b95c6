/*
 * Binds a row of media thumbnails that acts as an index for a CustomViewPager showing the same
 * entries. Tapping a thumbnail moves the pager to that position. When a page is selected, the
 * pager listener marks only that item as selected and redraws the row, which gives it the
 * highlighted border. The selected flag lives on the shared MediaInfoModel objects, and it is the
 * only state the two views share.
 */
package com.selbevan.scrapbook.ui.new_scrapbook.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.selbevan.patientapp.R;
import com.prinevio.ichframework.utils.loader.ImageLoader;
import com.selbevan.scrapbook.ui.new_scrapbook.CustomViewPager;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.ScrapbookEventDetailFragment;

import java.util.ArrayList;

public class MediaContentRecyclerViewAdapter extends RecyclerView.Adapter<MediaContentRecyclerViewAdapter.ViewHolder> {

    /**
     * Indexed by page number in onPageSelected, so page i and thumbnail i refer to the same entry.
     */
    private ArrayList<MediaInfoModel> list;
    private CustomViewPager mPager;
    private Context mContext;
    ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager;

    public MediaContentRecyclerViewAdapter(ArrayList<MediaInfoModel> list, Context mContext, CustomViewPager mPager) {
        this.list=list;
        this.mContext=mContext;
        this.mPager=mPager;
    }

    @Override
    public MediaContentRecyclerViewAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.scrapbook_newmedia_item, parent, false);
        MediaContentRecyclerViewAdapter.ViewHolder vh = new MediaContentRecyclerViewAdapter.ViewHolder(v);
        // Registered again on every holder creation rather than once; each registration works on
        // the same list and adapter.
        mPager.setOnPageChangeListener(new CustomViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clearing every flag first leaves exactly one item selected. For example, moving
                // from page 1 to page 3 unsets 1 and sets 3.
                for (MediaInfoModel object:list){
                    object.setSelected(false);
                }

                MediaInfoModel mediaInfoModel = list.get(i);
                mediaInfoModel.setSelected(true);
               // Rebinds all rows so onBindViewHolder swaps the border drawables to match the new
               // flags.
               notifyDataSetChanged();

            }
            @Override
            public void onPageScrollStateChanged(int i) {

            }
        } );
        return vh;
    }

    @Override
    public void onBindViewHolder(MediaContentRecyclerViewAdapter.ViewHolder holder, int position) {
        ImageView image=holder.img;
        String filePath =list.get(position).getMediaPath();
        String mediaType =list.get(position).getMediaType();
        String mediaThumbnail =list.get(position).getMediaThumbnail();
        if (mediaType.equalsIgnoreCase("audio")) {
            image.setImageResource(R.drawable.scrapbook_new_display_thumbnail_audio);
        } else if (mediaType.equalsIgnoreCase("video")) {
            try {
                ImageLoader imageLoader = new ImageLoader(mContext);
                // Videos show their stored thumbnail through the async loader; if starting the
                // load throws, the plain video drawable is shown instead.
                imageLoader.DisplayImage(mediaThumbnail, R.drawable.loading_scrapbook, image);
            }catch(Exception ex){
                image.setImageResource(R.drawable.scrapbook_new_display_thumbnail_video);
            }catch(Throwable ex){
                ex.printStackTrace();
                image.setImageResource(R.drawable.scrapbook_new_display_thumbnail_video);
            }
        } else {
            // Any type other than audio or video is treated as an image and loaded from a local
            // path.
            ImageLoaderUtils.INSTANCE.loadLocalImage(filePath, image);
        }

        if(list.get(position).isSelected()){
            image.setBackgroundResource(R.drawable.image_bg);
        }else {
            image.setBackgroundResource(R.drawable.image_bg_white_stroke);
        }
        // The bind-time position is stored on the view, so the click handler reads the index this
        // view was last bound with.
        image.setTag(position);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int position=Integer.parseInt(image.getTag().toString());
                // Smooth-scrolls the pager, and the resulting onPageSelected then moves the
                // selection highlight.
                mPager.setCurrentItem(position, true);
            }
        });


    }



    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView img;
        public ViewHolder(View v) {
            super(v);
            img = v.findViewById(R.id.imgSubMedia);
        }
    }

    public void setNotifyFagmentManager(ScrapbookEventDetailFragment notifyScrapbookEventDetailFragmentManager){
        this.notifyScrapbookEventDetailFragmentManager = notifyScrapbookEventDetailFragmentManager;

    }
}
