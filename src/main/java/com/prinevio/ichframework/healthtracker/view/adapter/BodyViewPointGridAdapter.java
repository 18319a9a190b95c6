/*
 * Lists body points as checkable rows in a BaseAdapter and keeps three things in step when a row
 * is toggled: the selected-keys list on the HTQuestion, the matching point button drawn on the
 * body picture in HumanBodyPointLocator.bodyPointsMap, and the row's own look. Each row's checked
 * state is read back from the question's selected keys on every getView, so that list, not the
 * PointBtn flag, decides what is shown. After each toggle the listener is told about the point and
 * the module is flagged as modified. For required questions, a broadcast then reports whether
 * anything is selected.
 */
package com.prinevio.ichframework.healthtracker.view.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.healthtracker.view.OnBodyPointSelectListener;
import com.prinevio.ichframework.utils.Utility;

import java.util.ArrayList;

public class BodyViewPointGridAdapter extends BaseAdapter {

    /**
     * Caches the row views. It is stored as the tag of the row, the checkbox and the title so that
     * click handlers can recover it from the clicked view.
     */
    private class ViewHolder {
        View root;
        CheckBox name;
        TextView title;
    }

    public LayoutInflater minflater;
    /**
     * Reassigned on every getView call, so it refers only to the row currently being built.
     */
    ViewHolder holder = null;
    public Context mContext;
    LinearLayout subQueContainer;
    OnBodyPointSelectListener bodyPointSelectListener;
    private HTQuestion htQueItem;
    private BaseHTmodule module;

    /**
     * Replaced by the list passed to the constructor; its size is the row count.
     */
    public ArrayList<HumanBodyPointLocator.PointBtn>  pointsLocList = new ArrayList<>();

    public BodyViewPointGridAdapter(Context context,
                                    LinearLayout subQueContainer,
                                    OnBodyPointSelectListener bodyPointSelectListener,
                                    ArrayList<HumanBodyPointLocator.PointBtn> pointsLocList,
                                    HTQuestion htQueItem, BaseHTmodule module) {

        this.pointsLocList = pointsLocList;
        minflater = LayoutInflater.from(context);
        this.mContext = context;
        this.htQueItem = htQueItem;
        this.subQueContainer = subQueContainer;
        this.bodyPointSelectListener = bodyPointSelectListener;
        this.module = module;
    }

    public int getCount() {
        return pointsLocList.size();
    }

    /**
     * Rows are taken straight from pointsLocList, so item and id lookups return fixed values.
     */
    public Object getItem(int arg0) {
        return null;
    }

    public long getItemId(int position) {
        return 0;
    }

    public View getView(int position, View convertView, ViewGroup parent) {

        final HumanBodyPointLocator.PointBtn pointBtn = pointsLocList.get(position);


        // Inflates and caches views only for a new row; a recycled row reuses the holder stored in
        // its tag.
        if (convertView == null) {

            convertView = minflater.inflate(R.layout.health_tracker_body_ptlist, null);
            holder = new ViewHolder();
            holder.name = (CheckBox) convertView.findViewById(R.id.pointCheckBox);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.root = convertView.findViewById(R.id.root);

            convertView.setTag(holder);

        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // Listeners are set again on every bind so they capture this position's PointBtn rather
        // than the one a recycled row held. Tapping the label does not toggle the checkbox by
        // itself, so this handler flips it before recording the new state.
        holder.title.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ViewHolder holder1 = (ViewHolder) v.getTag();
                holder1.name.setChecked(!holder1.name.isChecked());
                pointBtn.isActive = holder1.name.isChecked();
                handleChecked(holder1, pointBtn);

            }
        });

        // The CheckBox has already toggled itself when onClick runs, so this handler only reads
        // the new state.
        holder.name.setOnClickListener(new View.OnClickListener() {

            public void onClick(View v) {
                ViewHolder holder1 = (ViewHolder) v.getTag();
                pointBtn.isActive = holder1.name.isChecked();

                handleChecked(holder1, pointBtn);

            }
        });

        holder.title.setText(pointBtn.pointName);

        holder.name.setTag(pointBtn);
        holder.name.setTag(holder);
        // The title also gets the holder as its tag, which its click handler casts back.
        holder.title.setTag(holder);

        // Checked state comes from whether the question's selected keys contain this point's key;
        // for example, keys ["knee"] check the knee row and clear every other row.
        if (htQueItem.getBodySelected().contains(pointBtn.pointKey)) {
            holder.name.setChecked(true);
        } else {
            holder.name.setChecked(false);
        }

        selecttBg(holder, htQueItem.getBodySelected().contains(pointBtn.pointKey));

        return convertView;
    }


    private void handleChecked(final ViewHolder holder, final HumanBodyPointLocator.PointBtn pointBtn) {

        // Finds the point drawn on the body picture by the same key, so the picture and the list
        // stay in step.
        HumanBodyPointLocator.PointBtn picturePointBtn = HumanBodyPointLocator.bodyPointsMap.get(pointBtn.pointKey);

        // if point on picture exist

        Button mButton = picturePointBtn.mButton;
        // When the picture has a button, checking zooms it in and shows the pointer background,
        // and unchecking clears the background. Its isActive flag follows the new state either
        // way.
        if (mButton != null) {

            if (holder.name.isChecked()) {
                final Animation animZoomIn = AnimationUtils.loadAnimation(mContext, R.anim.ht_body_pt_zoomin);
                mButton.setAnimation(animZoomIn);
                mButton.setBackgroundResource(R.drawable.pointer_human_body);
                picturePointBtn.isActive = true;

            } else {
                mButton.setBackgroundDrawable(null);
                picturePointBtn.isActive = false;

            }
        }

        // The key is added only when the box is checked and not yet listed. The else branch runs
        // in every other case and drops entries matching the key, ignoring case. Example: starting
        // from ["head"], checking knee gives ["head", "knee"] and unchecking it returns ["head"].
        if (holder.name.isChecked() && !htQueItem.getBodySelected().contains(pointBtn.pointKey)) {
            htQueItem.getBodySelected().add(pointBtn.pointKey);
            htQueItem.setBodySelected(htQueItem.getBodySelected());
        } else {

            for (int j = 0; j < htQueItem.getBodySelected().size(); j++) {
                if (htQueItem.getBodySelected().get(j).equalsIgnoreCase(pointBtn.pointKey)) {
                    htQueItem.getBodySelected().remove(j);
                    htQueItem.setBodySelected(htQueItem.getBodySelected());

                }
            }
        }

        // The listener receives the sub-question container along with the point and the question.
        bodyPointSelectListener.onBodyPointSelect(pointBtn.pointKey, pointBtn.pointName,subQueContainer,htQueItem);




        // A null module is allowed; the modified flag is set only when one was supplied.
        if (module != null){
            module.setModify(true);
        }

        // Restyles the row after the list update so its look matches the new checked state.
        selecttBg(holder, holder.name.isChecked());

        // Required questions only: the broadcast flag is true when a body part is selected.
        sendNextBtnRequiredBroadcast(mContext, htQueItem);
    }

    //display background of selected  item
    private void selecttBg(ViewHolder holder,boolean isSelected){

        // Selected rows get the selected background, a white bold title and the selected checkbox
        // drawable. Other rows get the unselected background, a black_11 italic title and the
        // non-selected checkbox drawable.
        if (isSelected) {

            holder.root.setBackground(holder.root.getContext().getDrawable(R.drawable.ht_background_picklist_body_select_bg));
            holder.title.setTextColor(holder.root.getContext().getResources().getColor(R.color.white));
            holder.title.setTypeface(holder.name.getTypeface(), Typeface.BOLD);
            holder.name.setButtonDrawable(R.drawable.cigna_ic_checkbox_selected);

        } else {

            holder.root.setBackground(holder.root.getContext().getDrawable(R.drawable.ht_background_picklist_body_unselect_bg));
            holder.title.setTextColor(holder.root.getContext().getResources().getColor(R.color.black_11));
            holder.title.setTypeface(holder.name.getTypeface(), Typeface.ITALIC);
            holder.name.setButtonDrawable(R.drawable.cigna_ic_checkbox_non_selected);


        }
    }


    /**
     * The flag is recomputed from the list after each toggle, so unchecking the last point sends
     * false.
     */
    private static void sendNextBtnRequiredBroadcast(Context context, HTQuestion htQueItem){
        if(htQueItem.isRequired()){
            Utility.requiredQuestionStateBroadcast(context,htQueItem.getBodySelected().size() > 0);
        }
    }


}
