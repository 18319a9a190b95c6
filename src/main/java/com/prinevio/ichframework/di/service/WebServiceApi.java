/*
 * Declares the Retrofit endpoints for login, dashboard, labs, chat messaging, care plan problems,
 * goals and tasks, and e-signatures. Most methods return LiveData wrapped in ApiResponse, which
 * Retrofit can only produce through a call adapter factory added to the builder that creates this
 * interface. The two Call methods are run by the caller with execute or enqueue. Paths come from
 * ApiConstant, from literals repeating the same text, or from a full route passed through @Url
 * after the caller fills its %s slots. Bodies go through the configured converter, except
 * RequestBody and MultipartBody.Part, which are sent as given.
 */
package com.prinevio.ichframework.di.service;

import androidx.lifecycle.LiveData;

import com.ixravia.model.AddSignatureRequest;
import com.ixravia.model.AddSignatureResponse;
import com.ixravia.model.UploadAttachmentResponse;
import com.prinevio.framework.v2.model.CignaGuidanceModel;
import com.prinevio.framework.v2.model.DashboardCardModel;
import com.prinevio.framework.v2.model.GamificationModel;
import com.prinevio.ichframework.di.MessageListApiResponse;
import com.prinevio.ichframework.di.TestApiResponse;
import com.prinevio.ichframework.di.util.ApiResponse;
import com.prinevio.ichframework.di.util.ResponseWrapper;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.medicalsummary.lab.LabGraphListApiResponse;
import com.prinevio.ichframework.model.LoginResponse;
import com.prinevio.ichframework.myplans.model.MyPlanBadge;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanListApiResponse;
import com.prinevio.ichframework.network_new.apiresponse.CarePlanTestListApiResponse;
import com.prinevio.ichframework.newcareplan.model.CarePlanPostGoalModel;
import com.prinevio.ichframework.notes.model.PlanOfCareCommentModel;
import com.prinevio.ichframework.planofcare.model.CustomGoalModel;
import com.prinevio.ichframework.planofcare.model.Goal;
import com.prinevio.ichframework.planofcare.model.Task;
import com.prinevio.vitals.model.VitalsDataModel;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Part;
import retrofit2.http.Path;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface WebServiceApi {
    /**
     * Hits the same endpoint as login, but returns a Call, so it can run outside a LiveData
     * observer, for example synchronously with execute.
     */
    @POST(ApiConstant.login)
    Call<ApiResponse<LoginResponse>> loginForSession(@Body HashMap<String, String> formData, @HeaderMap HashMap<String, Object> headersMap);

    @POST(ApiConstant.login)
    LiveData<ApiResponse<LoginResponse>> login(@Body HashMap<String, String> formData, @HeaderMap HashMap<String, Object> headersMap);

    @GET(ApiConstant.dashboard_get_goals_route)
    LiveData<ApiResponse<ResponseWrapper<List<CustomGoalModel>>>> getDashboardGoals();

    @GET(ApiConstant.dashboard_tiles_route)
    LiveData<ApiResponse<ResponseWrapper<DashboardCardModel>>> getDashboardCards();

    /**
     * Takes no parameters, because the 30-day window is part of the route constant.
     */
    @GET(ApiConstant.dashboard_vital_route)
    LiveData<ApiResponse<ResponseWrapper<List<VitalsDataModel>>>> getDashboardVitals();

    @GET(ApiConstant.dashboard_get_guidance_tips_route)
    LiveData<ApiResponse<ResponseWrapper<CignaGuidanceModel>>> getDashboardGuidance();



    /**
     * Each map entry becomes one query parameter, and a null key or value in a QueryMap makes
     * Retrofit throw.
     */
    @GET(ApiConstant.labs_graph_detailed_route)
    LiveData<ApiResponse<LabGraphListApiResponse>> getLabGraphs(@QueryMap HashMap<String, String> query);

    /**
     * Fetches a care plan with PUT and a raw Map body serialized by the converter; userId is sent
     * as the id query parameter.
     */
    @PUT("v2/medicalsummary/careplan")
    Call<ApiResponse<CarePlanListApiResponse>> getPlanOfCareTest(@Query("id") String userId, @Body Map body);

    @GET(ApiConstant.GET_GAMIFICATION)
    LiveData<ApiResponse<ResponseWrapper<GamificationModel>>> getGamification();

    /**
     * The two overloads differ only in body type, and how a JSONObject is serialized depends on
     * the converter in use.
     */
    @POST(ApiConstant.carePlan)
    LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(@Query("id") String userId, @Body HashMap add_data);

    @POST(ApiConstant.carePlan)
    LiveData<ApiResponse<TestApiResponse>> addTaskFromTemplate(@Query("id") String userId, @Body JSONObject add_data);

    @PUT(ApiConstant.carePlan)
    LiveData<ApiResponse<CarePlanListApiResponse>> getPlanOfCare(@Query("id") String userId, @Body Map body);

    @PUT
    LiveData<ApiResponse<ResponseWrapper<String>>> updateCarePlanStatus(@Url String updateStatusRoute, @Body HashMap<String,String> updateStatusMap);

    @GET
    LiveData<ApiResponse<CarePlanListApiResponse>> getCarePlan(@Url String url);

    @GET(ApiConstant.planOfCareTemplateMD)
    LiveData<ApiResponse<CarePlanListApiResponse>> getTemplate(@Query("id") String userId);

    @GET(ApiConstant.planOfCareTemplateMD)
    LiveData<ApiResponse<CarePlanTestListApiResponse>> getPlanOfCareTemplateTest(@Query("id") String userId);

    /**
     * page and items drive paging. Search, participant filters and the attention flag all share
     * the chat route and differ only by their query parameters.
     */
    @GET(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> searchMsg(@Query("search") String searchText, @Query("page") int page, @Query("items") int itemsPerPage);

    @POST(ApiConstant.forwardThread)
    LiveData<ApiResponse<TestApiResponse>> forwardThread(@Body HashMap<String, String> formData);

    @GET(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> searchMsgWithParticipants(@Query("search") String data, @Query("participants") String participants, @Query("page") int page, @Query("items") int itemsPerPage);

    @POST(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<TestApiResponse>> forwardAlert(@Body HashMap<String, String> formData);

    @POST(ApiConstant.msgComments)
    LiveData<ApiResponse<TestApiResponse>> postComments(@Body HashMap<String, String> msgMap);

    /**
     * A RequestBody is sent unchanged with its own content type, so a multipart body from
     * HttpUtil.getRequestBodyMultipart keeps its boundary header. Passing null, which that method
     * returns on failure, makes Retrofit throw.
     */
    @POST(ApiConstant.msgComments)
    LiveData<ApiResponse<TestApiResponse>> postComments(@Body RequestBody multipartMap);

    /**
     * msgId fills {id} and is URL-encoded by Retrofit.
     */
    @PUT(ApiConstant.readMsg)
    LiveData<ApiResponse<TestApiResponse>> readMsg(@Path("id") String msgId, @Body HashMap<String, String> map);

    @GET(ApiConstant.inspirational_msg_route)
    LiveData<ApiResponse<ResponseWrapper<String>>> getInspirationalMsg();

    @DELETE(ApiConstant.deleteMsg)
    LiveData<ApiResponse<TestApiResponse>> deleteMsg(@Path("id") String msgId);


    @POST(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<TestApiResponse>> createMessage(@Body HashMap<String, String> data);

    @GET(ApiConstant.chat_route_v2 + "?")
    LiveData<ApiResponse<MessageListApiResponse>> getMessage1(@QueryMap HashMap<String, Object> data);

    /**
     * Returns the bare response type without ApiResponse, so HTTP errors show up through
     * Retrofit's Response status rather than an ApiResponse.
     */
    @GET(ApiConstant.chat_route_v2)
    Call<MessageListApiResponse> getMessage(@QueryMap HashMap<String, Object> data);

    @GET(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getPatientMsg(@Query("patientId") String patientId);

    @GET(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getImportentMsg(@Query("attention") boolean attention, @Query("page") int page);

    @GET(ApiConstant.chat_route_v2)
    LiveData<ApiResponse<MessageListApiResponse>> getParticipantsMsgWithPaging(@Query("participants") String participants, @Query("page") int page, @Query("items") int itemsPerPage);


    /**
     * url is a complete route, as produced by formatting one of the %s note routes.
     */
    @POST
    LiveData<ApiResponse<ResponseWrapper<PlanOfCareCommentModel>>> addNote(@Url String url, @Body HashMap<String, String> formData);

    @GET
    LiveData<ApiResponse<ResponseWrapper<List<PlanOfCareCommentModel>>>> getNotes(@Url String updateStatusRoute);

    //==================care Plan v2
    @GET("v2/healthtracker/collection/{collectionid}")
    LiveData<ApiResponse<ResponseWrapper<HtQuestions>>> getAddHocQquestionSet(@Path("collectionid") String collectionid);

    @POST("v2/medicalsummary/careplan")
    LiveData<ApiResponse<ResponseWrapper<String>>> addGoal(@Body CarePlanPostGoalModel formData);

    /**
     * A list query repeats the parameter once per element, e.g. ["active", "closed"] gives
     * status[]=active&status[]=closed, with the brackets URL-encoded.
     */
    @GET("v2/careplan2")
    LiveData<ApiResponse<CarePlanListApiResponse>> getProblems(@Query("status[]") List<String> statuses);

    /**
     * The status filter here is a single value, unlike the list taken by getProblems.
     */
    @GET("v2/careplan2/{problemId}")
    LiveData<ApiResponse<ResponseWrapper<List<Goal>>>> getGoals(@Path("problemId") String problemId, @Query("status") String goalStatus);

    @GET("v2/careplan2/{problemId}/{goalId}")
    LiveData<ApiResponse<ResponseWrapper<List<Task>>>> getTasks(@Path("problemId") String problemId, @Path("goalId") String goalId, @Query("status") String taskStatus);

    /**
     * The path ids pick the goal, and the whole Goal object becomes the body.
     */
    @PUT("v2/careplan/{problemId}/{goalId}")
    LiveData<ApiResponse<ResponseWrapper<Goal>>> updateGoal(@Path("problemId") String problemId, @Path("goalId") String goalId, @Body Goal goal);

    @PUT("v2/careplan/{problemId}/{goalId}/{taskId}")
    LiveData<ApiResponse<ResponseWrapper<Task>>> updateTask(@Path("problemId") String problemId, @Path("goalId") String goalId, @Path("taskId") String taskId, @Body Task task);

    /**
     * Uses POST on the same goal path that updateGoal uses with PUT and deleteGoal with DELETE, so
     * only the HTTP method tells the actions apart.
     */
    @POST("v2/careplan/{problemId}/{goalId}")
    LiveData<ApiResponse<ResponseWrapper<Task>>> addTask(@Path("problemId") String problemId, @Path("goalId") String goalId, @Body Task task);

    @GET("v2/careplan2/{problemId}/{goalId}/badgeCount")
    LiveData<ApiResponse<ResponseWrapper<MyPlanBadge>>> getGoalBadge(@Path("problemId") String problemId, @Path("goalId") String goalId);

    @PUT("v2/careplan/{problemId}/{goalId}/{taskId}/updateStatus")
    LiveData<ApiResponse<ResponseWrapper<String>>> updateTaskStatus(@Path("problemId") String problemId, @Path("goalId") String goalId, @Path("taskId") String taskId, @Body HashMap<String, String> formData);

    /**
     * loc is sent as the to query parameter. sortGoal and sortTask take an id both in the path
     * and, as a separate argument, in the id query.
     */
    @PUT("v2/medicalsummary/careplansort/{problemId}")
    LiveData<ApiResponse<TestApiResponse>> sortCarePlan(@Path("problemId") String problemId, @Query("id") String goalId, @Query("to") int loc);

    @PUT("v2/medicalsummary/careplansort/{problemId}/{goalId}")
    LiveData<ApiResponse<TestApiResponse>> sortGoal(@Path("problemId") String problemId,@Path("goalId") String goalId, @Query("id") String goalId1, @Query("to") int loc);

    @PUT("v2/medicalsummary/careplansort/{problemId}/{goalId}/{taskId}")
    LiveData<ApiResponse<TestApiResponse>> sortTask(@Path("problemId") String problemId,@Path("goalId") String goalId,@Path("taskId") String taskId, @Query("id") String taskId1, @Query("to") int loc);

    @DELETE("v2/careplan/{problemId}/{goalId}")
    LiveData<ApiResponse<ResponseWrapper<String>>> deleteGoal(@Path("problemId") String problemId, @Path("goalId") String goalId);

    /**
     * Sends a PUT to the same updateStatus endpoint as updateTaskStatus, and the two differ only
     * in name, so the effect is set entirely by formData.
     */
    @PUT("v2/careplan/{problemId}/{goalId}/{taskId}/updateStatus")
    LiveData<ApiResponse<ResponseWrapper<String>>> deleteTask(@Path("problemId") String problemId, @Path("goalId") String goalId, @Path("taskId") String taskId, @Body HashMap<String, String> formData);

    @POST("v2/chat/forward/{msgId}")
    LiveData<ApiResponse<TestApiResponse>> forwardMsg(@Path("msgId") String msgId, @Body HashMap<String, String> formData);

    @Multipart
    @POST(ApiConstant.UPLOAD_SIGNATURE)
    LiveData<ApiResponse<ResponseWrapper<UploadAttachmentResponse>>> uploadSignature(@Part MultipartBody.Part signature, @Query("type") String value);

    @POST(ApiConstant.ADD_SIGNATURE)
    LiveData<ApiResponse<ResponseWrapper<AddSignatureResponse>>> addSignature(@Body AddSignatureRequest addSignatureRequest);

    @POST(ApiConstant.SUBMIT_SIGNATURE)
    LiveData<ApiResponse<ResponseWrapper<String>>> submitSignature(@Body HashMap<String,String> formData);

}
