/*
 * Reads a JSON contact response from the hosting activity's intent, drops its Patient-type group,
 * and shows the remaining groups in an expandable list that the SearchView filters. Tapping a
 * contact toggles its checked flag. Save gathers every checked member across all groups into
 * AttendeesModel entries, returns them as the "result" extra with RESULT_OK, and finishes the
 * activity.
 */
package com.prinevio.ichframework.calendar.calendar_ex_provider.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.widget.SearchView;

import com.google.gson.Gson;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.calendar.calendar_ex.model.AttendeesModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.CalendarContactResponse;
import com.prinevio.ichframework.calendar.calendar_ex.model.ContactMembersModel;
import com.prinevio.ichframework.calendar.calendar_ex.model.MembersModel;
import com.prinevio.ichframework.calendar.calendar_ex_provider.adapters.CustomExpandableListAdapter;
import com.prinevio.ichframework.navigation.header.BaseFragment;
import com.prinevio.ichframework.utils.Utils;

import java.util.ArrayList;

public class AttendeeAddFragment extends BaseFragment {

    ExpandableListView add_contact_list;
    SearchView search;
    CalendarContactResponse calendarContactResponseModel;
    ArrayList<ContactMembersModel> contactMembersModels;
    CustomExpandableListAdapter expandableListAdapter;

    /**
     * Rebuilt from scratch on each save, so pressing save again never duplicates attendees.
     */
    ArrayList<AttendeesModel> providerMembersModels;
    public static AttendeeAddFragment newInstance() {

        AttendeeAddFragment fragment = new AttendeeAddFragment();
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        View containerView = inflater.inflate(R.layout.excal_contact_layout, container, false);

        // activating fragment menu options
        setHasOptionsMenu(true);

        add_contact_list = containerView.findViewById(R.id.add_contact_list);
        search = containerView.findViewById(R.id.search);

        // getting contacts from getActivity()'s intent
        String contactData = getActivity().getIntent().getStringExtra("contactObject");

        // converting data to calendarContactResponseModel object
        calendarContactResponseModel = new Gson().fromJson(contactData, CalendarContactResponse.class);

        // assigning all contact's members to contactMembersModel object to populate data on list
        contactMembersModels = calendarContactResponseModel.getMessage();

        // The loop stops at the first case-insensitive "Patient" match, so if several groups carry
        // that type only the first one is removed.
        ContactMembersModel patientGroup = null;
        for (ContactMembersModel contactMembersModel : contactMembersModels) {
            if (contactMembersModel.getMemberType().equalsIgnoreCase("Patient")) {
                patientGroup = contactMembersModel;
                break;
            }
        }

        // The Patient-type group is dropped; if there is none, the list is left as is.
        if (patientGroup != null) {
            // Removed before the adapter is built, so the adapter is created from the list without
            // that group.
            contactMembersModels.remove(patientGroup);
        }

        initExpendableList();

        // initialized SearchView and setting QueryTextListener to SearchView
        search.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String s) {
                return false;
            }

            @Override
            public boolean onQueryTextChange(String s) {

                // method is called on each time user types something on search box.
                expandableListAdapter.getFilter().filter(s);

                return true;
            }
        });

        return containerView;
    }

    void initExpendableList() {

        expandableListAdapter = new CustomExpandableListAdapter(getActivity(), contactMembersModels);
        add_contact_list.setAdapter(expandableListAdapter);

        // setting OnChildClickListener to expandable_list_view
        add_contact_list.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

                // toggles the checked state of the tapped contact
                MembersModel member = contactMembersModels.get(groupPosition).getMembers().get(childPosition);
                if (member.isChecked())
                    member.setChecked(false);
                else
                    member.setChecked(true);

                // Redraws the rows so the new checked state is shown.
                expandableListAdapter.notifyDataSetChanged();
                Toast.makeText(getActivity(), member.getFullName(), Toast.LENGTH_SHORT).show();

                // Returning false leaves the click unconsumed by this listener.
                return false;
            }
        });
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {

        inflater.inflate(R.menu.save_menu, menu);

        MenuItem item_save = menu.findItem(R.id.menu_save);

        // Restyles the Save item's font and sets it to the app's blue.
        Utils.applyFontToMenuItem(getActivity(), item_save,
                Utils.getColor(getActivity(),R.color.cigna_water_blue));


        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.menu_save) {

                // Walks every group and every member, keeping only those checked. Each kept member
                // is copied into a new AttendeesModel with its id and name.
                providerMembersModels = new ArrayList<>();
                ArrayList<MembersModel> members;

                for (ContactMembersModel contactMembersModel : contactMembersModels) {

                    members = contactMembersModel.getMembers();

                    for (MembersModel tempContact : members) {

                        if (tempContact.isChecked()){

                            AttendeesModel tempProviderContact = new AttendeesModel();
                            tempProviderContact.setId(tempContact.getId());
                            tempProviderContact.setFullName(tempContact.getFullName());
                            // Every attendee picked here is given the status "accepted".
                            tempProviderContact.setStatus("accepted");

                            providerMembersModels.add(tempProviderContact);

                        }
                    }
                }

                Intent intent = new Intent();
                // The collected list is returned to the calling activity under the key "result".
                intent.putExtra("result", providerMembersModels);
                getActivity().setResult(Activity.RESULT_OK, intent);
                getActivity().finish();
        }
        // The superclass handler still runs after a save, and is the only handler for any other
        // menu item.
        return super.onOptionsItemSelected(item);
    }


}
