/*
 * Holds the service's endpoint paths as relative strings, which are resolved against the Retrofit
 * base URL. Two placeholder styles are mixed. %s slots are filled by String.format before the
 * string is passed as a @Url, while {name} slots are filled by Retrofit @Path parameters. Each
 * constant must therefore be used with the matching mechanism.
 */
package com.prinevio.ichframework.di.service;

public class ApiConstant {

    public static final String login = "v2/login";

    public static final String dashboard_get_goals_route = "v2/carePlanDashboard";
    public static final String dashboard_tiles_route = "v2/dashboard_v2";
    /**
     * The 30-day window is written into the path string, so changing it means editing this
     * constant rather than passing a parameter.
     */
    public static final String dashboard_vital_route = "v2/vitals?activedaywindow=30";
    public static final String labs_graph_detailed_route = "v2/graph/detailed";
    public static final String contact = "v2/contact";
    /**
     * The trailing slash stays in the resolved URL, e.g. msgId 42 gives v2/chat/42/.
     */
    public static final String msgThread = "v2/chat/{msgId}/";
    public static final String chat_route_v2 = "v2/chat";
    public static final String deleteMsg = "v2/chat/{id}";
    public static final String readMsg = "v2/chat/meta/{id}";
    public static final String dashboard_get_guidance_tips_route = "v2/guidance/last?filterGuidance=true";
    public static final String inspirational_msg_route = "v2/dashboard/careplan/message/inspirational";

    public static final String forwardThread = "v2/chat/forward";
    public static final String participants = "v2/chat/info/{threadId}";
    public static final String msgComments = "v2/chat/message";
    public static final String filterRecipients = "v2/chat/filter/recipients";
    public static final String forwardMsg = "v2/chat/forward/{msgId}";

    //------------------- Care Plan -------------------
    public static final String statusUpdateRoute = "v2/careplan/%s/%s/%s/updateStatus";
    /**
     * The single %s takes a whole query string, e.g. formatting with status=active gives
     * v2/careplan?status=active.
     */
    public static final String planOfCare = "v2/careplan?%s";
    /**
     * Three %s slots are filled in order, e.g. format(carePlanNoteRoute, "p1", "g1", "t1") gives
     * v2/careplan/p1/g1/t1/comment. myPlanTaskNoteRoute holds the same string.
     */
    public static final String carePlanNoteRoute = "v2/careplan/%s/%s/%s/comment";

    //------------------- MyPlans ----------------------
    public static final String myPlanTaskNoteRoute = "v2/careplan/%s/%s/%s/comment";
    /**
     * This is the task note route without its last id, so it takes two format arguments.
     */
    public static final String myPlanGoalNoteRoute = "v2/careplan/%s/%s/comment";
    public static final String myPlanGoalsBadgeCount = "v2/careplan2/{problemId}/{goalId}/badgeCount";
    public static final String myPlanTaskUpdatedDeleted ="v2/careplan/{problemId}/{goalId}/{taskId}";
    public static final String myPlanGoalUpdatedDeleted ="v2/careplan/{problemId}/{goalId}";
    public static final String myPlanStatusUpdateRoute = "v2/careplan/{problemId}/{goalId}/{taskId}/updateStatus";

    //------------------- Goal PlanOfCare ----------------
    public static final String addGoalToProblem = "v2/medicalsummary/careplan";
    public static final String GET_ADD_HOC_QUESTION = "v2/healthtracker/collection/{collectionid}";


    //------------------- PlanOfCare Template
    public static final String planOfCareTemplateMD = "v2/medicalsummary/careplan/provisioned";

    //------------- Care Gamification
    public static final String GET_GAMIFICATION = "v2/dashboard/gamification";
    public static final String UPLOAD_SIGNATURE = "v2/document/upload";
    public static final String ADD_SIGNATURE = "v2/esignature/addSignature";
    public static final String SUBMIT_SIGNATURE = "v2/esignature/submitESignature";

    // Care Plan Goal
    public static final String carePlan = "v2/medicalsummary/careplan";
    /**
     * These {name} routes match the literal paths on the WebServiceApi care plan methods, which
     * repeat the text instead of referring to these constants.
     */
    public static final String problem_goals_route = "v2/careplan2/{problemId}";
    public static final String problem_tasks_route = "v2/careplan2/{problemId}/{goalId}";
    public static final String problems_route = "v2/careplan2";
    public static final String carePlanProblemSort = "v2/medicalsummary/careplansort/{problemId}";
    public static final String carePlanGoalSort = "v2/medicalsummary/careplansort/{problemId}/{goalId}";
    public static final String carePlanTaskSort = "v2/medicalsummary/careplansort/{problemId}/{goalId}/{taskId}";
    /**
     * carePlan, getPlanOfCareMD and addGoalToProblem all hold the same path.
     */
    public static final String getPlanOfCareMD = "v2/medicalsummary/careplan";
}
