/*
 * Lists help center article titles from several categories and opens a tapped one in the web view.
 * onCreate sets up the dialog-style screen and the list, then calls loadCategory for the first
 * category id. Each response, or failure, adds that category's articles and moves on to the next
 * index. The requests therefore run one after another, and the titles keep the category order.
 * mArticles and the adapter grow in step, so a tapped position indexes straight into mArticles.
 * After the last category, the empty text shows only if nothing was found.
 */
package com.prinevio.ichframework.support;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.support.view.model.ArticleList;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.webview.IchWebViewActivity;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The FAQ: the help center articles of the categories in the extra "extra_category_ids", in
 * that order. A tapped article opens in the web view.
 */
public class FAQMainActivity extends BaseToolBarActivity {
    private static final String TAG = "FAQMainActivity";
    private final ArrayList<ArticleList.Article> mArticles = new ArrayList<>();
    private ArrayAdapter<String> mAdapter;
    private TextView mEmptyText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        setAsDialog();
        super.onCreate(savedInstanceState);
        setRightToDialog();
        setContentView(R.layout.support_ticket_list);
        getUiControls();
        setColor(R.color.color_support_theme);
        setToolbarTitle(getString(R.string.support_faq));
        ListView list = findViewById(R.id.ticket_list);
        mEmptyText = findViewById(R.id.txtWarning);
        // Starts empty; titles are added as each category loads and match mArticles position for
        // position.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        list.setAdapter(mAdapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            Intent intent = new Intent(this, IchWebViewActivity.class);
            intent.putExtra(IchWebViewActivity.INTENT_URL, mArticles.get(position).getHtmlUrl());
            intent.putExtra(IchWebViewActivity.INTENT_TITLE, mArticles.get(position).getTitle());
            startActivity(intent);
        });
        // With no ids, the empty text shows at once and no request is made.
        long[] categories = getIntent().getLongArrayExtra("extra_category_ids");
        if (categories != null && categories.length > 0)
            loadCategory(categories, 0);
        else
            mEmptyText.setVisibility(View.VISIBLE);
    }

    private void loadCategory(final long[] categories, final int index) {
        SupportServicesController.getInstance().getSupportRequestService().getArticles(categories[index])
                .enqueue(new Callback<ArticleList>() {
                    @Override
                    public void onResponse(Call<ArticleList> call, Response<ArticleList> response) {
                        // An unsuccessful response or a null body adds nothing, but the chain
                        // still moves on to the next category.
                        if (response.isSuccessful() && response.body() != null && response.body().getArticles() != null) {
                            for (ArticleList.Article article : response.body().getArticles()) {
                                mArticles.add(article);
                                mAdapter.add(article.getTitle());
                            }
                        }
                        // A failed or empty category still moves on, so one bad category does not
                        // stop the rest from loading.
                        next();
                    }

                    @Override
                    public void onFailure(Call<ArticleList> call, Throwable t) {
                        LogUtils.LOGE(TAG, "articles: " + t.getMessage());
                        next();
                    }

                    private void next() {
                        // The chain stops when index + 1 reaches the length: with 3 ids, the
                        // answer at index 2 is the last one and sets the empty text.
                        if (index + 1 < categories.length)
                            loadCategory(categories, index + 1);
                        else
                            mEmptyText.setVisibility(mArticles.isEmpty() ? View.VISIBLE : View.GONE);
                    }
                });
    }
}
