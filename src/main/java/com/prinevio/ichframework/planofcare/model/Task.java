/*
 * Holds one plan-of-care task as read from the server. It converts loosely typed JSON fields into
 * typed values on demand and produces display strings from server dates. The person fields and
 * links are stored as Object, so they can hold a model object, a plain string, or a map from JSON
 * parsing, and each getter checks the runtime type before converting. setParamsFoAddTask prepares
 * a new task: it sets ownership, then the start and due dates from their offsets, then opens the
 * status. isPatientAddedPlanOfCare defers to the task's grandparent in the Base tree.
 */
package com.prinevio.ichframework.planofcare.model;

import com.google.gson.internal.LinkedTreeMap;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.utils.LogUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;

public class Task extends Base {

    /**
     * Each of these four fields can hold a typed model, a bare id or link String, or a parsed JSON
     * map, depending on which setter or deserializer filled it. Readers must check the type before
     * casting.
     */
    private Object assignedTo;
    private Object relatedPatient;
    private Object createdBy;
    private Object links;
    private int order;

    private String taskId;
    private String taskLabel = "";
    private String goalId;
    private String defaultImageNameUrl;
    /**
     * Offsets are passed to DateUtils.getServerDateWithoutTimeZoneFromNow relative to now. Null
     * means no offset was given and is treated differently for start and due.
     */
    private Integer startDateOffset;
    private Integer dueDateOffset;
    private ArrayList<Attachment> attachments;
    private ArrayList<Comments> comments;

    private boolean showPatientCommentIcon;
    private boolean dashboardTile;
    private boolean isLocked;

    private String dueDate;
    private String startDate;
    private String completeDate;
    private String status;
    private String priority;
    private String source;
    private String taskType;
    private ArrayList<Title> title;
    private String topicId;
    private String urlTitle;
    private String url;
    private String healthwiseContentTitle;

    public String getHealthwiseContentTitle() {
        return healthwiseContentTitle;
    }

    public void setHealthwiseContentTitle(String healthwiseContentTitle) {
        this.healthwiseContentTitle = healthwiseContentTitle;
    }

    public String getTopicId() {
        return topicId;
    }

    public void setTopicId(String topicId) {
        this.topicId = topicId;
    }

    public String getUrlTitle() {
        return urlTitle;
    }

    public void setUrlTitle(String urlTitle) {
        this.urlTitle = urlTitle;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    @Override
    public String getTitle() {
        // Only the first Title entry is shown. A null or empty list yields the literal "No task "
        // with its trailing space.
        if (title != null && title.size() > 0) {
            return title.get(0).getText();
        }
        return "No task ";
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public String getTaskType() {
        return taskType;
    }

    public boolean isTaskTypePatient() {
        return taskType != null && taskType.equalsIgnoreCase("patient");
    }

    public boolean isTaskTypePatientWithLabel() {
        return taskType != null && taskType.equalsIgnoreCase("patient");
    }

    public void setTaskType(String taskType) {
        this.taskType = taskType;
    }

    /**
     * Returns the same dashboardTile flag as isDashboardTile.
     */
    public boolean getDashboardTitle() {
        return dashboardTile;
    }

    public void setDashboardTile(boolean dashboardTile) {
        this.dashboardTile = dashboardTile;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public void setStatusOpen() {
        status = "open";
    }

    public String getPriority() {
        return priority;
    }

    public void setPriority(String priority) {
        this.priority = priority;
    }

    /**
     * Returns the raw server string, unlike getStartDate, which formats it for display.
     */
    public String getServerStartDate() {
        return startDate;
    }

    public String getStartDate() {
        // Returns "Today" when DateUtils reports the stored date as today. Otherwise it returns
        // the short format, or an empty string for a null date via getShortDate.
        if (DateUtils.isTodayWithoutTimeZone(startDate)) {
            return "Today";
        }
        return getShortDate(startDate);
    }

    private String getShortDate(String date) {
        if (date != null) {
            return DateUtils.getShortFormatWithoutTimeZone(date);
        }
        return "";
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    /**
     * A null start offset means today (offset 0). The due date is recomputed afterwards so that it
     * is counted from the start rather than from now.
     */
    public void setStartDateNowWithOffset() {
        if (startDateOffset == null) {
            this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow(0);
        } else {
            this.startDate = DateUtils.getServerDateWithoutTimeZoneFromNow(startDateOffset);
        }

        setDueDateNowWithOffset();
    }

    public void setDueDateNowWithOffset() {
        // With no due offset, any existing dueDate is left untouched. For example, start offset 2
        // and due offset 5 give a due date of now plus 7.
        if (dueDateOffset != null) {
            // a missing start offset counts as starting today
            int start = startDateOffset == null ? 0 : startDateOffset;
            dueDate = DateUtils.getServerDateWithoutTimeZoneFromNow(start + dueDateOffset);
        }
    }

    public String getServerDueDate() {
        return dueDate;
    }

    public String getDueDate() {
        if (DateUtils.isTodayWithoutTimeZone(dueDate)) {
            return "Today";
        }
        return getShortDate(dueDate);
    }

    public void setDueDate(String dueDate) {
        this.dueDate = dueDate;
    }

    public String getCompleteDate() {
        return completeDate;
    }

    public void setCompleteDate(String completeDate) {
        this.completeDate = completeDate;
    }

    public ArrayList<Comments> getComments() {
        return comments;
    }

    public void setComments(ArrayList<Comments> comments) {
        this.comments = comments;
    }

    public ArrayList<Attachment> getAttachments() {
        return attachments;
    }

    public void setAttachments(ArrayList<Attachment> attachments) {
        this.attachments = attachments;
    }

    /**
     * A list is returned only when links holds an ArrayList, through an unchecked cast of the same
     * instance. Null or String values give a new empty list.
     */
    public ArrayList<Links> getLinks() {
        ArrayList<Links> xLinks = new ArrayList<>();
        if (links == null) {
            return xLinks;
        }

        if (links instanceof ArrayList) {
            return (ArrayList<Links>) links;
        }
        return xLinks;
    }

    /**
     * This is the counterpart of getLinks for the String form. It never returns null, and a list
     * value yields an empty string.
     */
    public String getLink() {
        if (links != null && links instanceof String) {
            return (String) links;
        }
        return "";
    }

    public void setLinks(ArrayList<Links> links) {
        this.links = links;
    }

    public void setLinks(String links) {
        this.links = links;
    }

    public void setCreatedBy(AssignedTo created) {
        createdBy = created;
    }

    public void setCreatedBy(String created) {
        createdBy = created;
    }

    /**
     * A stored AssignedTo is returned as is. A LinkedHashMap with "fullName" becomes a new
     * AssignedTo whose id comes from "id", else "_id", else an empty string. A map without
     * "fullName", or a String id, gives null.
     */
    public AssignedTo getCreatedBy() {
        if (createdBy != null && createdBy instanceof AssignedTo) {
            return (AssignedTo) createdBy;
        } else if (createdBy != null && createdBy instanceof LinkedHashMap) {
            LinkedHashMap map = (LinkedHashMap) createdBy;
            if (map.containsKey("fullName")) {
                String name = (String) map.get("fullName");
                String id = "";

                if (map.containsKey("id")) {
                    id = (String) map.get("id");
                } else if (map.containsKey("_id")) {
                    id = (String) map.get("_id");
                }

                AssignedTo assignedTo = new AssignedTo();
                assignedTo.set_id(id);
                assignedTo.setFullName(name);
                return assignedTo;
            }
        }
        return null;
    }

    /**
     * This follows the same conversion as getCreatedBy and also logs the result. In the map case a
     * fresh object is built on each call, so edits to it are not kept in the task.
     */
    public AssignedTo getAssignedTo() {
        if (assignedTo != null && assignedTo instanceof AssignedTo) {
            return (AssignedTo) assignedTo;
        } else if (assignedTo != null && assignedTo instanceof LinkedHashMap) {
            LinkedHashMap map = (LinkedHashMap) assignedTo;
            if (map.containsKey("fullName")) {
                String name = (String) map.get("fullName");
                String id = "";

                if (map.containsKey("id")) {
                    id = (String) map.get("id");
                } else if (map.containsKey("_id")) {
                    id = (String) map.get("_id");
                }

                AssignedTo assignedTo = new AssignedTo();
                assignedTo.set_id(id);
                assignedTo.setFullName(name);
                LogUtils.LOGD("ASSIGNTO", "patientId " + assignedTo.get_id() + " fullname " + assignedTo.getFullName());
                return assignedTo;
            }
        }
        return null;
    }

    /**
     * Depends on getAssignedTo. After setAssignedTo(String), as setParamsFoAddTask does, the value
     * is a String, so this returns null.
     */
    public String getPatientId() {
        AssignedTo assignedTo = getAssignedTo();
        if (assignedTo != null) {
            LogUtils.LOGD("ASSIGNTO", "patientId " + assignedTo.get_id() + " fullname " + assignedTo.getFullName());
            return assignedTo.get_id();
        }

        LogUtils.LOGD("ASSIGNTO", "patientId null");
        return null;
    }

    /**
     * Only a Gson LinkedTreeMap is read here, not the LinkedHashMap handled by getAssignedTo. Any
     * other stored type gives an empty string.
     */
    public String getAssignedToTitle() {
        if (assignedTo != null && assignedTo instanceof LinkedTreeMap) {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) assignedTo;
            if (linkedTreeMap.containsKey("fullName")) {
                return (String) linkedTreeMap.get("fullName");
            }
        }
        return "";
    }

    public String getAssignedToId() {
        if (assignedTo != null && assignedTo instanceof LinkedTreeMap) {
            LinkedTreeMap linkedTreeMap = (LinkedTreeMap) assignedTo;
            if (linkedTreeMap.containsKey("id")) {
                return (String) linkedTreeMap.get("id");
            }
        }
        return "";
    }

    public void setAssignedTo(AssignedTo assignedTo) {
        this.assignedTo = assignedTo;
    }

    public void setAssignedTo(String id) {
        this.assignedTo = id;
    }

    public AssignedTo getRelatedPatient() {
        if (relatedPatient != null && relatedPatient instanceof AssignedTo) {
            return (AssignedTo) relatedPatient;
        }
        return null;
    }

    public void setRelatedPatient(AssignedTo relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    public void setRelatedPatient(String relatedPatient) {
        this.relatedPatient = relatedPatient;
    }

    /**
     * As a side effect, this copies taskLabel into the inherited titleNode field, and getLevel
     * does the same.
     */
    @Override
    public String getTitleNode() {
        titleNode = taskLabel;
        return taskLabel;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setTitle(ArrayList<Title> title) {
        this.title = title;
    }

    public boolean isDashboardTile() {
        return dashboardTile;
    }

    @Override
    public String getLevel() {
        titleNode = taskLabel;
        return taskLabel;
    }

    public int getAttachmentCount() {
        if (attachments == null) {
            return 0;
        }
        return attachments.size();
    }

    public String getTaskLabel() {
        return taskLabel;
    }

    public void setTaskLabel(String taskLabel) {
        this.taskLabel = taskLabel;
    }

    @Override
    public boolean hasAttachment() {
        // getLink never returns null, so the next line only guards against that.
        String link = getLink();
        if (link == null) link = "";
        // Returns true if any one holds: there are attachments, the link string is non-blank, both
        // the content title and topic id are non-empty, or url is non-null, even when empty.
        if ((attachments != null && attachments.size() > 0)
                || !link.trim().isEmpty()
                || (healthwiseContentTitle != null && !healthwiseContentTitle.isEmpty() && topicId != null && !topicId.isEmpty())
                || url != null
        ) {
            return true;
        }

        return false;
    }

    /**
     * A patient-type task is assigned to the selected patient. Any other type is assigned to its
     * creator. In both cases the related patient is the selected one, and the dates and open
     * status are then set.
     */
    public void setParamsFoAddTask(String createdBy, String selectedPatient) {
        if (isTaskTypePatient()) {
            setCreatedBy(createdBy);
            setAssignedTo(selectedPatient);
            setRelatedPatient(selectedPatient);
        } else {
            setCreatedBy(createdBy);
            setAssignedTo(createdBy);
            setRelatedPatient(selectedPatient);
        }
        setStartDateNowWithOffset();
        setStatusOpen();
    }

    /**
     * This variant takes the assignee explicitly and always marks the task as "provider" type.
     */
    public void setParamsFoAddTask(String createdBy, String assignedTo, String relatedPatient) {
        setCreatedBy(createdBy);
        setAssignedTo(assignedTo);
        setRelatedPatient(relatedPatient);
        setTaskType("provider");
        setStartDateNowWithOffset();
        setStatusOpen();
    }

    @Override
    public boolean isPatientAddedPlanOfCare() {
        // Looks two levels up the parent chain and asks that ancestor. A task with fewer than two
        // ancestors reports false.
        if (hasParent()) {
            Base base = getParent();
            if (base.hasParent()) {
                base = base.getParent();
                return base.isPatientAddedPlanOfCare();
            }
        }
        return false;
    }

    public boolean isShowPatientCommentIcon() {
        return showPatientCommentIcon;
    }

    public void setShowPatientCommentIcon(boolean showPatientCommentIcon) {
        this.showPatientCommentIcon = showPatientCommentIcon;
    }

    public String getDefaultImageNameUrl() {
        return defaultImageNameUrl;
    }

    public void setDefaultImageNameUrl(String defaultImageNameUrl) {
        this.defaultImageNameUrl = defaultImageNameUrl;
    }

    public boolean isLocked() {
        return isLocked;
    }

    public void setLocked(boolean locked) {
        isLocked = locked;
    }

    public String getGoalId() {
        return goalId;
    }

    public void setGoalId(String goalId) {
        this.goalId = goalId;
    }

    public String getTaskId() {
        return taskId;
    }

    public void setTaskId(String taskId) {
        this.taskId = taskId;
    }
}
