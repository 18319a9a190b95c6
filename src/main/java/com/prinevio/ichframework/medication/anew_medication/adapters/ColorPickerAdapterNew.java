/*
 * Supplies icon cells for a picker. imageOption 0 shows the ten medication-form icons, and any
 * other value shows the nine colour circles. Items are identified only by position, so callers map
 * the selected position back to the same array order. Rows reuse recycled views through a holder
 * stored in the view's tag.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.prinevio.ichframework.R;

public class ColorPickerAdapterNew  extends BaseAdapter {
    private LayoutInflater inflater;
    private Integer[] mColorImageIds = {
            R.drawable.whitecircle, R.drawable.pinkcircle,
            R.drawable.redcircle, R.drawable.orangecircle,
            R.drawable.yellowcircle,R.drawable.greencircle,
            R.drawable.bluecircle,R.drawable.purplecircle,R.drawable.browncircle
    };
    /**
     * Read by getCount and getView on every call, so changing it switches the icon set on the next
     * refresh.
     */
    public int  imageOption = 0;
    private Integer[] mFormImageIds = {
            R.drawable.pill, R.drawable.ointment,R.drawable.liquid,R.drawable.capsule,R.drawable.inhaler
            ,R.drawable.syringe,R.drawable.patch,R.drawable.dropper,R.drawable.suppository,R.drawable.powder
    };

    public ColorPickerAdapterNew(Context context, int imageOption) {
        this.imageOption = imageOption;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        if(imageOption==0)
            return mFormImageIds.length;
        return mColorImageIds.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself, not the drawable id; the caller resolves the position
        // against the array order.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = inflater.inflate(R.layout.m_add_medication_color_picker_row, parent, false);
            holder.img = (ImageView) convertView.findViewById(R.id.image);
            convertView.setTag(holder);
        } else {
            // A recycled row already has its ImageView cached in the tag, so findViewById is
            // skipped.
            holder = (ViewHolder) convertView.getTag();
        }
        // The same test as getCount, so the position always stays inside the array being shown.
        if(imageOption==0)
            holder.img.setImageResource(mFormImageIds[position]);
        else
            holder.img.setImageResource(mColorImageIds[position]);
        return convertView;
    }

    static class ViewHolder {
        protected ImageView img;
    }
}
