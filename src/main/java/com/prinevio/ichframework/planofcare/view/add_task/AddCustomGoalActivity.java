/*
 * An activity lets the user pick a goal or problem from a shared list, or type a custom one, and
 * returns the choice to its caller as a result. onCreate sets the theme and orientation before the
 * superclass call, then places the window, inflates the layout, binds views and listeners, and
 * builds the list. The "type" extra chooses which static set on AddTaskActivity feeds the adapter.
 * A tapped row comes back through GoalSelectInterface, which stores the goal, id, user id and
 * order in fields. Save sends the typed text if there is any, otherwise the stored selection.
 */
package com.prinevio.ichframework.planofcare.view.add_task;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.BaseFrameworkActivity;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.planofcare.view.add_task.model.ProblemGoalListModel;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashSet;

public class AddCustomGoalActivity  extends BaseFrameworkActivity {

    TextView txtClose, txtHeader, txtSave, txtTitle, txtSubTitle;
    LinearLayout txtCustomVal,progressBarLayout;
    Context mContext;
    EditText edtGoal;
    RecyclerView listGoalRecyclerView;
    HashSet<ProblemGoalListModel> listModels;
    GetGoalRecyclerViewAdapter recyclerViewAdapter;
    View divider_sep;
    /**
     * These hold the row most recently reported by the adapter; they stay null, and no_of_order
     * stays 0, until a row is picked.
     */
    String strGoal, strId, strUserId;
    int no_of_order;

    public interface GoalSelectInterface {
        void setSelectedItem(String strGoal, String strId, String problemText, String strUserId, int no_of_order);
    }

    /**
     * The theme has to be applied before views are created, which is why onCreate calls this ahead
     * of super.onCreate. Tablets get a landscape dialog theme and phones get a portrait base
     * theme.
     */
    public void setAsDialog() {
        if (Utils.isTablet(this)) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            super.setTheme(R.style.DialogActivity);
        } else {
            super.setTheme(R.style.BaseTheme);
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Only on tablets: it sets top-right gravity on the window attributes, clears the window
     * background and turns on outside-touch events.
     */
    public void setRightToDialog() {
        if (Utils.isTablet(this)) {
            WindowManager.LayoutParams params = this.getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            this.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH,
                    WindowManager.LayoutParams.FLAG_WATCH_OUTSIDE_TOUCH);
        }
    }

    /**
     * It looks up common_layout on each call and makes it visible; nothing in this class hides it
     * again.
     */
    public void showProgressBarLayout() {
        progressBarLayout=(LinearLayout)findViewById(R.id.common_layout);
        progressBarLayout.setVisibility(View.VISIBLE);
    }

    /**
     * Clearing edtGoal matters because save lets non-empty typed text override the picked row. An
     * empty field means the selection is what gets returned.
     */
    GoalSelectInterface notifyListener=new GoalSelectInterface() {

        @Override
        public void setSelectedItem(String strGoal,String strId,String text,String strUserId,int no_of_order) {
            AddCustomGoalActivity.this.strGoal=strGoal;
            AddCustomGoalActivity.this.strId=strId;
            AddCustomGoalActivity.this.strUserId= strUserId;
            AddCustomGoalActivity.this.no_of_order= no_of_order;
            edtGoal.setText("");
        }
    };


    void closeBtnClickListener(View closeButton) {
        closeButton.setOnClickListener(view -> {
            Utils.hideKeypad(mContext);
            finish();
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();

        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.cop_add_custom_goal);

        // On tablets the window wraps its width and fills the full height, so it shows as a panel.
        if (Utils.isTablet(this)) {
            getWindow().setLayout(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.MATCH_PARENT);
        }

        mContext = AddCustomGoalActivity.this;
        initView();
        closeBtnClickListener(txtClose);
        saveBtnClickListener(txtSave);
        // This must follow initView, because setData is what fills listModels from the intent.
        initRecyclerView();
    }

    void initView() {
        txtClose = findViewById(R.id.txtClose);
        txtSave = findViewById(R.id.txtSave);
        txtSubTitle = findViewById(R.id.txtSubTitle);
        txtTitle = findViewById(R.id.txtTitle);
        txtHeader = findViewById(R.id.txtHeader);
        txtCustomVal = findViewById(R.id.txtCustomVal);
        divider_sep = findViewById(R.id.divider_sep);
        listGoalRecyclerView = findViewById(R.id.goalRecyclerView);
        edtGoal = findViewById(R.id.edtGoal);
        // Tapping the field calls the adapter's setDefaultPos and redraws the list, and resets the
        // order to 0. The stored goal and id are kept.
        edtGoal.setOnClickListener(view -> {
            if (recyclerViewAdapter!= null) {
                recyclerViewAdapter.setDefaultPos();
                recyclerViewAdapter.notifyDataSetChanged();
                no_of_order=0;
            }
        });

        setData();
    }

    void setData() {
        Intent intent = getIntent();
        // Matching is case-insensitive. "goal" sets the header, title, hint and subtitle and shows
        // the custom row. "problem" hides the custom row. Any other value leaves listModels
        // unassigned.
        String strType = intent.getStringExtra("type");
        String strLabel = intent.getStringExtra("goalLabel");
        edtGoal.setText(strLabel);
        if (strType.equalsIgnoreCase("goal")) {
            txtHeader.setText(getResources().getString(R.string.fb_add_goal));
            txtTitle.setText(getResources().getString(R.string.custom));
            txtTitle.setHint(getResources().getString(R.string.hint_add_custom_goal));
            txtSubTitle.setText(getResources().getString(R.string.Select_goal));

            txtCustomVal.setVisibility(View.VISIBLE);

            listModels = AddTaskActivity.goalListModels;

        } else if (strType.equalsIgnoreCase("problem")) {

            txtCustomVal.setVisibility(View.GONE);

            listModels = AddTaskActivity.problemListModels;
        }
        // An empty list hides the subtitle and divider, while a null list skips this check.
        if(listModels!= null && listModels.size()<=0)
        {
            txtSubTitle.setVisibility(View.GONE);
            divider_sep.setVisibility(View.GONE);
        }
    }

    void saveBtnClickListener(View saveButton) {
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Example: the user picks a row with goal "A" and id "5". If the field is empty on
                // save, "A" and "5" are returned. If the user typed "B", the result is "B" with a
                // null problem_id. If nothing was picked and nothing typed, both extras are null.
                if (!Utils.isEmpty(edtGoal.getText().toString())) {
                    strGoal = edtGoal.getText().toString();
                    strId = null;
                }

                Utils.hideKeypad(mContext);
                Intent intent = new Intent();
                intent.putExtra("goal", strGoal);
                intent.putExtra("problem_id", strId);
                intent.putExtra("task_order", no_of_order);

                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    

    void initRecyclerView() {
        LinearLayoutManager LayoutManager = new LinearLayoutManager(AddCustomGoalActivity.this);
        listGoalRecyclerView.setLayoutManager(LayoutManager);
        // The set is copied into an ArrayList for the adapter, so rows follow the HashSet's
        // iteration order.
        ArrayList<ProblemGoalListModel> list = new ArrayList<>();
        for (ProblemGoalListModel model : listModels) {
            list.add(model);
        }
        recyclerViewAdapter =new GetGoalRecyclerViewAdapter(AddCustomGoalActivity.this,list,notifyListener);
        listGoalRecyclerView.setAdapter(recyclerViewAdapter);
    }
}
