/*
 * Shows a medication's taken-dose history, one swipeable row per entry, with the time, dose, an
 * optional reason and the comment. When isDelete is true, a swipe reveals a delete action that
 * asks for confirmation before delete() calls the server. On success the entry is removed from the
 * list, the host activity gets RESULT_OK, and the activity finishes once the list is empty. The
 * context must be the host Activity, because the success path casts it.
 */
package com.prinevio.ichframework.medication.adapters;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.swipereveallayout.SwipeRevealLayout;
import com.prinevio.ichframework.medication.model.PillboxTakenHistoryModel;
import com.prinevio.ichframework.medication.webservices.MedicationWebservices;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * The legacy list of a medication's taken doses: "time - Doses: x, Reason: y" over the comment.
 * With isDelete each row offers a delete action, which removes the entry on the server
 * (MedicationWebservices.deleteTakenReasonHistory) and then from the list; the host activity then
 * returns RESULT_OK, and finishes when the last entry is gone.
 */
public class SeeAllRecyclerViewAdapter extends RecyclerView.Adapter<SeeAllRecyclerViewAdapter.ViewHolder> {

    /**
     * The history being shown, which delete() changes in place. When the caller passes a non-null
     * list, this is that same list object.
     */
    private final ArrayList<PillboxTakenHistoryModel> mValues;
    private final Context mContext;
    private final boolean isDelete;

    public SeeAllRecyclerViewAdapter(ArrayList<PillboxTakenHistoryModel> items, Context context, boolean isDelete) {
        // A null history becomes an empty list, so getItemCount and binding need no null checks.
        mValues = items == null ? new ArrayList<PillboxTakenHistoryModel>() : items;
        mContext = context;
        this.isDelete = isDelete;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.fragment_see_all, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        PillboxTakenHistoryModel item = mValues.get(position);
        // The row reads "<time> - <doses label>: <dosage>", followed by ", <reason label>:
        // <reason>" only when a reason is present. For example, dosage 2 with reason "pain" shows
        // both parts, while an empty reason ends the text after the dosage.
        String time = DateUtils.getDateTimeInShortFormat(item.getMedicationDate());
        holder.txtTime.setText(time);
        String text = time + " - " + mContext.getResources().getString(R.string.doses1) + ": " + item.getDosage();
        if (!Utils.isEmpty(item.getReason())) {
            text = text + ", " + mContext.getResources().getString(R.string.reason) + ": " + item.getReason();
        }
        holder.txtReason.setText(text);
        holder.txtComments.setText(item.getComment());
        // Dragging is locked when deletion is off, so the action can't be revealed. Every bind
        // closes the row without animation, because a recycled holder may still be open.
        holder.swipeRevealLayout.setLockDrag(!isDelete);
        holder.swipeRevealLayout.close(false);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    private void delete(final int pos) {
        // The entry is captured now and removed as an object in the reply, so positions shifting
        // while the request is pending do not change which entry is removed.
        final PillboxTakenHistoryModel item = mValues.get(pos);
        MedicationWebservices.destroy();
        MedicationWebservices.getInstance(mContext).deleteTakenReasonHistory(true,
                UserPreference.getUserData(mContext).getSessionToken(), new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        // On failure the list is left unchanged; a non-empty server message is
                        // shown, and otherwise nothing is shown.
                        if (response == null || !"1".equals(response.optString("success"))) {
                            if (response != null && !Utils.isEmpty(response.optString("message"))) {
                                Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                            }
                            return;
                        }
                        mValues.remove(item);
                        notifyDataSetChanged();
                        ((Activity) mContext).setResult(Activity.RESULT_OK);
                        // Removing the last entry shows a notice and closes the host; otherwise
                        // the server's message is shown.
                        if (mValues.isEmpty()) {
                            Toast.makeText(mContext, mContext.getResources().getString(R.string.All_reasons_have_been_removed), Toast.LENGTH_SHORT).show();
                            ((Activity) mContext).finish();
                        } else {
                            Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, mValues.get(pos).getId());
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtTime, txtReason, txtComments;
        final SwipeRevealLayout swipeRevealLayout;

        public ViewHolder(View view) {
            super(view);
            swipeRevealLayout = (SwipeRevealLayout) view.findViewById(R.id.lyt_container);
            txtTime = (TextView) view.findViewById(R.id.txtTime);
            txtReason = (TextView) view.findViewById(R.id.txtReason);
            txtComments = (TextView) view.findViewById(R.id.txtComments);
            // Taken is hidden and the missed action becomes the delete.
            view.findViewById(R.id.txtTaken).setVisibility(View.GONE);
            TextView txtDelete = (TextView) view.findViewById(R.id.txtMissed);
            txtDelete.setText(mContext.getResources().getString(R.string.delete));
            txtDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is taken at the moment of the tap. A row that is being removed
                    // or has not yet been laid out reports NO_POSITION and is ignored.
                    final int pos = getAdapterPosition();
                    if (pos == RecyclerView.NO_POSITION) return;
                    new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
                        @Override
                        public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                            dialog.dismiss();
                        }

                        @Override
                        public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                            // The negative button carries "yes", as in the other delete dialogs.
                            dialog.dismiss();
                            // The row closes and the request starts only after the user confirms;
                            // the other button only dismisses the dialog.
                            swipeRevealLayout.close(true);
                            delete(pos);
                        }
                    }).setTitle(mContext.getResources().getString(R.string.delete))
                            .setSubTitle(mContext.getResources().getString(R.string.remove_medicine_reason))
                            .setPositiveButton(mContext.getResources().getString(R.string.alert_noo))
                            .setNegativeButton(mContext.getResources().getString(R.string.alert_yess)).showDialog();
                }
            });
        }
    }
}
