/*
 * Shows a patient's as-needed medication intake entries in a RecyclerView, one row per
 * AsNeededTakenHistoryModel, with time, dose, an optional reason and a comment. Each row's delete
 * label opens a confirmation dialog. Confirming asks ListMedicationViewModel to delete the entry
 * on the server. Once a non-null response arrives, the entry's current index goes to the owning
 * AsNeededSeeAllReasonFragment through updateList. This path removes nothing from the list itself.
 * The Context must be an activity that is both a ViewModelStoreOwner and a LifecycleOwner, because
 * the delete path casts it to both.
 */
package com.prinevio.ichframework.medication.anew_medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.document.swipereveallayout.ViewBinderHelper;
import com.prinevio.ichframework.medication.anew_medication.model.AsNeededTakenHistoryModel;
import com.prinevio.ichframework.medication.anew_medication.model.ResponseAddMedication;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededSeeAllReasonFragment;
import com.prinevio.ichframework.medication.anew_medication.view.AsNeededTakenReasonActivity;
import com.prinevio.ichframework.medication.anew_medication.viewmodel.ListMedicationViewModel;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

public class AsNeededSeeAllRecyclerViewAdapter extends RecyclerView.Adapter<AsNeededSeeAllRecyclerViewAdapter.ViewHolder>{

    /**
     * Receives updateList calls after a delete. It stays null when the two-argument constructor is
     * used.
     */
    AsNeededSeeAllReasonFragment notifymanger;
    /**
     * The caller's list, held by reference rather than copied, so changes the caller makes show up
     * after a notify call.
     */
    private final ArrayList<AsNeededTakenHistoryModel> mValues;
    boolean isOpen;
    int pos;
    private final ViewBinderHelper viewBinderHelper = new ViewBinderHelper();

    private Context mContext;
    /**
     * When true, rows show date and time and swipe dragging is locked. It is false by default, and
     * the two-argument constructor leaves it that way.
     */
    private boolean isDeleteOptionAvailable;
    //Constructor
    public AsNeededSeeAllRecyclerViewAdapter(ArrayList<AsNeededTakenHistoryModel> items,Context context) {
        mValues = items;
        mContext = context;
    }
    public AsNeededSeeAllRecyclerViewAdapter(ArrayList<AsNeededTakenHistoryModel> items,Context context,boolean isDeleteOptionAvailable,AsNeededSeeAllReasonFragment notifymanger) {
        mValues = items;
        mContext = context;
        this.isDeleteOptionAvailable = isDeleteOptionAvailable;
        this.notifymanger = notifymanger;
    }
    //For creation of view
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent,
                                         int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.fragment_see_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.mItem = mValues.get(position);
        // Time-only text by default. Below, it is replaced by the short date-and-time form when
        // the delete option is on.
        String time = DateUtils.getTimeStringFromServerFormat(holder.mItem.getMedicationDate());
        if(isDeleteOptionAvailable)
        {
            if(holder.swipeRevealLayout!=null){
               // Locks dragging on the swipe layout while the delete option is on.
               holder.swipeRevealLayout.setLockDrag(true);
            }
            time = DateUtils.getDateTimeInShortFormat(holder.mItem.getMedicationDate());
        }
        holder.txtTime.setText(time);
        String dosage =  "";
        // Builds "<time> - <doses label>: <dosage>". For example, time 10:30 and dosage 2 give
        // "10:30 - <doses label>: 2". The reason part is added only when the reason is non-empty;
        // otherwise the row shows just this text.
        dosage = time +" - "+ mContext.getResources().getString(R.string.doses1) +": " + holder.mItem.getDosage();
        String reason = "";
        if(!Utils.isEmpty(holder.mItem.getReason()))
        {
            dosage = dosage+ ", " +  mContext.getResources().getString(R.string.reason) +": " ;
            // With reason Pain, the example becomes "10:30 - <doses label>: 2, <reason label>:
            // Pain".
            reason = dosage + holder.mItem.getReason();
        }
        else
            reason =dosage ;

        holder.txtReason.setText(reason);
        holder.txtComments.setText(holder.mItem.getComment());
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    /**
     * Non-static, so its click handlers can use the adapter's context, list and fragment. In every
     * row the taken label is hidden and the missed label becomes the delete button.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public final View mView;
        TextView txtTime;
        TextView txtReason;
        TextView txtComments;
        TextView txtTaken;
        TextView txtMissed;
        public AsNeededTakenHistoryModel mItem;
        public RelativeLayout swipeableContent;
        public LinearLayout noSwipableContent;
        SwipeRevealLayout swipeRevealLayout;
        public ViewHolder(View view) {
            super(view);
            mView = view;
            swipeableContent = (RelativeLayout) itemView.findViewById(R.id.swipe_containerRelative);
            noSwipableContent = (LinearLayout) itemView.findViewById(R.id.swipeable_content);
            swipeRevealLayout = (SwipeRevealLayout)view.findViewById(R.id.lyt_container);
            txtTime =(TextView) view.findViewById(R.id.txtTime);
            txtReason =(TextView) view.findViewById(R.id.txtReason);
            txtComments = (TextView)view.findViewById(R.id.txtComments);
            txtTaken =(TextView) view.findViewById(R.id.txtTaken);
            txtMissed =(TextView) view.findViewById(R.id.txtMissed);
            txtTaken.setVisibility(View.GONE);
            txtMissed.setText(mContext.getResources().getString(R.string.delete));
            txtMissed.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // This is the holder's own pos field, not the adapter's. It keeps the row
                    // position at the moment of the click.
                    pos = getAdapterPosition();
                    CustomizeAlertDialog dialog = new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                            // The positive slot carries the "no" label set below, so this branch
                            // only closes the dialog.
                            dialog.dismiss();
                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                            // The negative slot carries the "yes" label, so this is the confirmed
                            // delete. The swipe layout is closed with animation first.
                            if(swipeRevealLayout!=null)
                                swipeRevealLayout.close(true);
                            // ViewModelProvider returns the view model scoped to the activity, so
                            // all rows share one instance. The cast throws if the context is not a
                            // ViewModelStoreOwner.
                            ListMedicationViewModel viewModel = new ViewModelProvider((ViewModelStoreOwner) mContext).get(ListMedicationViewModel.class);
                            // The entry is read at the click-time position and kept by reference
                            // until the response arrives.
                            final AsNeededTakenHistoryModel item = mValues.get(pos);
                            // Casting the context to LifecycleOwner needs the same kind of
                            // activity as the cast above.
                            viewModel.deleteTakenWebservice(item.getId()).observe((LifecycleOwner) mContext, new Observer<ResponseAddMedication>() {
                                @Override
                                public void onChanged(ResponseAddMedication response) {
                                    if(response!=null){
                                        try {
                                            // indexOf looks the entry up again when the response
                                            // arrives, so the index matches the list at that
                                            // moment even if it changed after the click. It is -1
                                            // if the entry is gone. Any exception from updateList
                                            // is caught and dropped.
                                            notifymanger.updateList(mValues.indexOf(item));
                                        } catch (Exception e) {
                                        }
                                    }
                                }
                            });
                        }
                    });
                    // The "no" text goes on the positive button and the "yes" text on the negative
                    // one, which is why the handlers above act the other way round.
                    dialog.setTitle(mContext.getResources().getString(R.string.delete)).setSubTitle(mContext.getResources().getString(R.string.remove_medicine_reason)).setPositiveButton(mContext.getResources().getString(R.string.alert_noo)).setNegativeButton(mContext.getResources().getString(R.string.alert_yess)).showDialog();
                }
            });
        }
        @Override
        public String toString() {
            return super.toString() + " '" + txtTime.getText() + "'";
        }

        int pos;
        WebServiceV2.WebServiceCallback deleteCallback = new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (response != null) {
                    try {
                        String message = response.getString("message");
                        mValues.remove(pos);
                        notifyDataSetChanged();
                        AsNeededTakenReasonActivity.TakenReason = 3;
                        Intent intent=new Intent();
                        ((Activity)mContext).setResult(Activity.RESULT_OK, intent);
                        if(mValues.size()<=0)
                        {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.All_reasons_have_been_removed), Toast.LENGTH_SHORT).show();
                            ((Activity)mContext).finish();
                        }else{
                            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
                        }

                    } catch (Exception e) {

                    }
                }
            }
        };

    }
}
