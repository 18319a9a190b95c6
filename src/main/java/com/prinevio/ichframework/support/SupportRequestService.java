package com.prinevio.ichframework.support;

import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketRequest;
import com.prinevio.ichframework.support.view.model.myticketmodel.PostTicketResponse;
import com.prinevio.ichframework.support.view.model.myticketmodel.TicketList;
import com.prinevio.ichframework.support.view.model.myticketmodel.ZendeskUserResponse;
import com.prinevio.ichframework.support.view.model.ArticleList;
import com.prinevio.ichframework.support.view.model.uploadimage.UploadIamgeResponse;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

/**
 * The support organisation's REST API (users, organisation memberships, uploads and tickets),
 * relative to Constants.ZENDESK_URL.
 */
public interface SupportRequestService {

    /** Creates the user, or updates the one with that email, in the named organisation. */
    @POST("api/v2/users/create_or_update.json")
    Call<ZendeskUserResponse> createAndUpdateUser(@Body UserOrgRequest request);

    /** A search such as "type:user name@example.com". */
    @GET("api/v2/search.json")
    Call<UserSearchResult> getUser(@Query("query") String query);

    @GET("api/v2/users/{userId}/organization_memberships.json")
    Call<OrgMemberships> getUserOrgMembership(@Path("userId") String userId);

    @DELETE("api/v2/organization_memberships/{membershipId}.json")
    Call<ResponseBody> deleteMembership(@Path("membershipId") String membershipId);

    @POST("api/v2/tickets.json")
    Call<PostTicketResponse> postTicket(@Body PostTicketRequest request);

    /** The tickets the user asked for (My tickets). */
    @GET("api/v2/users/{userId}/tickets/requested.json")
    Call<TicketList> getRequestedTickets(@Path("userId") String userId);

    /** The help center's articles of one category (the FAQ). */
    @GET("api/v2/help_center/categories/{categoryId}/articles.json")
    Call<ArticleList> getArticles(@Path("categoryId") long categoryId);

    /** Uploads one attachment; the answer's token goes into the ticket comment's uploads. */
    @POST("api/v2/uploads.json")
    Call<UploadIamgeResponse> uploadImage(@Body RequestBody file, @Query("filename") String fileName,
                                          @Header("Content-Type") String contentType);
}
