package com.selbevan.patientapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.prinevio.ichframework.model.RegistationModel;
import com.prinevio.ichframework.utils.Constants;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.patientapp.ui.signin.LoginActivity;

/**
 * Opens the app's main screens by their ids in Constants.Activities. The home screen and the
 * sign-in screen are reached through their actions ("<package>.dashboard", "<package>.login"), as
 * the notification and logout paths reach them.
 */
public class UIController {
    private static final String DASHBOARD_ACTION = ".dashboard";

    private static UIController mController;
    private Context mContext;

    private UIController(Context context) {
        mContext = context;
    }

    /**
     * The context of the latest caller is the one that starts the next screen.
     */
    public static UIController getInstance(Context context) {
        if (mController == null) {
            mController = new UIController(context);
        }
        mController.mContext = context;
        return mController;
    }

    public void startActivity(int activityId) {
        Intent intent;
        switch (activityId) {
            case Constants.Activities.DASHBOARD:
                intent = new Intent(mContext.getPackageName() + DASHBOARD_ACTION);
                intent.setPackage(mContext.getPackageName());
                break;
            case Constants.Activities.LOGIN:
                intent = new Intent(mContext.getPackageName() + Utility.LOGIN_ACTION);
                intent.setPackage(mContext.getPackageName());
                break;
            case Constants.Activities.REGISTRATION_PART1:
            case Constants.Activities.REGISTRATION_PART2:
                // Registration is a section of the sign-in screen, opened by its "userData" extra.
                intent = new Intent(mContext, LoginActivity.class);
                intent.putExtra(LoginActivity.EXTRA_USER_DATA, new RegistationModel());
                break;
            default:
                return;
        }
        if (!(mContext instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        mContext.startActivity(intent);
    }
}
