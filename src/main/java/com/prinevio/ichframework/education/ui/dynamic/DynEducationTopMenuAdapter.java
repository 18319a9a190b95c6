/*
 * Binds education menu items to swipeable rows. Each row shows the caption and an icon, and a tap
 * on the row hands the bound item to notifyTopMenuSelection. Leaf items get a favourite button and
 * an unlocked swipe panel with like and dislike buttons. The ViewHolder handles those clicks: it
 * posts the action through EducationWebServiceV2 and, on success, flips the matching flag on the
 * item and redraws the list. The item list is held by reference, so the owner's list and this
 * adapter's rows share the same data.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

public class DynEducationTopMenuAdapter extends RecyclerView.Adapter {

    private final String ACTION_FAVOURITE = "favorite";
    private final String ACTION_LIKE = "like";
    private final String ACTION_DISLIKE = "dislike";
    private Context mContext;
    List<TopMenuItems> objects;
    IDynEducationNotification notifManager;
    boolean isOther;
    int index;
    /**
     * One listener serves every row; it finds the row's item through the ViewHolder that
     * onBindViewHolder stores as the clicked view's tag.
     */
    private View.OnClickListener mOnItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View snappedChild) {
            ViewHolder viewHolder = (ViewHolder) snappedChild.getTag();
            notifManager.notifyTopMenuSelection(viewHolder.menuItem);
        }
    };

    /**
     * objects is kept by reference, not copied, so the owner can refill that list and call
     * notifyDataSetChanged.
     */
    public DynEducationTopMenuAdapter(Context context, int layoutResourceId, List<TopMenuItems> objects, IDynEducationNotification notifManager) {
        this.mContext = context;
        this.objects = objects;
        this.notifManager = notifManager;
        index = 0;
    }

    @Override
    public DynEducationTopMenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dyna_education_top_menu_list_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        ViewHolder viewHolder = (ViewHolder) holder;

        TopMenuItems topMenuItemObj = objects.get(position);
        if (topMenuItemObj.getCaption().equals("Other")) {
            isOther = true;

        }
        // The holder remembers its current item so the shared row listener can report it.
        viewHolder.menuItem = topMenuItemObj;

        viewHolder.itemDescription.setText(topMenuItemObj.getCaption());

        String type = topMenuItemObj.getType();
        // Rows with an empty caption skip the icon, swipe and click setup, and get no row click
        // listener.
        if (!TextUtils.isEmpty(topMenuItemObj.getCaption())) {

            // Only leaf items show the favourite button and can be swiped to reveal like and
            // dislike; other rows lock the drag and hide the button. The three icons reflect the
            // item's current flags.
            if (topMenuItemObj.getLeaf()) {
                viewHolder.favourite.setVisibility(View.VISIBLE);
                viewHolder.swipeRevealLayout.setLockDrag(false);
                if (topMenuItemObj.isLike()) {
                    viewHolder.like.setImageResource(R.drawable.ic_resource_like_filled);
                } else {
                    viewHolder.like.setImageResource(R.drawable.ic_resource_like_outline);
                }

                if (topMenuItemObj.isDislike()) {
                    viewHolder.disLike.setImageResource(R.drawable.ic_resource_dislike_filled);
                } else {
                    viewHolder.disLike.setImageResource(R.drawable.ic_resource_dislike_outline);
                }
                if (topMenuItemObj.isFavorite()) {
                    viewHolder.favourite.setImageResource(R.drawable.ic_resource_favourite);
                } else {
                    viewHolder.favourite.setImageResource(R.drawable.ic_resource_unfavourite);
                }
            } else {
                viewHolder.favourite.setVisibility(View.GONE);
                viewHolder.swipeRevealLayout.setLockDrag(true);
            }
            // A thumbnail URL always wins. Without one, leaf rows pick a built-in icon by type;
            // for "html" or a blank type, the icon comes from the sub-menu URL. Non-leaf rows
            // without a URL show the folder icon.
            if (topMenuItemObj.getThumbnailURL().equals("")) {
                if (topMenuItemObj.getLeaf()) {
                    // For example, a leaf of type "html" whose sub-menu URL contains the YouTube
                    // address gets the video icon, one whose URL contains ".pdf" gets the pdf
                    // icon, and one with an empty URL gets the folder icon.
                    if (type.equalsIgnoreCase("html") || type.equalsIgnoreCase("")) {
                        if (topMenuItemObj.getSubMenuURL().contains("https://www.youtube.com")) {
                            viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                        } else if (topMenuItemObj.getSubMenuURL().contains(".pdf")) {
                            viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                        } else if (topMenuItemObj.getSubMenuURL().equalsIgnoreCase("")) {
                            viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
                        } else {
                            viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_link);
                        }
                    } else if (type.equalsIgnoreCase("pdf")) {
                        viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                    } else if (type.toLowerCase(Locale.ROOT).contains("video")) {
                        viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                    } else if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
                        viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_pdf_img);
                    } else {
                        viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_documents);
                    }

                } else {
                    viewHolder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
                }
            } else {
                ImageLoaderUtils.INSTANCE.loadImage(topMenuItemObj.getThumbnailURL(), viewHolder.thumbnailImageView);
            }
            // The holder is set as the row's tag so the shared listener can read the item back.
            viewHolder.layout.setOnClickListener(mOnItemClickListener);
            viewHolder.layout.setTag(viewHolder);
        }
    }

    @Override
    public int getItemCount() {
        if (objects.size() > 0) {
            return objects.size();
        } else {
            return 0;
        }
    }

    /**
     * Holds one row's views and handles that row's favourite, like and dislike clicks itself; taps
     * on the row go through the adapter's shared listener instead.
     */
    private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView thumbnailImageView, favourite, like, disLike;
        TextView itemDescription;
        RelativeLayout layout;
        final View swipeLayout;
        LinearLayout likeLayout, dislikeLayout;
        /**
         * The item and action are recorded at click time and read back in the callback. Each
         * holder tracks only its most recent action.
         */
        int position = -1;
        TopMenuItems selectedItem;
        String selectedAction = "";
        SwipeRevealLayout swipeRevealLayout;
        TopMenuItems menuItem;

        public ViewHolder(View view) {
            super(view);

            swipeRevealLayout = view.findViewById(R.id.lyt_container);
            layout = view.findViewById(R.id.educationTopMenuListItem);
            itemDescription = view.findViewById(R.id.textView1);
            thumbnailImageView = view.findViewById(R.id.contentThumbnail);
            favourite = view.findViewById(R.id.favouriteIv);
            favourite.setOnClickListener(this);
            swipeLayout = view.findViewById(R.id.swipe_layout);
            likeLayout = view.findViewById(R.id.likeLayout);
            likeLayout.setOnClickListener(this);
            dislikeLayout = view.findViewById(R.id.dislikeLayout);
            dislikeLayout.setOnClickListener(this);
            like = view.findViewById(R.id.likeIv);
            disLike = view.findViewById(R.id.dislikeIv);

        }

        /**
         * Records the action first so the callback knows which flag to flip, then sends the action
         * for the item's id and closes the swipe panel without waiting for the reply.
         */
        private void postAction( String action, String resourceId) {
            selectedAction = action;
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(mContext).postResourceAction(true, actionCallback, mContext, resourceId, action);
            swipeRevealLayout.close(true);
        }


        @Override
        public void onClick(View view) {
            // A holder that is being removed or not yet bound has no adapter position, so the
            // click is ignored.
            position = getAdapterPosition();
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            TopMenuItems topMenuItems = objects.get(position);
            // The item is kept rather than its position, because the list may shift before the
            // reply arrives.
            selectedItem = topMenuItems;
            if (view.getId() == R.id.favouriteIv) {
                postAction(ACTION_FAVOURITE, topMenuItems.id);

            } else if (view.getId() == R.id.likeLayout) {
                postAction(ACTION_LIKE, topMenuItems.id);

            } else if (view.getId() == R.id.dislikeLayout) {
                postAction(ACTION_DISLIKE, topMenuItems.id);

            }
        }

        private WebServiceV2.WebServiceCallback actionCallback = response -> {

            LogUtils.LOGD("success", response.toString());
            // optInt returns 0 for a missing key, so a response without "success" counts as a
            // failure and changes nothing.
            if (response.optInt("success") == 1) {
                Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                // The item is found again by equality; if it has left the list, the reply is
                // ignored after the toast.
                position = objects.indexOf(selectedItem);
                if (position < 0) {
                    return;
                }
                TopMenuItems topMenuItems = objects.get(position);
                if (selectedAction.equalsIgnoreCase(ACTION_LIKE)) {
                    // Like and dislike exclude each other: turning one on clears the other, and
                    // turning one off leaves the other alone. With like false and dislike true, a
                    // like reply gives like true and dislike false.
                    topMenuItems.setLike(!topMenuItems.isLike());
                    if (topMenuItems.isLike()) {
                        objects.get(position).setDislike(false);
                    }
                } else if (selectedAction.equalsIgnoreCase(ACTION_DISLIKE)) {
                    topMenuItems.setDislike(!topMenuItems.isDislike());
                    if (topMenuItems.isDislike()) {
                        objects.get(position).setLike(false);
                    }
                } else if (selectedAction.equalsIgnoreCase(ACTION_FAVOURITE)) {
                    // Favourite toggles on its own, and the notifier's onFavClick is then called.
                    objects.get(position).setFavorite(!topMenuItems.isFavorite());
                    notifManager.onFavClick();
                }

                // Every row is rebound so the changed icons appear.
                notifyDataSetChanged();
            }

        };
    }
}
