/*
 * One module of a guided session: its type string, title, step identifiers, completion and
 * position flags, and the typed Step the module shows. The type string drives both the type checks
 * and the nested deserializer. The deserializer reads the module's plain fields with a fresh Gson,
 * then builds the step from the JSON step element according to that type. Health-check and vital
 * steps map directly, medication steps wrap a list, and transition, care-plan goal and e-signature
 * steps each wrap a single object. replaceStep and setModuleStep swap the step in place later.
 */
package com.selbevan.guided.session.model;

import com.ixravia.model.SignatureModel;
import com.google.gson.Gson;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.reflect.TypeToken;
import com.prinevio.ichframework.healthtracker.model.BaseHTmodule;
import com.prinevio.ichframework.utils.LogUtils;

import java.lang.reflect.Type;
import java.util.ArrayList;

public class HTmodule extends BaseHTmodule {

	private String stepKey;
	private String module;
	private String title;
	private boolean stepCompleted;
	private Step moduleStep;
	private String stepId;
	private String guidedSessionId;
	private boolean firstModule;

	private boolean visitingQuestionsRequired = false;
	private boolean isLastModule = false;

	public HTmodule(String module, String title) {
		super();
		this.title = title;
		this.module = module;

	}

	public String getModule() {
		return module;
	}

	public void setModule(String module) {
		this.module = module;
	}

	public String getStepKey() {
		return stepKey;
	}

	public void setStepKey(String stepKey) {
		this.stepKey = stepKey;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public boolean isStepCompleted() {
		return stepCompleted;
	}

	public void setStepCompleted(boolean stepCompleted) {
		this.stepCompleted = stepCompleted;
	}

	public Step getModuleStep() {
		return moduleStep;
	}

	public void setModuleStep(Step step) {
		LogUtils.LOGD("SAVE_FOR_LATER_LOG", "module step is replaced");
		// Logs each replacement under the save-for-later tag; the deserializer also goes through
		// this setter.
		this.moduleStep = step;
	}

	public String getGuidedSesionId() {
		return guidedSessionId;
	}

	public void setGuidedSesionId(String sessionId) {
		this.guidedSessionId = sessionId;
	}

	public String getStepId() {
		return stepId;
	}

	public void setStepId(String stepId) {
		this.stepId = stepId;
	}

	/**
	 * Each type check compares the module string ignoring case, so healthcheck and HEALTHCHECK
	 * both match; the literals are the same ones the deserializer branches on.
	 */
	public boolean isHTModule() {
		return module.equalsIgnoreCase("healthcheck");
	}

	public boolean isMedication() {
		return module.equalsIgnoreCase("mymedication");
	}

	public boolean isVitalModule() {
		return module.equalsIgnoreCase("vitals");

	}

	public boolean isTransitionModule() {
		return module.equalsIgnoreCase("transition");

	}

	public boolean isGoalModule() {
		return module.equalsIgnoreCase("carePlan");

	}

	public boolean isESigModule() {
		return module.equalsIgnoreCase("esignature");

	}

	public void setVisitingQuestionsRequired(boolean visitingQuestionsRequired) {
		this.visitingQuestionsRequired = visitingQuestionsRequired;
	}

	public boolean isVisitingQuestionsRequired() {
		return visitingQuestionsRequired;
	}

	public void setLastModule(boolean lastModule) {
		this.isLastModule = lastModule;
	}

	public boolean isLastModule() {
		return isLastModule;
	}

	public void setFirstModule(boolean firstModule) {
		this.firstModule = firstModule;
	}

	public boolean isFirstModule() {
		return firstModule;
	}

	@Override
	public void replaceStep(Object step) {
		// Logs the current step's id before replacing it, so a step must already be set; the cast
		// requires the argument to be a Step.
		LogUtils.LOGD("SAVE_FOR_LATER_LOG", "replaceStep() before step id " + moduleStep.getId());
		moduleStep = (Step) step;
		LogUtils.LOGD("SAVE_FOR_LATER_LOG", "replaceStep() Replacing step id " + moduleStep.getId());
	}

	public ArrayList<HTMedicationStep> getMedicationSteps(ArrayList<HTMedicationStep> medicationSteps) {
		return medicationSteps;

	}

	public static class HTModuleDeserializer implements JsonDeserializer<HTmodule> {
		@Override
		public HTmodule deserialize(JsonElement json, Type typeOfT, JsonDeserializationContext ctx)
				throws JsonParseException {
			// A plain Gson carries no registered adapters, so this fills the simple fields without
			// calling this deserializer again; the step is built separately below.
			HTmodule module = new Gson().fromJson(json, HTmodule.class);
			JsonObject jsonObject = json.getAsJsonObject();
			// Any exception in the branch below, including one from a null module type, is logged,
			// and the module is still returned without a step set by the branch.
			String moduleType = module.getModule();
			try {

				JsonElement step = jsonObject.get("step");

				// Module types not listed here get no step from this method.
				if (moduleType.equalsIgnoreCase("healthcheck")) {
					setHTStep(step, module);
					
				} else if (moduleType.equalsIgnoreCase("vitals")) {
					setHTVitalStep(step, module);
					
				} else if (moduleType.equalsIgnoreCase("mymedication")) {
					setHTMedicationStep(step, module);
					
				} else if (moduleType.equalsIgnoreCase("transition")) {
					setHTTransitionStep(step, module);
					
				} else if (moduleType.equalsIgnoreCase("esignature")) {
					setHTESignatureStep(step, module);
					
				} else if (moduleType.equalsIgnoreCase("carePlan")) {
					setHTGoalStep(step, module);
					
				}
			} catch (Exception e) {
				LogUtils.LOGE("ERROR", e.getMessage());
			}
			return module;
		}

		private void setHTStep(JsonElement step, HTmodule module) {
			// Each setter skips an absent or JSON-null step element, leaving the module's step
			// unchanged.
			if (step != null && !step.isJsonNull()) {
				HTStep htstep = new Gson().fromJson(step, new TypeToken<HTStep>() {
				}.getType());
				module.setModuleStep(htstep);

				
			}
		}

		private void setHTVitalStep(JsonElement step, HTmodule module) {

			if (step != null && !step.isJsonNull()) {
				HTVitalStep vitalSteps = new Gson().fromJson(step, new TypeToken<HTVitalStep>() {
				}.getType());
				module.setModuleStep(vitalSteps);

				
			}
		}

		private void setHTMedicationStep(JsonElement step, HTmodule module) {

			if (step != null && !step.isJsonNull()) {
				// For medication modules, the step element is a JSON array of HTMedication,
				// wrapped in a new HTMedicationStep.
				ArrayList<HTMedication> medications = new Gson().fromJson(step,
						new TypeToken<ArrayList<HTMedication>>() {
				}.getType());

				HTMedicationStep medicationStep = new HTMedicationStep();
				medicationStep.setMedications(medications);

				module.setModuleStep(medicationStep);

				
			}
		}

		private void setHTTransitionStep(JsonElement step, HTmodule module) {

			if (step != null && !step.isJsonNull()) {
				HTTransition transition = new Gson().fromJson(step, new TypeToken<HTTransition>() {
				}.getType());

				// Wrapper steps are created with their no-argument constructors, so they are given
				// no id or completion state here.
				HTTransitionStep transitionStep = new HTTransitionStep();

				transitionStep.setTransition(transition);
				module.setModuleStep(transitionStep);
			}
		}
		
		private void setHTGoalStep(JsonElement step, HTmodule module) {

			if (step != null && !step.isJsonNull()) {
				HTGoal goal = new Gson().fromJson(step, new TypeToken<HTGoal>() {
				}.getType());

				HTGoalStep goalSteps = new HTGoalStep();

				goalSteps.setGoal(goal);
				module.setModuleStep(goalSteps);
			}
		}
		
		private void setHTESignatureStep(JsonElement step, HTmodule module) {

			if (step != null && !step.isJsonNull()) {
				// The e-signature step element is parsed into a SignatureModel and attached with
				// seteSig.
				SignatureModel esig = new Gson().fromJson(step, new TypeToken<SignatureModel>() {
				}.getType());

				HTESignatureStep eSigStep = new HTESignatureStep();

				eSigStep.seteSig(esig);
				
				module.setModuleStep(eSigStep);
			}
		}
	}
}
