package com.prinevio.ichframework.utils;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/**
 * Fragment transactions in a container view. The "WithoutStack" ones do not add to the back
 * stack; the StateLoss ones (and replaceFragmentWithoutStack2) also run after the host saved its
 * state.
 */
public class FragmentUtils {

    private static FragmentTransaction begin(FragmentActivity activity) {
        return activity.getSupportFragmentManager().beginTransaction();
    }

    public static void addFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        begin(activity).add(containerId, fragment).addToBackStack(fragment.getClass().getName()).commit();
    }

    public static void addFragmentWithOutStack(FragmentActivity activity, Fragment fragment, int containerId) {
        begin(activity).add(containerId, fragment).commit();
    }

    public static void addFragmentWithOutStackComingStateLoss(FragmentActivity activity, Fragment fragment, int containerId) {
        // tagged with its class name, which is how the guided vitals step finds itself
        begin(activity).add(containerId, fragment, fragment.getClass().getName()).commitAllowingStateLoss();
    }

    public static void replaceFragment(FragmentActivity activity, Fragment fragment, int containerId) {
        begin(activity).replace(containerId, fragment).addToBackStack(fragment.getClass().getName()).commit();
    }

    public static void replaceFragmentWithoutStack(FragmentActivity activity, Fragment fragment, int containerId) {
        begin(activity).replace(containerId, fragment).commit();
    }

    public static void replaceFragmentWithoutStack2(FragmentActivity activity, Fragment fragment, int containerId) {
        begin(activity).replace(containerId, fragment).commitAllowingStateLoss();
    }

    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId) {
        replaceChildFragment(parent, fragment, containerId, fragment.getClass().getName());
    }

    /**
     * The tag names the fragment and its back stack entry.
     */
    public static void replaceChildFragment(Fragment parent, Fragment fragment, int containerId, String tag) {
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment, tag)
                .addToBackStack(tag).commit();
    }

    public static void replaceChildFragmentWithoutStack(Fragment parent, Fragment fragment, int containerId) {
        parent.getChildFragmentManager().beginTransaction().replace(containerId, fragment).commit();
    }
}
