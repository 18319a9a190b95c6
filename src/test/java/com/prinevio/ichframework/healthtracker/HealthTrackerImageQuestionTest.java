/*
 * Answers a single required image question with a photo from the library and checks the upload and
 * the posted answer. The set is written to the store and also passed in the intent, as the
 * dashboard would pass it. The picker is driven through Robolectric: the popup's library choice
 * starts an activity for result, a fake content URI is registered with three bytes, and the result
 * is delivered back. The uploaded file then shows as a thumbnail and is posted as the answer.
 */
package com.prinevio.ichframework.healthtracker;

import static com.selbevan.patientapp.SignInTestSupport.click;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.PopupWindow;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.healthtracker.model.HtQuestions;
import com.prinevio.ichframework.healthtracker.view.HealthTrackerQueDetailsActivity;
import com.prinevio.ichframework.healthtracker.view.fragment.HealthTrackerMainFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.ByteArrayInputStream;

import backend.BackendRule;

/** An image question: a photo from the library is uploaded, shown, and posted with the set. */
@RunWith(RobolectricTestRunner.class)
public class HealthTrackerImageQuestionTest {

    @Rule
    public final BackendRule backend = new BackendRule();

    @Test
    public void aPickedPhotoIsUploadedAndPostedAsTheAnswer() throws Exception {
        backend.signInApp();
        // One required question of type "Image" under the general tab.
        JsonObject set = new Gson().fromJson("{\"id\":\"ht-img\",\"tab\":\"general\",\"questionTitle\":\"Skin\",\"questions\":[{\"id\":\"q-img\","
                + "\"questionId\":1,\"header\":\"A photo of the rash\",\"body\":\"\",\"type\":\"Image\",\"required\":true}]}", JsonObject.class);
        backend.store().insert("htQuestionSets", set);
        HealthTrackerMainFragment.currentSelectedDate = "2024-03-05";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), HealthTrackerQueDetailsActivity.class)
                .putExtra("selected_que_list", new Gson().fromJson(set, HtQuestions.class))
                .putExtra("list_index", 0).putExtra("selected_que_type", "general");
        HealthTrackerQueDetailsActivity activity = Robolectric.buildActivity(HealthTrackerQueDetailsActivity.class, intent).setup().get();
        // Waits until the question views, including the upload control, have been built.
        BackendRule.waitFor(() -> activity.findViewById(R.id.upload_text) != null);

        // The upload control opens a popup with picture sources; the library choice starts a
        // picker for a result.
        click(activity, R.id.upload_text);
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(R.id.ll_choose_from_lib).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        // The content resolver must be able to open the URI, or the app would have nothing to
        // upload.
        Uri photo = Uri.parse("content://com.example.gallery/photos/7");
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(photo, new ByteArrayInputStream(new byte[]{1, 2, 3}));
        // Delivers RESULT_OK with the photo URI, as a gallery app would.
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));

        RecyclerView thumbnails = activity.findViewById(R.id.thumbnailRecycleView);
        // The thumbnail appears once the upload finishes, and the store then holds exactly one
        // upload.
        BackendRule.waitFor(() -> thumbnails.getVisibility() == View.VISIBLE && thumbnails.getAdapter().getItemCount() == 1);
        assertEquals(1, backend.store().list("uploads").size());

        // Posting sends the image as the uploaded file's URL, which contains "files/".
        click(activity, R.id.next_btn);
        BackendRule.waitFor(() -> backend.store().list("htAnswers").size() == 1);
        JsonObject image = backend.store().list("htAnswers").get(0).getAsJsonObject().getAsJsonArray("questions")
                .get(0).getAsJsonObject().getAsJsonArray("imageSelected").get(0).getAsJsonObject();
        assertTrue(image.get("url").getAsString().contains("files/"));
    }
}
