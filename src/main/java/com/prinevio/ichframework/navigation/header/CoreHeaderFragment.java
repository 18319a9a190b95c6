/*
 * Phone header fragment that turns header taps into drawer broadcasts and listener callbacks. On
 * phones onCreateView wires the drawer image and tags it with MENU_LEFT_ACTION; on tablets it
 * inflates the same layout but wires nothing. onClick reads each view's Integer tag and dispatches
 * to a left or right drawer broadcast or to the HeaderViewAction set by setActionListener. The
 * title actions show a toast when no listener is set.
 */
package com.prinevio.ichframework.navigation.header;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utility;

/**
 * Header fragment of the mobile layout.
 * The listeners for the header click actions are implemented here.
 */

public class CoreHeaderFragment extends Fragment implements View.OnClickListener {

    /**
     * Tag values stored on header views; onClick dispatches by matching the view's tag against
     * these.
     */
    public static final int MENU_LEFT_ACTION = 101;
    public static final int MENU_RIGHT_ACTION = 102;
    public static final int MENU_TITLE_ACTION = 103;
    public static final int MENU_TITLE_ACTION_INFO = 104;
    public HeaderViewAction action = null;
    protected ImageView leftMenu = null;
    protected ImageView supportImageView = null;
    protected ImageView brandLogo = null;
    protected TextView userName = null;
    protected TextView moduleTitle = null;
    protected ImageView toggleView = null;
    protected ImageView moduleInfo = null;
    protected Dialog dialog = null;
    protected View.OnClickListener supportButtonOnClickListener;

    public void setSupportButtonClickListener(View.OnClickListener listener) {
        supportButtonOnClickListener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dashboard_header_view_layout, container, false);
        // On tablets no views are looked up, so leftMenu and supportImageView stay null.
        if (!getResources().getBoolean(R.bool.IS_TABLET)) {
            initViews(view);
        }
        return view;
    }

    private void initViews(View view) {
        leftMenu = view.findViewById(R.id.drawerImage);
        supportImageView = view.findViewById(R.id.supportImageView);
        leftMenu.setTag(MENU_LEFT_ACTION);
        leftMenu.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        int tag = getTag(view);
        // Tags that match none of the four constants fall through and do nothing.
        switch (tag) {
            case MENU_LEFT_ACTION:
                openLeftDrawer();
                break;
            case MENU_RIGHT_ACTION:
                // The listener is notified before the local right-drawer broadcast is sent.
                action.onRightMenuSelected();
                openRightDrawer();
                break;
            case MENU_TITLE_ACTION:
                if (action == null)
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                else
                    action.onTitleViewSelected();
                break;
            case MENU_TITLE_ACTION_INFO:
                if (action == null)
                    Toast.makeText(getActivity(), R.string.please_add_menu_listener_left, Toast.LENGTH_SHORT).show();
                else
                    action.onHeaderInfoSelected(view);
                break;
        }
    }

    public int getTag(View view) {
        // Every view that uses this class as click listener must carry an Integer tag, since the
        // value is cast and unboxed.
        return ((Integer) view.getTag());
    }

    public void setActionListener(HeaderViewAction action) {
        this.action = action;
    }

    protected void openLeftDrawer() {
        Intent intent = new Intent("NAVIGATION_LEFT_DRAWER_ACTION");
        // Opening the drawer is left to whatever receives this local broadcast action; the
        // fragment does not touch a drawer itself.
        Utility.sendLocalBraodcast(getActivity(), intent);
    }

    protected void openRightDrawer() {
        Intent intent = new Intent("NAVIGATION_RIGHT_DRAWER_ACTION");
        Utility.sendLocalBraodcast(getActivity(), intent);
    }
}
