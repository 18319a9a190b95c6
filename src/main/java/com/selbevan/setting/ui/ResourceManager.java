/*
 * Builds the about screen's slides from the signed-in user's modules, which it reads through
 * UserPreference. It needs the context that initializeContext stores, so the call order matters:
 * until initializeContext has run, getSliders returns an empty list.
 */
package com.selbevan.setting.ui;

import android.content.Context;

import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.Modules;
import com.prinevio.ichframework.model.UserModel;
import com.selbevan.patientapp.R;

import java.util.ArrayList;

/**
 * The about screen's slides: one per module the signed-in user has, in the server's order, with
 * the module's title and info text.
 */
public class ResourceManager {
    private static final int[] SLIDE_IMAGES = {R.drawable.setting_about_slide_1, R.drawable.setting_about_slide_2,
            R.drawable.setting_about_slide_3};
    private static Context context;

    public static void initializeContext(Context ctx) {
        // Keeps the application context rather than the caller's, so the static field does not
        // hold on to an activity.
        context = ctx.getApplicationContext();
    }

    public static ArrayList<ModuleInfo> getSliders() {
        ArrayList<ModuleInfo> sliders = new ArrayList<>();
        UserModel user = context == null ? null : UserPreference.getUserData(context);
        if (user == null || user.getModules() == null)
            return sliders;
        for (Modules module : user.getModules()) {
            if (module == null || module.getTitle() == null)
                continue;
            // Pictures cycle by the number of slides kept, not by module index, so a skipped
            // module leaves no gap. For example, the fourth kept slide takes SLIDE_IMAGES[3 % 3],
            // which is the first picture again.
            sliders.add(new ModuleInfo(module.getTitle(), module.getInfo(), SLIDE_IMAGES[sliders.size() % SLIDE_IMAGES.length]));
        }
        return sliders;
    }
}
