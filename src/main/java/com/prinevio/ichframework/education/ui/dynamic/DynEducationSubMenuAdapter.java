/*
 * Shows a list of SubMenuItems rows, each with a caption, a thumbnail and a swipe panel holding
 * like and dislike buttons, plus a favourite icon on leaf rows. A tap on a row is passed to
 * notifManager.notifySubMenuSelection. Like, dislike and favourite taps post an action through
 * EducationWebServiceV2. On a successful reply the item's flags change in the shared itemList and
 * the whole list is redrawn. In a favourites folder, un-favouriting removes the row, and emptying
 * the list calls notifManager.onFavClick.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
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

public class DynEducationSubMenuAdapter extends RecyclerView.Adapter {

	/**
	 * Context of the Application
	 */
	private Context mContext;
	private final String ACTION_LIKE = "like";
	private final String ACTION_DISLIKE = "dislike";
	private final String ACTION_FAVOURITE = "favorite";
	List<SubMenuItems> itemList;
	IDynEducationNotification notifManager;
	int index;
	/**
	 * When true, a successful favourite action removes the row instead of toggling its icon.
	 */
	private boolean isFavFolder;

	public DynEducationSubMenuAdapter(Context applicationcontext, List<SubMenuItems> itemList
			, IDynEducationNotification notifManager, boolean isFavFolder) {
		this.mContext = applicationcontext;
		this.itemList = itemList;
		this.notifManager = notifManager;
		this.isFavFolder = isFavFolder;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
		View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.dyna_sub_menu_list_item, viewGroup, false);
		RecyclerView.ViewHolder viewHolder = new ViewHolder(view);
		return viewHolder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

		ViewHolder holder = (ViewHolder) viewHolder;

		// set the data in items
		SubMenuItems subMenuItem = itemList.get(i);
		holder.subItemTV.setText(subMenuItem.getCaption());
		holder.contentThumbnail.setVisibility(View.VISIBLE);
		String type = subMenuItem.getType();

		// Only leaf rows can be swiped open and show like, dislike and favourite state. Folder
		// rows lock the drag and hide the favourite icon.
		if (subMenuItem.getLeaf()) {
			holder.favourite.setVisibility(View.VISIBLE);
			holder.swipeRevealLayout.setLockDrag(false);
			if (subMenuItem.isLike()) {
				holder.like.setImageResource(R.drawable.ic_resource_like_filled);
			} else {
				holder.like.setImageResource(R.drawable.ic_resource_like_outline);
			}
			if (subMenuItem.isDislike()) {
				holder.disLike.setImageResource(R.drawable.ic_resource_dislike_filled);
			} else {
				holder.disLike.setImageResource(R.drawable.ic_resource_dislike_outline);
			}
			if (subMenuItem.isFavorite()) {
				holder.favourite.setImageResource(R.drawable.ic_resource_favourite);
			} else {
				holder.favourite.setImageResource(R.drawable.ic_resource_unfavourite);
			}
		} else {
			holder.favourite.setVisibility(View.GONE);
			holder.swipeRevealLayout.setLockDrag(true);
		}

		// A row with no image URL gets a built-in icon. For html or untyped leaves the icon
		// depends on the URL: a youtube address gives the video icon, a URL containing ".pdf"
		// gives the pdf icon, an empty URL gives the folder icon, and anything else gives the link
		// icon. Other leaf types map by type: pdf, anything containing "video", healthwise, or
		// documents. For example, type "" with a URL ending in ".pdf" shows the pdf icon.
		if (subMenuItem.getImageURL().equals("")) {

			if (subMenuItem.getLeaf()) {


				if (type.equalsIgnoreCase("html") || type.equalsIgnoreCase("")) {

					String url = subMenuItem.getSubMenuURL();
					if (url.contains("https://www.youtube.com"))
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_video);
					else if (url.contains(".pdf"))
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_pdf);
					else if (subMenuItem.getSubMenuURL().equalsIgnoreCase("")) {
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_folder);

					} else
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_link);
				} else {
					if (type.equalsIgnoreCase("pdf"))
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_pdf);

					else if (subMenuItem.getType().toLowerCase(Locale.ROOT).contains("video"))
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_video);

					else if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
						holder.contentThumbnail.setImageResource(R.drawable.ic_pdf_img);
					} else
						holder.contentThumbnail.setImageResource(R.drawable.ic_resources_documents);

				}
			} else {
				holder.contentThumbnail.setImageResource(R.drawable.ic_resources_folder);
			}
		} else {

			ImageLoaderUtils.INSTANCE.loadImage(subMenuItem.getImageURL(), holder.contentThumbnail);
		}

		// "Other" and "Recommended" rows are drawn as bold 24sp section headers with no thumbnail.
		// All other rows get back the defaults saved in the ViewHolder, because a recycled holder
		// may still carry header styling. The default size is stored in pixels, so it is restored
		// with COMPLEX_UNIT_PX.
		if (subMenuItem.getCaption().equalsIgnoreCase("Other") || subMenuItem.getCaption().equalsIgnoreCase("Recommended")) {
			holder.contentThumbnail.setVisibility(View.GONE);
			holder.subItemTV.setTypeface(null, Typeface.BOLD);
			holder.subItemTV.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			holder.subMenuItemLayout.setBackgroundColor(mContext.getResources().getColor(R.color._gray));
		} else {
			holder.contentThumbnail.setVisibility(View.VISIBLE);
			holder.subItemTV.setTypeface(holder.defaultTypeface);
			holder.subItemTV.setTextSize(TypedValue.COMPLEX_UNIT_PX, holder.defaultTextSize);
			holder.subMenuItemLayout.setBackground(holder.defaultBackground);
		}

	}

	@Override
	public int getItemCount() {
		if(itemList.size() > 0)
			return itemList.size();
		else
			return 0;
	}

	/**
	 * View holder to display each RecylerView item
	 */
	private class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

		final View swipeLayout;
		TextView subItemTV;
		ImageView contentThumbnail;
		ImageView favourite;
		RelativeLayout subMenuItemLayout;
		SwipeRevealLayout swipeRevealLayout;
		LinearLayout likeLayout, dislikeLayout;
		ImageView like, disLike;
		Typeface defaultTypeface;
		float defaultTextSize;
		Drawable defaultBackground;

		/**
		 * The default typeface, text size and background are captured here, before any binding
		 * changes them, so onBindViewHolder can restore them later.
		 */
		ViewHolder(View itemView) {
			super(itemView);
			subMenuItemLayout = (RelativeLayout) itemView.findViewById(R.id.edu_main_layout_sub_menu);
			subItemTV = (TextView) itemView.findViewById(R.id.edu_sub_menu_desc);
			defaultTypeface = subItemTV.getTypeface();
			defaultTextSize = subItemTV.getTextSize();
			defaultBackground = subMenuItemLayout.getBackground();
			contentThumbnail = itemView.findViewById(R.id.contentThumbnail);
			favourite = itemView.findViewById(R.id.favouriteIv);
			favourite.setOnClickListener(this);
			subMenuItemLayout.setOnClickListener(this);
			swipeRevealLayout = itemView.findViewById(R.id.lyt_container);
			swipeLayout = itemView.findViewById(R.id.swipe_layout);
			likeLayout = itemView.findViewById(R.id.likeLayout);
			likeLayout.setOnClickListener(this);

			dislikeLayout = itemView.findViewById(R.id.dislikeLayout);
			dislikeLayout.setOnClickListener(this);
			like = itemView.findViewById(R.id.likeIv);
			disLike = itemView.findViewById(R.id.dislikeIv);
		}

		int position = -1;
		SubMenuItems selectedItem;
		String selectedAction = "";

		/**
		 * Runs when the action request replies. The tapped item is found again with indexOf,
		 * because rows may move while the request is pending. If the item is gone, nothing
		 * changes. Like and dislike exclude each other: with like=false and dislike=true, a
		 * successful like sets like=true and dislike=false. A reply without success equal to 1
		 * changes nothing.
		 */
		private WebServiceV2.WebServiceCallback actionCallback = object -> {
			LogUtils.LOGD("success", object.toString());

			if (object.optInt("success") == 1) {
				Toast.makeText(mContext, object.optString("message"), Toast.LENGTH_SHORT).show();
				position = itemList.indexOf(selectedItem);
				if (position < 0) {
					return;
				}
				SubMenuItems subMenuItem = itemList.get(position);
				if (selectedAction.equalsIgnoreCase(ACTION_LIKE)) {
					subMenuItem.setLike(!subMenuItem.isLike());
					if(subMenuItem.isLike())
						itemList.get(position).setDislike(false);
				} else if (selectedAction.equalsIgnoreCase(ACTION_DISLIKE)) {
					subMenuItem.setDislike(!subMenuItem.isDislike());
					if(subMenuItem.isDislike())
						itemList.get(position).setLike(false);
				} else if (selectedAction.equalsIgnoreCase(ACTION_FAVOURITE)) {
					if (isFavFolder) {
						itemList.remove(position);
						if (itemList.size() == 0) {
							notifManager.onFavClick();
						}

					} else {
						itemList.get(position).setFavorite(!subMenuItem.isFavorite());

					}

				}

				notifyDataSetChanged();

			}
		};

		/**
		 * selectedAction is set before sending because the callback reads it to decide which flag
		 * to change. The swipe panel closes right away, without waiting for the reply.
		 */
		private void postAction(String action, String id) {
			selectedAction = action;
			EducationWebServiceV2.destroy();
			EducationWebServiceV2.getInstance(mContext).postResourceAction(true, actionCallback
					, mContext, id, action);
			swipeRevealLayout.close(true);


		}

		@Override
		public void onClick(View v) {
			// getAdapterPosition returns NO_POSITION while the row is being removed or laid out
			// again, so such taps are ignored.
			position = getAdapterPosition(); // get pos
			if (position == RecyclerView.NO_POSITION) {
				return;
			}
			SubMenuItems subMenuItem = itemList.get(position);
			selectedItem = subMenuItem;
			if (v.getId() == R.id.favouriteIv) {
				postAction(ACTION_FAVOURITE, subMenuItem.id);
			} else if (v.getId() == R.id.likeLayout) {
				postAction(ACTION_LIKE, subMenuItem.id);
			} else if (v.getId() == R.id.dislikeLayout) {
				postAction(ACTION_DISLIKE, subMenuItem.id);

			} else if (v.getId() == R.id.edu_main_layout_sub_menu) {


				String title = subMenuItem.getCaption();

				// Section-header rows do nothing when tapped.
				if (title.equalsIgnoreCase("Other") || title.equalsIgnoreCase("Recommended")) {
					return;
				}

				notifManager.notifySubMenuSelection(subMenuItem);
			}
		}
	}
}
