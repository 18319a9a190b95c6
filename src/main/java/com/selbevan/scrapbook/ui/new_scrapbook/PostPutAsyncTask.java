/*
 * Saves a scrapbook entry to the diary service as a chain of requests, one task per step. The
 * first run, with an empty id, POSTs the entry; later runs PUT to the meta endpoint under the id
 * the server returned, sending the text, the media type and the media file at the static position,
 * plus a thumbnail for video. onPostExecute moves position past items that are not local media and
 * starts the next task, or, once the items run out, resets position, confirms, finishes the
 * activity if one was given and reloads the list. Any failure resets position and shows an error
 * toast. A static progress layout on AddEventFragment is shown before each request and hidden
 * after it.
 */
package com.selbevan.scrapbook.ui.new_scrapbook;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.MyCommunityUtils;
import com.selbevan.patientapp.R;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.MediaInfoModel;
import com.selbevan.scrapbook.ui.new_scrapbook.Model.ScrapbookEntryModel;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.ByteArrayBody;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.params.HttpConnectionParams;
import org.json.JSONException;
import org.json.JSONObject;

public class PostPutAsyncTask extends AsyncTask<String, Void, HashMap<String, Object>> {

    private Context mContext;
    private ScrapbookEntryModel scrapbookEntryModel = null;
    private ArrayList<MediaInfoModel> mediaInfoModelsList;
    /**
     * Its loadEventListFragment is called once every item is saved.
     */
    ScrapbookNewMainFragment notifyFagmentManager;
    /**
     * May be null; when given, it is finished after a full save.
     */
    AddEventActivity addEventActivity;
    private ProgressDialog dialog;
    /**
     * This index is static, so it carries across the chained tasks. Each run reads the item at
     * this index, and onPostExecute advances it; it starts again at 0 once a save ends.
     */
    static int position;
    /**
     * Set for a text-only update; no file is then attached, and on success position is not
     * advanced.
     */
    private boolean isText;


    public PostPutAsyncTask(Context context, ScrapbookEntryModel scrapbookEntryModel, ScrapbookNewMainFragment scrapbookNewMainFragment, AddEventActivity addEventActivity) {
        this.mContext = context;
        this.scrapbookEntryModel = scrapbookEntryModel;
        this.notifyFagmentManager = scrapbookNewMainFragment;this.addEventActivity = addEventActivity;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        mediaInfoModelsList = null;
        // Read from the entry when each task starts, so every chained task sees the entry's
        // current media list.
        mediaInfoModelsList = scrapbookEntryModel.getMediaTypePathList();

        // progressBarLayout is a static view on AddEventFragment, null once the form's view is
        // gone.
        if (AddEventFragment.progressBarLayout != null)
            AddEventFragment.progressBarLayout.setVisibility(View.VISIBLE);
    }

    @Override
    protected HashMap<String, Object> doInBackground(String... arg0) {

        HashMap<String, Object> resultHashMap = null;
        HttpClient client = null;
        URL url = null;
        HttpPost post = null;
        HttpPut put = null;
        String serviceName = null;
        MultipartEntity entity;
        HttpResponse response = null;
        String responseText = null;
        InputStream in;
        resultHashMap = null;
        int statusCode = -1;
        try {

            // arg0[0] is the entry id and arg0[1] the mode. An empty id POSTs to v2/diary without
            // reading arg0[1]; id with "text" PUTs to v2/diary/{id}; any other id PUTs to
            // v2/diary/meta/{id}. For example {"42", "text"} PUTs to BASE_URL + "v2/diary/42".
            if (arg0[0].equals("")) {
                serviceName = Constants.BASE_URL + "v2/diary";
            } else {
                if (arg0[1].equals("text")) {
                    isText = true;
                    serviceName = Constants.BASE_URL + "v2/diary" + "/" + arg0[0];
                } else {
                    serviceName = Constants.BASE_URL + "v2/diary/meta" + "/" + arg0[0];
                }

            }

            Log.e("Params", arg0[0]);
            Log.e("Paramsdfdfff", arg0.toString());
            url = new URL(serviceName);
            LogUtils.LOGI("url", url.toURI().toString());
            client = WebServiceV2.getVerifiedDefaultHttpClient();
            // Connection timeout of 50000 ms.
            HttpConnectionParams.setConnectionTimeout(client.getParams(), 50000);

            if (arg0[0].equals("")) {
                post = new HttpPost(url.toURI());
                post.addHeader("session", UserPreference.getSessionToken(mContext));

            } else {
                put = new HttpPut(url.toURI());
                put.addHeader("session", UserPreference.getSessionToken(mContext));
            }

            try {

                entity = new MultipartEntity(HttpMultipartMode.BROWSER_COMPATIBLE);

                // The text goes as UTF-8, so non-ASCII characters are kept.
                entity.addPart("text", new StringBody(scrapbookEntryModel.getText(), Charset.forName("UTF-8")));

                // With no media items the entry is sent with mediatype "text".
                if (mediaInfoModelsList.size() > 0) {
                    entity.addPart("mediatype", new StringBody(mediaInfoModelsList.get(position).getMediaType()));

                } else {
                    entity.addPart("mediatype", new StringBody("text"));

                }

                if (!isText) {
                    if (mediaInfoModelsList.size() > 0) {
                        String mediaPath;
                        if (mediaInfoModelsList.get(position).getMediaPath() != null) {
                            mediaPath = mediaInfoModelsList.get(position).getMediaPath();
                            // readFile loads the whole file into memory and throws IOException for
                            // files of 2 GB or more, which ends the inner try before anything is
                            // sent.
                            readFile(mediaPath);


                            File file = new File(mediaInfoModelsList.get(position).getMediaPath());
                            FileBody fileBody = new FileBody(file);
                            entity.addPart("image", fileBody);
                            Log.e("Path file", mediaInfoModelsList.get(position).getMediaPath());
                            if (mediaInfoModelsList.get(position).getMediaType().equals("video")) {

                                // A null bitmap, as for an unreadable video, just leaves out the
                                // thumbnail part.
                                Bitmap bmThumbnail = ThumbnailUtils.createVideoThumbnail(mediaInfoModelsList.get(position).getMediaPath(), MediaStore.Video.Thumbnails.MINI_KIND);

                                if (bmThumbnail != null) {
                                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                                // PNG is lossless, so the quality value 100 has no effect.
                                bmThumbnail.compress(Bitmap.CompressFormat.PNG, 100, baos);
                                byte[] byteArray = baos.toByteArray();

                                entity.addPart("thumbnail", new ByteArrayBody(byteArray, "image/*"));
                                }

                            }
                        }


                    }
                }

                if (arg0[0].equals("")) {
                    post.setEntity(entity);
                    response = client.execute(post);

                } else {
                    put.setEntity(entity);
                    response = client.execute(put);
                }

                LogUtils.LOGI("Status", response.getStatusLine().toString());
                final HttpEntity responseEntity = response.getEntity();

                // The status code is recorded only when the response has a body, so a reply
                // without one keeps -1 and the task returns null.
                if (responseEntity != null) {
                    statusCode = response.getStatusLine().getStatusCode();
                    in = responseEntity.getContent();
                    try {
                        responseText = MyCommunityUtils.convertStreamToString(in);
                    } finally {
                        in.close();
                    }
                    in = null;
                }


            } catch (Exception e1) {
                // Send failures are only logged; statusCode stays -1 and the task returns null.
                e1.printStackTrace();
            }

            if (statusCode == HttpStatus.SC_OK) {
                if (responseText != null) {
                    try {
                        LogUtils.LOGI("response", "" + responseText);
                        String success_status = null;
                        // The map is created before parsing; malformed JSON discards it and
                        // returns null, which onPostExecute shows as an error.
                        resultHashMap = new HashMap<>();

                        JSONObject responseJson = new JSONObject(responseText);

                        // success and message are read only when present and non-null; a message
                        // that is not an object throws JSONException and the map is discarded.
                        if (!(responseJson.isNull("success")))
                            success_status = responseJson.getString("success");
                        Object message;
                        if (!(responseJson.isNull("message")))
                            message = responseJson.getJSONObject("message");
                        else
                            message = null;
                        resultHashMap.put("success", success_status);
                        resultHashMap.put("message", message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        resultHashMap = null;
                    }
                }
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        return resultHashMap;
    }

    @Override
    protected void onPostExecute(HashMap<String, Object> dataHashMap) {
        super.onPostExecute(dataHashMap);


        if (AddEventFragment.progressBarLayout != null)
            AddEventFragment.progressBarLayout.setVisibility(View.GONE);

        // Only a reply whose success flag is "1" counts as saved; any other is shown as an error.
        if (dataHashMap != null && "1".equals(dataHashMap.get("success"))) {
            if (!isText)
                position++;
            else
                isText = false;

            // skip media that is already uploaded
            while (scrapbookEntryModel.getMediaTypePathList().size() > position) {
                // Example: items [local A, remote B, local C] with position 1 after A is saved: B
                // is not local, so position becomes 2; C is local, so the loop stops and the next
                // task uploads C.
                if (!scrapbookEntryModel.getMediaTypePathList().get(position).isLocalMedia()) {
                    position++;
                } else {
                    break;
                }
            }
            String status = (String) dataHashMap.get("success");
            if (mediaInfoModelsList.size() > position) {
                try {

                    JSONObject messages = (JSONObject) dataHashMap.get("message");
                    // The id from this reply becomes the next task's id with an empty mode, so it
                    // PUTs to the meta endpoint. A reply with no message object fails here and is
                    // shown as an error with position reset.
                    String id = messages.optString("id");
                    new PostPutAsyncTask(mContext, scrapbookEntryModel,notifyFagmentManager, this.addEventActivity).execute(new String[]{id, ""});
                } catch (Exception e) {
                    Log.e("Json Exception", e.toString());
                    position = 0;
                    Toast.makeText(mContext, R.string.status_error_msg_2, Toast.LENGTH_LONG).show();

                }


            } else {
                // All items are done: confirm, close the activity if one was given, and refresh
                // the list.
                // the next entry saved starts from its first item
                position = 0;
                Toast.makeText(mContext, R.string.newScrap_your_entry_successfully_saved, Toast.LENGTH_SHORT).show();
                if(addEventActivity!=null)
                {
                    addEventActivity.finish();
                }

                notifyFagmentManager.loadEventListFragment();
            }
        } else {
            // Resetting the shared index makes the next save start from the first item.
            position = 0;
            Toast.makeText(mContext, R.string.status_error_msg_2, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onProgressUpdate(Void... values) {
        super.onProgressUpdate(values);
    }

    private byte[] readFile(String file) throws IOException {
        return readFile(new File(file));
    }

    /**
     * The length is cast to int and compared with the original: a 3 GB length changes under the
     * cast, so the size check throws.
     */
    private byte[] readFile(File file) throws IOException {
        // Open file
        RandomAccessFile f = new RandomAccessFile(file, "r");
        try {
            // Get and check length
            long longlength = f.length();
            int length = (int) longlength;
            if (length != longlength)
                throw new IOException("File size >= 2 GB");
            // Read file and return data
            byte[] data = new byte[length];
            f.readFully(data);
            return data;
        } finally {
            // Closed in finally, so the handle is released even when reading throws.
            f.close();
        }
    }

}
