/*
 * Base fragment for guided session screens that passes messages through LocalBroadcastManager
 * between a session step and whatever drives the session. The context saved in onAttach is handed
 * to every send, register and helper call below, so these work only after the fragment has been
 * attached. Subclasses register a receiver for the session actions, then send move-next,
 * move-back, check-status, status and update broadcasts. They may also hook shared-preference
 * changes and save-for-later broadcasts. The guided receiver is removed automatically in
 * onDestroyView.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.prinevio.ichframework.utils.Utils;
import com.selbevan.guided.session.model.HTmodule;

public class BaseGuidedSessionFragment extends Fragment {

    /**
     * Action names and extra keys are matched by plain string equality, so a sender and a receiver
     * only meet when both use the same constant.
     */
    public static String ACTION_GUIDED_SESSION = "GUIDED_SESSION_INTERACTION";
    public static String ACTION_SESSION_MOVE_NEXT = "ACTION_SESSION_MOVE_NEXT";

    public static String BROADCAST_FROM_MASTER_TO_DETAIL = "BROADCAST_FROM_MASTER_TO_DETAIL";
    public static String MSG_BOOL = "BROADCAST_MSG_BOOL";

    public static String ACTION_MODULE_CHECK_STATUS = "ACTION_MODULE_CHECK_STATUS";
    public static String MODULE_CHECK_STATUS = "MODULE_CHECK_STATUS";

    public static String ACTION_MODULE_UPDATE_STATUS = "ACTION_MODULE_UPDATE_STATUS";
    public static String MODULE_STATUS = "key_MODULE_STATUS";

    public static String GUIDED_SESSION_VITAL_NEXT = "GUIDED_SESSION_VITAL_NEXT";
    public static String MOVE_NEXT_INFO = "key_move_next_module_INFO";

    public static String MOVE_NEXT = "key_move_next_module";

    /**
     * Null until onAttach runs; any broadcast or helper call made before that receives a null
     * context.
     */
    protected Context ctx;
    /**
     * Step data given to subclasses through setModule.
     */
    protected HTmodule module;
    /**
     * Holds a single receiver: each register overload replaces it, and only the one stored last is
     * unregistered.
     */
    private BroadcastReceiver GuidedSessionBroadcastReceiver;
    protected SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener;
    private BroadcastReceiver saveForLaterVitalBroadcastListener;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onAttach(Context ctx) {
        super.onAttach(ctx);
        this.ctx = ctx;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs on every view teardown so a subclass receiver stops getting broadcasts once its
        // views are gone; the null check covers fragments that never registered one.
        unregisterGuidedSessionBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * The filter covers three actions: ACTION_GUIDED_SESSION, ACTION_MODULE_CHECK_STATUS and
     * ACTION_MODULE_UPDATE_STATUS. A fragment registered this way also hears its own move, check
     * and update broadcasts, but not GUIDED_SESSION_VITAL_NEXT or BROADCAST_FROM_MASTER_TO_DETAIL.
     */
    public void registerGuidedSessionBroadcastReceiver(BroadcastReceiver guidedSessionBroadcastReceiver) {
        this.GuidedSessionBroadcastReceiver = guidedSessionBroadcastReceiver;
        IntentFilter intentFilter = new IntentFilter(ACTION_GUIDED_SESSION);
        intentFilter.addAction(ACTION_MODULE_CHECK_STATUS);
        intentFilter.addAction(ACTION_MODULE_UPDATE_STATUS);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(guidedSessionBroadcastReceiver, intentFilter);
    }

    public void unregisterGuidedSessionBroadcastReceiver() {
        if (this.GuidedSessionBroadcastReceiver != null)
            LocalBroadcastManager.getInstance(ctx).unregisterReceiver(GuidedSessionBroadcastReceiver);
    }

    /**
     * Listens for exactly one action, for broadcasts outside the default filter such as
     * GUIDED_SESSION_VITAL_NEXT.
     */
    public void registerGuidedSessionBroadcastReceiver(BroadcastReceiver guidedSessionBroadcastReceiver, String action) {
        this.GuidedSessionBroadcastReceiver = guidedSessionBroadcastReceiver;
        IntentFilter intentFilter = new IntentFilter(action);
        LocalBroadcastManager.getInstance(ctx).registerReceiver(guidedSessionBroadcastReceiver, intentFilter);
    }

    /**
     * One action carries both directions: MOVE_NEXT true means forward and false means back, as
     * used by the two wrappers below.
     */
    public void sendGuidedSessionMoveNextModule(boolean isMoveToNext) {
        Intent intent = new Intent(ACTION_GUIDED_SESSION);
        intent.putExtra(MOVE_NEXT, isMoveToNext);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Sent on its own action with the MOVE_NEXT_INFO extra, so only receivers registered through
     * the single-action overload get it.
     */
    public void sendGuidedSessionVitalMoveNext(boolean isMoveToNext) {
        Intent intent = new Intent(GUIDED_SESSION_VITAL_NEXT);
        intent.putExtra(MOVE_NEXT_INFO, isMoveToNext);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void moveToNextModule() {
        sendGuidedSessionMoveNextModule(true);
    }

    public void moveToPreviousModule() {
        sendGuidedSessionMoveNextModule(false);
    }

    public void sendCheckModuleCompleteBroadcast() {
        Intent intent = new Intent(ACTION_MODULE_CHECK_STATUS);
        // The extra is keyed by the action name itself, and its value is always true.
        intent.putExtra(ACTION_MODULE_CHECK_STATUS, true);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    /**
     * Carries the completion flag under MSG_BOOL on BROADCAST_FROM_MASTER_TO_DETAIL.
     */
    public void sendModuleStatusCompletekBroadcast(boolean status) {
        Intent intent = new Intent(BROADCAST_FROM_MASTER_TO_DETAIL);
        intent.putExtra(MSG_BOOL, status);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void sendModuleCompleteUpdateBroadcast() {
        // Sends no extras; receivers act on the action alone.
        Intent intent = new Intent(ACTION_MODULE_UPDATE_STATUS);
        LocalBroadcastManager.getInstance(ctx).sendBroadcast(intent);
    }

    public void showToastMsg(String msg) {
        Utils.showGuidedAlertMsg(ctx, msg);
    }

    public void showToastMsg(int resID) {
        // Resolves the resource through the attached context, then shows it the same way as the
        // String overload.
        String msg = ctx.getString(resID);
        Utils.showGuidedAlertMsg(ctx, msg);
    }

    protected void setModule(HTmodule moduleInfo) {
        this.module = moduleInfo;
    }

    public void registerPrefChangeListener(SharedPreferences.OnSharedPreferenceChangeListener prefChangeListener) {
        // Kept so unregisterPrefChangeListener can pass the same listener instance back to the
        // helper.
        this.prefChangeListener = prefChangeListener;
        CommunicationSharedPrefHelper.registerPrefChangeListener(ctx, prefChangeListener);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "BaseGuidedFragment :: registerPrefChangeListener");
    }

    public void unregisterPrefChangeListener() {
        CommunicationSharedPrefHelper.unRegisterPrefChangeListener(ctx, prefChangeListener);
        // Cleared after removal, so a second call passes null to the helper.
        this.prefChangeListener = null;
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "BaseGuidedFragment :: unregisterPrefChangeListener");
    }

    protected void unregisterSaveForLaterBroadcastReceiver() {
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "unregisterSaveForLaterBroadcastReceiver");
        Utility.unRegisterBroadcastListener(ctx, saveForLaterVitalBroadcastListener);
    }

    protected void registerSaveForLaterBroadcastReceiver(BroadcastReceiver broadcastReceiver, String id) {
        LogUtils.LOGD("SAVE_FOR_LATER_LOG", "registerSaveForLaterBroadcastReceiver " + id);
        // Stored so unregisterSaveForLaterBroadcastReceiver can remove this receiver; the id goes
        // to the helper with it.
        this.saveForLaterVitalBroadcastListener = broadcastReceiver;
        Utility.registerSaveForLaterVitalBroadcastListener(ctx, broadcastReceiver, id);
    }

}
