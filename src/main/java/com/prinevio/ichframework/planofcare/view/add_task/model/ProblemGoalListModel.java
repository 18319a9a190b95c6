package com.prinevio.ichframework.planofcare.view.add_task.model;

import java.util.Objects;

/**
 * A goal or problem offered by the custom-goal picker: its text and id, the problem it belongs
 * to, the user it was written for and the number of tasks it has (the next task's order).
 */
public class ProblemGoalListModel {

    private String title;
    private String id;
    private String problemText;
    private String userId;
    private int order;

    public ProblemGoalListModel(String title, String id, String problemText, String userId, int order) {
        this.title = title;
        this.id = id;
        this.problemText = problemText;
        this.userId = userId;
        this.order = order;
    }

    public String getTitle() {
        return title;
    }

    public String getId() {
        return id;
    }

    public String getProblemText() {
        return problemText;
    }

    public String getUserId() {
        return userId;
    }

    public int getOrder() {
        return order;
    }

    /** One entry per id and text, so the same goal collected twice is offered once. */
    @Override
    public boolean equals(Object o) {
        if (!(o instanceof ProblemGoalListModel)) {
            return false;
        }
        ProblemGoalListModel other = (ProblemGoalListModel) o;
        return Objects.equals(id, other.id) && Objects.equals(title, other.title);
    }

    @Override
    public int hashCode() {
        return Objects.hash(id, title);
    }
}
