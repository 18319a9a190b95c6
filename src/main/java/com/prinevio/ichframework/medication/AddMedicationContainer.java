/*
 * Hosts the add or edit medication flow inside its own child fragment manager, under a header with
 * a back arrow and a close label. onCreate reads the medication id and the isFrom marker, and
 * onCreateView inflates a layout, wires the header and, on first creation, puts the detail
 * fragment at the bottom of the child back stack. addFragment pushes later steps onto that stack.
 * Back, from the arrow or the hardware key, pops steps until only the detail fragment is left,
 * then leaves the flow by popping the host stack, finishing the activity, or telling the
 * MyMedicationFragmentContainerNew set through setNotificationManager.
 */
package com.prinevio.ichframework.medication;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.font.CustomFontTextView;
import com.prinevio.ichframework.utils.Utils;

public class AddMedicationContainer extends Fragment {
    private ImageView imgBack;
    private String medicationId;
    private CustomFontTextView txtHeader, txtNext, txtClose;
    /**
     * Stays null until setNotificationManager is called; a null value sends close and back down
     * the path that finishes the activity or pops the host stack.
     */
    private MyMedicationFragmentContainerNew notificationManager;
    /**
     * Static, so all instances share it. onCreate overwrites it only when arguments exist, so with
     * no arguments a value left by an earlier instance stays in effect.
     */
    public static String isFrom = null;
    String setForm;
    RelativeLayout relativeLayout;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        if (arguments != null) {
            medicationId = arguments.getString("id");
            isFrom = arguments.getString("isFrom");
        }


    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        View view = null;
        // initViews looks up imgBack, txtHeader and txtClose without null checks, so both layouts
        // must contain those ids; only cabinetTransparent is checked for absence.
        if (AppSharedPref.isDoctorApp(getActivity()) && Utils.isTablet(getActivity()))
            view = inflater.inflate(R.layout.m_add_medication_container_layout, container, false);
        else
            view = inflater.inflate(R.layout.m_add_medication_container, container, false);

        initViews(view);
        // After recreation the child manager restores its own back stack, so the count is above
        // zero and the detail fragment is not added a second time.
        if (this.getChildFragmentManager().getBackStackEntryCount() == 0)
            addDetailFragment();

        return view;
    }

    private void addDetailFragment() {

        Fragment fragment = new AddMedicationDetailFragment();
        // The id is passed only when editing; without it the detail fragment gets no arguments.
        if (medicationId != null) {
            Bundle bundle = new Bundle();
            bundle.putString("id", medicationId);
            fragment.setArguments(bundle);
        }
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.child_container, fragment, "A")
                .addToBackStack("A").commit();
    }



    /**
     * Uses imgBack, so it works only after onCreateView has run initViews; the tag s is also the
     * back stack name.
     */
    public void addFragment(Fragment fragment, String s) {
        imgBack.setVisibility(View.VISIBLE);
        this.getChildFragmentManager().beginTransaction()
                .replace(R.id.child_container, fragment, s)
                .addToBackStack(s).commit();

    }

    public void loadLastFragment(){
        // Reopens the screen named in the shared editMedicationFrom value; an empty value means
        // there is nowhere to return to.
        if(notificationManager!=null&&!MyMedicationFragmentContainerNew.editMedicationFrom.equals("")){

            notificationManager.itemViewClickListener(MyMedicationFragmentContainerNew.editMedicationFrom);
        }
    }
    public void loadPillbox(){
        if(notificationManager!=null){
            notificationManager.loadPillBoxFragment();
        }
    }


    private void initViews(View view) {

        /*header*/
        relativeLayout = (RelativeLayout) view.findViewById(R.id.headerLayoutAddMed);
        if(Utils.isTablet(getActivity())){

        }else {

        }
        imgBack = (ImageView) view.findViewById(R.id.imgBack);
        txtHeader = (CustomFontTextView) view.findViewById(R.id.txtHeader);
        txtClose = (CustomFontTextView) view.findViewById(R.id.txtClose);


        imgBack.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setForm = "detail";
                doBack();

            }
        });
        txtClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Utils.hideKeypad(getActivity());
                // A non-null isFrom means the flow sits on the host back stack, so closing pops
                // only that entry and does not notify the container.
                if (isFrom != null) {
                    getActivity().getSupportFragmentManager().popBackStack();
                } else {

                    // Opened on its own (MedicationContainerActivity without a module container),
                    // it closes its screen as the doctor app does.
                    if (AppSharedPref.isDoctorApp(getActivity()) || notificationManager == null){
                        getActivity().finish();
                    }
                    else {
                        // The container is told to close before this fragment leaves the host
                        // stack.
                        notificationManager.itemViewClickListener("close");
                        getActivity().getSupportFragmentManager().popBackStack();
                    }

                }
            }
        });

        if (medicationId != null) {
            txtHeader.setText(R.string.mdcn_editMedication);
        } else {
            txtHeader.setText(R.string.mdcn_addMedication);
        }

        LinearLayout linearcabinetTransparent= (LinearLayout) view.findViewById(R.id.cabinetTransparent);
        // On tablets, a tap on the transparent area around the form dismisses it.
        if(Utils.isTablet(getActivity())&&linearcabinetTransparent!=null){
            linearcabinetTransparent.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    getActivity().getSupportFragmentManager().popBackStack();
                }
            });
        }


    }


    @Override
    public void onResume() {
        super.onResume();

        // Intercept the hardware back key to navigate the child back stack
        getView().setFocusableInTouchMode(true);
        // The view must hold focus to receive key events; the listener is set again on each
        // resume.
        getView().requestFocus();
        getView().setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {

                // Acting only on ACTION_UP runs doBack once per press rather than once for the key
                // down and again for the key up; returning true consumes the event.
                if (event.getAction() == KeyEvent.ACTION_UP && keyCode == KeyEvent.KEYCODE_BACK) {
                    if (event.getAction() == KeyEvent.ACTION_UP && (keyCode == KeyEvent.KEYCODE_BACK)) {
                        doBack();
                        return true;
                    }
                    return false;
                }
                return false;
            }
        });
    }

    private void doBack() {
        Utils.hideKeypad(getActivity());
        // The detail fragment is always the bottom entry. With it plus one pushed step the count
        // is 2, so one step is popped; with only the detail fragment the count is 1 and the whole
        // flow is left.
        if (this.getChildFragmentManager().getBackStackEntryCount() > 1) {

            this.getChildFragmentManager().popBackStack();
        } else {

            if (AppSharedPref.isDoctorApp(getActivity()) || notificationManager == null){
                // Doctor app (or no module container): pop the host stack if it has entries, else
                // finish the activity.
                if(getActivity().getSupportFragmentManager().getBackStackEntryCount() >0){
                    getActivity().getSupportFragmentManager().popBackStack();
                }else {
                    getActivity().finish();
                }
            }
            else {
                // Same close sequence as the close label uses when a container is present.
                notificationManager.itemViewClickListener("close");
                getActivity().getSupportFragmentManager().popBackStack();
            }

        }
    }

    /**
     * Must be called before the user leaves the flow, or back and close take the path that
     * finishes the activity.
     */
    public void setNotificationManager(MyMedicationFragmentContainerNew notificationManager) {
        this.notificationManager = notificationManager;
    }

}
