/*
 * Supplies rows for a list of graph collections, each row showing the collection's title. Rows are
 * recycled through a ViewHolder cached in the view's tag. On tablets the row at the selected index
 * gets white text on a green background, and every other row gets black text on a white,
 * gray-bordered background. On phones only the title is set. setSelectedItem changes the
 * highlighted index but does not refresh the list, so the caller has to trigger a redraw
 * afterwards.
 */
package com.prinevio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.model.GraphCollections;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class GraphItemAdapter extends BaseAdapter {
	
	
	private Context context;
	private ArrayList<GraphCollections> listItems = null;
	private LayoutInflater inflater;
	/**
	 * Holds only the holder of the current getView call; each call reassigns it before reading it.
	 */
	private ViewHolder viewHolder=null;
	/**
	 * Index in listItems to highlight on tablets; a value outside 0 to count-1, such as -1,
	 * highlights no row.
	 */
	private int mSelectedItem;
	private boolean isTable;

	public GraphItemAdapter(Context context, ArrayList<GraphCollections> listItems, int mSelectedItem, boolean isTable) {
		this.context = context;
		this.isTable= isTable;
		this.listItems = listItems;
		inflater = LayoutInflater.from(context);
		this.mSelectedItem = mSelectedItem;
	}

	public void setSelectedItem(int mSelectedItem){
		this.mSelectedItem=mSelectedItem;
	}


	@Override
	public int getCount() {
		return listItems.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// A new row has its views looked up once and stored in the tag; a recycled row takes them
		// back from the tag.
		if(convertView==null){
			convertView = inflater.inflate(R.layout.health_tracker_graph_listitem, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = convertView.findViewById(R.id.title);
			viewHolder.mainlayout= convertView.findViewById(R.id.mainlayout);
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		viewHolder.textView.setText(listItems.get(position).getTitle());
		// Both branches set text color and background, so a recycled row never carries over the
		// highlight of the position it showed before.
		if(isTable) {
			if (position == mSelectedItem) {
				viewHolder.textView.setTextColor(Utils.getColor(context, R.color.white));
				setDrawable(R.drawable.background_graph_cigna_green, viewHolder.mainlayout);
			} else {
				viewHolder.textView.setTextColor(Utils.getColor(context, R.color.black_11));
				setDrawable(R.drawable.background_rounded_gray_border_white_bg, viewHolder.mainlayout);
			}
		}

		return convertView;
	}

	private void setDrawable(int drawable,View view) {
		// setBackground exists from API 16 (JELLY_BEAN), so older devices fall back to
		// setBackgroundDrawable.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackgroundDrawable(ContextCompat.getDrawable(context, drawable));
		} else {
			view.setBackground(ContextCompat.getDrawable(context, drawable));
		}
	}

	class ViewHolder {
		TextView textView;
		LinearLayout mainlayout;
	}



}
