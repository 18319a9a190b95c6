/*
 * Inflates the profile layout and returns it at once, then fills it in when the community profile
 * request answers. The callback writes into the view captured at inflation. It reads the name,
 * picture URL, three counts and community names from the answer's message object.
 */
package com.prinevio.ichframework.community.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.CommunityWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.prinevio.ichframework.utils.ImageLoaderUtils;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The user's community profile ("Me"): name and picture, how many posts they wrote, how many
 * people they follow and follow them, and their communities.
 */
public class MyProfileFragment extends Fragment {

    public static final String TAG = MyProfileFragment.class.getSimpleName();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.my_community_profile, container, false);
        CommunityWebService service = CommunityWebService.getInstance(getActivity());
        service.updateContext(getActivity());
        service.getCommunityProfile(true, new WebServiceV2.WebServiceCallback() {
            @Override
            public void onResponseRecieved(JSONObject response) {
                JSONObject profile = response.optJSONObject("message");
                // The answer can arrive after the fragment is detached, and getString and
                // getActivity need an attached host. A failed answer or a missing profile leaves
                // the layout as inflated.
                if (!isAdded() || response.optInt("success") != 1 || profile == null) return;
                ((TextView) view.findViewById(R.id.profile_name)).setText(profile.optString("userName"));
                // The picture URL and the counts come from the same message object. The counts
                // fill the format string in the order posts, following, followers, and a missing
                // count becomes 0.
                ImageLoaderUtils.INSTANCE.setProfilePic(getActivity(), (ImageView) view.findViewById(R.id.profile_image),
                        profile.optString("imageURL"));
                ((TextView) view.findViewById(R.id.profile_counts)).setText(getString(R.string.community_profile_counts,
                        profile.optInt("numPosts"), profile.optInt("numFollowing"), profile.optInt("numFollowers")));
                ArrayList<String> names = new ArrayList<>();
                JSONArray communities = profile.optJSONArray("communities");
                // A missing communities array leaves the list empty.
                for (int i = 0; communities != null && i < communities.length(); i++) {
                    names.add(communities.optJSONObject(i).optString("name"));
                }
                ((ListView) view.findViewById(R.id.profile_communities)).setAdapter(
                        new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1, names));
            }
        }, UserPreference.getUserData(getActivity()).getSessionToken());
        return view;
    }
}
