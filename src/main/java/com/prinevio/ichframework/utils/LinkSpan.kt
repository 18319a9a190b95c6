/*
 * A URL span whose click opens IchWebViewActivity, passing the URL and a title read from string
 * resources.
 */
package com.prinevio.ichframework.utils

import android.content.Context
import android.content.Intent
import android.text.style.URLSpan
import android.view.View
import com.prinevio.ichframework.R
import com.prinevio.ichframework.webview.IchWebViewActivity

internal class LinkSpan(val url: String, val ctx: Context?) : URLSpan(url) {
    /**
     * Overrides URLSpan.onClick without calling super, so the URL is not dispatched as a plain
     * view intent.
     */
    override fun onClick(view: View) {
        val intent = Intent(ctx, IchWebViewActivity::class.java)
        intent.putExtra(IchWebViewActivity.INTENT_URL, url);
        intent.putExtra(IchWebViewActivity.INTENT_TITLE, ctx?.getString(R.string.view_guideance))
        ctx?.startActivity(intent)
    }
}
