/*
 * Runs the detail pane of a guided session. For each module passed to update, it either shows
 * health-tracker questions one at a time in the question container or hosts a child fragment for
 * medication, vital, transition, goal or e-signature steps. The Next and Back click listeners
 * drive all navigation. For question modules they walk the vistedQuestions path, inserting the
 * sub-questions unlocked by the current answer and removing them again on the way back; for other
 * modules they hand off to the child fragment or post the step through HTHelper. Successful server
 * callbacks end in checkLastModuleAndMove, and a completion flag arriving on the master-to-detail
 * broadcast leads to the guidance screen or a confirmation dialog. Broadcast receivers and a
 * preference listener let the rest of the session restyle Next, relabel it, and trigger
 * save-for-later.
 */
package com.selbevan.guided.session;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.guidedsession.CommunicationSharedPrefHelper;
import com.prinevio.ichframework.healthtracker.model.GuidedHtBodyChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtChoiceOption;
import com.prinevio.ichframework.healthtracker.model.GuidedHtNumberChoices;
import com.prinevio.ichframework.healthtracker.model.GuidedHtScaleChoices;
import com.prinevio.ichframework.healthtracker.model.HTBooleanChoice;
import com.prinevio.ichframework.healthtracker.model.HTQuestion;
import com.prinevio.ichframework.healthtracker.view.HumanBodyPointLocator;
import com.prinevio.ichframework.navigation.BaseNavigationAdapter;
import com.prinevio.ichframework.planofcare.PlanOfCareUtility;
import com.prinevio.ichframework.utils.CustomizeAlertDialog;
import com.prinevio.ichframework.utils.FragmentUtils;
import com.prinevio.ichframework.utils.LogUtils;
import com.prinevio.ichframework.utils.Utility;
import com.selbevan.guided.session.fragments.GuidedDashboardVitalFragment;
import com.selbevan.guided.session.fragments.GuidedESignatueSessionFragment;
import com.selbevan.guided.session.fragments.GuidedGoalSessionFragment;
import com.selbevan.guided.session.fragments.GuidedGuidanceFragment;
import com.selbevan.guided.session.fragments.GuidedTransitionSessionFragment;
import com.selbevan.guided.session.model.GuidedSession;
import com.selbevan.guided.session.model.HTESignatureStep;
import com.selbevan.guided.session.model.HTGoalStep;
import com.selbevan.guided.session.model.HTHelper;
import com.selbevan.guided.session.model.HTMedicationStep;
import com.selbevan.guided.session.model.HTStep;
import com.selbevan.guided.session.model.HTTransitionStep;
import com.selbevan.guided.session.model.HTVitalStep;
import com.selbevan.guided.session.model.HTmodule;
import com.selbevan.guided.session.model.Step;
import com.selbevan.guided.session.questionsviews.NumberDemographicHeightQuestionHelper;
import com.selbevan.patientapp.R;
import com.selbevan.vitals.validic.utils.ValidicUtils;

import java.util.ArrayList;
import java.util.LinkedList;

public class DetailQuestionFragment extends BaseGuidedSessionFragment {

    /**
     * Question type keys compared with getType() in getQuestionLayoutFromTemplet, nextQuestion and
     * removeChild. All comparisons ignore case, so the lowercase "number" still matches a type
     * sent as "Number".
     */
    public static final String QUESTION_TYPE_BOOLEAN = "Boolean";
    private static final String QUESTION_TYPE_SCALE = "Scale";
    private static final String QUESTION_TYPE_PICK_LIST = "Picklist";
    private static final String QUESTION_TYPE_BODY = "Body";
    public static final String QUESTION_TYPE_NUMBER = "number";
    public static final String QUE_TYPE_FREE_TEXT="Text";
    /**
     * Integer tags placed on the button views. Both click listeners cast the view tag to int and
     * check these values before normal navigation; addGuidanceFragment sets FLAG_CLOSE.
     */
    private static final int FLAG_CLOSE = 100;
    private static final int FLAG_GUIDANCE=101;
    /**
     * The question currently rendered. Its position in vistedQuestions is the anchor for getNext,
     * backQuestion, clearTempChanges and saveQuestionFlow.
     */
    private HTQuestion currentHTQuestion;
    /**
     * Ordered path through the module. It starts as the step's top-level questions, grows when
     * nextQuestion inserts sub-questions directly after their parent, and shrinks when
     * backQuestion prunes them.
     */
    private LinkedList<HTQuestion> vistedQuestions;
    /**
     * Sub-questions pruned from the path on Back. They are kept so that clearTempChanges can still
     * reset their temporary values.
     */
    private LinkedList<HTQuestion> tempVistedQuestions;
    private TextView btnNext, btnBack;
    private View backBtnContainer;
    private View nextBtnContainer;
    private GuidedSession sessions;
    private View closeGuidedSession;
    private HTMedicationStep mMedicationStep;
    private HTTransitionStep mTransitionStep;
    private HTESignatureStep mSigStep;
    private HTGoalStep mGoalStep;
    private GuidedESignatueSessionFragment eSigFragment;
    private GuidedGoalSessionFragment goalSessionFragment;
    private ImageView arrowNext;
    private static final String TAG = "DetailQuestionFragment";
    /**
     * Nothing in this class assigns this flag, so isGuidedSession() returns false.
     */
    private boolean isGuidedSession = false;
    /**
     * Lockout in milliseconds applied by handelNextAction after every Next or Back tap.
     */
    private static final int DELAY_ON_NEXT=500;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Kept in the inherited ctx field because the server callbacks and receivers below use it
        // after the call that started them.
        ctx = context;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Registered in onStart and removed in onStop, so completion flags from the master side
        // are only handled while the fragment is started.
        registerGuidedSessionBroadcastReceiver(fromMasterToDetailSessionModuleBroadcastReceiver, BROADCAST_FROM_MASTER_TO_DETAIL);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT : onStart");
    }

    @Override
    public void onStop() {
        super.onStop();
        unregisterGuidedSessionBroadcastReceiver();
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT : onStop");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These receivers and the preference listener stay registered from onCreate until
        // onDestroyView releases them.
        registerGuidedRequiredQuestionEnableeBroadcastReceiver();
        registerSaveForLaterBroadcastReceiver();
        registerPrefChangeListener();
        registerNextBtnBroadcastReceiver();
    }

    private IProgressChangeListener pListener;
    private LinearLayout questionContainer;
    /**
     * Ids of the questions answered before save-for-later. initQuestionCounter reads them from
     * AppSharedPref, and saveQuestionFlow rebuilds and stores them.
     */
    private ArrayList<String> visitedQuestionIds;
    /**
     * Both are set by update. The runtime class of step (HTStep, HTGoalStep and so on) selects the
     * branch taken on Next.
     */
    HTmodule module = null;
    Step step = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.ht_fragment_detail_question_new, container, false);
        initViews(v);
        // Measures the container width 1000 ms after the view is inflated, by which time the first
        // layout pass has run.
        measureWidthHandler.sendEmptyMessageDelayed(0,1000);
        return v;
    }

    private void initViews(View v) {
        questionContainer = v.findViewById(R.id.question_layout);
        btnNext = v.findViewById(R.id.btnNext);
        btnBack = v.findViewById(R.id.btnBack);
        backBtnContainer = v.findViewById(R.id.btnBackContainer);
        nextBtnContainer = v.findViewById(R.id.btnNextContainer);
        arrowNext = nextBtnContainer.findViewById(R.id.iv_right_arrow);
        // Covers update being called before the view exists: step is already set, so an HTStep
        // shows its first question now. For other step types currentHTQuestion may be null, and
        // then getQuestionLayoutFromTemplet returns null and the container is left unchanged.
        if (step != null) {
            if (step instanceof HTStep) {
                currentHTQuestion = ((HTStep) step).getQuestions().get(0);
            }
            showHTQuestion();
        }
        nextBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps before update has supplied a module are ignored.
                if(module==null)return;
                // A Boolean question answered "no" returns false here after it has started posting
                // the step and flagged the session to be killed, so none of the normal Next
                // handling below runs.
                if(!checkCurrentQuestion()){
                    return;
                }
                // Both buttons are locked for 500 ms, so a second tap within that window is
                // ignored.
                handelNextAction(v);
                // The tag is read from the tapped container. FLAG_CLOSE comes from the guidance
                // screen and ends the session; FLAG_GUIDANCE clears every tag and moves on to the
                // next module or the completion check.
                Object tag=v.getTag();
                if(tag!=null){
                    int flag=(int)tag;
                    if(flag==FLAG_CLOSE){
                        closeSession();
                        return;
                    }
                    else if(flag==FLAG_GUIDANCE){
                        btnNext.setTag(null);
                        nextBtnContainer.setTag(null);
                        btnBack.setTag(null);
                        backBtnContainer.setTag(null);
                        checkLastModuleAndMove();
                        return;
                    }
                }
                // An empty path means the question step had nothing to ask, so the module is
                // skipped and a toast explains why. Otherwise the path advances and the required
                // flag of the new current question is stored on the module.
                if (step instanceof HTStep) {
                    if (vistedQuestions == null || vistedQuestions.size() == 0) {
                        sendGuidedSessionMoveNextModule(true);
                        showToastMsg(ctx.getString(R.string.no_question_module_move));
                        return;
                    }
                    moveNextQuestion();
                    checkRequiredQuestions();
                } else if (step instanceof HTGoalStep) {
                    // moveNext returns true while the goal fragment has more pages, and the user
                    // stays in the module. On false the step is marked complete and posted, and
                    // transitionModuleStepCallback moves on.
                    boolean showNextGoal = goalSessionFragment.moveNext();
                    if (showNextGoal) {
                        isLastModuleAndLastPage();
                    } else {
                        module.setStepCompleted(true);
                        new HTHelper().postSessionStep(ctx, true, module.getGuidedSesionId(),
                                module.getStepId(), transitionModuleStepCallback);
                    }
                } else if (step instanceof HTESignatureStep) {
                    // Same pattern as the goal branch: the e-signature fragment pages internally
                    // until moveNext reports false, and then the step is posted with the
                    // transition callback.
                    boolean isNext = eSigFragment.moveNext();
                    if (!isNext) {
                        module.setStepCompleted(true);
                        new HTHelper().postSessionStep(ctx, true, module.getGuidedSesionId(),
                                module.getStepId(), transitionModuleStepCallback);
                    }
                }
                // These checks use the module's type flags, not the step class, so they run in
                // addition to the branches above. Vital modules forward to the vital fragment;
                // medication and transition modules post the step and move on in their callbacks.
                if (module.isVitalModule()) {
                    sendGuidedSessionVitalMoveNext(true);
                }
                if (module.isMedication()) {
                    module.setStepCompleted(true);
                    new HTHelper().postSessionStep(ctx, true, module.getGuidedSesionId(),
                            module.getStepId(), medicationModuleStepCallback);
                }

                if(module.isTransitionModule()) {
                    module.setStepCompleted(true);
                    new HTHelper().postSessionStep(ctx, true, module.getGuidedSesionId(),
                            module.getStepId(), transitionModuleStepCallback);
                }
                // After Next, Back stays visible in a goal module because its pages can step
                // backwards. Every other module recomputes Back and the Next label.
                if (module.isGoalModule()) {
                    showBackBtn();
                } else {
                    handleBackNextPosition();
                }
                // The label is compared with the finishText string, ignoring case. Once the user
                // finishes, the dashboard tile flag is cleared.
                if(btnNext.getText().toString().equalsIgnoreCase(getString(R.string.finishText))){
                    AppSharedPref.setShowGuidedDashboardTile(ctx,false);
                }
            }

        });

        backBtnContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtils.LOGD(TAG,"Back btn click");
                // FLAG_GUIDANCE on Back re-renders the current module through update. The
                // FLAG_CLOSE tag is not handled here; the guidance screen hides this container
                // with GONE.
                Object tag=v.getTag();
                if(tag!=null) {
                    int flag = (int) tag;
                    if(flag==FLAG_GUIDANCE){
                        handleGuidanceBack();
                        backBtnContainer.setTag(null);
                        return;
                    }
                }

                handelNextAction(v);

                // Medication, vital and transition modules have one page, so Back returns to the
                // previous module. Goal and e-signature fragments first page back internally and
                // leave the module only when moveBack returns false. Question modules walk the
                // path.
                if (module.isMedication()) {
                    sendGuidedSessionMoveNextModule(false);
                } else if (module.isVitalModule()) {
                    sendGuidedSessionMoveNextModule(false);
                } else if (module.isHTModule()) {
                    moveBackQuestion();
                } else if(module.isTransitionModule()) {
                    sendGuidedSessionMoveNextModule(false);
                } else if (module.isGoalModule()) {
                    boolean isBack=goalSessionFragment.moveBack();
                    if(!isBack)
                    sendGuidedSessionMoveNextModule(false);
                } else if (module.isESigModule()) {
                    boolean isBack=eSigFragment.moveBack();
                    if(!isBack)
                    sendGuidedSessionMoveNextModule(false);
                }
                // Recomputed after every Back tap so that Back hides on the very first page and
                // the Next label resets.
                handleBackNextPosition();
            }
        });
    }


    private void handleGuidanceBack(){
        update(module);
    }
    /**
     * Only Boolean questions can block Next. Unanswered (null) and "yes" answers pass. A "no"
     * answer sets isKillSession and posts the step: htModuleStepCallback then calls
     * postHtQuestions(false), and htModulePostCallback sees the flag and calls killSession instead
     * of moving on.
     */
    private boolean checkCurrentQuestion(){
        if(currentHTQuestion!=null){
            LogUtils.LOGD("CURRENT_QUESTION :: ", "QuestionType "+currentHTQuestion.getType());
            if(currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
                Boolean booleanSelected = currentHTQuestion.getBooleanSelected();
                if(booleanSelected==null){
                  return true;
                }
                if(!booleanSelected){
                    isKillSession=true;
                    postCollectionData();
                    return false;
                }
            }
        }
        return true;
    }

    private boolean isKillSession=false;
    /**
     * Asks HTHelper to end the session. On success it marks the dashboard session complete, clears
     * isKillSession, broadcasts a move to the dashboard and finishes the host activity. An error
     * is only logged, so isKillSession stays true.
     */
    private void killSession(){
        HTHelper htHelper=new HTHelper();
        htHelper.killSession(true, ctx, new HTHelper.GuidedSessionCallback() {
            @Override
            public void onError(String msg) {
                LogUtils.LOGD("GUIDANCE_FLOW","Session is killed :: "+msg);

            }

            // Any exception raised while finishing is caught and logged, so the callback itself
            // never throws.
            @Override
            public void onResponseRecieved(Object object) {
                try {
                    AppSharedPref.setDashboardGuidedSessionCompleteFlag(ctx,true);
                    LogUtils.LOGD("GUIDANCE_FLOW","Session is killed :: "+object);
                    isKillSession=false;
                    Utility.navigationDrawerActionBroadcast(ctx,BaseNavigationAdapter.TAG_DASHBOARD);
                    if(getActivity()!=null) {
                        getActivity().finish();
                        LogUtils.LOGD("GUIDANCE_FLOW","KILL SESSION Activity finished");
                    }
                }catch (Exception e){
                    LogUtils.LOGE("GUIDANCE_FLOW","KILL GUIDIEDACIVITY error "+e.getMessage());
                }


            }
        });
    }

    private void handelNextAction(View v) {
        // The text views and their containers are disabled together, because the click listeners
        // are attached to the containers.
        btnNext.setEnabled(false);
        btnBack.setEnabled(false);
        nextBtnContainer.setEnabled(false);
        backBtnContainer.setEnabled(false);
        // postDelayed runs the re-enable on the view's UI thread after DELAY_ON_NEXT, 500 ms.
        v.postDelayed(new Runnable() {
            @Override
            public void run() {
                btnNext.setEnabled(true);
                btnBack.setEnabled(true);
                nextBtnContainer.setEnabled(true);
                backBtnContainer.setEnabled(true);
            }
        },DELAY_ON_NEXT);
    }

    /**
     * Ends the guided flow: it clears the dashboard tile flag, broadcasts navigation to the
     * dashboard, disables passive vitals syncing and finishes the activity when one is attached.
     */
    private void closeSession(){
        AppSharedPref.setShowGuidedDashboardTile(ctx,false);
        Utility.navigationDrawerActionBroadcast(ctx, BaseNavigationAdapter.TAG_DASHBOARD);
        LogUtils.LOGD("GUIDANCE_FLOW","Going to close session and send bc for dashboard movement");
        // Resetting this static map to null makes addGuidanceFragment treat guidance as empty in
        // later runs.
        GuidedDashboardVitalFragment.guidanceLinkedHashMap=null;
        ValidicUtils.disablePassive();
        if(getActivity()!=null){
            getActivity().finish();
        }
    }

    /**
     * A null result means there is nothing earlier in this module's path, so control returns to
     * the previous module and currentHTQuestion stays null.
     */
    private void moveBackQuestion() {
        final HTQuestion htQuestion = backQuestion();
        currentHTQuestion = htQuestion;
        if (htQuestion == null) {
            sendGuidedSessionMoveNextModule(false);
        } else {
            showHTQuestion();
        }
    }

    /**
     * Finds the question before the current one. When currentHTQuestion is null in the last
     * module, the path is not pruned: for [A,B,C] the last index 2 becomes 1 and B is returned,
     * while a one-question path gives null. The usual case steps back from the current question
     * and prunes the sub-questions of the question it lands on.
     */
    private HTQuestion backQuestion() {
        final HTQuestion htQuestion;
        int index = 0;
        if (module.isLastModule() && currentHTQuestion == null) {
            if (vistedQuestions == null || vistedQuestions.size() == 0) return null;
            index = vistedQuestions.indexOf(vistedQuestions.getLast());
            if (index > 0) {
                index -= 1;
                htQuestion = vistedQuestions.get(index);
            } else {
                return null;
            }
        } else {
            // Example: the path [A,B,B1,C] holds B1 because B was answered yes. Back from B1 gives
            // index 1, so B becomes current and removeChild(B) removes B1, leaving [A,B,C]. The
            // next Next tap re-inserts sub-questions from B's answer at that time. A question
            // missing from the path gives index -2 and null.
            index = vistedQuestions.indexOf(currentHTQuestion);
            index -= 1;
            if (index < 0) {
                return null;
            } else if (index >= 0) {
                htQuestion = vistedQuestions.get(index);
                currentHTQuestion = htQuestion;
                removeChild(currentHTQuestion);
            } else {
                return null;
            }
        }
        return htQuestion;
    }

    /**
     * Mirror of nextQuestion: it works out the same sub-question list from the question's current
     * answer and removes it from the path instead of inserting it. Unanswered Boolean, free-text
     * and image questions prune nothing.
     */
    private void removeChild(HTQuestion question) {
        if (tempVistedQuestions == null) tempVistedQuestions = new LinkedList<>();
        if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
            HTBooleanChoice booleanChoices = question.getBooleanChoices();
            Boolean booleanSelected = question.getBooleanSelected();
            if (booleanSelected == null) {
                return;
            }
            if (booleanSelected) {
                HTQuestion option = booleanChoices.getTrueValue();
                ArrayList<HTQuestion> list = option.getSubQuestions();
                if (list != null && list.size() != 0) {
                    removeNode(list);
                }
            } else {
                HTQuestion option = booleanChoices.getFalseValue();
                ArrayList<HTQuestion> list = option.getSubQuestions();
                if (list != null && list.size() != 0) {
                    removeNode(list);
                }
            }
        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
            ArrayList<HTQuestion> list = getScaleSubQuestion(question);
            if (list != null && list.size() > 0) {
                removeNode(list);
            }

        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
            ArrayList<HTQuestion> list = getBodySubQuestion(question);
            if (list != null && list.size() > 0) {
                removeNode(list);
            }

        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
            ArrayList<HTQuestion> list = getNumberChoiceSubQuestion(question);
            if (list != null && list.size() > 0) {
                removeNode(list);
            }

        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
            ArrayList<HTQuestion> list = getPickListSubQuestion(question);
            if (list != null && list.size() > 0) {
                removeNode(list);
            }
        }
    }

    /**
     * removeAll removes every equal element from the path, and the removed questions are recorded
     * in tempVistedQuestions.
     */
    private void removeNode(ArrayList<HTQuestion> subQuestions) {
        tempVistedQuestions.addAll(subQuestions);
        vistedQuestions.removeAll(subQuestions);
    }

    /**
     * A null current question, left by Back off the start of the path, is replaced with the path's
     * last question before moving on to the next module or the completion check.
     */
    private void moveNextQuestion() {
        if (currentHTQuestion == null) {
            currentHTQuestion = vistedQuestions.getLast();
            checkLastModuleAndMove();
            return;
        }
        // When the question's own isMoveNext check fails, nothing changes and the same question
        // stays on screen.
        if (!currentHTQuestion.isMoveNext(ctx)) {
            return;
        }
        HTQuestion question = nextQuestion();
        // The end of the path ends the module: both module flags are cleared, and then question
        // modules post their data while vital modules hand off to the vital fragment.
        if (question == null) {
            module.setVisitingQuestionsRequired(false);
            module.setModify(false);
            if (module.isHTModule()) {
                postCollectionData();
            } else if (module.isVitalModule()) {
                sendGuidedSessionVitalMoveNext(true);
            }
        } else {
            currentHTQuestion = question;
            showHTQuestion();
        }

    }

    /**
     * Builds the view for a question and sets the Next look to match it. Each type first works out
     * whether an answer is already stored, so a required question only looks enabled once
     * answered. "DATE_TYPE" and unknown types return null, which leaves both the container and the
     * Next look unchanged.
     */
    private View getQuestionLayoutFromTemplet(HTQuestion question) {
        if (question == null) return null;
        // initTempValue runs before any selection is read, so the checks below see the question's
        // temporary state.
        question.initTempValue();
        if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
            boolean optionSelected = false;
            if (question.getBooleanSelected() != null) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getBooleanTypeQuesView(question, module);
        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
            boolean optionSelected = false;
            if (question.getScaleSelected() != null) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getScaleTypeQueView(question, module);
        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
            boolean optionSelected = false;
            if (question.getPickListSelected().size() > 0) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getPickListQueView(question, module);
        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
            boolean optionSelected = false;
            if (question.getBodySelected().size() > 0) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getBodyTypeQueView(question, module);
        } else if (question.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
            boolean optionSelected = false;
            if (question.getNumberSelected() != null) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            // Number questions marked as demographic height use a dedicated helper view; other
            // number questions use the generic number view.
            if(question.isDemographicHeightQuestion()){
                NumberDemographicHeightQuestionHelper helper=NumberDemographicHeightQuestionHelper.newInstance(ctx);
                return helper.getDphicHeightTypeQueView(question,module);
            }else {
                GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
                return viewHelper.getNumberTypeQueView(question, module);
            }

        } else if (question.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT)) {
            boolean optionSelected = false;
            if (question.getFreeText() != null) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getFreeTextTypeQueView(question, module);
        }
        else if(question.getType().equalsIgnoreCase("DATE_TYPE")){

        }
        else if(question.getType().equalsIgnoreCase("Image")){
            boolean optionSelected = false;
            if (question.getImageSelected() != null) {
                optionSelected = true;
            }
            checkNextBtnState(question.isRequired(), optionSelected);
            GuidedSessionViewHelper viewHelper = new GuidedSessionViewHelper(ctx);
            return viewHelper.getImageTypeQueView(question, module,getActivity().getSupportFragmentManager());
        }
        // Null from here makes showQuestionView keep whatever view was already shown.
        return null;
    }

    /**
     * Only required questions can look disabled. A required question with no answer gets the
     * disabled look; an optional one always looks enabled, answered or not.
     */
    private void checkNextBtnState(boolean required, boolean optionSelected) {
        if (required) {
            setNextBtnEnabledLook(optionSelected);
        } else {
            setNextBtnEnabledLook(true);
        }
    }

    private void showHTQuestion() {
        showQuestionView();
    }

    /**
     * The container is replaced only when a view was produced, so unsupported types keep the
     * previous content.
     */
    private void showQuestionView() {
        View qView = getQuestionLayoutFromTemplet(currentHTQuestion);
        if (questionContainer != null && qView != null) {
            questionContainer.removeAllViews();
            questionContainer.addView(qView);
        }
    }

    /**
     * True gives the enabled look and false the disabled look. Only the appearance changes:
     * setEnabled is not called, so the container still receives clicks.
     */
    private void setNextBtnEnabledLook(boolean doEnable) {
        if (doEnable) {
            nextBtnContainer.setBackground(ctx.getDrawable(R.drawable.cigna_button_background));
            arrowNext.setImageResource(R.drawable.ic_arrow_right_white);
            btnNext.setTextColor(ctx.getResources().getColor(R.color.white));
            btnNext.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.ic_arrow_right_white, 0);
            // Bold is applied in both states, so the weight does not change when the look
            // switches.
            btnNext.setTypeface(btnNext.getTypeface(), Typeface.BOLD);
            // Runs after the compound drawable is set, because the tint is applied to the
            // drawables attached at that moment.
            setTextViewDrawableColor(btnNext,R.color.white);

        } else {
            nextBtnContainer.setBackground(ctx.getDrawable(R.drawable.cigna_button_disable_background));
            arrowNext.setImageResource(R.drawable.cigna_ic_right_arrow_disable);
            btnNext.setTextColor(ctx.getResources().getColor(R.color.cigna_inactive_grey));
            btnNext.setCompoundDrawablesRelativeWithIntrinsicBounds(0, 0, R.drawable.cigna_ic_right_arrow_disable, 0);
            btnNext.setTypeface(btnNext.getTypeface(), Typeface.BOLD);
            setTextViewDrawableColor(btnNext,R.color.cigna_disavle_next_btn);
        }
    }
    /**
     * SRC_IN keeps each drawable's shape (its alpha) and replaces its colour with the given colour
     * resource. Empty drawable slots are skipped.
     */
    private void setTextViewDrawableColor(TextView textView,int colorResId) {
        for (Drawable drawable : textView.getCompoundDrawables()) {
            if (drawable != null) {
                drawable.setColorFilter(new
                        PorterDuffColorFilter(ContextCompat.getColor(textView.getContext(),
                        colorResId), PorterDuff.Mode.SRC_IN));
            }
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the hosted views and releases the receivers and preference listener registered in
        // onCreate.
        cleanAllQuestions();
        unregisterGuidedRequiredQuestionEnableeBroadcastReceiver();
        unregisterSaveForLaterBroadcastReceiver();
        unregisterPrefChangeListener();
        unregisterNextBtnBroadcastReceiver();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    /**
     * Entry point for each module. The order matters: initQuestionCounter resets the previous
     * module's temporary values and builds the new path (possibly restoring save-for-later
     * progress) before updateUI renders it.
     */
    public void update(HTmodule module) {
        this.module = module;
        step = module.getModuleStep();
        initQuestionCounter();
        updateUI();
    }

    /**
     * An empty step id is sent with the progress broadcast here. The callbacks later send the
     * finished module's step id.
     */
    private void updateUI() {
        Utility.updateProgressGuidedSessionBroadcast(ctx, "");
        if (module.isHTModule()) {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","DetailQuestionFragment : updateUI");
            // Question modules are recorded in the communication preferences, which the preference
            // listener later checks with isHt before validating input for save-for-later.
            CommunicationSharedPrefHelper.setHTModuleAsSaveForLater(ctx);
            showHTQuestion();
        } else if (module.isMedication()) {
            addMedicationSession();
        } else if (module.isVitalModule()) {
            addVitalFragment();
        } else if(module.isTransitionModule()) {
            addTransitionFragment();
        } else if (module.isGoalModule()) {
            addGoalFragment();
        } else if (module.isESigModule()) {
            addESignatureFragment();
        }
        handleBackNextPosition();
    }

    /**
     * The cast relies on medication modules always carrying an HTMedicationStep.
     */
    private void addMedicationSession() {
        mMedicationStep = (HTMedicationStep) step;
        addGuidedMedicationSession(mMedicationStep);
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }

    private GuidedDashboardVitalFragment guidedDashboardVitalFragment = null;

    /**
     * Any previous vital fragment has its broadcast removed before it is replaced, so only the new
     * instance keeps listening. It is added without a back stack and allowing state loss.
     */
    private void addVitalFragment(){
        if (questionContainer.getChildCount() > 0) {
            questionContainer.removeAllViews();
        }
        if (guidedDashboardVitalFragment != null) {
            guidedDashboardVitalFragment.removeBroadcast();
        }
        guidedDashboardVitalFragment = new GuidedDashboardVitalFragment();
        if (module.getModuleStep() instanceof HTVitalStep) {
            guidedDashboardVitalFragment.setVitalData(module);
        }
        FragmentUtils.addFragmentWithOutStackComingStateLoss(getActivity(), guidedDashboardVitalFragment, R.id.question_layout);
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }
    /**
     * Shows the closing guidance screen, or closes the session straight away when the collection
     * has no question modules and the static guidance map is null or empty.
     */
    public void addGuidanceFragment(){
        removeQuestionsLayout();
        boolean hasHtModules=AppSharedPref.isCollectionhasHTModules(ctx);
        LogUtils.LOGD("DetailQuestionFragment","has HT Modules "+hasHtModules);
        if(!hasHtModules && (GuidedDashboardVitalFragment.guidanceLinkedHashMap ==null || GuidedDashboardVitalFragment.guidanceLinkedHashMap.size()<=0)){
            closeSession();
        } else {
            GuidedGuidanceFragment guidanceFragment=new GuidedGuidanceFragment(module.getGuidedSesionId());
            FragmentUtils.addFragmentWithOutStack(getActivity(),guidanceFragment,R.id.question_layout);
            // With these tags set, the next tap on Next ends the session through closeSession.
            btnNext.setTag(FLAG_CLOSE);
            nextBtnContainer.setTag(FLAG_CLOSE);
            backBtnContainer.setTag(FLAG_CLOSE);
            handleGuidanceCloseBtn();
        }

        Utility.updateProgressGuidedSessionBroadcast(ctx, "");
    }
    /**
     * Turns Next into a Close button: Back and the arrow are hidden, the label changes, the
     * enabled look is forced and the leave-session view is hidden.
     */
    private void handleGuidanceCloseBtn() {
        backBtnContainer.setVisibility(View.GONE);
        arrowNext.setVisibility(View.GONE);
        btnNext.setText(getString(R.string.close_button_text));
        setNextBtnEnabledLook(true);
        hideCloseSessionbtn(true);
    }
    private void hideCloseSessionbtn(boolean doHide){
        if(closeGuidedSession!=null){
            if(doHide){
                closeGuidedSession.setVisibility(View.GONE);
            }else {
                closeGuidedSession.setVisibility(View.VISIBLE);
            }
        }
    }
    /**
     * INVISIBLE keeps Back's space in the layout, so Next does not shift when Back disappears.
     */
    private void hideBackBtn() {
        backBtnContainer.setVisibility(View.INVISIBLE);

    }

    private void showBackBtn() {
        backBtnContainer.setVisibility(View.VISIBLE);
    }
    /**
     * The vital fragment reference is released only when the container actually had children.
     */
    private void removeQuestionsLayout(){
        if (questionContainer.getChildCount() > 0) {
            questionContainer.removeAllViews();
            if(guidedDashboardVitalFragment!=null) {
                guidedDashboardVitalFragment.removeBroadcast();
                guidedDashboardVitalFragment=null;
            }
        }
    }


    private ICommunicator listener;

    public void setListener(ICommunicator mListener) {
        this.listener = mListener;
    }

    public void setProgressListener(IProgressChangeListener pListener) {
        this.pListener = pListener;
    }

    /**
     * Rebuilds the path for the new module. clearTempChanges must run first because it reads the
     * old path and current question before they are replaced. A step without questions is skipped
     * immediately.
     */
    private void initQuestionCounter() {
        clearTempChanges();
        vistedQuestions = new LinkedList<HTQuestion>();
        tempVistedQuestions = new LinkedList<>();
        if (step instanceof HTStep) {
            HTStep htStep = (HTStep) step;
            ArrayList<HTQuestion> htQuestionArrayList = htStep.getQuestions();
            if (htQuestionArrayList == null || htQuestionArrayList.size() == 0) {
                sendGuidedSessionMoveNextModule(true);
                return;
            }
            currentHTQuestion = htStep.getQuestions().get(0);
            vistedQuestions.addAll(htQuestionArrayList);
            // Restores the questions saved for later
            visitedQuestionIds=AppSharedPref.getQuestionsVisited(ctx);
            // Each saved id that equals the current question's id advances one step, and the next
            // id is then compared with the new current question. Saved [q1,q2] on path [q1,q2,q3]
            // gives q1 matched, current q2, q2 matched, current q3: the first question not yet
            // answered. nextQuestion re-inserts sub-questions from stored answers on the way.
            if(visitedQuestionIds!=null && visitedQuestionIds.size()!=0){
                for(int i=0;i<visitedQuestionIds.size();i++){
                   if(visitedQuestionIds.get(i).equals(currentHTQuestion.getId())){
                       checkSaveForLater();
                   }
                }
                LogUtils.LOGD("SAVE_FOR_LATER_LOG","All question retrived");
                handleBackNextPosition();
            }else {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG","No saved question do normal flow");
            }
        }
    }

    /**
     * Moves forward from the current question. Sub-questions unlocked by the answer are inserted
     * directly after it, so the next question is the first one inserted. Example: path [A,B] with
     * Boolean A answered yes and sub-questions [A1,A2] becomes [A,A1,A2,B] and returns A1. Types
     * not listed return null, which moveNextQuestion treats as the end of the module.
     */
    private HTQuestion nextQuestion() {
        // A Boolean question uses the sub-questions of the yes or no branch, whichever was picked.
        // When it is unanswered or that branch has no sub-questions, the path moves on normally.
        if (currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BOOLEAN)) {
            HTBooleanChoice booleanChoices = currentHTQuestion.getBooleanChoices();
            Boolean booleanSelected = currentHTQuestion.getBooleanSelected();
            if (booleanSelected == null) {
                return getNext();
            }
            if (booleanSelected) {
                HTQuestion option = booleanChoices.getTrueValue();
                ArrayList<HTQuestion> list = option.getSubQuestions();
                if (list == null || list.size() == 0)
                    return getNext();
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
                return list.get(0);
            } else {
                HTQuestion option = booleanChoices.getFalseValue();
                ArrayList<HTQuestion> list = option.getSubQuestions();
                if (list == null || list.size() == 0)
                    return getNext();
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
                return list.get(0);
            }
        } else if (currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_SCALE)) {
            // For these four types the inserted sub-questions sit right after the current
            // question, so getNext returns the first of them when there are any, and otherwise the
            // question already next in the path.
            ArrayList<HTQuestion> list = getScaleSubQuestion(currentHTQuestion);
            if (list != null && list.size() > 0) {
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
            }
            return getNext();

        } else if (currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_BODY)) {
            ArrayList<HTQuestion> list = getBodySubQuestion(currentHTQuestion);
            if (list != null && list.size() > 0) {
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
            }
            return getNext();

        } else if (currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_NUMBER)) {
            ArrayList<HTQuestion> list = getNumberChoiceSubQuestion(currentHTQuestion);
            if (list != null && list.size() > 0) {
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
            }
            return getNext();

        } else if (currentHTQuestion.getType().equalsIgnoreCase(QUESTION_TYPE_PICK_LIST)) {
            ArrayList<HTQuestion> list = getPickListSubQuestion(currentHTQuestion);
            if (list != null && list.size() > 0) {
                int index = vistedQuestions.indexOf(currentHTQuestion);
                vistedQuestions.addAll(index + 1, list);
            }
            return getNext();

        }
        else if(currentHTQuestion.getType().equalsIgnoreCase(QUE_TYPE_FREE_TEXT))
        {
            return getNext();
        }
        else if(currentHTQuestion.getType().equalsIgnoreCase("Image")){
            return getNext();
        }
        // Types with no branch here, such as "DATE_TYPE", end the module's path.
        return null;
    }

    /**
     * Returns the element after the current question's position, or null when the current question
     * is the path's last element.
     */
    private HTQuestion getNext() {
        int index = vistedQuestions.indexOf(currentHTQuestion);
        if (vistedQuestions.size() > (index + 1)) {
            return vistedQuestions.get(index + 1);
        }
        return null;
    }

    /**
     * Picks the first choice whose range holds the selected value, with both ends included. With
     * ranges [0,3] and [3,6], a value of 3 matches the first range only. Null is returned with no
     * selection, no choices or no matching range.
     */
    private ArrayList<HTQuestion> getScaleSubQuestion(HTQuestion question) {
        Double selectedValue = question.getScaleSelected();
        if (selectedValue == null) return null;
        ArrayList<GuidedHtScaleChoices> choiceArrayList = question.getScaleChoices();
        if (choiceArrayList == null || choiceArrayList.size() <= 0) return null;
        int length = choiceArrayList.size();
        for (int i = 0; i < length; i++) {
            if ((selectedValue >= choiceArrayList.get(i).getMin()) && (selectedValue <= choiceArrayList.get(i).getMax())) {
                return choiceArrayList.get(i).getSubQuestionList();
            }
        }
        return null;
    }


    /**
     * Combines the sub-questions of every selected body part, in selection order. It always
     * returns a list, possibly empty, and expects non-null choice and selection lists.
     */
    private ArrayList<HTQuestion> getBodySubQuestion(HTQuestion question) {
        ArrayList<GuidedHtBodyChoices> choiceArrayList = question.getBodyChoices();
        int length = choiceArrayList.size();
        ArrayList<String> selectedBody = question.getBodySelected();
        int selectedLength = selectedBody.size();
        ArrayList<HTQuestion>subQuestions=new ArrayList<>();
        for (int i = 0; i < selectedLength; i++) {
            ArrayList<HTQuestion> subQuestion = getBodySubQuestionFromSelection(selectedBody.get(i), choiceArrayList);
            if (subQuestion != null)
                subQuestions.addAll(subQuestion);
        }
        return subQuestions;
    }

    private ArrayList<HTQuestion> getBodySubQuestionFromSelection(String selectedSubQuestion, ArrayList<GuidedHtBodyChoices> choiceArrayList) {
        int length = choiceArrayList.size();
        for (int i = 0; i < length; i++) {
            GuidedHtBodyChoices choices = choiceArrayList.get(i);
            if (choices != null) {
                // Choices store a body part, while selections hold keys, so each choice is turned
                // into its key before the case-insensitive comparison. The first match wins and
                // null choices are skipped.
                String str=HumanBodyPointLocator.getBodyPartKey(choices.getBodyPart(),ctx);
                if (str.equalsIgnoreCase(selectedSubQuestion)) {
                    return choices.getSubQuestions();
                }
            }
        }
        return null;
    }


    /**
     * Same range rule as the scale lookup, applied to the number question's choices.
     */
    private ArrayList<HTQuestion> getNumberChoiceSubQuestion(HTQuestion question) {
        Double selectedValue = question.getNumberSelected();
        if (selectedValue == null) return null;
        ArrayList<GuidedHtNumberChoices> choiceArrayList = question.getNumberChoices();
        if (choiceArrayList == null || choiceArrayList.size() <= 0) return null;
        for (int i = 0; i < choiceArrayList.size(); i++) {
            if ((selectedValue >= choiceArrayList.get(i).getMin()) && (selectedValue <= choiceArrayList.get(i).getMax())) {

                return choiceArrayList.get(i).getSubQuestions();
            }
        }
        return null;
    }

    /**
     * Returns null only when nothing is stored as selected. Otherwise it combines the
     * sub-questions of each selected option, in selection order, into a list that may be empty.
     */
    private ArrayList<HTQuestion> getPickListSubQuestion(HTQuestion question) {
        ArrayList<String> selectedValue = question.getPickListSelected();
        if (selectedValue == null) return null;
        ArrayList<GuidedHtChoiceOption> choiceArrayList = question.getPickListChoices();
        ArrayList<HTQuestion> subQuestions = new ArrayList<>();
        for (int i = 0; i < selectedValue.size(); i++) {
            ArrayList<HTQuestion> sub = getSelectedChoiceSubQuestion(selectedValue.get(i), choiceArrayList);
            if (sub != null)
                subQuestions.addAll(sub);
        }
        return subQuestions;
    }

    private ArrayList<HTQuestion> getSelectedChoiceSubQuestion(String selectedSubQuestion, ArrayList<GuidedHtChoiceOption> choiceArrayList) {
        for (int i = 0; i < choiceArrayList.size(); i++) {
            // The option text is matched without regard to case, and the first matching option
            // supplies the sub-questions.
            if (selectedSubQuestion.equalsIgnoreCase(choiceArrayList.get(i).getText())) {
                return choiceArrayList.get(i).getSubQuestions();
            }
        }
        return null;
    }


    /**
     * The medication fragment replaces the container content through addFragment and receives the
     * module only when the module's step really is a medication step.
     */
    private void addGuidedMedicationSession(HTMedicationStep step) {
        if (questionContainer != null)
            questionContainer.removeAllViews();
        GuidedMedicationSessionFragment medicationFragment = new GuidedMedicationSessionFragment();
        medicationFragment.setModel(step);
        if (module.getModuleStep() instanceof HTMedicationStep) {
            medicationFragment.setModule(module);
        }
        addFragment(medicationFragment, R.id.question_layout);
    }

    private void postCollectionData() {
        postHtSessionStep();
    }

    /**
     * First stage of posting a question module: the step is marked done on the server, and
     * htModuleStepCallback then posts the answers.
     */
    private void postHtSessionStep() {
        String stepId = module.getStepId();
        String collectionId = module.getGuidedSesionId();
        final HTHelper htHelper = new HTHelper();
        htHelper.postSessionStep(ctx, true, collectionId, stepId, htModuleStepCallback);
    }

    /**
     * On success the answers are posted through postHtQuestions(false). On error a toast is shown
     * only while attached, and the module is marked incomplete.
     */
    HTHelper.GuidedSessionCallback htModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String msg) {
            if(isAdded())
                showToastMsg(ctx.getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object object) {
            postHtQuestions(false);
        }
    };

    HTHelper.GuidedSessionCallback medicationModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String msg) {
            if(isAdded())
                showToastMsg(ctx.getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object object) {
            // The finished step id drives the progress update before the flow moves to the next
            // module or the completion check.
            Utility.updateProgressGuidedSessionBroadcast(ctx, module.getStepId());
            checkLastModuleAndMove();
        }
    };

    /**
     * Called with the completion flag from the master side. When complete, the guidance screen
     * opens; otherwise the user is asked whether to leave the collection unfinished.
     */
    public void updateCheckModuleCompleteStatus(boolean isCompleted) {
        if (isCompleted) {
            addGuidanceFragment();
            sendModuleCompleteUpdateBroadcast();
        } else {
            showUncompletedCollectionDialog();
        }
    }

    /**
     * Handler created with the fragment on the UI thread. It handles the delayed message from
     * onCreateView by measuring the question container, and returns false.
     */
    Handler measureWidthHandler=new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            PlanOfCareUtility.setScreenWidth(ctx,questionContainer);
            return false;
        }
    });

    /**
     * Handled only while attached. The MSG_BOOL extra must be a Boolean, because it is cast and
     * unboxed directly.
     */
    BroadcastReceiver fromMasterToDetailSessionModuleBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!isAdded())
                return;
            if (intent.getAction().equalsIgnoreCase(BROADCAST_FROM_MASTER_TO_DETAIL)) {
                Bundle b = intent.getExtras();
                if (b != null) {
                    Object msg = b.get(MSG_BOOL);

                    if (msg != null) {
                        boolean isCompleted = (boolean) msg;
                        updateCheckModuleCompleteStatus(isCompleted);
                    }
                }
            }
        }
    };

	/**
	 * Changes only the Next appearance, never its enabled state. Broadcasts with this action must
	 * carry a boolean "enabled" extra, because it is unboxed directly.
	 */
	BroadcastReceiver guidedSessionNextBtnEnableBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            LogUtils.LOGD("NOTIFICATION_TEST", "RECEIVED NOTIFICATION BROADCAST FOR : " + "GUIDED_PROGRESS");
            Bundle bundle = intent.getExtras();
            if ("GUIDED_REQUIRED_QUESTION_UPDATE".equalsIgnoreCase(intent.getAction()) && bundle != null) {
                boolean enabled = (boolean) bundle.get("enabled");
                setNextBtnEnabledLook(enabled);
            }
        }
    };

    /**
     * Replaces the container's fragment with a slide animation. commitAllowingStateLoss lets the
     * commit go through even after the activity state has been saved.
     */
    private void addFragment(Fragment fragment, int containerViewId) {
        FragmentManager fragmentManager = getActivity().getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.setCustomAnimations(R.anim.my_community_slide_in_left, R.anim.my_community_slide_out_right);
        fragmentTransaction.replace(containerViewId, fragment, "TAG").commitAllowingStateLoss();
    }

    public boolean isGuidedSession() {
        return isGuidedSession;
    }

    public HTQuestion getCurrentHTQuestion() {
        return currentHTQuestion;
    }

    public LinkedList<HTQuestion> getVistedQuestions() {
        return vistedQuestions;
    }

    /**
     * Copies the new current question's required flag onto the module after each forward move.
     */
    private void checkRequiredQuestions() {
        if (currentHTQuestion != null)
            module.setVisitingQuestionsRequired(currentHTQuestion.isRequired());
    }

    /**
     * The labels are swapped: the negative button reads "yes" and the positive one reads "no".
     * "Yes" accepts the unfinished collection, opens guidance, sends the module-complete broadcast
     * and sets the dashboard tile flag; "no" only dismisses the dialog.
     */
    private void showUncompletedCollectionDialog() {
        CustomizeAlertDialog customizeAlertDialog = new
                CustomizeAlertDialog(ctx, new CustomizeAlertDialog.OnDialogClickListener() {
            @Override
            public void onDialogPositiveButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
            }

            @Override
            public void onDialogNegativeButtonClick(CustomizeAlertDialog customizeAlertDialog) {
                customizeAlertDialog.dismiss();
                addGuidanceFragment();
                sendModuleCompleteUpdateBroadcast();
                AppSharedPref.setShowGuidedDashboardTile(ctx, true);
            }
        });
        customizeAlertDialog.setNegativeButton(ctx.getString(com.prinevio.ichframework.R.string.yes));
        customizeAlertDialog.setPositiveButton(ctx.getString(com.prinevio.ichframework.R.string.no));
        customizeAlertDialog.setSubTitle(ctx.getString(R.string.msg_collection_uncompleted));
        customizeAlertDialog.showDialog();
    }

    /**
     * The last module asks for a completion check through sendCheckModuleCompleteBroadcast; any
     * other module moves straight to the next module.
     */
    private void checkLastModuleAndMove() {
        if (module.isLastModule()) {
            sendCheckModuleCompleteBroadcast();
        } else {
            moveToNextModule();
        }
    }

    /**
     * Compares by id, ignoring case, so a different object with the same id also counts as the
     * last question.
     */
    private boolean isLastQuestion(HTQuestion question) {
        return vistedQuestions.getLast().getId().equalsIgnoreCase(question.getId());
    }

    /**
     * With no current question, single-page modules count as being on their first page, and a goal
     * module asks its fragment. A question module compares ids with the first question in the
     * path; an empty path or a null question throws inside the try and gives false.
     */
    private boolean isFirstQuestion(HTQuestion question) {
        if (question == null) {
            if (module.isVitalModule() || module.isMedication() || module.isTransitionModule() || module.isESigModule()) {
                return true;
            } else if (module.isGoalModule()) {
                return goalSessionFragment.isFirstIndex();
            }
        }
        try {
            return vistedQuestions.getFirst().getId().equalsIgnoreCase(question.getId());
        }catch (Exception e){

        }
        return false;
    }

    private HTQuestion getLastQuestion() {
        return vistedQuestions.getLast();
    }

    private HTQuestion getFirstQuestion() {
        return vistedQuestions.getFirst();
    }

    /**
     * Back is hidden only on the first page of the first module. The Next label and tag are reset
     * on every call, and then the finish label is applied when needed.
     */
    private void handleBackNextPosition() {
        if (module.isFirstModule() && isFirstQuestion(currentHTQuestion)) {
            hideBackBtn();
        } else {
            showBackBtn();
        }
        btnNext.setText(R.string.ht_next);
        btnNext.setTag(null);
        if (isLastModuleAndLastPage()) {
            btnNext.setText(getString(R.string.finishText));
        }
    }

    /**
     * Question, e-signature and goal modules have several pages, so for them being the last module
     * is not enough and this returns false; the finish label reaches them through
     * NextBtnStateBroadcastListener.
     */
    private boolean isLastModuleAndLastPage(){
        return module.isLastModule()&&!module.isHTModule()&&!module.isESigModule()&&!module.isGoalModule();
    }

    /**
     * Clears temporary values for the path up to and including the current question, and for every
     * pruned sub-question. With path [A,B,C] and current B, A and B are cleared while C is left
     * alone. Any exception is logged and swallowed.
     */
    public void clearTempChanges() {
        try {
            if (vistedQuestions == null) return;
            int index = vistedQuestions.indexOf(currentHTQuestion);
            if (index >= 0) {
                for (int i = 0; i <= index; i++) {
                    HTQuestion q = vistedQuestions.get(i);
                    q.clearAllTempValues();
                }
            }
            if (tempVistedQuestions != null && tempVistedQuestions.size() > 0) {
                for (HTQuestion q : tempVistedQuestions) {
                    q.clearAllTempValues();
                }

            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "clearTempChanges() " + e.getMessage());
        }
    }

    /**
     * Runs after the answers were posted successfully and calls updateTempValue on every question
     * in the path.
     */
    private void updateTempValue(){
        if (vistedQuestions == null)
            return;
        for (HTQuestion q : vistedQuestions) {
            q.updateTempValue();
        }
    }

    /**
     * Wrapped in try/catch because it runs from onDestroyView, where a failure should not stop the
     * remaining unregistration calls.
     */
    private void cleanAllQuestions() {
        try {
            if (questionContainer.getChildCount() > 0) {
                questionContainer.removeAllViews();
                if (guidedDashboardVitalFragment != null) {
                    guidedDashboardVitalFragment.removeBroadcast();
                    guidedDashboardVitalFragment = null;
                }
            }
        } catch (Exception e) {
            LogUtils.LOGE(TAG, "cleanAllQuestions() :: " + e.getMessage());
        }
    }

    public void setSteps(GuidedSession steps) {
        this.sessions = steps;
    }

    private void unregisterGuidedRequiredQuestionEnableeBroadcastReceiver() {
        Utility.unRegisterBroadcastListener(ctx, guidedSessionNextBtnEnableBroadcastReceiver);
    }

    private void registerGuidedRequiredQuestionEnableeBroadcastReceiver() {
        Utility.registerBroadcastGuidedProgressUpdate(ctx, guidedSessionNextBtnEnableBroadcastReceiver);
    }
    /**
     * Function for Save For Later.
     * */
    @Override
    public void unregisterSaveForLaterBroadcastReceiver() {
        Utility.unRegisterBroadcastListener(ctx,saveForLaterBroadcastListener);
    }
    /**
     * Ignored when detached. Otherwise the save-for-later action stores the question progress
     * locally.
     */
    BroadcastReceiver saveForLaterBroadcastListener =new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()){
                return;
            }
            if(intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_SAVE_FOR_LATER)) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG", "saveForLaterBroadcastListener received");
                saveQuestionFlow();
            }
        }
    };
    public void registerSaveForLaterBroadcastReceiver(){
            Utility.registerSaveForLaterBroadcastListener(ctx,saveForLaterBroadcastListener);
    }

    /**
     * Stores the ids of every question before the current one, excluding the current one itself.
     * With path [A,B,C] and current C, [A,B] is saved. The step id and date are stored as well,
     * and the step's answers are saved locally. Both module and currentHTQuestion must be set.
     */
    private void saveQuestionFlow(){
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","saveQuestionFlow()");
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","Visted Questions");
        LogUtils.LOGD("SAVE_FOR_LATER_LOG",module.getTitle());
        visitedQuestionIds=new ArrayList<>();
        if(vistedQuestions!=null && vistedQuestions.size()>0){
            checkAndValidateCurrentQuestionForSaveForLater();
            for(int i=0;i<vistedQuestions.size();i++){
                HTQuestion q=vistedQuestions.get(i);
                LogUtils.LOGD("SAVE_FOR_LATER_LOG","Question header : "+q.getHeader()+" id "+q.getId()+" questionId "+q.getQuestionId());
                // Ids are compared exactly here, while initQuestionCounter later matches the
                // stored ids with equals as well, so the restore walk stops at the same question.
                if(currentHTQuestion.getId().equals(q.getId())){
                    break;
                }
                visitedQuestionIds.add(q.getId());
            }
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","Visted Questions end");
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","saving question list");
            AppSharedPref.setQuestionVisited(ctx,visitedQuestionIds);
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","setLastVisitedStepId "+module.getStepId());
            AppSharedPref.setLastVisitedStepId(ctx,module.getStepId());
            Utility.setLastVisitedDate(ctx);
            postHtQuestions(true);
        }else {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","No Question for save");
        }
    }
    private void checkAndValidateCurrentQuestionForSaveForLater(){
        currentHTQuestion.isValidInputForSaveForLater(ctx);
    }

    /**
     * The step is stamped with the session id before either path uses it. save=true keeps the
     * answers locally; false posts them to the server with htModulePostCallback.
     */
    private void postHtQuestions(boolean save) {
        ((HTStep) module.getModuleStep()).setGuidedSessionId(module.getGuidedSesionId());
        if(save){
            HTHelper htHelper=new HTHelper();
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","Going to save locally");
            htHelper.saveLocally(ctx, (HTStep) module.getModuleStep());

        }else {
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","Going to post step data to server and clear local step");
            new HTHelper().postPatientData(ctx, true, (HTStep) module.getModuleStep(), htModulePostCallback);
        }
    }
    /**
     * Advances one question during restore. It relies on nextQuestion finding a successor, because
     * the log line reads the new current question's header.
     */
    private void checkSaveForLater(){
        if (step instanceof HTStep) {
            if (vistedQuestions == null || vistedQuestions.size() == 0){
                LogUtils.LOGD("SAVE_FOR_LATER_LOG","No Visited question  ");
                return;
            }
            currentHTQuestion=nextQuestion();
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","Retriving question "+"current question "+currentHTQuestion.getHeader());
        }
    }

    /**
     * A pending kill from a Boolean "no" ends the session instead of advancing. Otherwise the
     * module is marked complete, progress is sent, temporary values are updated and the flow moves
     * on whatever the Boolean says. A non-Boolean response does not move. Save-for-later data is
     * then cleared.
     */
    HTHelper.GuidedSessionCallback htModulePostCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String msg) {
            if(isAdded())
                showToastMsg(ctx.getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object object) {
            if(isKillSession){
                killSession();
                return;
            }
            module.setStepCompleted(true);
            Utility.updateProgressGuidedSessionBroadcast(ctx, module.getStepId());
            updateTempValue();
            if(object instanceof Boolean) {
                if ((Boolean) object && !module.isLastModule()) {
                    checkLastModuleAndMove();
                }else{
                    checkLastModuleAndMove();
                }
            }


            Utility.clearSendSaveForLater(ctx);
        }
    };

    HTHelper.GuidedSessionCallback htModulePostCallbackSaveForLater = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String msg) {
        }

        @Override
        public void onResponseRecieved(Object object) {

        }
    };
    /**
     * As with medication, the cast relies on transition modules always carrying an
     * HTTransitionStep.
     */
    private void addTransitionFragment(){
        mTransitionStep = (HTTransitionStep) step;
        addGuidedTransitionSession(mTransitionStep);
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }
    private void addGuidedTransitionSession(HTTransitionStep step) {
        if (questionContainer != null)
            questionContainer.removeAllViews();
        GuidedTransitionSessionFragment transitionSessionFragment = new GuidedTransitionSessionFragment();
        transitionSessionFragment.setModel(step);
        if (module.getModuleStep() instanceof HTTransitionStep) {
            transitionSessionFragment.setModule(module);
        }
        addFragment(transitionSessionFragment, R.id.question_layout);
    }

    /**
     * Shared by the transition, goal and e-signature posts: on success progress is sent and the
     * flow moves on; on failure the step is marked incomplete and a toast is shown only while
     * attached.
     */
    HTHelper.GuidedSessionCallback transitionModuleStepCallback = new HTHelper.GuidedSessionCallback() {
        @Override
        public void onError(String msg) {
            if(isAdded())
                showToastMsg(ctx.getString(R.string.status_error_msg_2));
            module.setStepCompleted(false);
        }

        @Override
        public void onResponseRecieved(Object object) {
            Utility.updateProgressGuidedSessionBroadcast(ctx, module.getStepId());
            checkLastModuleAndMove();
        }
    };

    /**
     * Keeps a reference to the goal fragment because Next and Back call its moveNext, moveBack and
     * isFirstIndex.
     */
    private void addGoalFragment(){
        mGoalStep = (HTGoalStep) step;
        addGuidedGoalSession(mGoalStep);
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }

    private void addGuidedGoalSession(HTGoalStep step) {
        if (questionContainer != null) {
            questionContainer.removeAllViews();
        }
        goalSessionFragment = new GuidedGoalSessionFragment();
        goalSessionFragment.setModel(step);
        if (module.getModuleStep() instanceof HTGoalStep) {
            goalSessionFragment.setModule(module);
        }
        addFragment(goalSessionFragment, R.id.question_layout);
    }

    /**
     * Keeps a reference to the e-signature fragment because Next and Back call its moveNext and
     * moveBack.
     */
    private void addESignatureFragment() {
        mSigStep = (HTESignatureStep) step;
        addGuidedESignatureSession(mSigStep);
        Utility.requiredQuestionStateBroadcast(ctx, true);
    }

    private void addGuidedESignatureSession(HTESignatureStep step) {
        if (questionContainer != null)
            questionContainer.removeAllViews();
        eSigFragment = new GuidedESignatueSessionFragment();
        eSigFragment.setModel(step);
        if (module.getModuleStep() instanceof HTESignatureStep) {
            eSigFragment.setModule(module);
        }
        addFragment(eSigFragment, R.id.question_layout);
    }

    /* Input validation for save for later */
    void registerPrefChangeListener(){
        // Reacts only to the "CMD_VALIDATE_GS_INPUT" key, and only when the communication
        // preferences mark the active module as a question module.
        prefChangeListener=new SharedPreferences.OnSharedPreferenceChangeListener(){
            @Override
            public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
                LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT :: onSharedPreferenceChanged key "+key);
                if("CMD_VALIDATE_GS_INPUT".equals(key)){
                    if(CommunicationSharedPrefHelper.isHt(ctx)){
                        validateInputForSaveForLater();
                    }
                }
            }
        };
        CommunicationSharedPrefHelper.registerPrefChangeListener(ctx,prefChangeListener);
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT :: registerPrefChangeListener");
    }
    @Override
    public void unregisterPrefChangeListener() {
        CommunicationSharedPrefHelper.unRegisterPrefChangeListener(ctx,prefChangeListener);
        prefChangeListener=null;
        LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT :: unregisterPrefChangeListener");
    }
    /**
     * Only a valid current question continues the save-for-later flow; an invalid one stops it
     * here, and the reason is only logged.
     */
    private void validateInputForSaveForLater(){
        if(currentHTQuestion==null) return;
        boolean valid=currentHTQuestion.isValidInputForSaveForLater(ctx);
        if(valid){
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT : Valid Input");
            CommunicationSharedPrefHelper.cmdSaveForLaterFlow(ctx);
        }else{
            LogUtils.LOGD("SAVE_FOR_LATER_LOG","HT : Invalid Input");
        }
    }
    /*Next btn broadcast*/
    /*Function for next btn state. to finish btn*/
    public void unregisterNextBtnBroadcastReceiver(){
        Utility.unRegisterBroadcastListener(ctx,NextBtnStateBroadcastListener);
    }
    public void registerNextBtnBroadcastReceiver(){
        Utility.registerNexxtBtnFinishBroadcastListener(ctx,NextBtnStateBroadcastListener);
    }

    /**
     * Ignored when detached. Finish is shown only when this is the last module and the
     * "KEY_NEXT_BTN_FINISH" extra is true, which defaults to false; every other case restores the
     * Next label.
     */
    BroadcastReceiver NextBtnStateBroadcastListener=new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if(!isAdded()){
                return;
            }
            if(intent.getAction().equalsIgnoreCase(Utility.ACTION_BROADCAST_NEXT_BTN_FINISH)){
                LogUtils.LOGD("GS_GOAL_FLOW","NextBtnStateBroadcastListener received");
                boolean status=intent.getBooleanExtra("KEY_NEXT_BTN_FINISH",false);
                if(module.isLastModule()&&status){
                    btnNext.setText(getString(R.string.finishText));
                    LogUtils.LOGD("GS_GOAL_FLOW","NextBtnStateBroadcastListener received status :: finished");
                }else{
                    btnNext.setText(R.string.ht_next);
                    LogUtils.LOGD("GS_GOAL_FLOW","NextBtnStateBroadcastListener received status :: next");
                }
            }
        }
    };

    /**
     * Stores the leave-session view so that hideCloseSessionbtn can hide or show it. Nothing
     * happens to it while this is null.
     */
    public void setLeaveSessionView(View closeGuidedSession){
        this.closeGuidedSession=closeGuidedSession;
    }

}
