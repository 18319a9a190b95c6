/*
 * Backs a list of setting titles held in a string array, inflating setting_list_item rows and
 * reusing them through a ViewHolder stored as the row tag. On tablets one row can be highlighted:
 * setSelection toggles the chosen position and refreshes, and getView paints that row green with
 * white text and every other row white with black text. updateList swaps in a new array and
 * refreshes.
 */
package com.selbevan.setting.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.patientapp.R;

/**
 * A custom ListAdapter which contains a list of items
 */
public class SettingAdapter extends BaseAdapter {

    String[] settingList;
    LayoutInflater inflater;
    Context context;
    ViewHolder viewHolder;
    /**
     * Value of selectedPos when no row is highlighted.
     */
    public static final int NOT_SELECTED = -1;
    private int selectedPos = NOT_SELECTED;

    public SettingAdapter(Context context, String[] inputList) {
        this.settingList = inputList;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    public int getCount() {
        return settingList.length;
    }

    public Object getItem(int position) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        // A new row is inflated and tagged with its holder; a recycled row gets its holder back
        // from the tag without another findViewById.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.setting_list_item, null);
            viewHolder = new ViewHolder();
            viewHolder.settingTv = (CustomFontTextView) convertView.findViewById(R.id.dname);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // Both colour branches are set because a recycled row may still carry an old highlight; on
        // phones row colours are never touched.
        if (Utils.isTablet(context)) {
            if (position == selectedPos) {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.cigna_green));
                viewHolder.settingTv.setTextColor(context.getResources().getColor(R.color.white));
            } else {
                convertView.setBackgroundColor(context.getResources().getColor(R.color.white));
                viewHolder.settingTv.setTextColor(context.getResources().getColor(R.color.black_11));
            }
        }

        viewHolder.settingTv.setText(settingList[position]);


        return convertView;
    }

    public void updateList(String[] inputList) {
        this.settingList = inputList;
        notifyDataSetChanged();
    }

    /**
     * Tapping the selected row clears the highlight; any other row replaces it. With row 2
     * highlighted, setSelection(2) gives -1 and setSelection(3) gives 3.
     */
    public void setSelection(int pos) {
        if (selectedPos == pos) {
            selectedPos = NOT_SELECTED;
        } else {
            selectedPos = pos;
        }
        notifyDataSetChanged();
    }

    class ViewHolder {
        CustomFontTextView settingTv;
    }

}
