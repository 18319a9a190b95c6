/*
 * Registers the signed-in user with the support service under their account's organization, and
 * recovers when the service rejects the user as an existing record. bindUserWithOrg builds a
 * create-or-update request from the stored user data and, on success, saves the returned user
 * through UserPreference. An error whose type is RecordInvalid starts an asynchronous chain:
 * getUser searches for the user, getOrgMembership fetches that user's memberships,
 * deleteOrgMembership removes the first one, and a successful delete calls bindUserWithOrg again.
 * Each step is started from the previous step's Retrofit callback, so the chain fixes the order
 * and no method returns a result to its caller.
 */
package com.prinevio.ichframework.support;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.support.view.model.myticketmodel.User;
import com.prinevio.ichframework.support.view.model.myticketmodel.ZendeskUserResponse;
import com.prinevio.ichframework.utils.Utils;

import okhttp3.ResponseBody;

import org.json.JSONObject;
import org.linphone.mediastream.Log;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class UserOrgManager {

    /**
     * Obtained once from the shared SupportServicesController in the constructor; every request in
     * the chain goes through this service.
     */
    SupportRequestService mSupportRequestService;

    private Context context;

    public UserOrgManager(Context context) {
        this.context = context;

        mSupportRequestService = SupportServicesController.getInstance().getSupportRequestService();
    }

    public void bindUserWithOrg() {
        try {

            String username = UserPreference.getUserData(context).getUsername();
            // A username that is not a valid email gets a fixed support mail domain appended, so
            // the service receives an address either way; a username that already is an email is
            // sent unchanged.
            boolean isEmail = Utils.isValidEmail(username);

            String email;

            if (!isEmail)
                email = username + "@support-mail.example";
            else
                email = username;


            final UserOrgRequest request = new UserOrgRequest();

            UserOrgRequest.User user = new UserOrgRequest.User();
            // First and last name joined by one space; a null part appears as the text null, as
            // Java string concatenation produces.
            user.setName(UserPreference.getUserData(context).getFirstName() + " " + UserPreference.getUserData(context).getLastName());
            user.setEmail(email);

            UserOrgRequest.Organization organization = new UserOrgRequest.Organization();
            organization.setName(UserPreference.getUserData(context).getAccountName());
            user.setOrganization(organization);
            request.setUser(user);

            mSupportRequestService.createAndUpdateUser(request).enqueue(new Callback<ZendeskUserResponse>() {
                @Override
                public void onResponse(Call<ZendeskUserResponse> call, Response<ZendeskUserResponse> response) {
                    if (!response.isSuccessful()) {
                        String errorType;

                        try {
                            // Only the JSON field error is checked; optString yields an empty
                            // string when it is missing, so any other error ends here, and an
                            // unparsable body is printed and dropped.
                            JSONObject jsonObject = new JSONObject(response.errorBody().string());

                            errorType = jsonObject.optString("error");

                            if (errorType.equalsIgnoreCase("RecordInvalid")) {
                                // user already exists: look it up, remove its old org membership, then bind again
                                getUser();
                            }

                        } catch (Exception ex) {
                            ex.printStackTrace();
                        }

                        return;
                    }

                    ZendeskUserResponse user_response = response.body();

                    User user = user_response.getUser();

                    // Stores the returned user; the ticket form later reads its id as requester
                    // and submitter.
                    UserPreference.setZendeskUserData(context, user);


                }

                @Override
                public void onFailure(Call<ZendeskUserResponse> call, Throwable t) {

                    // A network failure is only logged, so nothing is stored and no retry happens.
                    Log.e("error", t.toString());

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("error", e.toString());
        }

    }

    /**
     * Searches with the query type:user followed by the stored email field, not the address built
     * in bindUserWithOrg. Only the first result is used; a missing or empty result list, an error
     * or a failure ends the chain quietly.
     */
    private void getUser() {
        mSupportRequestService.getUser("type:user " + UserPreference.getUserData(context).getEmail()).enqueue(new Callback<UserSearchResult>() {
            @Override
            public void onResponse(Call<UserSearchResult> call, Response<UserSearchResult> response) {
                try {
                    if (response.body() != null && response.body().getUserResults() != null && response.body().getUserResults().size() > 0) {
                        getOrgMembership(response.body().getUserResults().get(0).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<UserSearchResult> call, Throwable t) {

            }
        });


    }


    /**
     * Only the first membership is deleted; any others the user has are left in place, and no
     * memberships means the chain ends.
     */
    private void getOrgMembership(String user_id) {

        mSupportRequestService.getUserOrgMembership(user_id).enqueue(new Callback<OrgMemberships>() {
            @Override
            public void onResponse(Call<OrgMemberships> call, Response<OrgMemberships> response) {

                try {
                    if (response.body() != null && response.body().getMemberships() != null && response.body().getMemberships().size() > 0) {
                        deleteOrgMembership(response.body().getMemberships().get(0).getId());
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<OrgMemberships> call, Throwable t) {

            }
        });

    }


    /**
     * Only a successful response triggers a new bind. An error status or a network failure
     * ends the chain here.
     */
    private void deleteOrgMembership(String id) {

        mSupportRequestService.deleteMembership(id).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    if (response.isSuccessful()) {
                        // Starts the whole bind again from freshly read stored data; if that bind
                        // is again rejected as RecordInvalid, the same chain runs once more.
                        bindUserWithOrg();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

            }
        });

    }
}
