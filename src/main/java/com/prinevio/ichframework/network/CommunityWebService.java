/*
 * Wraps the community server routes in one shared instance. Each public method picks the HTTP
 * method and fills a route from a string resource, putting any id into the route itself. It puts
 * likes, follows and messages in a body map, and paging and location values in the GET's parameter
 * map. Screens call getInstance and then updateContext with themselves, because getInstance keeps
 * whatever context it was first built with.
 */
package com.prinevio.ichframework.network;

import android.content.Context;

import com.prinevio.ichframework.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Singleton wrapper for the community routes: communities, forum posts and their comments,
 * events and their comments, following, near me and the community profile. Every request sends
 * the session header and goes through runThread with the context set by updateContext.
 */
public class CommunityWebService extends WebServiceV2 {

    /**
     * Nothing in this class clears it, so it keeps the context that updateContext last set for as
     * long as it lives.
     */
    private static CommunityWebService webService;

    /**
     * Private, so instances come only from getInstance.
     */
    private CommunityWebService(Context context) {
        super(context);
    }

    /**
     * When an instance already exists, the context passed here is ignored, which is why screens
     * also call updateContext.
     */
    public static CommunityWebService getInstance(Context context) {
        if (webService == null) {
            webService = new CommunityWebService(context);
        }
        return webService;
    }

    /**
     * Points the shared instance at the current screen, which then hosts the loader.
     */
    public void updateContext(Context context) {
        // A null context is skipped, so the previous screen's context stays in use instead of
        // mContext becoming null.
        if (context != null) {
            mContext = context;
        }
    }

    /**
     * The token comes from the caller rather than from stored preferences, so each request sends
     * whatever token the screen holds, under the sessionToken_tag header name.
     */
    private ArrayList<HeaderValue> sessionHeader(String sessionToken) {
        ArrayList<HeaderValue> values = new ArrayList<>();
        values.add(new HeaderValue(getString(R.string.sessionToken_tag), sessionToken));
        return values;
    }

    /**
     * Routes without arguments are read as plain strings; with arguments the resource is a format
     * string, so a route with a %1$s placeholder and postId "42" gets 42 in that place.
     */
    private String route(int resId, Object... args) {
        return args.length == 0 ? getString(resId) : mContext.getString(resId, args);
    }

    // ---- communities ----

    public void getCommunityListing(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_joined_route), null, sessionHeader(sessionToken));
    }

    public void getAllCommunities(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_all_route), null, sessionHeader(sessionToken));
    }

    public void getDiagnosis(boolean showProgress, WebServiceCallback callback, String sessionToken, String clientId) {
        // clientId is formatted into the route, and the request has no parameter map.
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_diagnosis_route, clientId), null, sessionHeader(sessionToken));
    }

    // ---- forum posts ----

    /**
     * communityIds is a JSON array of the community ids, e.g. "[3,7]".
     */
    public void postForumPost(boolean showProgress, WebServiceCallback callback, String sessionToken, String communityIds, String message) {
        HashMap<String, Object> body = new HashMap<>();
        // communityIds goes as one string value under "communities", not split into separate
        // entries.
        body.put("communities", communityIds);
        body.put("message", message);
        runThread(showProgress, HTTPMethod.POST, callback, route(R.string.community_post_route), body, sessionHeader(sessionToken));
    }

    public void updateForumPost(boolean showProgress, WebServiceCallback callback, String sessionToken, String postId, String communityIds, String message) {
        // Same body as postForumPost, but it is a PUT to the post's own route, so the post id
        // picks what is changed.
        HashMap<String, Object> body = new HashMap<>();
        body.put("communities", communityIds);
        body.put("message", message);
        runThread(showProgress, HTTPMethod.PUT, callback, route(R.string.community_post_id_route, postId), body, sessionHeader(sessionToken));
    }

    public void likeUnlikeMessage(boolean showProgress, WebServiceCallback callback, String sessionToken, String postId, boolean like) {
        HashMap<String, Object> body = new HashMap<>();
        // String.valueOf turns the flag into the text "true" or "false", which is what the body
        // map carries.
        body.put("like", String.valueOf(like));
        runThread(showProgress, HTTPMethod.PUT, callback, route(R.string.community_post_like_route, postId), body, sessionHeader(sessionToken));
    }

    /**
     * Deletes one of the user's forum posts, or one of their comments on a post.
     */
    public void deleteMessage(boolean showProgress, WebServiceCallback callback, String sessionToken, String id) {
        // Posts and comments share the post id route, so one id-only DELETE serves both; event
        // comments use deleteEventComment instead.
        runThread(showProgress, HTTPMethod.DELETE, callback, route(R.string.community_post_id_route, id), null, sessionHeader(sessionToken));
    }

    // ---- comments ----

    public void getComments(boolean showProgress, WebServiceCallback callback, String sessionToken, String parentPostId, int page) {
        HashMap<String, Object> query = new HashMap<>();
        // item is fixed at 10, so callers choose only which page of comments they get.
        query.put("page", page);
        query.put("item", 10);
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_post_comment_route, parentPostId), query, sessionHeader(sessionToken));
    }

    public void postForumComment(boolean showProgress, WebServiceCallback callback, String sessionToken, String postId, String message) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("message", message);
        runThread(showProgress, HTTPMethod.POST, callback, route(R.string.community_post_comment_route, postId), body, sessionHeader(sessionToken));
    }

    public void postEventComment(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId, String message) {
        // The body has the same single message field as a forum comment; only the route, built
        // from the event id, differs.
        HashMap<String, Object> body = new HashMap<>();
        body.put("message", message);
        runThread(showProgress, HTTPMethod.POST, callback, route(R.string.community_event_comment_route, eventId), body, sessionHeader(sessionToken));
    }

    public void likeUnlikeComment(boolean isEvent, boolean showProgress, WebServiceCallback callback, String sessionToken, String commentId, boolean like) {
        HashMap<String, Object> body = new HashMap<>();
        body.put("like", String.valueOf(like));
        // isEvent picks between the event comment like route and the forum comment like route;
        // commentId fills either one the same way.
        int route = isEvent ? R.string.community_event_comment_like_route : R.string.community_comment_like_route;
        runThread(showProgress, HTTPMethod.PUT, callback, route(route, commentId), body, sessionHeader(sessionToken));
    }

    public void deleteEventComment(boolean showProgress, WebServiceCallback callback, String sessionToken, String commentId) {
        runThread(showProgress, HTTPMethod.DELETE, callback, route(R.string.community_event_comment_id_route, commentId), null, sessionHeader(sessionToken));
    }

    // ---- people ----

    public void followUnfollowUser(boolean showProgress, WebServiceCallback callback, String sessionToken, String userId, boolean follow) {
        HashMap<String, Object> body = new HashMap<>();
        // The flag goes as the text "true" or "false", and the user id sits in the route.
        body.put("follow", String.valueOf(follow));
        runThread(showProgress, HTTPMethod.PUT, callback, route(R.string.community_user_follow_route, userId), body, sessionHeader(sessionToken));
    }

    public void getCommunityProfile(boolean showProgress, WebServiceCallback callback, String sessionToken) {
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_profile_route), null, sessionHeader(sessionToken));
    }

    public void getNearMe(boolean showProgress, WebServiceCallback callback, String sessionToken, String type, String lat, String lng) {
        // type, lat and lng are strings the caller has already formatted; they are passed on as
        // given, with no checks.
        HashMap<String, Object> query = new HashMap<>();
        query.put("type", type);
        query.put("lat", lat);
        query.put("lng", lng);
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_nearme_route), query, sessionHeader(sessionToken));
    }

    // ---- events ----

    /**
     * One page of events. lat and lng (both or neither) ask for the events nearest that place
     * first; a non-null mine asks for the user's own and attended events only.
     */
    public void getEvetns(boolean showProgress, WebServiceCallback callback, String sessionToken, int page, int item, String lat, String lng, String mine) {
        HashMap<String, Object> query = new HashMap<>();
        query.put("page", page);
        query.put("item", item);
        // lat, lng and mine go into the map even when they are null.
        query.put("lat", lat);
        query.put("lng", lng);
        query.put("mine", mine);
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_event_route), query, sessionHeader(sessionToken));
    }

    /**
     * The event with its comments.
     */
    public void getEvent(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId) {
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_event_id_route, eventId), null, sessionHeader(sessionToken));
    }

    /**
     * Sets the user's like, follow and attend flags of the event; each is "true", "false" or null
     * to leave it as it is.
     */
    public void updateEvent(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId, String like, String follow, String attend) {
        HashMap<String, Object> body = new HashMap<>();
        // All three keys are put into the map whether or not their values are null.
        body.put("like", like);
        body.put("follow", follow);
        body.put("attend", attend);
        runThread(showProgress, HTTPMethod.PUT, callback, route(R.string.community_event_status_route, eventId), body, sessionHeader(sessionToken));
    }

    public void deleteEvent(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId) {
        runThread(showProgress, HTTPMethod.DELETE, callback, route(R.string.community_event_id_route, eventId), null, sessionHeader(sessionToken));
    }

    /**
     * Creates the event, or changes it when eventId is given. With withImage the fields go out as
     * multipart form data with the picture in Utils.mediaBitmap.
     */
    public void saveEvent(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId, HashMap<String, Object> fields, boolean withImage) {
        // This writes mediaType into the caller's own map, so that map still holds mediaType after
        // the call.
        if (withImage) {
            fields.put("mediaType", "picture");
        }
        // A null eventId means a new event, sent as a POST to the event list route; otherwise it
        // is a PUT to that event's route, so eventId "12" fills the event id route with 12.
        HTTPMethod method = eventId == null ? HTTPMethod.POST : HTTPMethod.PUT;
        String route = eventId == null ? route(R.string.community_event_route) : route(R.string.community_event_id_route, eventId);
        // withImage is passed on as runThread's last flag, the one that selects the multipart
        // upload.
        runThread(showProgress, method, callback, route, fields, sessionHeader(sessionToken), withImage);
    }

    public void getAttendees(boolean showProgress, WebServiceCallback callback, String sessionToken, String eventId) {
        runThread(showProgress, HTTPMethod.GET, callback, route(R.string.community_event_attendees_route, eventId), null, sessionHeader(sessionToken));
    }
}
