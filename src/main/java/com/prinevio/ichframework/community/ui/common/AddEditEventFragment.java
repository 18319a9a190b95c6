/*
 * A two-step form that creates a community event or edits an existing one, then sends everything
 * in one save. onCreateView hosts the step 1 child fragment and fills the step 2 fields from the
 * event in the arguments. changeStep swaps which step is visible, and step 1 must pass
 * validateFields before step 2 appears. saveEvent collects both steps into a field map and passes
 * any chosen picture through the shared Utils.mediaBitmap. On success it notifies the static
 * listener and closes its own activity. The current instance and the listener are static, so every
 * screen shares them.
 */
package com.prinevio.ichframework.community.ui.common;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.community.ui.AddEventFragmentStep1;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.CommunityEvent;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.Utils;

import java.util.HashMap;

import org.json.JSONObject;

/**
 * The event form: step 1 (AddEventFragmentStep1: title, dates, description, picture) and step 2
 * (place and contact), then the save. "event_to_edit" in the arguments opens that event for
 * editing. The listener set beforehand hears of the saved or cancelled form; a form with no
 * parent fragment (the phone's own activity) also closes its activity.
 */
public class AddEditEventFragment extends Fragment {

    /**
     * The form's outcome: added, with the parsed event; edited, with no data; or cancelled.
     */
    public interface EventActionListener {
        void onEventAdded(CommunityEvent event);

        void onEventEdit();

        void onCancel();
    }

    /**
     * Set in onCreate. onDestroy clears it only when it still points at the instance being
     * destroyed.
     */
    private static AddEditEventFragment sInstance;
    /**
     * Shared by every instance. It must be set before the form saves or cancels, otherwise those
     * results reach no one.
     */
    private static EventActionListener sListener;

    private AddEventFragmentStep1 mStep1;
    private View mStep1Container;
    private View mStep2;
    private EditText mAddress1, mAddress2, mState, mZip, mContactName, mContactPhone, mContactEmail;

    /**
     * Stores the listener for the next form. It survives a configuration change and is cleared
     * when the form is destroyed for good.
     */
    public static void setOnEventAddedClickListner(EventActionListener listener) {
        sListener = listener;
    }

    public static AddEditEventFragment newInstance(Bundle bundle) {
        AddEditEventFragment fragment = new AddEditEventFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * The form on screen, or null.
     */
    public static AddEditEventFragment getInstance() {
        return sInstance;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sInstance = this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.my_community_add_event, container, false);
        mStep1Container = view.findViewById(R.id.add_event_step1_container);
        mStep2 = view.findViewById(R.id.add_event_step2);
        mAddress1 = view.findViewById(R.id.add_event_address1_et);
        mAddress2 = view.findViewById(R.id.add_event_address2_et);
        mState = view.findViewById(R.id.add_event_state_et);
        mZip = view.findViewById(R.id.add_event_zip_et);
        mContactName = view.findViewById(R.id.add_event_contact_name_et);
        mContactPhone = view.findViewById(R.id.add_event_contact_phone_et);
        mContactEmail = view.findViewById(R.id.add_event_contact_email_et);
        ((Button) view.findViewById(R.id.add_event_save_btn)).setOnClickListener(v -> saveEvent());
        ((Button) view.findViewById(R.id.add_event_back_btn)).setOnClickListener(v -> changeStep((byte) 0));
        view.findViewById(R.id.add_event_cancel_btn).setOnClickListener(v -> cancel());

        // A null event leaves the step 2 fields empty; that is add mode.
        CommunityEvent event = getCommunityEventToEdit();
        if (event != null) {
            mAddress1.setText(event.getAddress1());
            mAddress2.setText(event.getAddress2());
            mState.setText(event.getState());
            mZip.setText(event.getZip());
            mContactName.setText(event.getContactName());
            mContactPhone.setText(event.getContactPhone());
            mContactEmail.setText(event.getContactEmail());
        }

        // On first creation step 1 is added. After recreation the child fragment manager has
        // already restored it, so it is looked up instead, which keeps mStep1 pointing at the
        // fragment on screen.
        if (savedInstanceState == null) {
            mStep1 = new AddEventFragmentStep1();
            getChildFragmentManager().beginTransaction().replace(R.id.add_event_step1_container, mStep1).commit();
        } else {
            mStep1 = (AddEventFragmentStep1) getChildFragmentManager().findFragmentById(R.id.add_event_step1_container);
        }
        return view;
    }

    @Override
    public void onDestroy() {
        // A newer form may already have replaced sInstance, so only the current one clears the
        // static fields.
        if (sInstance == this) {
            sInstance = null;
            // The listener is kept while the activity is being recreated, so the new form can
            // still report. It is cleared when the form goes away for good.
            if (getActivity() == null || !getActivity().isChangingConfigurations()) {
                sListener = null;
            }
        }
        super.onDestroy();
    }

    public CommunityEvent getCommunityEventToEdit() {
        // Null when there are no arguments or no event under the key, which puts the form in add
        // mode.
        return getArguments() == null ? null : (CommunityEvent) getArguments().getParcelable("event_to_edit");
    }

    public void hideKeyBoard() {
        Utils.hideKeypad(getActivity());
    }

    /**
     * Step 1 asks for step 2 once its fields pass its checks; step 0 goes back to step 1.
     */
    public void changeStep(byte step) {
        hideKeyBoard();
        // Moving forward requires step 1's check to pass. Any other value returns to step 1
        // without checks.
        if (step == 1) {
            // 0 means valid. Any other value is a string resource id, used as the toast text.
            int error = mStep1.validateFields();
            if (error != 0) {
                Toast.makeText(getActivity(), error, Toast.LENGTH_SHORT).show();
                return;
            }
            mStep1Container.setVisibility(View.GONE);
            mStep2.setVisibility(View.VISIBLE);
        } else {
            mStep2.setVisibility(View.GONE);
            mStep1Container.setVisibility(View.VISIBLE);
        }
    }

    private void saveEvent() {
        hideKeyBoard();
        final CommunityEvent eventToEdit = getCommunityEventToEdit();
        // The text fields are trimmed; step 1's values are taken exactly as its getters return
        // them.
        HashMap<String, Object> fields = new HashMap<>();
        fields.put("title", mStep1.getEventTitle());
        fields.put("description", mStep1.getEventDescription());
        fields.put("startDate", mStep1.getStartDate());
        fields.put("endDate", mStep1.getEndDate());
        fields.put("address1", mAddress1.getText().toString().trim());
        fields.put("address2", mAddress2.getText().toString().trim());
        fields.put("state", mState.getText().toString().trim());
        fields.put("zip", mZip.getText().toString().trim());
        fields.put("contactName", mContactName.getText().toString().trim());
        fields.put("contactPhone", mContactPhone.getText().toString().trim());
        fields.put("contactEmail", mContactEmail.getText().toString().trim());
        // The picture is not put in the map. It is left in the static Utils.mediaBitmap, and
        // withImage is passed to the service alongside it.
        boolean withImage = mStep1.getYourSelectedImage() != null;
        if (withImage) {
            Utils.mediaBitmap = mStep1.getYourSelectedImage();
        }

        CommunityWebService service = CommunityWebService.getInstance(getActivity());
        // The service is a shared instance, so it is rebound to the current activity before each
        // call.
        service.updateContext(getActivity());
        service.saveEvent(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                // The reply can arrive after the fragment has left its activity. getActivity could
                // then be null, so the reply is dropped.
                if (!isAdded()) return;
                // Any value other than 1 counts as failure, including a missing one, for which
                // optInt gives 0. The form stays open so the user can try again.
                if (response.optInt("success") != 1) {
                    if (response.has("message")) {
                        Toast.makeText(getActivity(), response.optString("message"), Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                Toast.makeText(getActivity(), eventToEdit == null ? R.string.event_added : R.string.event_updated,
                        Toast.LENGTH_SHORT).show();
                if (sListener != null) {
                    if (eventToEdit == null) {
                        // In add mode, the server's "message" object is parsed into the new event
                        // for the listener.
                        sListener.onEventAdded(CommunityEvent.parseCommunityEvent(response.optJSONObject("message")));
                    } else {
                        sListener.onEventEdit();
                    }
                }
                // Runs whether or not a listener is set.
                closeIfOwnScreen();
            }
        }, UserPreference.getUserData(getActivity()).getSessionToken(),
                eventToEdit == null ? null : eventToEdit.getId(), fields, withImage);
    }

    /**
     * The listener hears of the cancel before the activity may be closed.
     */
    private void cancel() {
        hideKeyBoard();
        if (sListener != null) {
            sListener.onCancel();
        }
        closeIfOwnScreen();
    }

    private void closeIfOwnScreen() {
        // When nested in a parent fragment, the form leaves closing to its host.
        if (getParentFragment() == null && getActivity() != null) {
            getActivity().finish();
        }
    }
}
