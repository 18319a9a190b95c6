/*
 * Checks the resources menus against the test backend by calling the education web service
 * directly and parsing each reply the way the screens do. Every test first signs in. call() turns
 * a callback-style request into a blocking reply, menu() uses it to fetch a route and parse it
 * into menu items, and captions() gives readable assertion messages. The test walks from the top
 * menu into a folder, marks a video, and reads the menus again to see the marks and the favourites
 * folder.
 */
package com.prinevio.ichframework.education;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.prinevio.framework.v2.model.EducationTopMenuItemModel;
import com.prinevio.framework.v2.model.EducationTopMenuModel;
import com.prinevio.framework.v2.parser.manager.SelbevanParserManager;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.EducationWebServiceV2;

import org.json.JSONObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import backend.BackendRule;

/** The resource menus as the education screens read them: folders, marks and the favourites folder. */
@RunWith(RobolectricTestRunner.class)
public class EducationMenuTest {

    /**
     * Supplies the test backend and its data store; signInApp() must run before any request so
     * that a session token exists.
     */
    @Rule
    public final BackendRule backend = new BackendRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signIn() throws Exception {
        backend.signInApp();
    }

    /**
     * Hands the request a callback that stores the reply, then polls until a reply has arrived.
     * This relies on the service always answering with a non-null JSON object.
     */
    private JSONObject call(java.util.function.Consumer<EducationWebServiceV2.WebServiceCallback> request) throws Exception {
        AtomicReference<JSONObject> answer = new AtomicReference<>();
        request.accept(answer::set);
        BackendRule.waitFor(() -> answer.get() != null);
        return answer.get();
    }

    /**
     * Parser type 1 and the same route are passed to the parser. Asserting on the error flag here
     * makes a failed reply fail at the fetch rather than at a later index lookup.
     */
    private List<EducationTopMenuItemModel> menu(String route) throws Exception {
        JSONObject reply = call(cb -> EducationWebServiceV2.getInstance(app).getEducationSubMenuTiles(false, cb,
                UserPreference.getSessionToken(app), app, route));
        EducationTopMenuModel model = (EducationTopMenuModel) new SelbevanParserManager().parse(1, reply.toString(), route);
        assertFalse(model.isHasError());
        return model.getMenuItems();
    }

    /**
     * Used only as assertion messages, so a wrong order or caption shows the whole folder.
     */
    private static List<String> captions(List<EducationTopMenuItemModel> items) {
        List<String> captions = new ArrayList<>();
        for (EducationTopMenuItemModel item : items) captions.add(item.getCaption());
        return captions;
    }

    @Test
    public void foldersDrillDownAndFavouritesGetTheirOwnFolder() throws Exception {
        List<EducationTopMenuItemModel> top = menu(app.getString(R.string.resources_route));
        assertEquals(3, top.size());
        assertFalse(top.get(0).getLeaf());
        // A folder's route is the resources_item string followed by the top item's id.
        List<EducationTopMenuItemModel> folder = menu(app.getString(R.string.resources_item) + top.get(0).getId());
        assertEquals(captions(folder).toString(), "Understanding heart failure", folder.get(0).getCaption());
        assertEquals("hw1001", folder.get(0).getTopicId());
        assertEquals("http://localhost/videos/exercise.mp4", folder.get(1).getSubMenuRequestURL());

        // like, then dislike: one mark at a time; a favourite opens the favourites folder
        String video = folder.get(1).getId();
        // A like on a video answers with success 1.
        assertEquals(1, call(cb -> EducationWebServiceV2.getInstance(app).postResourceAction(false, cb, app, video, "like")).optInt("success"));
        // The dislike replaces the like, so the folder later shows dislike set and like cleared.
        call(cb -> EducationWebServiceV2.getInstance(app).postResourceAction(false, cb, app, video, "dislike"));
        call(cb -> EducationWebServiceV2.getInstance(app).postResourceAction(false, cb, app, video, "favorite"));
        // The folder is fetched again because the marks live on the server, not in the earlier
        // list.
        EducationTopMenuItemModel marked = menu(app.getString(R.string.resources_item) + top.get(0).getId()).get(1);
        assertTrue(marked.isDislike());
        assertFalse(marked.isLike());
        List<EducationTopMenuItemModel> withFavourites = menu(app.getString(R.string.resources_route));
        // Once something is a favourite, a folder with id "favorites" comes first in the top menu.
        assertEquals("favorites", withFavourites.get(0).getId());
        assertEquals(captions(menu(app.getString(R.string.resources_item) + "favorites")).toString(), "[Exercise after a heart event]");

        // a folder cannot be liked
        String folderId = top.get(1).getId();
        // The same request on a folder answers with success 0.
        assertEquals(0, call(cb -> EducationWebServiceV2.getInstance(app).postResourceAction(false, cb, app, folderId, "like")).optInt("success"));
    }
}
