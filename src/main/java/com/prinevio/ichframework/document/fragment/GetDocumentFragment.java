/*
 * Loads the category map first, then the documents, so each row can show a category label instead
 * of its key; both loads and the delete go through DocumentWebServices, with destroy() called
 * before each getInstance. The category labels and keys travel as parallel lists into the form's
 * arguments, index 0 being the placeholder for no choice. Each callback returns early once the
 * fragment is detached, and the progress layout stays up until the document list answers.
 */
package com.prinevio.ichframework.document.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.document.DocumentContainerActivity;
import com.prinevio.ichframework.document.classes.DocumentUtils;
import com.prinevio.ichframework.document.webservices.DocumentWebServices;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.DateUtils;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The patient's documents (medical summary menu): title, category and date of each, newest
 * first. The add button and a tap on a row open AddDocumentFragment (new, or to change the title
 * and category) in DocumentContainerActivity; a long press deletes the document. The list reloads
 * when the form saves.
 */
public class GetDocumentFragment extends BaseFragment {

    /**
     * Ties the form's result back to onActivityResult; results with any other code are ignored
     * there.
     */
    private static final int REQUEST_DOCUMENT = 4001;

    private Context mContext;
    private ListView listView;
    private TextView txtNoDocuments;
    private View progressLayout;
    /** The category labels and keys in the order the form's spinner shows them (0: none chosen). */
    private final ArrayList<String> categoryList = new ArrayList<>();
    /**
     * Same length and order as categoryList: the key at index i is the server's id for the label
     * at i.
     */
    private final ArrayList<String> categoryKeyList = new ArrayList<>();
    /**
     * Rows in display order, newest first; the adapter and both click listeners index into it by
     * position.
     */
    private final ArrayList<JSONObject> documents = new ArrayList<>();
    private final DocumentAdapter adapter = new DocumentAdapter();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.document_list_layout, container, false);
        mContext = getActivity();
        listView = view.findViewById(R.id.documentList);
        txtNoDocuments = view.findViewById(R.id.txtNoDocuments);
        progressLayout = view.findViewById(R.id.common_layout);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                // The position maps straight into documents because the adapter's rows are that
                // list in order.
                openForm(documents.get(position));
            }
        });
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View v, int position, long id) {
                confirmDelete(documents.get(position).optString("id"));
                // Returning true consumes the long press, so the item click does not also open the
                // form.
                return true;
            }
        });
        view.findViewById(R.id.txtAddDocument).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openForm(null);
            }
        });
        // Only categories are requested here; their callback starts the document load, so labels
        // exist before the rows first render.
        loadCategories();
        return view;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a save (RESULT_OK) reloads; backing out of the form leaves the list as it was.
        if (requestCode == REQUEST_DOCUMENT && resultCode == Activity.RESULT_OK) {
            loadDocuments();
        }
    }

    private String token() {
        // Read at each request, so every call sends the session token currently held in the user
        // preferences.
        return UserPreference.getUserData(mContext).getSessionToken();
    }

    private void loadCategories() {
        progressLayout.setVisibility(View.VISIBLE);
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).getDocumentCategories(false, token(), new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // The answer may arrive after the user has left; getString and the views below
                // need an attached fragment.
                if (!isAdded()) {
                    return;
                }
                categoryList.clear();
                categoryKeyList.clear();
                // Index 0 is the placeholder label paired with an empty key, so real categories
                // start at index 1.
                categoryList.add(getString(R.string.document_select_category));
                categoryKeyList.add("");
                // The message field is an object mapping key to label; if it is missing or the
                // answer is null, only the placeholder remains and documents still load.
                JSONObject categories = response == null ? null : response.optJSONObject("message");
                if (categories != null) {
                    // Labels are added in the order the JSONObject yields its keys, which becomes
                    // the order of the form's spinner.
                    Iterator<String> keys = categories.keys();
                    while (keys.hasNext()) {
                        String key = keys.next();
                        categoryKeyList.add(key);
                        categoryList.add(categories.optString(key));
                    }
                }
                // Started from this callback, not after loadCategories, so the two requests run
                // one after the other.
                loadDocuments();
            }
        });
    }

    private void loadDocuments() {
        progressLayout.setVisibility(View.VISIBLE);
        DocumentWebServices.destroy();
        DocumentWebServices.getInstance(mContext).getDocuments(false, token(), new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                if (!isAdded()) {
                    return;
                }
                // Hidden before the error check so a failed load does not leave the progress
                // layout showing.
                progressLayout.setVisibility(View.GONE);
                JSONArray list = response == null ? null : response.optJSONArray("message");
                // A null answer or one without a message array is reported as an unreachable
                // network; the current rows stay on screen unchanged.
                if (list == null) {
                    Toast.makeText(mContext, getString(R.string.error_network_unreachable), Toast.LENGTH_SHORT).show();
                    return;
                }
                documents.clear();
                // The server lists the oldest first; the newest is shown on top.
                for (int i = list.length() - 1; i >= 0; i--) {
                    // For example, a server list [a, b, c] becomes [c, b, a].
                    documents.add(list.optJSONObject(i));
                }
                adapter.notifyDataSetChanged();
                // The empty-state text shows only after a successful load that returned zero
                // documents.
                txtNoDocuments.setVisibility(documents.isEmpty() ? View.VISIBLE : View.GONE);
            }
        });
    }

    /** The form for a new document (null) or for that one. */
    private void openForm(JSONObject document) {
        // Keys and labels always go along so the form can fill its spinner and map a choice back
        // to a key.
        Bundle args = new Bundle();
        args.putStringArrayList("categoryList", categoryList);
        args.putStringArrayList("categoryKeyList", categoryKeyList);
        // A tapped row sends true with its id, title, category and url; the add button sends false
        // and no document fields.
        args.putBoolean("isEditMode", document != null);
        if (document != null) {
            args.putString("id", document.optString("id"));
            args.putString("title", document.optString("title"));
            args.putString("category", document.optString("category"));
            args.putString("url", document.optString("url"));
        }
        Intent intent = new Intent(mContext, DocumentContainerActivity.class);
        intent.putExtras(args);
        // Started for a result so the form's RESULT_OK reaches onActivityResult and reloads the
        // list.
        startActivityForResult(intent, REQUEST_DOCUMENT);
    }

    private void confirmDelete(final String documentId) {
        // The buttons are swapped here: the positive button carries the "no" label and only
        // dismisses, while the negative one ("yes") runs the delete.
        new CustomizeAlertDialog(mContext, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog dialog) {
                dialog.dismiss();
                progressLayout.setVisibility(View.VISIBLE);
                DocumentWebServices.destroy();
                DocumentWebServices.getInstance(mContext).deleteDocument(false, token(), new WebServiceV2.WebServiceCallback() {
                    @Override
                    public void onResponseRecieved(JSONObject response) {
                        if (!isAdded()) {
                            return;
                        }
                        // A success field other than "1" shows the server's message; a null answer
                        // shows nothing. Either way the list reloads to match the server.
                        if (response != null && !"1".equals(response.optString("success"))) {
                            Toast.makeText(mContext, response.optString("message"), Toast.LENGTH_SHORT).show();
                        }
                        loadDocuments();
                    }
                }, documentId);
            }
        }).setTitle(getString(R.string.delete))
                .setSubTitle(getString(R.string.remove_medicine_reason))
                .setPositiveButton(getString(R.string.alert_noo))
                .setNegativeButton(getString(R.string.alert_yess)).showDialog();
    }

    private String categoryLabel(String key) {
        // Maps a stored key to its label; the placeholder (index 0) and an unknown key (-1) both
        // fall back to the raw key. With keys ["", "lab", "scan"], "scan" gives the label at index
        // 2 and "x" shows as "x".
        int index = categoryKeyList.indexOf(key);
        return index > 0 ? categoryList.get(index) : key;
    }

    private class DocumentAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return documents.size();
        }

        @Override
        public Object getItem(int position) {
            return documents.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position serves as the id; rows have no stable id.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled row is reused when given, otherwise one is inflated; every field below is
            // set again, so no values from an earlier row remain.
            View row = convertView != null ? convertView
                    : LayoutInflater.from(mContext).inflate(R.layout.document_list_item, parent, false);
            JSONObject document = documents.get(position);
            ((TextView) row.findViewById(R.id.txtDocTitle)).setText(document.optString("title"));
            ((TextView) row.findViewById(R.id.txtDocCategory)).setText(categoryLabel(document.optString("category")));
            ((TextView) row.findViewById(R.id.txtDocDate)).setText(DateUtils.getMediumDateFormat(document.optString("createdAt")));
            // false: a server document shows the icon of its kind rather than a decoded picture.
            DocumentUtils.setImageAccordingToFileType(mContext, document.optString("url"),
                    (ImageView) row.findViewById(R.id.imgDocType), false);
            return row;
        }
    }
}
