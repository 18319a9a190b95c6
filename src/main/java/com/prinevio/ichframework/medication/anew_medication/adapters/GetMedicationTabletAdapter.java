/*
 * Feeds medication search results to a filterable text view. Results arrive through setData into
 * the adapter's own suggestions list, which getCount and getItem read instead of ArrayAdapter's
 * internal storage. The filter does no text matching: for any non-null text it publishes the whole
 * list again. Narrowing the results is left to whoever calls setData. setData alone does not
 * notify; the next filter pass does.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.model.SearchMedResponse;
import com.prinevio.ichframework.utils.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GetMedicationTabletAdapter extends ArrayAdapter<SearchMedResponse> implements Filterable {
    private Context context;
    /**
     * Owned by the adapter. setData refills it in place, so the filter's results keep pointing at
     * the same list.
     */
    private List<SearchMedResponse> suggestions;
    private int resourceId;

    public GetMedicationTabletAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
        this.context = context;
        this.resourceId = textViewResourceId;
        suggestions = new ArrayList<>();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        try {
            if (view == null) {
                // The cast needs the context to be an Activity. Otherwise the exception is caught
                // below, and null is returned when there was no view to recycle.
                view = ((Activity)context).getLayoutInflater().inflate(resourceId, parent, false);
            }
            SearchMedResponse model = getObject(position);
            TextView textView = (TextView) view.findViewById(R.id.textView);
            TextView txtAge = (TextView) view.findViewById(R.id.txtAge);
            // Only the name is filled in.
            textView.setText(model.getName());
            ImageView imageView = (ImageView)view.findViewById(R.id.imageView);
            ImageLoader imageLoader=new ImageLoader(context);

        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AddTaskAssigneeAdapter", e.toString());
        }
        return view;
    }

    /**
     * Clears the list and then copies into it, so the list keeps its identity. A null argument
     * makes addAll throw.
     */
    public void setData(List<SearchMedResponse> data) {
        suggestions.clear();
        suggestions.addAll(data);
    }

    @Override
    public int getCount() {
        return suggestions.size();
    }

    @Override
    public SearchMedResponse getItem(int position) {
        return suggestions.get(position);
    }

    public SearchMedResponse getObject(int position) {
        return suggestions.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Filter getFilter() {
        return suggestionFilter;
    }

    private Filter suggestionFilter = new Filter() {
        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            FilterResults filterResults = new FilterResults();
            // A null constraint leaves the count at 0, which makes publishResults invalidate the
            // list.
            if (constraint != null) {
                filterResults.values = suggestions;
                filterResults.count = suggestions.size();
            }
            return filterResults;
        }

        @Override
        protected void publishResults(CharSequence constraint, FilterResults results) {
            ArrayList<SearchMedResponse> filterList = (ArrayList<SearchMedResponse>) results.values;
            // With a count above zero, the views are redrawn from suggestions. An empty result
            // marks the data invalid instead.
            if (results != null && results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }
    };
}
