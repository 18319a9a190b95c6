/*
 * RecyclerView adapter for tablet education tiles: each tile shows a caption and a thumbnail,
 * loaded from a URL or picked by content type, and leaves also get like, dislike and favourite
 * buttons. Button taps post the action to a web service; on success the item's local flags flip
 * and every tile is rebound. Other taps on a folder tile go to the matching child of the global
 * tree node, and remaining taps go to the folder-structure fragment's top-menu callback. The
 * folder list built in the constructor links non-leaf items, in order, to those children by index.
 */
package com.prinevio.ichframework.education.ui.dynamic.tablet_view;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.education.ui.dynamic.DynEducationManagerFragment;
import com.prinevio.ichframework.education.ui.dynamic.TopMenuItems;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.ImageLoaderUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.tree_view.model.TreeNode;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class DynEducationGridAdapter extends RecyclerView.Adapter<DynEducationGridAdapter.ViewHolder> {

    /**
     * Set to the position of a selected item whenever one is bound.
     */
    int currentlySelectedItemIndex;
    private LayoutInflater mInflater;
    private Context mContext;
    private ItemClickListener mClickListener;
    /**
     * The caller's list itself; removals in favourites mode change it in place.
     */
    List<TopMenuItems> objects;
    /**
     * Non-leaf items in list order; an item's index here is used as the index of its child under
     * global.
     */
    List<TopMenuItems> folderItems;
    FolderStructureFragment notifManager;
    TreeNode.TreeNodeClickListener nodeClickListener;
    TreeNode global;
    /**
     * True on the favourites screen, where unfavouriting removes the tile.
     */
    private boolean isFav;
    /**
     * Action names sent to the service and compared again in the callback.
     */
    private final String ACTION_LIKE = "like";
    private final String ACTION_DISLIKE = "dislike";
    private final String ACTION_FAVOURITE = "favorite";

    // data is passed into the constructor
    public DynEducationGridAdapter(Context context, final int resource, final List<TopMenuItems> objects,
                                   final FolderStructureFragment notifManager, final TreeNode.TreeNodeClickListener nodeClickListener, final TreeNode global, boolean isFav) {
        this.mInflater = LayoutInflater.from(context);
        this.mContext = context;
        this.objects = objects;
        this.notifManager = notifManager;
        this.nodeClickListener = nodeClickListener;
        this.global = global;
        this.isFav = isFav;
        // Built once at construction. Example: [leafX, folderA, folderB] gives [folderA, folderB].
        folderItems = new ArrayList<>();
        for (TopMenuItems model : objects) {
            if (!model.getLeaf()) {
                folderItems.add(model);
            }
        }
    }

    // inflates the cell layout from xml when needed
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Every cell inflates the grid item layout.
        View view = mInflater.inflate(R.layout.dyna_education_grid_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    // binds the data to the TextView in each cell
    @Override
    public void onBindViewHolder(DynEducationGridAdapter.ViewHolder holder, int position) {
        TopMenuItems item = objects.get(position);
        holder.itemDescription.setText(item.getCaption());

        holder.position = position;
        // The background is reset to white first because a recycled holder may still carry another
        // item's highlight.
        holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.caldroid_white));
        if (objects.get(position).isSelected()) {
            holder.layout.setBackgroundColor(mContext.getResources().getColor(R.color.education_top_menu_selection));
            currentlySelectedItemIndex = position;
        }
        String type = item.getType();
        // Only tiles with a caption get their buttons, label and thumbnail set.
        if (!TextUtils.isEmpty(item.getCaption())) {
            // Leaves show the feedback buttons with filled or outline icons from their flags;
            // folders hide them and get the explore label.
            if (item.getLeaf()) {
                holder.favouriteContainer.setVisibility(View.VISIBLE);
                holder.txtReadArticle.setText(mContext.getString(R.string.view_now));
                if (item.isLike())
                    holder.like.setImageResource(R.drawable.ic_resource_like_filled);
                else
                    holder.like.setImageResource(R.drawable.ic_resource_like_outline);

                if (item.isDislike())
                    holder.disLike.setImageResource(R.drawable.ic_resource_dislike_filled);
                else
                    holder.disLike.setImageResource(R.drawable.ic_resource_dislike_outline);

                if (item.isFavorite())
                    holder.favourite.setImageResource(R.drawable.ic_resource_favourite);
                else
                    holder.favourite.setImageResource(R.drawable.ic_resource_unfavourite);
            } else {
                holder.favouriteContainer.setVisibility(View.GONE);
                holder.txtReadArticle.setText(mContext.getString(R.string.explore_this_topic));
            }

            // Without a thumbnail URL an icon is chosen by type and URL, in order. Example: an
            // html leaf whose URL contains ".pdf" gets the PDF icon; type "Video-Lecture" passes
            // the lowercase contains check and gets the video icon; an html leaf with an empty URL
            // gets the folder icon.
            if (item.getThumbnailURL().equals("")) {
                if (item.getLeaf()) {
                    if (type.equalsIgnoreCase("html") || type.equalsIgnoreCase("")) {
                        if (item.getSubMenuURL().contains("https://www.youtube.com")) {
                            holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                        } else if (item.getSubMenuURL().contains(".pdf")) {
                            holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                        } else if (item.getSubMenuURL().equalsIgnoreCase("")) {
                            holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
                        } else {
                            holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_link);
                        }
                    } else if (type.equalsIgnoreCase("pdf")) {
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_pdf);
                    } else if (type.toLowerCase(Locale.ROOT).contains("video")) {
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_video);
                    } else if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_pdf_img);
                    } else {
                        holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_documents);
                    }
                } else {
                    holder.thumbnailImageView.setImageResource(R.drawable.ic_resources_folder);
                }
            } else {
                // A non-empty thumbnail URL is loaded through the shared image loader.
                ImageLoaderUtils.INSTANCE.loadImage(item.getThumbnailURL(), holder.thumbnailImageView);
            }

        }
    }

    // total number of cells
    @Override
    public int getItemCount() {
        return objects.size();
    }


    // stores and recycles views as they are scrolled off screen
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        CardView layout;
        TextView itemDescription;
        ImageView thumbnailImageView;
        ImageView like;
        ImageView disLike;
        ImageView favourite;
        RelativeLayout favouriteContainer;
        TextView txtReadArticle;
        /**
         * Position stored at bind time and again at tap time; -1 before either.
         */
        int position = -1;
        /**
         * Action whose response is pending; postAction sets it and plain taps clear it.
         */
        String selectedAction = "";
        /**
         * Item the pending action applies to, read by actionCallback when the response arrives.
         */
        TopMenuItems actionItem;

        ViewHolder(View itemView) {
            super(itemView);
            layout = itemView.findViewById(R.id.educationTopMenuListItem);
            itemDescription = itemView.findViewById(R.id.textView1);
            thumbnailImageView = itemView.findViewById(R.id.imageView1);
            like = itemView.findViewById(R.id.likeIv);
            disLike = itemView.findViewById(R.id.dislikeIv);
            favourite = itemView.findViewById(R.id.favouriteIv);
            favouriteContainer = itemView.findViewById(R.id.favouriteContainer);
            txtReadArticle = itemView.findViewById(R.id.txtReadArticle);
            // One listener serves the tile and its three buttons, which onClick tells apart by
            // view id.
            itemView.setOnClickListener(this);
            like.setOnClickListener(this);
            disLike.setOnClickListener(this);
            favourite.setOnClickListener(this);

        }

        @Override
        public void onClick(View view) {
            // The tapped item is stored on the holder because the action callback later reads it.
            position = getAdapterPosition();
            // NO_POSITION comes back while the adapter's data is being refreshed, so the tap is
            // dropped.
            if (position == RecyclerView.NO_POSITION) return;
            TopMenuItems item = objects.get(position);
            actionItem = item;
            if (view.getId() == R.id.likeIv) {
                postAction(ACTION_LIKE, item.id);
            } else if (view.getId() == R.id.dislikeIv) {
                postAction(ACTION_DISLIKE, item.id);
            } else if (view.getId() == R.id.favouriteIv) {
                postAction(ACTION_FAVOURITE, item.id);
            } else {
                selectedAction = "";
                List<TreeNode> children = global.getChildren();
                // A folder click goes to its tree node. For example, with items [leaf, folderA,
                // folderB], folderB is index 1 in folderItems, so children.get(1) is used.
                if (children.size() > 0 && !item.getLeaf()) {
                    TreeNode node = children.get(folderItems.indexOf(item));
                    // Without a node listener a folder tap does nothing.
                    if (nodeClickListener != null) {
                        nodeClickListener.onClick(node, node.getValue());
                    }
                } else {
                    // Taps reach here for leaves or when global has no children; an item without a
                    // submenu URL first clears the global node's selection.
                    if (item.getSubMenuURL().equalsIgnoreCase("")) {
                        global.setSelected(false);
                    }
                    notifManager.notifyTopMenuSelection(item);
                }
            }
        }

        private WebServiceV2.WebServiceCallback actionCallback = response -> {
            LogUtils.LOGD("success", response.toString());
            // Only success 1 changes state; any other response is just logged.
            if (response.optInt("success") == 1) {
                Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                TopMenuItems item = actionItem;
                // Like and dislike exclude each other: setting one clears the other, while
                // unsetting leaves the other as it is. Example: a liked item whose dislike
                // succeeds ends with dislike true and like false.
                if (selectedAction.equalsIgnoreCase(ACTION_LIKE)) {
                    item.setLike(!item.isLike());
                    if (item.isLike())
                        item.setDislike(false);
                } else if (selectedAction.equalsIgnoreCase(ACTION_DISLIKE)) {
                    item.setDislike(!item.isDislike());
                    if (item.isDislike())
                        item.setLike(false);
                } else if (selectedAction.equalsIgnoreCase(ACTION_FAVOURITE)) {
                    // In favourites mode the tile is removed from the shared list instead of
                    // toggled; nodeClickListener is called without a null check, so it must be
                    // set.
                    if (isFav)
                        objects.remove(item);
                    else
                        item.setFavorite(!item.isFavorite());

                    nodeClickListener.onFavClick();
                }

                // The whole grid is rebound, since a removal shifts positions.
                notifyDataSetChanged();
            }
        };

        private void postAction(String action, String itemId) {
            selectedAction = action;
            // As in the detail fragment, the service singleton is destroyed before getInstance for
            // each post.
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(mContext).postResourceAction(true, actionCallback, mContext, itemId, action);
        }
    }

    // allows clicks events to be caught
    void setClickListener(ItemClickListener itemClickListener) {
        this.mClickListener = itemClickListener;
    }

    // implemented by the owner to respond to click events
    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }


}
