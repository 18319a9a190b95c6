package com.prinevio.ichframework.community.ui.phone;

import android.os.Bundle;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.model.Community;
import com.prinevio.ichframework.community.ui.v2.CommunitiesTokenizerFragment;

import java.util.ArrayList;

/**
 * The community picker on phones. The picker reports through the listener set on
 * CommunitiesTokenizerFragment and closes this activity itself.
 */
public class CommunitiesTokenizerActivity extends CommunityBaseActivity {

    public interface OptionsDoneButtonPressedListener {
        void onOptionsButtonListener(ArrayList<Community> selectedCommunities);

        void onCanceled();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        showFragment(savedInstanceState, new CommunitiesTokenizerFragment(), R.string.select_communities);
    }
}
