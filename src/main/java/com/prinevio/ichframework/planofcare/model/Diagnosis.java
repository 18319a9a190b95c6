/*
 * Groups care plans under one diagnosis label as a tree node and builds its display title with a
 * task count. The problems list becomes the child list, with each plan's parent set to this node.
 * When isProblemGoal is set, getChild instead returns the goals of all plans in one flat list,
 * retitled as problem:goal. The task count is computed once and cached in allTaskCount.
 * decreaseTaskcount lowers it and getTitleWithCount reads it, and changes notify data binding
 * through BR.titleWithCount.
 */
package com.prinevio.ichframework.planofcare.model;

import android.util.Log;

import androidx.databinding.Bindable;

import com.prinevio.ichframework.BR;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;

public class Diagnosis extends Base {
    public transient boolean isProblemGoal;
    public transient String diagnosis;
    private String titleWithCount;
    private ArrayList<CarePlan> problems;
    private boolean isMerged;
    private int allTaskCount = 0;
    public Diagnosis() {

    }

    public ArrayList<CarePlan> getProblems() {
        return problems;
    }

    /**
     * Rebuilds the child list at once, unlike hasChild, which only builds it when none exists.
     */
    public void setProblems(ArrayList<CarePlan> problems) {
        this.problems = problems;
        setupChild();
    }


    @Override
    public ArrayList<Base> getChild() {
        // Each call in this mode rebuilds the flat list and rewrites the goals' titles again.
        if (isProblemGoal) {
            isMerged = true;
            return mergeProblemAndGoal();
        } else {
            return super.getChild();

        }
    }

    private ArrayList<Base> mergeProblemAndGoal() {
        // Returns null when there are no plans. The flat list keeps plan order and, within each
        // plan, goal order.
        if (hasChild()) {
            ArrayList<Base> bases = childs();
            ArrayList<Base> goals = new ArrayList<>();
            for (Base base : bases) {
                problemGoal(base);
                goals.addAll(base.getChild());
            }
            return goals;
        }
        return null;
    }

    /**
     * Sets each goal's titleNode to problem:goal, so problem "Pain" and goal "Walk daily" become
     * "Pain:Walk daily", with subtitle "Problem & Goal".
     */
    public void problemGoal(Base carePlan) {
        String problem = carePlan.getLevel();
        if (carePlan.hasChild()) {
            ArrayList<Base> goals = carePlan.getChild();
            for (int x = 0; x < goals.size(); x++) {
                String goal = goals.get(x).getLevel();
                goals.get(x).titleNode = problem + ":" + goal;
                goals.get(x).subTitle = "Problem & Goal";
                Log.d("PLAN", "merge " + problem + ":" + goal);
            }
        }
    }

    @Override
    public boolean hasChild() {

        // Uses super.getChild() rather than getChild(). In merge mode getChild calls
        // mergeProblemAndGoal, which calls hasChild again, so the overridden getChild would
        // recurse without end.
        if (problems != null && super.getChild() == null) {
            setupChild();
        }
        return super.hasChild();
    }

    private void setupChild() {
        if (problems != null && problems.size() > 0) {
            ArrayList<Base> child = new ArrayList<>();
            for (Base carePlan : problems) {
                carePlan.setParent(this);
                child.add(carePlan);
            }
            setChild(child);
        }
    }

    @Override
    public void updateChild() {
        if (hasChild()) {
            ArrayList<Base> bases = getChild();
            ArrayList<CarePlan> problems = new ArrayList<>();
            for (Base base : bases) {
                problems.add((CarePlan) base);
            }
            this.problems = problems;
        }
    }

    @Override
    public String getLevel() {
        return diagnosis;
    }

    @Override
    public String getTitle() {
        return getLevel();
    }

    /**
     * Zero means not yet counted, so the count is computed on first use and then reused. A real
     * count of zero is recomputed on each call.
     */
    private int getAllTaskCount() {
        if (allTaskCount == 0) {
            allTaskCount = tasksCount();
        }
        return allTaskCount;
    }

    /**
     * Walks the plan, goal and task levels and adds the child size of each goal whose task list is
     * non-empty; goals without tasks add nothing.
     */
    private int tasksCount() {
        int count = 0;
        if (this.hasChild()) {
            for (Base c : this.getChild()) {
                if (c.hasChild()) {
                    for (Base g : c.getChild()) {
                        if (g.hasChild()) {
                            Goal goal = (Goal) g;
                            if (goal.getTasks().size() > 0)
                                count += g.getChild().size();
                        }
                    }
                }
            }
        }
        return count;
    }

    /**
     * If the count drops to exactly zero it becomes -1, so getAllTaskCount does not recount and
     * the title loses its suffix. With 3 tasks, decreaseTaskcount(3) leaves -1 and the title shows
     * just the label.
     */
    public void decreaseTaskcount(int value) {
        allTaskCount -= value;
        if (allTaskCount == 0) {
            allTaskCount = -1;
        }
        notifyPropertyChanged(BR.titleWithCount);
    }

    public void setTitleWithCount(String titleWithCount) {
        this.titleWithCount = titleWithCount;
        notifyPropertyChanged(BR.titleWithCount);

    }

    @Override
    @Bindable
    public String getTitleWithCount() {

        // Appends the count in parentheses only when it is positive, so "Pain" with 4 tasks gives
        // "Pain (4)". The result also overwrites titleWithCount, so a value passed to
        // setTitleWithCount is not what this returns.
        StringBuilder sb = new StringBuilder(getLevel());
        LogUtils.LOGD("COUNT", "getTitleWithCount()  getLebel " + getLevel());
        if (hasChild()) {
            int count = getAllTaskCount();
            if (count > 0) {
                LogUtils.LOGD("COUNT", "getTitleWithCount()  getAllTaskCount() " + count);
                sb.append(" (").append(count);
                sb.append(")");
            }
        }
        titleWithCount = sb.toString();
        LogUtils.LOGD("COUNT", "getTitleWithCount()  Final title " + titleWithCount);
        return titleWithCount;
    }

    private String getStrCount(int taskCount) {
        if (taskCount == 0) {
            return getLevel();
        }
        StringBuilder sb = new StringBuilder(getLevel());
        if (hasChild()) {
            sb.append(" (").append(taskCount);
            sb.append(")");
        }
        LogUtils.LOGD("COUNT", "getStrCount()  Final title " + sb.toString());
        return sb.toString();
    }

    @Override
    public void resetExpandState() {
        isExpanded = false;
        if (hasChild()) {
            for (Base base : getChild()) {
                base.resetExpandState();
            }
        }
    }
    /**
     * Takes the order from the first problem only, and gives -1 when there are no children.
     */
    public int getDiagnosisOrder(){
        if(hasChild()){
            return problems.get(0).getDiagnosisOrder();
        }
        return -1;
    }
}
