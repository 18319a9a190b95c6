/*
 * RecyclerView adapter that lists a message's attachments, with a preview, a download marker and a
 * favourite toggle on each row. Rows with an image MIME type show a loaded thumbnail; other rows
 * show a type icon. Tapping a preview or the marker goes through show(), which reads the URL and
 * marker from the view's HashMap tag, asks ChatUtils to display the file, and hides the marker
 * once the download completes. The favourite icon either posts a removal action or opens a naming
 * dialog and posts a new favourite. Both network callbacks find their row through the shared
 * position field, edit the list in place, redraw, and pass the list to
 * AttachmentCallback.refreshAttachment.
 */
package com.prinevio.ichframework.inbox.views.adapter;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.inbox.helper.Downloader;
import com.prinevio.ichframework.inbox.model.InboxAttachFile;
import com.prinevio.ichframework.inbox.views.ChatUtils;
import com.prinevio.ichframework.inbox.views.callbacks.AttachmentCallback;
import com.prinevio.ichframework.network.EducationWebServiceV2;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class AttachmentViewerAdapter extends RecyclerView.Adapter<AttachmentViewerAdapter.ViewHolder> {
    /**
     * Rows are read from this list and edited in place by the favourite callbacks; the same list
     * object is handed back through refreshAttachment. A null list counts as empty.
     */
    private ArrayList<InboxAttachFile> urls;
    private LayoutInflater mInflater;
    private AttachmentCallback attachmentCallback;
    private Context ctx;
    /**
     * Index of the row whose favourite icon was last tapped, -1 before any tap; the web-service
     * callbacks read it when the reply arrives rather than receiving the row.
     */
    int position = -1;
    private ChatUtils chatUtils;

    /**
     * Sent as the action for a row that is already a favourite; on success, actionCallback clears
     * the flag and id.
     */
    private final String ACTION_FAVOURITE = "favorite";

    public AttachmentViewerAdapter(Activity ctx, ArrayList<InboxAttachFile> urls, AttachmentCallback attachmentCallback) {
        this.ctx = ctx;
        this.urls = urls;
        this.attachmentCallback = attachmentCallback;
        mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        chatUtils = new ChatUtils(ctx);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mInflater.inflate(R.layout.attach_view, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Gives the thumbnail view an id equal to its row index at bind time.
        holder.imageview.setId(position);
        HashMap<String, Object> map_i;
        InboxAttachFile inboxAttachFile = this.urls.get(position);
        String link = inboxAttachFile.getUrl();
        // Set on every bind, because a recycled holder still shows the previous row's icon.
        if (inboxAttachFile.isFavorite()) {
            holder.favouriteIv.setImageResource(R.drawable.ic_resource_favourite);
        } else {
            holder.favouriteIv.setImageResource(R.drawable.ic_resource_unfavourite);
        }
        // Branches below use substring checks, so "image/png" takes the thumbnail path and
        // "application/pdf" the PDF path.
        String mimeType = Utility.getMimeType(link);
        if (mimeType.contains("image")) {
            holder.imageview.setVisibility(View.VISIBLE);
            holder.imageview2.setVisibility(View.GONE);
            Utils.loadAttachment(ctx, holder.imageview, link, null);
            map_i = new HashMap<String, Object>();
            map_i.put("url", link);
            map_i.put("img", holder.imgDownload);
            holder.imageview.setTag(map_i);
            holder.imageview.setOnClickListener(onImageClick);
            holder.imgDownload.setTag(map_i);
            holder.imgDownload.setOnClickListener(onImageClick);
        } else {
            // Non-image rows hide the thumbnail and show an icon that setImageType picks from the
            // MIME type.
            holder.imageview2.setVisibility(View.VISIBLE);
            holder.imageview.setVisibility(View.GONE);
            Utility.setImageType(holder.imageview2, mimeType);
        }


        // This chain runs for image rows too and ends in the final else, so their marker's tag and
        // listener are replaced with onDocumentViewClick; the map holds the same url and marker,
        // and every listener calls show, so a tap behaves the same.
        if (mimeType.contains("pdf")) {
            map_i = new HashMap<String, Object>();
            map_i.put("url", link);
            map_i.put("img", holder.imgDownload);
            holder.imageview2.setTag(map_i);
            holder.imageview2.setOnClickListener(onPdfViewClick);
            holder.imgDownload.setTag(map_i);
            holder.imgDownload.setOnClickListener(onPdfViewClick);
        } else if (mimeType.contains("video") || mimeType.contains("mp4")) {
            map_i = new HashMap<String, Object>();
            map_i.put("url", link);
            map_i.put("img", holder.imgDownload);
            holder.imageview2.setTag(map_i);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
            holder.imgDownload.setTag(map_i);
            holder.imgDownload.setOnClickListener(onVideoAudioViewClick);
        } else if (mimeType.contains("audio")) {
            map_i = new HashMap<String, Object>();
            map_i.put("url", link);
            map_i.put("img", holder.imgDownload);
            holder.imageview2.setTag(map_i);
            holder.imageview2.setOnClickListener(onVideoAudioViewClick);
            holder.imgDownload.setTag(map_i);
            holder.imgDownload.setOnClickListener(onVideoAudioViewClick);
        } else {
            map_i = new HashMap<String, Object>();
            map_i.put("url", link);
            map_i.put("img", holder.imgDownload);
            holder.imageview2.setTag(map_i);
            holder.imageview2.setOnClickListener(onDocumentViewClick);
            holder.imgDownload.setTag(map_i);
            holder.imgDownload.setOnClickListener(onDocumentViewClick);
        }

        // Both branches set visibility so a recycled marker never keeps the old row's state.
        if (chatUtils.checkStatus(link)) {
            holder.imgDownload.setVisibility(View.GONE);
        } else {
            holder.imgDownload.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Every listener only forwards to show; the type-specific names do not change what a tap does.
     */
    View.OnClickListener onPdfViewClick = v -> {
        show(v);
    };

    View.OnClickListener onVideoAudioViewClick = v -> {
        show(v);
    };

    View.OnClickListener onDocumentViewClick = v -> {
        show(v);
    };

    View.OnClickListener onImageClick = v -> {
        show(v);
    };

    @Override
    public int getItemCount() {
        // A null list gives zero rows instead of throwing.
        if (this.urls == null) {
            return 0;
        } else {
            return this.urls.size();
        }
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        ImageView imageview, imageview2, imgDownload;
        ProgressBar pb;
        ImageView favouriteIv;

        public ViewHolder(View itemView) {
            super(itemView);
            imageview = (ImageView) itemView.findViewById(R.id.img);
            imageview2 = (ImageView) itemView.findViewById(R.id.img2);
            imgDownload = (ImageView) itemView.findViewById(R.id.imageDownload);
            pb = (ProgressBar) itemView.findViewById(R.id.progressbar_image);

            favouriteIv = (ImageView) itemView.findViewById(R.id.favouriteIv);

            // Reads the row index at tap time, so it follows rows that moved since bind, and
            // stores it for the callbacks.
            favouriteIv.setOnClickListener(v -> {
                InboxAttachFile inboxAttachFile = urls.get(getAdapterPosition());
                position = getAdapterPosition();
                // Removal needs both a non-empty id and the favourite flag; any other case,
                // including a favourite with an empty id, opens the add dialog.
                if (inboxAttachFile.getId().length() > 0 && inboxAttachFile.isFavorite()) {
                    postAction(ACTION_FAVOURITE, inboxAttachFile.getId());
                } else {
                    showDialog(inboxAttachFile);
                }
            });
        }

        private void showDialog(InboxAttachFile inboxAttachFile) {
            View view = mInflater.inflate(R.layout.favourite_add_dialog, null, false);
            final CustomizeAlertDialog favouriteDialog = new CustomizeAlertDialog(ctx, view);

            final EditText fileNameET = (EditText) view.findViewById(R.id.fileNameEt);
            TextView txtPositiveButton = (TextView) view.findViewById(R.id.txtPositiveButton);
            txtPositiveButton.setText(ctx.getResources().getString(R.string.save));
            View closeButtonIV = view.findViewById(R.id.iv_close);
            closeButtonIV.setOnClickListener(v -> {
                favouriteDialog.dismiss();
            });

            // An empty name keeps the dialog open with an error; only a non-empty name dismisses
            // it and posts.
            txtPositiveButton.setOnClickListener(v -> {
                if (fileNameET.getText().toString().length() > 0) {
                    favouriteDialog.dismiss();
                    // Sends the typed name together with the attachment's own name, URL and id.
                    postFavourite(fileNameET.getText().toString(), inboxAttachFile.getName(), inboxAttachFile.getUrl(), inboxAttachFile.getId());
                } else {
                    fileNameET.setError(ctx.getResources().getString(R.string.enter_valid_value));
                }
            });

            TextView negativeButton = (TextView) view.findViewById(R.id.txtNegativeButton);
            negativeButton.setText(ctx.getResources().getString(R.string.cancel));

            negativeButton.setOnClickListener(v -> {
                favouriteDialog.dismiss();
            });
            favouriteDialog.showDialog();
        }

        /**
         * Ignores any reply whose success is not 1. On success it flips the stored row's flag and
         * saves message.id, so a row that was not a favourite becomes one holding the server's id,
         * and the next tap takes the removal path.
         */
        private WebServiceV2.WebServiceCallback favCallback = response -> {
            if (response.optInt("success") == 1) {

                JSONObject jsonMessage = response.optJSONObject("message");
                String favId = jsonMessage.optString("id");
                urls.get(position).setFavorite(!urls.get(position).isFavorite());
                urls.get(position).setId(favId);
                // The whole list is redrawn rather than one item, then the caller receives the
                // edited list.
                notifyDataSetChanged();
                attachmentCallback.refreshAttachment(urls);
            }
        };

        /**
         * The map carries the chosen file name, original name and URL; the document id is passed
         * separately.
         */
        private void postFavourite(String fileName, String name, String url, String docId) {
            HashMap<String, String> paramsMap = new HashMap<String, String>();
            paramsMap.put("fileName", fileName);
            paramsMap.put("name", name);
            paramsMap.put("url", url);
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(ctx).postMessageFavourite(true, favCallback,
                    ctx, paramsMap, docId);
        }

        private void postAction(String action, String docId) {
            EducationWebServiceV2.destroy();
            EducationWebServiceV2.getInstance(ctx).postResourceAction(true, actionCallback,
                    ctx, docId, action);
        }

        /**
         * On success shows the server message, clears the flag and the id, so the next tap on this
         * row opens the add dialog again.
         */
        private WebServiceV2.WebServiceCallback actionCallback = response -> {
            if (response.optInt("success") == 1) {


                String message = response.optString("message");
                Toast.makeText(ctx, message, Toast.LENGTH_SHORT).show();
                urls.get(position).setFavorite(false);
                urls.get(position).setId("");
                attachmentCallback.refreshAttachment(urls);
                notifyDataSetChanged();


            }
        };
    }

    @Override
    public long getItemId(int position) {
        // Item ids are row indices, so an item's id changes whenever rows shift.
        return position;
    }

    /**
     * Looks up the content type through the ContentResolver and converts it to a file extension; a
     * null Uri returns an empty string.
     */
    public String getType(Uri uri) {
        if (uri == null)
            return "";
        ContentResolver cR = this.ctx.getContentResolver();
        MimeTypeMap mime = MimeTypeMap.getSingleton();
        String type = mime.getExtensionFromMimeType(cR.getType(uri));
        LogUtils.LOGD("LOG", "type " + type);
        return type;
    }


    private void display(String url, Downloader.DownloadCompleteCallback callback) {
        chatUtils.displayAttachment(url, callback);
    }

    /**
     * Listeners share this method; the row's data comes entirely from the view tag set in
     * onBindViewHolder.
     */
    private void show(View v) {
        String url = null;
        Object tag = v.getTag();
        // A view without a tag is ignored.
        if (tag == null) {
            return;
        }

        // One-element array so the anonymous callback below can read a value assigned after its
        // declaration; a tag that is not a map leaves both url and marker null, and the null url
        // is still passed on.
        final View[] finalImg = {null};
        if (tag instanceof HashMap<?, ?>) {
            HashMap<String, Object> map = (HashMap<String, Object>) tag;
            url = (String) map.get("url");
            finalImg[0] = (View) map.get("img");
        }

        display(url, new Downloader.DownloadCompleteCallback() {
            @Override
            public void onDownloadComplete() {
                // The marker is hidden 100 ms later through the clicked view's message queue, and
                // only when the tag supplied one.
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (finalImg[0] != null) {
                            finalImg[0].setVisibility(View.GONE);
                        }
                    }
                }, 100);
            }

            @Override
            public void onDownloadFail() {
                // On failure only a log entry is written; the marker stays visible so the user can
                // tap again.
                LogUtils.LOGE("ATTACHMENTVIEWADAPTER", "download fail");
            }
        });
    }

}
