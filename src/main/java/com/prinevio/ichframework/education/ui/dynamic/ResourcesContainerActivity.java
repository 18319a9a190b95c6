/*
 * Hosts a drill-down stack of education submenu screens in one activity, keeping a title list that
 * runs alongside the fragment back stack. Each non-leaf selection reported through
 * notifySubMenuSelection appends its caption and pushes a new submenu fragment whose URL is a
 * resource prefix plus the item id. Leaf items with something to open start a web screen instead.
 * The Up button pops titles and fragments together, so the toolbar shows the caption of the level
 * now visible. Each submenu fragment gets this activity as its listener, so its selections come
 * back here.
 */
package com.prinevio.ichframework.education.ui.dynamic;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.ui.BaseToolBarActivity;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.webview.HealthWiseWebScreenActivity;

import java.util.ArrayList;

public class ResourcesContainerActivity extends BaseToolBarActivity implements
        View.OnClickListener, IDynEducationNotification {

    /**
     * Breadcrumb of captions, one per pushed submenu level, whose last entry is the toolbar title;
     * it starts with the first intent title, if there is one.
     */
    private ArrayList<String> listTitle;
    private HorizontalScrollView hsv;
    private LinearLayout innerLayout;
    /**
     * Most recently pushed submenu fragment; onFavClick forwards to it, so only the top level is
     * told.
     */
    Fragment subMenuFragment;
    private Context ctx;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Doctor builds keep the window title; other builds request no title and full screen,
        // which has to happen before any content is set.
        if (AppSharedPref.isDoctorApp(this)) {
            super.onCreate(savedInstanceState);
            setColor(R.color.cigna_gray_bg);
        } else {
            requestWindowFeature(Window.FEATURE_NO_TITLE);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            super.onCreate(savedInstanceState);
            setColor(R.color.cigna_gray_bg);
        }

        // This local list shadows the field: the whole intent list goes to the first submenu as
        // its heading, while the field keeps only the first title.
        ArrayList<String> listTitle = getIntent().getStringArrayListExtra("titleList");

        // The first title goes on the toolbar; with an empty list no title is set here.
        if (listTitle.size() > 0)
            setToolbarTitle(listTitle.get(0));

        setContentView(R.layout.dyna_manager_fragment_activity);

        hsv = findViewById(R.id.hsv);
        innerLayout = findViewById(R.id.innerLay);
        this.listTitle = new ArrayList<String>();
        if (listTitle.size() > 0)
            this.listTitle.add(listTitle.get(0));
        ctx = this;
        loadSubMenuFragment(getIntent().getStringExtra("id"), listTitle);
    }

    // Handles a press on the Up button.
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // When the action bar is clicked, check which button was clicked.
        if (item.getItemId() == R.id.action_settings)
            return true;

        else if (item.getItemId() == android.R.id.home) {
            // With more than one fragment on the back stack this steps back one level by keeping
            // listTitle.size() - 1 titles; at the root the activity finishes. Example: titles [A,
            // B, C] give lastPosition 2, so C is removed, one fragment is popped and the toolbar
            // shows B.
            if (getSupportFragmentManager().getBackStackEntryCount() > 1)
                notifyOnBackKeyListner(listTitle.size() - 1);
            else
                finish();
        }

        // Every item is reported as handled, including ones matched by neither branch.
        return true;
    }

    /**
     * Pushes one submenu level; heading is the whole title list at the moment of the call.
     */
    private void loadSubMenuFragment(String id, ArrayList<String> heading) {
        String url = getString(R.string.resources_item) + id;
        subMenuFragment = new DynEducationSubMenuFragment(innerLayout, hsv);
        Bundle b = new Bundle();
        b.putString("url", url);
        b.putStringArrayList("heading", heading);
        subMenuFragment.setArguments(b);
        // The horizontal strip handed to the fragment is made visible for every level.
        hsv.setVisibility(View.VISIBLE);

        ((DynEducationSubMenuFragment) subMenuFragment).setManagerLayout(this);
        // The fragment was just created, so this check passes and each call adds exactly one back
        // stack entry, matching the one title appended by the caller.
        if (!subMenuFragment.isAdded()) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
            fragmentTransaction.replace(R.id.module_education_v2,
                    subMenuFragment, DynEducationSubMenuFragment.FRAG_TAG).
                    addToBackStack(null).commit();
        }
    }

    @Override
    public void onClick(View v) {
        // Any click routed to this activity closes it.
        finish();
    }

    @Override
    public void notifyTopMenuSelection(TopMenuItems item) {
    }

    @Override
    public void notifySubMenuSelection(SubMenuItems item) {
        // A leaf opens content only if it has a URL or a topic id to open. Every other item drills
        // down into a new submenu, and that item's caption is appended to the title list.
        if (item.getLeaf() && (!item.getSubMenuURL().equalsIgnoreCase("") || item.getTopicId().length() > 0)) {
            // Example: a leaf with an empty submenu URL but a topic id opens here; a leaf with
            // neither is pushed as a submenu like a folder.
            loadTypeWiseScreen(item.getId(), item.getType(), item.getCaption(), item.getTopicId(), item.getSubMenuURL());
        } else {
            listTitle.add(item.getCaption());
            loadSubMenuFragment(item.getId(), listTitle);
        }
    }

    @Override
    public void notifyOnBackKeyListner(int lastPosition) {

        // Needs at least two titles; with one or none the activity finishes.
        if (listTitle.size() - 1 > 0) {
            // Pop titles and fragments until only lastPosition titles remain
            while (lastPosition < listTitle.size()) {
                listTitle.remove(listTitle.size() - 1);
                getSupportFragmentManager().popBackStack();
                // The toolbar follows the new last title after each removal; popBackStack is
                // asynchronous, so the fragments catch up after the loop ends.
                setToolbarTitle(listTitle.get(listTitle.size() - 1));
            }
        } else {
            finish();
        }

    }

    @Override
    public void onFavClick() {
        LogUtils.LOGD("onFavClick", "ResourceContainerActivity");

        ((DynEducationSubMenuFragment) subMenuFragment).showNoItemAvailable();
    }

    private void loadTypeWiseScreen(String id, String type, String caption, String topicId, String subMenuURL) {
        // Items not of HEALTHWISE_CONTENT_TYPE need a non-blank submenu URL; otherwise a short
        // toast is shown and nothing opens.
        if (!type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
            if (subMenuURL.trim().isEmpty()) {
                Toast.makeText(ctx, getString(R.string.unable_to_display_content), Toast.LENGTH_SHORT).show();
                return;
            }
        }

        // HEALTHWISE_CONTENT_TYPE items open by topic id; the other types pass their type, caption
        // and submenu URL to the education web view helper.
        if (type.equalsIgnoreCase(DynEducationManagerFragment.HEALTHWISE_CONTENT_TYPE)) {
            loadHealthWiseWebScreen(topicId, caption);
        } else {
            Utility.loadEducationWebViewScreenNew(ctx, type, caption, "", subMenuURL);
        }
    }

    private void loadHealthWiseWebScreen(String topicId, String caption) {
        // Caption and topic id travel as extras under the web screen's own keys.
        Intent intent = new Intent(ctx, HealthWiseWebScreenActivity.class);
        intent.putExtra(HealthWiseWebScreenActivity.CAPTION, caption);
        intent.putExtra(HealthWiseWebScreenActivity.TOPIC_ID, topicId);
        startActivity(intent);
    }
}
