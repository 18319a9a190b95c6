/*
 * Turns a GraphDetailModal into rows of a RecyclerView table, each row showing a formatted date
 * and a value text. setData stores the model and rebuilds the row list. Multi-series nutrition
 * data merges three meal series per date key, and multi-series vital data merges two series into
 * "a / b" pairs, both sorted newest first. Any other data shows series 0 in reverse map order.
 * onBindViewHolder picks the value text by category. The adapter toggles the caller's spinner and
 * no-data label: it hides the spinner for single-series data and shows the label when no rows
 * result.
 */
package com.prinevio.ichframework.graph.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.graph.ui.HealthTrackerGraphFragment;
import com.prinevio.ichframework.model.GraphDetailModal;
import com.prinevio.ichframework.model.GraphModel;
import com.prinevio.ichframework.utils.DateUtils;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class GraphTableViewAdapter extends RecyclerView.Adapter<GraphTableViewAdapter.MyViewHolder> {

    /**
     * Rows currently shown; each build method replaces it before notifyDataSetChanged, and
     * onBindViewHolder reads it by position.
     */
    private List<GraphModel.GraphPointItem> list = new ArrayList<>();
    private Context mContext;
    /**
     * Shared by every getFormatDate call; each call overwrites its time before reading it, so no
     * row depends on the one formatted before.
     */
    private Calendar calendar = Calendar.getInstance();
    private Spinner mSpinner;
    private TextView noDataFoundTv;
    /**
     * Null until setData; until then list stays empty, so no row is bound without it.
     */
    private GraphDetailModal graphsData;

    /**
     * The spinner and label belong to the caller's layout; this adapter only changes their
     * visibility.
     */
    public GraphTableViewAdapter(Context context, Spinner spinner, TextView noDataFoundTv) {
        this.mContext = context;
        this.mSpinner = spinner;
        this.noDataFoundTv=noDataFoundTv;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.graph_table_view_row, parent, false);

        return new MyViewHolder(itemView);
    }

    /**
     * Needs the UI thread because the rebuild changes view visibility and ends in
     * notifyDataSetChanged.
     */
    public void setData(GraphDetailModal graphsData) {
        this.graphsData = graphsData;
        buildListData();
    }

    private void buildListData() {
        try {
            // With more than one series, nutrition merges meals and vital merges blood pressure.
            // Other categories show series 0. With zero or one series, series 0 is shown and the
            // spinner hidden. Any exception, including a null graphsData, is only logged.
            if (graphsData.getGraphLists().size() > 1) {
                if (graphsData.getGraphCategory().equalsIgnoreCase("nutrition")) {
                    buildMealConsumptionData();
                } else if (graphsData.getGraphCategory().equalsIgnoreCase("vital")) {
                    buildBloodPressureData();
                } else {
                    buildData(0);
                }
            }else {
                buildData(0);
                // Only this branch hides the spinner; multi-series data leaves its visibility as
                // the caller set it.
                mSpinner.setVisibility(View.GONE);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void buildData(int selectedPosition) {
        noDataFoundTv.setVisibility(View.GONE);
       // When selectedPosition is out of range, the list is cleared and the empty label is shown.
       if(selectedPosition<graphsData.getGraphLists().size()){
           GraphModel mGraphModel=graphsData.getGraphLists().get(selectedPosition);
           LinkedHashMap<String, GraphModel.GraphPointItem> graphPoint= mGraphModel.getGraphPointListMap();
           // Copies the map values in insertion order; the reverse below then puts the last
           // inserted point on top, so points added as A, B, C show as C, B, A.
           list =new ArrayList<GraphModel.GraphPointItem>(graphPoint.values());
           if(list.size()==0)
               noDataFoundTv.setVisibility(View.VISIBLE);
       }else {
           list = new ArrayList<>();
           noDataFoundTv.setVisibility(View.VISIBLE);
       }
        Collections.reverse(list);
        notifyDataSetChanged();
    }


    private void buildBloodPressureData() {
        noDataFoundTv.setVisibility(View.GONE);
        try {
            LinkedHashMap<String, GraphModel.GraphPointItem> mSystolicList = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mDiastolicList = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mDataList = new LinkedHashMap<>();

            // Series 0 fills the left side of each "a / b" value and series 1 the right side; a
            // missing series leaves its map empty.
            if (graphsData.getGraphLists().size() > 0)
                mSystolicList = graphsData.getGraphLists().get(0).getGraphPointListMap();

            if (graphsData.getGraphLists().size() > 1)
                mDiastolicList = graphsData.getGraphLists().get(1).getGraphPointListMap();


            // First pass: one row per series 0 key, with the series 1 value for the same key or
            // "--". Example: a key with 120 in series 0, 80 in series 1 and y-axis title mmHg
            // gives "120 / 80\tmmHg".
            for (Map.Entry<String, GraphModel.GraphPointItem> pointItem : mSystolicList.entrySet()) {
                GraphModel.GraphPointItem mPointItem = mSystolicList.get(pointItem.getKey());
                GraphModel.GraphPointItem mDetailItem= new GraphModel.GraphPointItem();
                // NumberFormat.getInstance() follows the device locale, so 1200 may read "1,200"
                // or "1.200", while the single-series bind text uses English formatting.
                StringBuilder sb = new StringBuilder(NumberFormat.getInstance().format(mPointItem.graphValue));
                sb.append(" / ");
                if (mDiastolicList.containsKey(pointItem.getKey())) {
                    sb.append(NumberFormat.getInstance().format(mDiastolicList.get(pointItem.getKey()).graphValue));
                }else {
                    sb.append("--");
                }
                sb.append("\t"+graphsData.getYaxisTitle());
                mDetailItem.graphToolTip= sb.toString();
                mDetailItem.date=mPointItem.date;
                // The merged row keeps the date string of the series 0 point, and the sort below
                // parses that string.
                mDataList.put(pointItem.getKey(),mDetailItem);
            }

            // Second pass adds only keys absent from series 0, giving "-- / 80\tmmHg" in the
            // example, so each key from either series yields one row.
            for (Map.Entry<String, GraphModel.GraphPointItem> pointItem : mDiastolicList.entrySet()) {
                GraphModel.GraphPointItem mPointItem = mDiastolicList.get(pointItem.getKey());
                GraphModel.GraphPointItem mDetailItem= new GraphModel.GraphPointItem();
                if (!mSystolicList.containsKey(pointItem.getKey())){
                    StringBuilder sb = new StringBuilder("-- / "+NumberFormat.getInstance().format(mPointItem.graphValue));
                    sb.append("\t"+graphsData.getYaxisTitle());
                    mDetailItem.graphToolTip= sb.toString();
                    mDetailItem.date=mPointItem.date;
                    mDataList.put(pointItem.getKey(),mDetailItem);
                }
            }

            list = new ArrayList<>(mDataList.values());
            // Sorts newest first by parsed date. Items whose date does not parse compare as equal
            // to each other and go after all parsed ones.
            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem item1, GraphModel.GraphPointItem item2) {
                    Date date1 = getParsedDate(item1.date);
                    Date date2 = getParsedDate(item2.date);

                    if (date1 != null && date2 != null)
                        return date2.compareTo(date1);

                    // Example: item1 unparsed and item2 parsed gives 1 - 0 = 1, so item1 sorts
                    // after; both unparsed give 0.
                    return (date1 == null ? 1 : 0) - (date2 == null ? 1 : 0);
                }
            });

            // An empty result shows the no-data label, which was hidden when the build started.
            if(list.size()==0)
                noDataFoundTv.setVisibility(View.VISIBLE);
            notifyDataSetChanged();

        } catch (Exception e) {
            // An exception is only printed, and notifyDataSetChanged is skipped in that case.
            e.printStackTrace();
        }
    }

    private void buildMealConsumptionData() {

        noDataFoundTv.setVisibility(View.GONE);

        try {
            LinkedHashMap<String, GraphModel.GraphPointItem> mBreakFastData = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mLunchData = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mDinnerData = new LinkedHashMap<>();
            LinkedHashMap<String, GraphModel.GraphPointItem> mDataList = new LinkedHashMap<>();

            // Series 0, 1 and 2 are read as breakfast, lunch and dinner; a missing series stays an
            // empty map.
            if (graphsData.getGraphLists().size() > 0)
                mBreakFastData = graphsData.getGraphLists().get(0).getGraphPointListMap();

            if (graphsData.getGraphLists().size() > 1)
                mLunchData = graphsData.getGraphLists().get(1).getGraphPointListMap();

            if (graphsData.getGraphLists().size() > 2)
                mDinnerData = graphsData.getGraphLists().get(2).getGraphPointListMap();


            // Breakfast keys come first, and each row lists breakfast, then lunch and dinner for
            // the same key when present. Example: breakfast 80 and dinner 50 give "80%  - " plus
            // the breakfast string, a line break, then "50%  -  " plus the dinner string.
            for (Map.Entry<String, GraphModel.GraphPointItem> pointItem : mBreakFastData.entrySet()) {
                GraphModel.GraphPointItem mPointItem = mBreakFastData.get(pointItem.getKey());
                GraphModel.GraphPointItem mDetailItem= new GraphModel.GraphPointItem();
                StringBuilder sb = new StringBuilder(NumberFormat.getInstance().format(mPointItem.graphValue) + "%" + "  - " + mContext.getString(R.string.graph_breakfast));
                if (mLunchData.containsKey(pointItem.getKey())) {
                    sb.append("\n" + NumberFormat.getInstance().format(mLunchData.get(pointItem.getKey()).graphValue) + "%" + "  -  " + mContext.getString(R.string.graph_lunch));
                }

                if (mDinnerData.containsKey(pointItem.getKey())) {
                    sb.append("\n" + NumberFormat.getInstance().format(mDinnerData.get(pointItem.getKey()).graphValue) + "%" + "  -  " + mContext.getString(R.string.graph_dinner));
                }
                mDetailItem.graphToolTip= sb.toString();
                mDetailItem.date=mPointItem.date;
                mDataList.put(pointItem.getKey(),mDetailItem);
            }

            // Lunch keys not yet added start with the lunch value and append dinner when the same
            // key has one.
            for (Map.Entry<String, GraphModel.GraphPointItem> pointItem : mLunchData.entrySet()) {
                GraphModel.GraphPointItem mPointItem = mLunchData.get(pointItem.getKey());
                GraphModel.GraphPointItem mDetailItem= new GraphModel.GraphPointItem();
                if (!mDataList.containsKey(pointItem.getKey())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append(NumberFormat.getInstance().format(mLunchData.get(pointItem.getKey()).graphValue) + "%" + "  -  " + mContext.getString(R.string.graph_lunch));
                    if (mDinnerData.containsKey(pointItem.getKey())) {
                        sb.append("\n" + NumberFormat.getInstance().format(mDinnerData.get(pointItem.getKey()).graphValue) + "%" + "  -  " + mContext.getString(R.string.graph_dinner));

                    }
                    mDetailItem.graphToolTip=sb.toString();
                    mDetailItem.date=mPointItem.date;
                    mDataList.put(pointItem.getKey(),mDetailItem);
                }
            }

            // Keys found only in dinner come last; as built here, their text begins with a line
            // break.
            for (Map.Entry<String, GraphModel.GraphPointItem> pointItem : mDinnerData.entrySet()) {
                GraphModel.GraphPointItem mPointItem = mDinnerData.get(pointItem.getKey());
                GraphModel.GraphPointItem mDetailItem= new GraphModel.GraphPointItem();
                if (!mDataList.containsKey(pointItem.getKey())) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("\n" + NumberFormat.getInstance().format(mDinnerData.get(pointItem.getKey()).graphValue) + "%" + "  -  " + mContext.getString(R.string.graph_dinner));
                    mDetailItem.graphToolTip=""+sb.toString();
                    mDetailItem.date=mPointItem.date;
                    mDataList.put(pointItem.getKey(),mDetailItem);
                }
            }

            // The insertion order above is replaced by the same newest-first sort used for blood
            // pressure rows.
            list = new ArrayList<>(mDataList.values());
            Collections.sort(list, new Comparator<GraphModel.GraphPointItem>() {
                @Override
                public int compare(GraphModel.GraphPointItem item1, GraphModel.GraphPointItem item2) {
                    Date date1 = getParsedDate(item1.date);
                    Date date2 = getParsedDate(item2.date);

                    if (date1 != null && date2 != null)
                        return date2.compareTo(date1);

                    return (date1 == null ? 1 : 0) - (date2 == null ? 1 : 0);
                }
            });

            if(list.size()==0)
                noDataFoundTv.setVisibility(View.VISIBLE);
            notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Any exception is printed, and the recycled row may keep texts from its previous
        // position.
        try {

            GraphModel.GraphPointItem mGraphPointItem = list.get(position);
            holder.dateTv.setText(getFormatDate(mGraphPointItem.date));

            // The category tests mirror buildListData, so the merged tooltip is read only where it
            // was built. Other rows show the English-formatted value plus the y-axis title; for
            // example, 72.5 with "bpm" gives "72.5 bpm".
            if (graphsData.getGraphCategory().equalsIgnoreCase("healthtracker")) {
                holder.valueTv.setText(getSeverityText(mGraphPointItem.graphValue.doubleValue(),mGraphPointItem.tableViewTooltip));
            } else if (graphsData.getGraphCategory().equalsIgnoreCase("nutrition") && graphsData.getGraphLists().size() > 1) {
                holder.valueTv.setText(mGraphPointItem.graphToolTip);
            } else if (graphsData.getGraphCategory().equalsIgnoreCase("vital") && graphsData.getGraphLists().size() > 1) {
                holder.valueTv.setText(mGraphPointItem.graphToolTip);
            }else {
                holder.valueTv.setText(NumberFormat.getInstance(Locale.ENGLISH).format(mGraphPointItem.graphValue)+" "+graphsData.getYaxisTitle());
            }

        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public TextView valueTv, dateTv;

        public MyViewHolder(View itemView) {
            super(itemView);
            valueTv=itemView.findViewById(R.id.tv_value);
            dateTv=itemView.findViewById(R.id.tv_date);
        }
    }

    /**
     * For non-collection charts returns the trimmed tooltip. Otherwise it maps 0 to 4 onto the
     * five severity strings, and any other value, such as 2.5 or 5, gives an empty string.
     */
    private String getSeverityText(double graphValue, String tooltip) {
        if(!graphsData.isCollectionChart())
            return tooltip.trim();
        return graphValue == 0 ? mContext.getResources().getString(R.string.no_issue)
                : graphValue == 1 ? mContext.getResources().getString(R.string.minor)
                : graphValue == 2 ? mContext.getResources().getString(R.string.moderate)
                : graphValue == 3 ? mContext.getResources().getString(R.string.severe)
                : graphValue == 4 ? mContext.getResources().getString(R.string.very_severe) : "";
    }

    /**
     * Calendar.HOUR_OF_DAY is the 24-hour field, so only 00:00 reads as 0 and shows the date
     * only. Any other time shows date and time converted to local time. A parse failure returns
     * "".
     */
    private String getFormatDate(String mDate) {
        try {
            Date date = HealthTrackerGraphFragment.sdfServer.parse(mDate);
            calendar.setTime(date);
            String mDateStr = DateUtils.convertDateToShortFormat(calendar.getTime());
            // The midnight test reads the parsed time before it is converted to the local time
            // zone.
            return calendar.get(Calendar.HOUR_OF_DAY) != 0 || calendar.get(Calendar.MINUTE) != 0 ? DateUtils.convertDateTimeToShortFormat(DateUtils.convertToLocalTimeZone(calendar.getTime()))
                    : mDateStr;
        }catch (Exception e){
            e.printStackTrace();
        }
        return "";
    }

    /**
     * Returns null when parsing fails, and both sort comparators place such rows after dated ones.
     */
    private Date getParsedDate(String data) {
        Date date=null;
        try {
            date=HealthTrackerGraphFragment.sdfServer.parse(data);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return date;
    }

}
