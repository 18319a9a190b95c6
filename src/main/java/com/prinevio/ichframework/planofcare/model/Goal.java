/*
 * Models one goal in a plan of care as a tree node whose children are its tasks. hasChild wraps
 * the tasks list into the child list lazily, giving each task this goal as its parent, and
 * updateChild copies the child order back. Its parent, set by the owning plan, supplies the
 * problem text for the combined problem:goal strings, and isPatientAddedPlanOfCare is answered
 * from that parent. It also holds dates, attachments, links and view helpers used while the goal
 * is shown in a list.
 */
package com.prinevio.ichframework.planofcare.model;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;

public class Goal extends Base {
    private String defaultImageName;
    private String defaultImageNameUrl;
    /**
     * getTitle reads only the first entry.
     */
    public ArrayList<Title> title;
    private String startDate;
    private String dueDate;
    private boolean showPatientCommentIcon;
    private ArrayList<Task> tasks;
    public String selectedTaskId;
    private ArrayList<Attachment> attachments;
    private String problem;
    private String problenGoalTitle;
    private int order;
    private Task task;
    /**
     * Starts true and is separate from the isExpanded flag that resetExpandState clears.
     */
    private transient boolean isExpended = true;
    /**
     * Being transient keeps these view objects out of Java serialization.
     */
    private transient RecyclerView recyclerView;
    private transient ItemTouchHelper mItemTouchHelper;
    private String totalPatientTask;
    private boolean isLocked;
    private String minStartDate;
    private String goalLabel;
    /**
     * Holds either a String or a list of Title. getLink and getLinks return text only for the
     * String form and an empty string otherwise.
     */
    private Object links;
    private String goalTemplateId;
    private String completedTask;

    public Goal() {
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    /**
     * Falls back to a fixed placeholder string when there are no titles.
     */
    @Override
    public String getTitle() {
        if (title != null && title.size() > 0) {
            return this.title.get(0).getText();
        }
        return "Zeror goal";
    }

    public String getServerStartDate() {
        return startDate;
    }

    public void setServerStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * Replaces the start date with a value that DateUtils builds from the current time.
     */
    public void setStartDateNow() {
        this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow();
    }

    public String getServerDueDate() {
        return dueDate;
    }

    public void setServerDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public ArrayList<Task> getTasks() {
        return tasks;
    }

    public void setTasks(ArrayList<Task> tasks) {
        this.tasks = tasks;
    }

    public String getSelectedTaskId() {
        return selectedTaskId;
    }

    public void setSelectedTaskId(String selectedTaskId) {
        this.selectedTaskId = selectedTaskId;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    @Override
    public boolean hasChild() {
        // Builds the child list only while none exists, and sets titleNode to goalLabel at that
        // moment.
        if (tasks != null && getChild() == null) {
            setupChild();
            titleNode = goalLabel;
        }
        return super.hasChild();
    }

    private void setupChild() {
        if (tasks != null && tasks.size() > 0) {
            ArrayList<Base> child = new ArrayList<>();
            for (Task task : tasks) {
                task.setParent(this);
                child.add(task);
            }
            setChild(child);
        }
    }

    public void selectChild(boolean flag) {

    }

    /**
     * Returns an empty string for a null label, while titleNode itself may still be set to null.
     */
    @Override
    public String getTitleNode() {
        titleNode = this.goalLabel;

        return this.goalLabel == null ? "" : this.goalLabel;
    }

    /**
     * Every child must be a Task or the cast throws ClassCastException.
     */
    @Override
    public void updateChild() {
        if (hasChild()) {
            ArrayList<Base> bases = getChild();
            ArrayList<Task> tasks = new ArrayList<>();
            for (Base base : bases) {
                tasks.add((Task) base);
            }
            this.tasks = tasks;
        }
    }

    @Override
    public String getLevel() {
        titleNode = goalLabel;
        return goalLabel;
    }

    /**
     * Requires a parent, or getParent().getLevel() throws. Null parts are left out: problem "Pain"
     * with a null label gives "Pain:", and a null problem gives just the label.
     */
    public String getProbleAndGoal() {
        String problem = getParent().getLevel();
        String goal = goalLabel;
        StringBuilder sb = new StringBuilder();
        if (problem != null) {
            sb.append(problem).append(":");
        }
        if (goal != null) {
            sb.append(goal);
        }
        return sb.toString();
    }

    /**
     * Bolds only the problem part. For "Pain:Walk daily" the span runs from 0 to 4, exclusive at
     * the end, covering "Pain". Returns an empty builder when the parent's level is null, even if
     * a goal label exists.
     */
    public SpannableStringBuilder getproblemGoalText() {
        String problem = getParent().getLevel();
        String goal = goalLabel;
        if (problem != null) {
            SpannableStringBuilder ssb = new SpannableStringBuilder(problem)
                    .append(":")
                    .append(goal == null ? "" : goal);

            ssb.setSpan(
                    new StyleSpan(android.graphics.Typeface.BOLD), // Span to add
                    0, // Start
                    problem.length(), // End
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE // Span adding flags
            );
            return ssb;
        }
        return new SpannableStringBuilder();
    }


    /**
     * True when there is at least one attachment or the link text is not blank; links held in list
     * form count as no link.
     */
    @Override
    public boolean hasAttachment() {
        String links = getLink();
        if (links == null) {
            links = "";
        }
        return ((attachments != null && attachments.size() > 0) || !links.trim().isEmpty());
    }

    public RecyclerView getRecyclerView() {
        return recyclerView;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    public ItemTouchHelper getmItemTouchHelper() {
        return mItemTouchHelper;
    }

    public void setmItemTouchHelper(ItemTouchHelper mItemTouchHelper) {
        this.mItemTouchHelper = mItemTouchHelper;
    }

    public boolean isExpended() {
        return isExpended;
    }

    public void setExpended(boolean expended) {
        isExpended = expended;
    }

    public boolean isAttachmentIconShowing() {
        return hasAttachment();
    }

    public String getGoalLabel() {
        return goalLabel;
    }

    public void setGoalLabel(String goalLabel) {
        this.goalLabel = goalLabel;
    }

    public String getLinks() {
        if (links != null && links instanceof String) {
            return (String) links;
        } else {
            return "";
        }
    }

    public String getLink() {
        if (links != null && links instanceof String) {
            return (String) links;
        } else {
            return "";
        }
    }

    public void setLinks(Object links) {
        this.links = links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public String getGoalTemplateId() {
        return goalTemplateId;
    }

    public void setGoalTemplateId(String goalTemplateId) {
        this.goalTemplateId = goalTemplateId;
    }

    /**
     * Counts tasks whose status equals "complete", ignoring case. Every task must have a non-null
     * status or this throws NullPointerException.
     */
    public int getStatusCompletedCount() {
        int count = 0;
        if (tasks != null) {
            for (Task t : tasks) {
                if (t.getStatus().equalsIgnoreCase("complete"))
                    count++;
            }
        }
        return count;

    }

    public void setTitle(ArrayList<Title> title) {
        this.title = title;
    }

    /**
     * Stores the list form of links, which getLink and getLinks then treat as empty.
     */
    public void setLink(ArrayList<Title> links) {
        this.links = links;

    }

    /**
     * Keeps only the selected children, passes both ids to each through setParamsFoAddTask, and
     * replaces tasks with that list. The child list itself is not rebuilt here, so getChildCount,
     * which reads tasks, then reports only the selected ones.
     */
    @Override
    public void setSelectedTask(String id,String paramId) {
        ArrayList<Task> list = new ArrayList<>();
        if (hasChild()) {
            for (Base base : getChild()) {
                if (base.isSelected()) {
                    Task t = (Task) base;

                    list.add(t);
                    t.setParamsFoAddTask(id,paramId);
                }
            }
        }
        this.tasks = list;
    }

    /**
     * Takes the flag from the owning plan; a goal without a parent reports false.
     */
    @Override
    public boolean isPatientAddedPlanOfCare() {

        if (hasParent()) {
            return getParent().isPatientAddedPlanOfCare();
        }
        return false;
    }

    @Override
    public String getTitleWithCount() {
        return getLevel();
    }

    /**
     * Reads the size of tasks, which may differ from the child list after setSelectedTask.
     */
    public int getChildCount() {
        if (hasChild()) {
            return getTasks().size();
        }
        return 0;
    }

    public String getCompletedTask() {
        return completedTask;
    }

    public void setCompletedTask(String completedTask) {
        this.completedTask = completedTask;
    }

    /**
     * Collapses this goal and each task under it.
     */
    @Override
    public void resetExpandState() {
        isExpanded = false;
        if (hasChild()) {
            for (Base base : getChild()) {
                base.resetExpandState();
            }
        }
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public String getTotalPatientTask() {
        return totalPatientTask;
    }

    public void setTotalPatientTask(String totalPatientTask) {
        this.totalPatientTask = totalPatientTask;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getMinStartDate() {
        return minStartDate;
    }

    public void setMinStartDate(String minStartDate) {
        this.minStartDate = minStartDate;
    }

    public String getProblem() {
        return problem;
    }

    public void setProblem(String problem) {
        this.problem = problem;
    }

    public String getDefaultImageName() {
        return defaultImageName;
    }

    public void setDefaultImageName(String defaultImageName) {
        this.defaultImageName = defaultImageName;
    }

    public String getDefaultImageNameUrl() {
        return defaultImageNameUrl;
    }

    public void setDefaultImageNameUrl(String defaultImageNameUrl) {
        this.defaultImageNameUrl = defaultImageNameUrl;
    }

    public boolean isShowPatientCommentIcon() {
        return showPatientCommentIcon;
    }

    public void setShowPatientCommentIcon(boolean showPatientCommentIcon) {
        this.showPatientCommentIcon = showPatientCommentIcon;
    }
}
