/*
 * Shows a medication's form and color choices: a gallery of forms, a first color grid, a second
 * color grid that appears only for capsules, and a grid of tablet shapes. The caller must pass the
 * host fragment through setNotifyManager and the medication list and position through
 * setMedicationDetails before the view is built, because init reads the model at that position.
 * The adapters get this fragment, so selectGridData and hideAndShowColorGrid can refresh the grids
 * and forward each change to notifyManager. updateMedicationDetailPos moves all three adapters to
 * another medication in the same list.
 */
package com.prinevio.ichframework.medication.anew_medication.view;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.medication.anew_medication.adapters.ColorPickerAdapterNew;
import com.prinevio.ichframework.medication.anew_medication.adapters.NewMedColorPickerAdapter;
import com.prinevio.ichframework.medication.anew_medication.adapters.NewMedTabletPickerAdapter;
import com.prinevio.ichframework.medication.anew_medication.model.PillboxMedicationScheduleDetailModel;

import java.util.ArrayList;

public class MedicationColorPickerFragment extends Fragment {
    /**
     * The inflated layout is kept here so onCreateView returns the same view while it exists;
     * onDetach clears it so the next attach inflates and binds a fresh one.
     */
    private View rootView = null;
    NewMedColorPickerAdapter horizontalAdapter1;
    NewMedColorPickerAdapter horizontalAdapter2;
    NewMedTabletPickerAdapter tabletPickerAdapter;
    Gallery formGrid;
    RecyclerView colorGrid;
    RecyclerView colorGrid2;
    RecyclerView tabletFormGrid;
    TextView txtTablet;

    ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel;
    /**
     * Receives color and form updates; selectGridData and hideAndShowColorGrid call it without a
     * null check, so it must be set before either runs.
     */
    AddMedicationDetailFragment notifyManager;
    ImageView sampleMain, sampleTop, sampleBottom;
    TextView txtViewTopGridTitle;
    TextView txtViewBottomGridTitle;

    /**
     * These arrays and allForms run in parallel by form index, for example index 3 is the Capsule
     * string with capsulenorm, capsuletop and capsulebottom; an entry added to one needs a
     * matching entry in the others.
     */
    int[] formImageGallery;
    int[] formImageGalleryTop;
    int[] formImageGalleryBottom;
    String[] allForms;
    String[] newColorCode;
    /**
     * Filled by initData with nine RGB triples; newColorCode holds nine hex strings.
     */
    double[][] colorCode;
    int medicationDetailPos;
    Context mContext;

    public MedicationColorPickerFragment(){

    }

    public void setNotifyManager(AddMedicationDetailFragment notifyManager){
        this.notifyManager=notifyManager;
    }
    /**
     * Only stores the values, so it must run before onCreateView: initViews and init read
     * listMedicationModel.get(medicationDetailPos), and init does so with no null check.
     */
    public void setMedicationDetails(ArrayList<PillboxMedicationScheduleDetailModel> listMedicationModel, int medicationDetailPos) {
        this.listMedicationModel = listMedicationModel;
        this.medicationDetailPos = medicationDetailPos;
        Log.e("posin pickerFrag",medicationDetailPos+"");
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The context is taken here, before initData reads string resources from it; init later
        // passes it to the form adapter.
        mContext=getContext();
        initData();
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // Views and adapters are bound only on the first inflate, so returning to this fragment
        // keeps its adapters and their state.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.ex_medication_tablet_preview, container, false);
            initViews(rootView);
            init(rootView);
        }
        return rootView;
    }

    public void initViews(View view) {
        txtTablet = (TextView) view.findViewById(R.id.txtTablet);
        txtViewTopGridTitle = (TextView) view.findViewById(R.id.top_color_header);
        txtViewBottomGridTitle = (TextView) view.findViewById(R.id.bottom_color_header);
        if(listMedicationModel!=null) {
            txtTablet.setText(listMedicationModel.get(medicationDetailPos).getForm());
        }
    }
    public void init(View view) {
        formGrid = (Gallery) view.findViewById(R.id.gallery0);
        ColorPickerAdapterNew formAdapter = new ColorPickerAdapterNew(mContext,0);

        formGrid.setAdapter(formAdapter);
        formGrid.setSpacing(4);

        colorGrid =  view.findViewById(R.id.gallery1);
        // The number 1 or 2 tells each color adapter which grid it serves, and selectGridData gets
        // that same number back. Both color grids lay their swatches out six per row.
        horizontalAdapter1 = new NewMedColorPickerAdapter(this,1,getActivity(),listMedicationModel,medicationDetailPos);
        GridLayoutManager colorLayoutManager = new GridLayoutManager(getActivity(), 6);
        colorGrid.setLayoutManager(colorLayoutManager);
        colorGrid.setAdapter(horizontalAdapter1);

        colorGrid2 =  view.findViewById(R.id.gallery2);
        // The check accepts either the fixed key "Capsule" or the localized form name, so a model
        // with only one of them set still shows the grid. For example, key "Pill" with form "Pill"
        // hides it.
        String form = listMedicationModel.get(medicationDetailPos).getForm();
        // The second color grid is only shown for capsules
        if(listMedicationModel.get(medicationDetailPos).getFormKey().equalsIgnoreCase("Capsule") || form.equalsIgnoreCase(getString(R.string.Capsule))) {
            colorGrid2.setVisibility(View.VISIBLE);
        }else {
            colorGrid2.setVisibility(View.GONE);
        }
        // The second adapter is built even when its grid is hidden, so hideAndShowColorGrid only
        // has to toggle visibility when the form changes.
        horizontalAdapter2 = new NewMedColorPickerAdapter(this,2,getActivity(),listMedicationModel,medicationDetailPos);
        GridLayoutManager colorLayoutManager2 = new GridLayoutManager(getActivity(), 6);
        colorGrid2.setLayoutManager(colorLayoutManager2);
        colorGrid2.setAdapter(horizontalAdapter2);

        tabletFormGrid = view.findViewById(R.id.gallery3);
        tabletPickerAdapter = new NewMedTabletPickerAdapter(this,getActivity(),listMedicationModel,medicationDetailPos);
        GridLayoutManager tabletLayoutManager = new GridLayoutManager(getActivity(), 4);
        tabletFormGrid.setLayoutManager(tabletLayoutManager);
        tabletFormGrid.setAdapter(tabletPickerAdapter);

        sampleTop = (ImageView) view.findViewById(R.id.demoImageTop);
        sampleBottom = (ImageView) view.findViewById(R.id.demoImageBottom);
        sampleMain = (ImageView) view.findViewById(R.id.demoImageMain);
    }
    /**
     * Before the view exists the adapters are null, so only the field changes and init hands the
     * new position to the adapters. After that each adapter is moved and redrawn, and the form
     * label is reset from the model at the new position.
     */
    public void updateMedicationDetailPos(int medicationDetailPos){
        this.medicationDetailPos = medicationDetailPos;
        if(horizontalAdapter1!=null){
            horizontalAdapter1.setMedicationDetailPos(this.medicationDetailPos);
            horizontalAdapter1.notifyDataSetChanged();
        }

        if(horizontalAdapter2!=null){
            horizontalAdapter2.setMedicationDetailPos(this.medicationDetailPos);
            horizontalAdapter2.notifyDataSetChanged();
        }
        if(tabletPickerAdapter!=null){
            tabletPickerAdapter.setMedicationDetailPos(this.medicationDetailPos);
            tabletPickerAdapter.notifyDataSetChanged();
            txtTablet.setText(listMedicationModel.get(medicationDetailPos).getForm());
        }
    }

    /**
     * The tablet picker is redrawn first so its previews pick up the new color. Grid 1 updates the
     * first color and any other number updates the second one. It needs the view to be built,
     * because tabletPickerAdapter is used without a null check.
     */
    public void selectGridData(int colorGridNo) {
            tabletPickerAdapter.notifyDataSetChanged();
            if (colorGridNo==1){
                notifyManager.updateColor1();
            } else {
                notifyManager.updateColor2();
            }
    }

    /**
     * notifyManager is told first, then the second grid's visibility is worked out again from the
     * model at medicationDetailPos using the same capsule test as init.
     */
    public void hideAndShowColorGrid() {
        notifyManager.updateFormAndKey();
        String form = listMedicationModel.get(medicationDetailPos).getForm();
        if(listMedicationModel.get(medicationDetailPos).getFormKey().equalsIgnoreCase("Capsule") || form.equalsIgnoreCase(getString(R.string.Capsule))) {
            colorGrid2.setVisibility(View.VISIBLE);
        }else {
            colorGrid2.setVisibility(View.GONE);
        }
    }

    /**
     * Only resource lookups happen here, so it can run in onCreate before any view exists.
     */
    private void initData() {
        Resources res = mContext.getResources();
        allForms = new String[]{
                res.getString(R.string.Pill), res.getString(R.string.Ointment), res.getString(R.string.Liquid), res.getString(R.string.Capsule),
                res.getString(R.string.Inhaler), res.getString(R.string.Syringe), res.getString(R.string.Patch), res.getString(R.string.Dropper),
                res.getString(R.string.Suppository), res.getString(R.string.Powder), res.getString(R.string.intravenous), res.getString(R.string.Other),
        };
        formImageGallery = new int[]{
                R.drawable.pilltrans, R.drawable.ointmenttrans, R.drawable.droptrans, R.drawable.capsulenorm,
                R.drawable.inhalertrans, R.drawable.syringetrans, R.drawable.patchtrans, R.drawable.droppertrans,
                R.drawable.suppositorytrans, R.drawable.powdertrans,R.drawable.bb_real,R.drawable.other_new_trans,
        };
        formImageGalleryTop = new int[]{
                R.drawable.pilltop, R.drawable.ointmenttop, R.drawable.droptop, R.drawable.capsuletop,
                R.drawable.inhalerbody, R.drawable.syringetop, R.drawable.patchtop, R.drawable.dropperfluid,
                R.drawable.suppositorytop, R.drawable.powdertop,R.drawable.bb_hard,R.drawable.other_new_hard,
        };

        formImageGalleryBottom = new int[]{
                R.drawable.pilltop, R.drawable.ointmenttop, R.drawable.droptop, R.drawable.capsulebottom,
                R.drawable.inhalerbody, R.drawable.syringetop, R.drawable.patchtop, R.drawable.dropperfluid,
                R.drawable.suppositorytop, R.drawable.powdertop,R.drawable.bb_hard,R.drawable.other_new_hard,
        };
        colorCode = new double[][]{
                {255d,255d,255d},{232d,128d,230d},{255d,0d,0d},{247d,151d,92d},{255d,255d,0d},{0d,255d,0d},{0d,0d,255d},{196d,35d,164d},{173d,42d,24d},
        };
        newColorCode = new String[]{
                "#FFFFFF","#FF69B4","#FF0000","#FF5501","#FFFF00","#00FF00","#0054A6","#C653FF","#6E2A27",
        };
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Clearing the view here rather than in onDestroyView means a view destroyed while the
     * fragment stays attached is reused when it is created again.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        this.rootView = null;
    }
}
