/*
 * A dropdown adapter shows assignee suggestions with name, age and image. Its own suggestions
 * list, replaced by setData, backs getCount, getItem and getObject, so ArrayAdapter's internal
 * storage is never used. The attached Filter does no matching and republishes the current
 * suggestions for any non-null constraint. Callers therefore supply an already-narrowed list
 * through setData.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.linphone.mediastream.Log;

public class AddTaskAssigneeAdapter extends ArrayAdapter<AddTaskAssigneeModel> implements Filterable {

    private Context context;
    private List<AddTaskAssigneeModel> suggestions;
    private int resourceId;

    /**
     * No objects go to the superclass; all rows come from suggestions.
     */
    public AddTaskAssigneeAdapter(Context context, int resourceId) {
        super(context, resourceId);
        this.context = context;
        this.resourceId = resourceId;
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        try {
            // A row is inflated only when no recycled view is passed in, and context must be an
            // Activity for the cast to succeed.
            if (convertView == null) {
                LayoutInflater inflater = ((Activity)context).getLayoutInflater();
                convertView = inflater.inflate(resourceId, parent,false);
            }

            // Any exception in binding is logged and caught, so the view returned may be partly
            // filled, or null if inflation itself failed.
            AddTaskAssigneeModel model = getObject(position);
            TextView txtFullName = (TextView) convertView.findViewById(R.id.textView);
            TextView txtAge = (TextView) convertView.findViewById(R.id.txtAge);
            txtFullName.setText(model.getFullName());
            txtAge.setText("Age: " + model.getAge());

            ImageView imageView = (ImageView) convertView.findViewById(R.id.imageView);

            ImageLoader imageLoader = new ImageLoader(context);
            imageLoader.DisplayImage(model.getImageURL(), R.drawable.image_loading, imageView);

        } catch (Exception ex) {
            ex.printStackTrace();
            Log.e(ex.toString());
        }

        return convertView;
    }

    /**
     * The list is replaced in place and no notify is sent here; the change appears when the filter
     * next publishes results.
     */
    public void setData(List<AddTaskAssigneeModel> newSuggestions){
        suggestions.clear();
        suggestions.addAll(newSuggestions);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public AddTaskAssigneeModel getItem(int position){
        return suggestions.get(position);
    }

    public AddTaskAssigneeModel getObject(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when the list changes.
        return position;
    }

    @Override
    public Filter getFilter() {
        return AddTaskAssigneeModelFilter;
    }

    private Filter AddTaskAssigneeModelFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves values unset and count at 0, so publishResults takes the
            // invalidate branch.
            if (constraint != null) {
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<AddTaskAssigneeModel> filterList = (ArrayList<AddTaskAssigneeModel>) results.values;
            // The adapter refreshes when the count is positive; with zero results it is
            // invalidated instead.
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
