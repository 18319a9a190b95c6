/*
 * Models one problem in a plan of care as a tree node whose children are its goals. The goal list
 * arrives through setGoals and is wrapped into the node's child list lazily, the first time
 * hasChild runs, with each goal given this plan as its parent. updateChild copies the child list
 * back into goals after it has been changed. The problem text may be a plain string or a list of
 * Title objects. getProblemTitle reads it in either form and, in the list form, also stores it in
 * problemLabel, which getTitleNode returns.
 */
package com.prinevio.ichframework.planofcare.model;

import java.util.ArrayList;

public class CarePlan extends Base {
    int diagnosisOrder;
    private ArrayList<String> diagnosis;
    private Goal goal;
    private String problemStatus;
    private String created;
    private String templateId;
    private ArrayList<Goal> goals;
    private Goal selectedGoal;
    private String accountId;
    /**
     * Either a String or a list whose first element is a Title; any other shape makes
     * getProblemTitle return an empty string.
     */
    private Object problem;
    private String problemLabel;
    private int order;
    private String description;
    private String modified;
    private boolean taskManager;
    private ArrayList<String> goalIds;
    private String defaultImageName;
    private String defaultImageNameUrl;
    private String goalBannerImageURL;
    private int __v;
    private transient String id;
    private boolean patientAddedPlanOfCare;


    /* Diagnosis */
    public ArrayList<String> getDiagnosis() {
        return diagnosis;
    }

    /**
     * Returns only the first entry, or an empty string when the list is null or empty.
     */
    public String getDiagnosisTitle() {
        if (diagnosis != null && diagnosis.size() > 0) {
            return diagnosis.get(0);
        }

        return "";
    }

    /**
     * Appends rather than replaces: after setDiagnosisTitle("A") then setDiagnosisTitle("B"),
     * getDiagnosisTitle still returns "A". Creates the list on first use.
     */
    public void setDiagnosisTitle(String diagnosis) {
        if (this.diagnosis == null) {
            this.diagnosis = new ArrayList<>();
        }
        this.diagnosis.add(diagnosis);
    }

    public void setDiagnosis(ArrayList<String> diagnosis) {
        this.diagnosis = diagnosis;
    }

    public boolean isTaskManager() {
        return taskManager;
    }

    public void setTaskManager(boolean taskManager) {
        this.taskManager = taskManager;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getCreated() {
        return created;
    }

    public void setCreated(String created) {
        this.created = created;
    }

    public String getModified() {
        return modified;
    }

    public void setModified(String modified) {
        this.modified = modified;
    }


    /**
     * In the list form this also writes problemLabel, so getTitleNode and hasChild see a label
     * only after this method has run on such a plan. In the string form problemLabel is left
     * untouched.
     */
    public String getProblemTitle() {
        if (problem instanceof String) {
            return (String) problem;
        } else if (problem instanceof ArrayList) {
            ArrayList<?> titles = (ArrayList<?>) problem;
            if (titles.size() > 0 && titles.get(0) instanceof Title) {
                return problemLabel = ((Title) titles.get(0)).getText();
            }
        }

        return "";
    }

    public ArrayList<Goal> getGoals() {
        return goals;
    }

    public void setGoals(ArrayList<Goal> goals) {
        this.goals = goals;
    }

    public String getAccountId() {
        return accountId;
    }

    public void setAccountId(String accountId) {
        this.accountId = accountId;
    }

    public int get_v() {
        return __v;
    }

    public void set_v(int __v) {
        this.__v = __v;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    @Override
    public boolean hasChild() {
        // Builds the child list only while none exists. If goals is empty, setupChild sets
        // nothing, so the check repeats on the next call.
        if (goals != null && getChild() == null) {
            setupChild();
            titleNode = problemLabel;
        }
        return super.hasChild();
    }

    /**
     * Also points each goal back at this plan, which Goal needs for getParent in its
     * problem-and-goal text and in isPatientAddedPlanOfCare.
     */
    private void setupChild() {
        if (goals != null && goals.size() > 0) {
            ArrayList<Base> child = new ArrayList<>();
            for (Goal goal : goals) {
                child.add(goal);
                goal.setParent(this);
            }
            setChild(child);
        }
    }

    @Override
    public String getTitleNode() {
        titleNode = problemLabel;
        return problemLabel;
    }

    /**
     * Copies the current child order back into goals, for example after the children were
     * reordered. Every child must be a Goal or the cast throws ClassCastException.
     */
    @Override
    public void updateChild() {
        if (hasChild()) {
            ArrayList<Base> bases = getChild();
            ArrayList<Goal> goals = new ArrayList<>();
            for (Base base : bases) {
                goals.add((Goal) base);
            }
            this.goals = goals;

        }
    }

    @Override
    public String getLevel() {
        // Stores the problem title in titleNode as a side effect, so the node title follows the
        // problem text even when problemLabel was never set.
        titleNode = getProblemTitle();
        return titleNode;
    }

    public void setParentTochild() {
        if (hasChild()) {
            ArrayList<Base> child = getChild();
            for (Base c : child) {
                c.setParent(this);
            }
        }
    }

    @Override
    public boolean isPatientAddedPlanOfCare() {
        return patientAddedPlanOfCare;
    }

    public void setPatientAddedPlanOfCare(boolean patientAddedPlanOfCare) {
        this.patientAddedPlanOfCare = patientAddedPlanOfCare;
    }

    /**
     * A plan never reports attachments of its own; Goal answers this from its own attachments and
     * links.
     */
    @Override
    public boolean hasAttachment() {
        return false;
    }

    public String getTemplateId() {
        return templateId;
    }

    public void setTemplateId(String templateId) {
        this.templateId = templateId;
    }


    public Goal getSelectedGoal() {
        return selectedGoal;
    }

    public void setSelectedGoal(Goal selectedGoal) {
        this.selectedGoal = selectedGoal;
    }

    /**
     * Diagnosis.getDiagnosisOrder returns this value taken from its first problem.
     */
    public int getDiagnosisOrder() {
        return diagnosisOrder;
    }

    @Override
    public String getTitle() {
        return getLevel();
    }

    @Override
    public String getTitleWithCount() {
        return getLevel();
    }


    /**
     * Counts goals, not the child list, and returns 0 when hasChild is false, including when goals
     * is null or empty.
     */
    public int getChildCount() {
        if (hasChild()) {
            return getGoals().size();
        }
        return 0;
    }

    /**
     * Collapses this node and, through each child's own override, the nodes below it.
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

    public Goal getGoal() {
        return goal;
    }

    public void setGoal(Goal goal) {
        this.goal = goal;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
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

    public String getProblemStatus() {
        return problemStatus;
    }

    public void setProblemStatus(String problemStatus) {
        this.problemStatus = problemStatus;
    }

    public ArrayList<String> getGoalIds() {
        return goalIds;
    }

    public void setGoalIds(ArrayList<String> goalIds) {
        this.goalIds = goalIds;
    }

    public String getGoalBannerImageURL() {
        return goalBannerImageURL;
    }

    public void setGoalBannerImageURL(String goalBannerImageURL) {
        this.goalBannerImageURL = goalBannerImageURL;
    }
}
