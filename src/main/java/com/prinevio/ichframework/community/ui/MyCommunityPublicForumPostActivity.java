package com.prinevio.ichframework.community.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.prinevio.ichframework.R;

/**
 * The post form on phones. The intent's extras ("myCommunityTabType", and for an edit
 * "post_to_edit" and "post_pos_to_edit") become the form's arguments.
 */
public class MyCommunityPublicForumPostActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.community_dialog_container);
        if (savedInstanceState == null) {
            Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.community_fragment_container, MyCommunityPublicForumPostFragment.newInstance(args))
                    .commit();
        }
    }
}
