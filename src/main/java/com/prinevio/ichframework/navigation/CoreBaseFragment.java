/*
 * Abstract fragment base that implements HeaderViewAction and gives subclasses a helper for a
 * module's info popup. showModuleInfoPopup ignores a null module, passes the module's info text
 * and video link to an InfoActionPopup anchored at the given view, and logs any exception instead
 * of throwing it.
 */
package com.prinevio.ichframework.navigation;

import android.content.Context;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.dashboard.model.ModuleInfo;
import com.prinevio.ichframework.navigation.header.CoreHeaderFragment;
import com.prinevio.ichframework.navigation.header.HeaderViewAction;
import com.prinevio.ichframework.utils.InfoActionPopup;
import com.prinevio.ichframework.utils.LogUtils;

/**
 * This is the base fragment in the project which shares most items and actions.
 * All the fragments should extend this base fragment.
 */
public abstract class CoreBaseFragment extends Fragment implements HeaderViewAction {

    protected static final String TAG = CoreBaseFragment.class.getName();

    public static final String MODULE_LAUNCH_ACTION = "MODULE_LAUNCH_ACTION";
    public static final String NAVIGATION_LEFT_DRAWER_ACTION = "NAVIGATION_LEFT_DRAWER_ACTION";
    public static final String NAVIGATION_RIGHT_DRAWER_ACTION = "NAVIGATION_RIGHT_DRAWER_ACTION";


    protected Context context = null;
    private CoreHeaderFragment header = null;
    public View fragmentView = null;

    protected void showModuleInfoPopup(View v, ModuleInfo.Module module) {
        // A null module has nothing to show, so no popup is created.
        if (module == null) {
            return;
        }

        try {
            String info = module.getInfo();
            String videoUrl = module.getVideo();
            new InfoActionPopup(getActivity(), info, videoUrl).show(v);
        } catch (Exception e) {
            LogUtils.LOGE(TAG,"showModuleInfoPopup()" + e.getMessage());
        }
    }

}
