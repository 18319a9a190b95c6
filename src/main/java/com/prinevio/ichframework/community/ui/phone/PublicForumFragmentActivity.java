package com.prinevio.ichframework.community.ui.phone;

import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.PublicForum;

/**
 * The public forum on phones. The forum starts the community picker from this activity, so its
 * result is handed on to the forum.
 */
public class PublicForumFragmentActivity extends CommunityBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        PublicForum forum = PublicForum.messageNewInstance();
        // the community picked on the community home ("comm_id", "comm_name"), when it opened this
        if (getIntent().getExtras() != null)
            forum.getArguments().putAll(getIntent().getExtras());
        showFragment(savedInstanceState, forum, R.string.public_forum);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Fragment forum = getShownFragment();
        if (forum != null && data != null) {
            forum.onActivityResult(requestCode, resultCode, data);
        }
    }
}
