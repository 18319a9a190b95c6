/*
 * Holds a guided session: header, welcome and dashboard messages, and its list of step modules.
 * SessionDeserializer reads the plain fields with a default Gson pass. It then rebuilds the module
 * list from the "sessionSteps" array through HTmodule's own deserializer. getStepSProgress marks
 * the matching modules complete and returns the share of completed modules as a whole percentage.
 */
package com.selbevan.guided.session.model;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.List;

/**
 * GuidedSession Object model
 */

public class GuidedSession {

    private String sessionHeader;
    private boolean showNavigation;
    private boolean showWelcomeMessage;
    private String welcomeMessage;
    private String dashboardMessage;

    private List<HTmodule> modules;

    private int completedSteps = 0;

    public boolean isShowNavigation() {
        return showNavigation;
    }

    public String getSessionHeader() {
        return sessionHeader;
    }

    public String getWelcomeMessage() {
        return welcomeMessage;
    }

    public boolean isShowWelcomeMessage() {
        return showWelcomeMessage;
    }

    public List<HTmodule> getModules() {
        return modules;
    }

    public void setModules(List<HTmodule> modules) {
        this.modules = modules;
    }

    public String getDashboardMessage() {
        return dashboardMessage;
    }

    public void setDashboardMessage(String dashboardMessage) {
        this.dashboardMessage = dashboardMessage;
    }

    /**
     * Changes state as well as reading it: matching modules are marked complete and stay marked,
     * so later calls count them too. An id matches when it equals the module id ignoring case, or
     * when it is non-blank and contained in the module id, so "s1" also marks "s10". Example: 4
     * modules, "s2" matches one, and one other is already complete, so completed is 2 and 200 / 4
     * gives 50. Integer division truncates, so 1 of 3 gives 33.
     */
    public int getStepSProgress(String stepId) {
        LogUtils.LOGD("GUIDANCE_FLOW", "StepId comming :: " + stepId);

        int progress = 0;

        // Returning early here also keeps the division below from dividing by zero.
        if (modules == null || modules.size() == 0)
            return 0;

        int totalSteps = modules.size();
        int completedSteps = 0;

        for (HTmodule module : modules) {
            if (module.getStepId().equalsIgnoreCase(stepId)) {
                module.setStepCompleted(true);

                LogUtils.LOGD("GUIDANCE_FLOW","StepId from module  matched  :: "+module.getStepId() +" Title " + module.getTitle());
            }else if (stepId.trim().length()>0 && module.getStepId().contains(stepId)){
                module.setStepCompleted(true);
                LogUtils.LOGD("GUIDANCE_FLOW","Going to set step complete for " + module.getTitle());
            }
            if (module.isStepCompleted())
                completedSteps++;

        }

        progress = (completedSteps * 100) / totalSteps;


            LogUtils.LOGE("GUIDANCE_FLOW", "No of Steps Completed :: " + completedSteps);
            LogUtils.LOGE("GUIDANCE_FLOW","No of Steps Incompleted :: " + (totalSteps - completedSteps));
            LogUtils.LOGE("GUIDANCE_FLOW","Steps Completed %  :: " + progress);


        return progress;

    }

    /**
     * Null entries in the list are skipped rather than counted.
     */
    public boolean isAnyStepComplete() {
        if (modules != null && modules.size() > 0) {
            for (HTmodule module : modules) {
                if (module != null && module.isStepCompleted())
                    return true;
            }
        }
        return false;
    }

    public static class SessionDeserializer implements JsonDeserializer<GuidedSession> {
        @Override
        public GuidedSession deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext context) throws JsonParseException {
            Gson gson = new Gson();
            // This first pass fills the scalar fields; the module list is replaced below.
            GuidedSession guidedSession = gson.fromJson(json, GuidedSession.class);

            JsonArray sessionSteps = json.getAsJsonObject().getAsJsonArray("sessionSteps");

            // The anonymous TypeToken subclass keeps the generic List<HTmodule> type, which
            // erasure would otherwise lose.
            Type type = new TypeToken<List<HTmodule>>() {
            }.getType();
            GsonBuilder gsonBuilder = new GsonBuilder();
            // Registering the adapter sends each array element through HTModuleDeserializer
            // instead of default reflection.
            gsonBuilder.registerTypeAdapter(HTmodule.class, new HTmodule.HTModuleDeserializer());
            gson = gsonBuilder.create();
            List<HTmodule> modules = gson.fromJson(sessionSteps.toString(), type);

            // Overwrites whatever the first pass put in modules, so the steps always come from
            // "sessionSteps".
            guidedSession.setModules(modules);

            return guidedSession;
        }
    }
}
