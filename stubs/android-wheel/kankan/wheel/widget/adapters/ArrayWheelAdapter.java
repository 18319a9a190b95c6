// Stand-in for the android-wheel library (not served by a registry): a wheel's items from an array.
package kankan.wheel.widget.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Each item is the layout set with setItemResource (a plain TextView by default), its text view
 * (setItemTextResource, or the layout itself) showing the item's text.
 */
public class ArrayWheelAdapter<T> implements WheelViewAdapter {

    private final Context mContext;
    private final T[] mItems;
    private int mItemResource;
    private int mItemTextResource;

    public ArrayWheelAdapter(Context context, T[] items) {
        mContext = context;
        mItems = items;
    }

    public void setItemResource(int itemResource) {
        mItemResource = itemResource;
    }

    public void setItemTextResource(int itemTextResource) {
        mItemTextResource = itemTextResource;
    }

    @Override
    public int getItemsCount() {
        return mItems.length;
    }

    @Override
    public View getItem(int index, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = mItemResource != 0 ? LayoutInflater.from(mContext).inflate(mItemResource, parent, false)
                    : new TextView(mContext);
        }
        TextView text = mItemTextResource != 0 ? (TextView) view.findViewById(mItemTextResource) : (TextView) view;
        text.setText(String.valueOf(mItems[index]));
        return view;
    }
}
