/*
 * Lists past vital readings and opens their guidance. Each row shows the title, a short date-time
 * and the value with its unit. Tapping a row starts VitalGuidanceActivity with a list of Guidance
 * under the "data" extra. Blood pressure rows send their own guidance list, and every other vital
 * sends its single Guidance, titled with the row's title.
 */
package com.prinevio.vitals.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.Guidance;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.vitals.fragment.VitalGuidanceActivity;
import com.prinevio.vitals.model.VitalGuidanceHistoryModel;

import java.util.ArrayList;
import java.util.Collections;

public class VitalGuidanceHistoryAdapter extends RecyclerView.Adapter<VitalGuidanceHistoryAdapter.ViewHolder> {
    private Context context;
    private ArrayList<VitalGuidanceHistoryModel> guidanceList;

    public VitalGuidanceHistoryAdapter(Context context, ArrayList<VitalGuidanceHistoryModel> guidanceList) {
        this.guidanceList = guidanceList;
        this.context = context;
    }

    class ViewHolder extends RecyclerView.ViewHolder{
        public TextView vitalName;
        public TextView dateTv;
        public TextView value;
        public LinearLayout vitalDetailsLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            vitalName=itemView.findViewById(R.id.vitalName);
            dateTv=itemView.findViewById(R.id.dateTv);
            value=itemView.findViewById(R.id.value);
            vitalDetailsLayout=itemView.findViewById(R.id.guidanceDetails);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView= LayoutInflater.from(parent.getContext()).inflate(R.layout.vital_guidance_history_list_item,parent,false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final VitalGuidanceHistoryModel data=guidanceList.get(position);
        final Guidance guidance=data.getGuidance();
        final String title=data.getTitle();
        // The title is shown only when the row has a vital name. A field that is null keeps
        // whatever text the recycled view held before.
        if(data.getVital()!=null) {
            holder.vitalName.setText(title);
        }
        if(data.getDate()!=null){
            holder.dateTv.setText(DateUtils.getDateTimeInShortFormat(data.getDate()));
        }
        if(data.getValue()!=null){
            // For example, a value of "120" with unit "mmHg" shows as "120 mmHg".
            holder.value.setText(data.getValue()+" "+data.getUnit());
        }

        holder.vitalDetailsLayout.setOnClickListener(v -> {
            ArrayList<Guidance> guidanceArrayList= new ArrayList<>();
            // Blood pressure carries several guidance entries, sorted by display value descending
            if("BloodPressure".equalsIgnoreCase(data.getVital()) && data.getGuidanceList()!=null){
                guidanceArrayList=data.getGuidanceList();
                // The comparison is on display strings, not numbers: "90" sorts ahead of "120"
                // because '9' is greater than '1'. The list returned by getGuidanceList is sorted
                // in place.
                Collections.sort(guidanceArrayList,(o1,o2)->{
                    return o2.getVitalDisplyValue().compareToIgnoreCase(o1.getVitalDisplyValue());
                });
            }
            else{
                // setTitle writes the row title into the model's own Guidance object before it is
                // sent.
                guidance.setTitle(title);
                guidanceArrayList.add(guidance);
            }
            callVitalGuidanceActivity(guidanceArrayList);
        });
    }

    /**
     * The list goes into the intent as a Serializable ArrayList, and the activity is started from
     * the adapter's context.
     */
    private void callVitalGuidanceActivity(ArrayList<Guidance> guidanceList){
        Intent intent=new Intent();
        intent.putExtra("data",guidanceList);
        intent.setClass(context, VitalGuidanceActivity.class);
        context.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return guidanceList.size();
    }
}
