/*
 * Holds the decoded answer of getArticles: Gson fills the articles list, and each Article gives
 * its title and its page address through getHtmlUrl.
 */
package com.prinevio.ichframework.support.view.model;

import java.util.List;

/**
 * Help center articles: {"articles": [{"id", "title", "html_url"}]}.
 */
public class ArticleList {
    private List<Article> articles;

    public List<Article> getArticles() {
        return articles;
    }

    public static class Article {
        private String id;
        private String title;
        private String html_url;

        public String getTitle() {
            return title;
        }

        public String getHtmlUrl() {
            return html_url;
        }
    }
}
