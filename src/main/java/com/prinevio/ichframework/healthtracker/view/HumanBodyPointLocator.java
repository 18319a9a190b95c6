package com.prinevio.ichframework.healthtracker.view;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;
import com.prinevio.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.adapter.BodyViewPointGridAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Builds a body question's view: one row per body part the question offers (BodyViewPointGridAdapter
 * draws and toggles them). The points of the last view built are kept in bodyPointsMap by key; a
 * point has a marker button only when a body picture shows it, and this view shows none.
 */
public class HumanBodyPointLocator {

    public static Map<String, PointBtn> bodyPointsMap = new HashMap<>();

    /** One body point: its key (what the answer stores), its name and whether it is chosen. */
    public static class PointBtn {
        public Button mButton;
        public boolean isActive;
        public String pointKey;
        public String pointName;
    }

    /** The key the answer stores for a body part: the part as the server names it. */
    public static String getBodyPartKey(String bodyPart, Context context) {
        return bodyPart;
    }

    public View getBodyView(Context context, LinearLayout subQueContainer, HTQuestion htQuestion,
                            OnBodyPointSelectListener listener, BaseHTmodule module) {
        ArrayList<PointBtn> points = new ArrayList<>();
        bodyPointsMap = new HashMap<>();
        ArrayList<GuidedHtBodyChoices> choices = htQuestion.getBodyChoicesArrayList();
        if (choices != null) {
            for (GuidedHtBodyChoices choice : choices) {
                PointBtn point = new PointBtn();
                point.pointKey = getBodyPartKey(choice.getBodyPart(), context);
                point.pointName = choice.getBodyPart();
                point.isActive = htQuestion.getBodySelected().contains(point.pointKey);
                points.add(point);
                bodyPointsMap.put(point.pointKey, point);
            }
        }
        LinearLayout list = new LinearLayout(context);
        list.setOrientation(LinearLayout.VERTICAL);
        BodyViewPointGridAdapter adapter = new BodyViewPointGridAdapter(context, subQueContainer, listener, points, htQuestion, module);
        for (int i = 0; i < adapter.getCount(); i++) {
            list.addView(adapter.getView(i, null, list));
        }
        return list;
    }
}
