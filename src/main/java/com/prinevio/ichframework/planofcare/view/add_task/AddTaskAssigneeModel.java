package com.prinevio.ichframework.planofcare.view.add_task;

/**
 * A person a task can be assigned to, as the assignee suggestions show them.
 */
public class AddTaskAssigneeModel {

    private String fullName;
    private String age;
    private String imageURL;

    public String getFullName() {
        return fullName;
    }

    public String getAge() {
        return age;
    }

    public String getImageURL() {
        return imageURL;
    }
}
