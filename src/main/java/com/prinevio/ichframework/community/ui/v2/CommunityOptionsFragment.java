/*
 * Shows five option rows as tappable layouts and reports the id of the tapped row to the parent
 * fragment through the CommunityOptionsSelected interface. On tablets the rows act as a
 * single-selection menu: the public forums row starts highlighted, and each tap clears all five
 * rows before highlighting the one tapped. Caption text views get bold condensed and medium
 * condensed fonts loaded from the app assets.
 */
package com.prinevio.ichframework.community.ui.v2;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.utils.Utils;

public class CommunityOptionsFragment extends Fragment implements View.OnClickListener{


    private LinearLayout selectCommunityLL,selectEventsLL,selectPublicForumsLL,
            selectNearMeLL, selectMeLL;

    private Typeface tf_Bd;
    /**
     * Set in onAttach from the parent fragment; onClick calls it unconditionally.
     */
    private CommunityOptionsSelected mCommunityOptionsSelected = null;


    public CommunityOptionsFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_community_options,container,false);

        tf_Bd = Typeface.createFromAsset(getActivity().getAssets(),
                "fonts/HelveticaNeueLTCom_BdCn.ttf");

        selectCommunityLL = (LinearLayout) rootView.findViewById(R.id.selectCommunityLL);
        selectCommunityLL.setOnClickListener(this);

        selectPublicForumsLL = (LinearLayout)rootView.findViewById(R.id.selectPublicForumsLL);
        selectPublicForumsLL.setOnClickListener(this);
        // Highlights public forums initially on tablets only; phones keep no highlighted row.
        if( Utils.isTablet(getActivity())){
            selectPublicForumsLL.setSelected(true);
        }

        selectEventsLL = (LinearLayout)rootView.findViewById(R.id.selectEventsLL);
        selectEventsLL.setOnClickListener(this);

        selectNearMeLL = (LinearLayout)rootView.findViewById(R.id.selectNearMeLL);
        selectNearMeLL.setOnClickListener(this);

        selectMeLL = (LinearLayout)rootView.findViewById(R.id.selectMeLL);
        selectMeLL.setOnClickListener(this);

        TextView captionTextView = (TextView)rootView.findViewById(R.id.captionTextVeiw1);
        captionTextView.setTypeface(tf_Bd);

        captionTextView = (TextView)rootView.findViewById(R.id.captionTextVeiw2);
        captionTextView.setTypeface(tf_Bd);

        captionTextView = (TextView)rootView.findViewById(R.id.captionTextVeiw3);
        captionTextView.setTypeface(tf_Bd);

        captionTextView = (TextView)rootView.findViewById(R.id.captionTextVeiw4);
        captionTextView.setTypeface(tf_Bd);

        captionTextView = (TextView)rootView.findViewById(R.id.captionTextVeiw5);
        captionTextView.setTypeface(tf_Bd);

        TextView optionsCaptionTextView = (TextView)rootView.findViewById(R.id.optionsCaptionTextView);
        // This caption is checked for null because it may not exist in every variant of the
        // layout.
        if( optionsCaptionTextView != null ){
            Typeface tf_md = Typeface.createFromAsset(getActivity().getAssets(),
                    "fonts/HelveticaNeueLTCom_MdCn.ttf");
            optionsCaptionTextView.setTypeface(tf_md);
        }
        return rootView;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        try {
            // The listener is the enclosing fragment, not the activity, so this fragment must be
            // nested inside a fragment that implements CommunityOptionsSelected; any other parent
            // is rejected with a rethrown ClassCastException.
            mCommunityOptionsSelected= (CommunityOptionsSelected) getParentFragment();
        } catch (ClassCastException e) {
            throw new ClassCastException(context.toString()
                    + " must implement OnHeadlineSelectedListener");
        }
    }


    @Override
    public void onClick(View v) {
        // Clearing all five rows first keeps exactly one row highlighted after each tap.
        if( Utils.isTablet(getActivity()) ){
            selectCommunityLL.setSelected(false);
            selectPublicForumsLL.setSelected(false);
            selectEventsLL.setSelected(false);
            selectNearMeLL.setSelected(false);
            selectMeLL.setSelected(false);
            v.setSelected(true);
        }
        // The view id identifies the row, so the parent decides what to show by matching the
        // layout ids.
        mCommunityOptionsSelected.optionSelected(v.getId());
    }

    public interface CommunityOptionsSelected {
        void optionSelected(int id);

    }

}
