/*
 * Lets the user pick the reminder sound from a fixed list, keeping the choice in shared
 * preferences and on the server. onCreateView inflates the list and requests the saved sound. The
 * response stores that value locally, sets the adapter and fills the rows through restoreValues.
 * The adapter checks the row whose internal name matches the stored value, or Default when the
 * value is empty. A tap clears the marks, previews the sound, saves it locally and on the server,
 * and calls setCustomNotification on the application. sSoundName and sDisplaySoundName are paired
 * by index.
 */
package com.selbevan.setting.ui;

import android.app.Application;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.prinevio.ichframework.db.AppSharedPref;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.network.SoundWebService;
import com.prinevio.ichframework.network.WebServiceV2;
import com.selbevan.patientapp.ICHApplication;
import com.selbevan.patientapp.R;

import java.io.Serializable;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class SoundSettingFragment extends Fragment {
    ListView soundList;

    /**
     * These internal names are what gets stored and sent. restoreValues reads sDisplaySoundName[i]
     * for each of these nine entries, so R.array.sound_array needs at least nine items in the same
     * order. "Default" itself is saved as an empty string.
     */
    String sSoundName[] = {"Default", "Alarm Clock", "Asian Rattle", "Beep1", "Beep2", "Coin Drop", "Havana Shake", "Rooster", "Telephone"};
    String sDisplaySoundName[];
    /**
     * Shared by restoreValues, which rebuilds it, and the adapter, which reads it directly. The
     * adapter has no copy of its own.
     */
    ArrayList<Sound> mSoundInformationList = new ArrayList<>();
    /**
     * Player for the current preview. It is released and set to null when playback completes, or
     * replaced when a new tap arrives while it is still playing.
     */
    MediaPlayer mMediaPlayer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.setting_sound_fragment, container, false);
        soundList = (ListView) view.findViewById(R.id.soundlist);
        sDisplaySoundName = getResources().getStringArray(R.array.sound_array);
        // Getting reminder sound from server
        SoundWebService.destroy();
        SoundWebService.getInstance(getActivity()).
                getSoundReminder(
                        true, UserPreference.getUserData(getActivity()).
                                getSessionToken(), soundReminderCallback, UserPreference.getUserData(getActivity()).getId());
        return view;
    }

    WebServiceV2.WebServiceCallback soundReminderCallback = new WebServiceV2.WebServiceCallback() {

        @Override
        public void onResponseRecieved(JSONObject jsonstring) {
            // The adapter is set only inside this handler, so the list stays empty until a
            // non-null response arrives.
            if (jsonstring != null) {
                try {
                    JSONObject msg = jsonstring.getJSONObject("message");
                    // optString gives an empty string when ReminderSound is missing, and the
                    // adapter treats an empty value as Default.
                    String fetchedSound = msg.optString("ReminderSound");
                    AppSharedPref.setNotificationSound(getActivity(), fetchedSound);
                    soundList.setAdapter(new MySoundAdapter(getActivity()));
                    // The adapter reads mSoundInformationList live, so the rows built here are
                    // what it shows once the list draws.
                    restoreValues();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }

    };

    private void restoreValues() {
        // Clearing first stops a repeated response from appending duplicate rows. Every row starts
        // unchecked, and getView sets the mark from the stored preference.
        mSoundInformationList.clear();
        for (int i = 0; i < sSoundName.length; i++) {
            Sound sinfo = new Sound();
            sinfo.setSoundName(sSoundName[i]);
            sinfo.setDisplaySoundName(sDisplaySoundName[i]);
            sinfo.setSoundStatus(false);
            mSoundInformationList.add(sinfo);
        }
    }

    public class MySoundAdapter extends BaseAdapter {
        private Context context;
        private LayoutInflater inflater;

        public MySoundAdapter(Context context) {
            this.context = context;
            inflater = LayoutInflater.from(context);

        }

        @Override
        public int getCount() {
            return mSoundInformationList.size();
        }

        @Override
        public Sound getItem(int arg0) {
            return mSoundInformationList.get(arg0);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        public class ViewHolder {
            TextView soundName;
            CheckBox soundChecked;
            RelativeLayout mainLayout;
        }


        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = inflater.inflate(R.layout.setting_sound_list_item, null);
                holder.soundName = (TextView) convertView.findViewById(R.id.soundName);
                holder.soundChecked = (CheckBox) convertView.findViewById(R.id.sound_checked);
                holder.mainLayout = (RelativeLayout) convertView.findViewById(R.id.setting_list_parent);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            final Sound Sound = getItem(position);
            holder.soundName.setText(Sound.getDisplaySoundName());
            // A row is marked when the stored value equals its internal name. For example, a
            // stored "Rooster" marks the Rooster row, while an empty stored value marks Default
            // through the next check.
            if (AppSharedPref.getNotificationSound(getActivity()).equals(Sound.getSoundName())) {
                Sound.setSoundStatus(true);
                notifyDataSetChanged();
            }

            if (Sound.getSoundName().equals("Default") && AppSharedPref.getNotificationSound(getActivity()).equals("")) {
                Sound.setSoundStatus(true);
                notifyDataSetChanged();
            }

            holder.mainLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    // Every status is cleared first, so only the tapped row can end up marked.
                    for (int pos = 0; pos < mSoundInformationList.size(); pos++) {
                        Sound sinfo = getItem(pos);
                        sinfo.setSoundStatus(false);
                    }
                    playSound(Sound.getSoundName());

                    Map<String, String> soundMap = new HashMap<String, String>();
                    JSONObject sound_reminder = new JSONObject();
                    // Default is saved as an empty ReminderSound both locally and in the request
                    // body, matching how the response handler and getView read it.
                    if (Sound.getSoundName().equalsIgnoreCase("Default")) {
                        try {
                            sound_reminder.put("ReminderSound", "");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppSharedPref.setNotificationSound(getActivity(), "");
                    } else {
                        try {
                            sound_reminder.put("ReminderSound", Sound.getSoundName());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        AppSharedPref.setNotificationSound(getActivity(), Sound.getSoundName());
                    }

                    Map<String, String> sound = new HashMap<String, String>();
                    String soundMessage = sound_reminder.toString();
                    Charset charset = Charset.forName("UTF-8");
                    charset.encode(soundMessage);
                    // The whole JSON text goes to the service as the single map entry keyed
                    // "sound".
                    sound.put("sound", soundMessage);

                    // Posting the updated sound to the server for reminders
                    SoundWebService.destroy();
                    SoundWebService.getInstance(getActivity()).
                            postSoundReminder(
                                    true, UserPreference.getUserData(getActivity()).
                                            getSessionToken(), postSoundReminderCallback, sound, UserPreference.getUserData(getActivity()).getId());

                    // setCustomNotification is called only when the application is an
                    // ICHApplication. Any other Application type is skipped.
                    Application application = (Application) context.getApplicationContext();
                    if (application instanceof ICHApplication) {
                        ((ICHApplication) application).setCustomNotification();
                    }
                    // This reads the checkbox before the redraw. A row that was already checked is
                    // set to false here, but the next getView marks it again because the
                    // preference now holds its name, or an empty value for Default.
                    if (holder.soundChecked.getVisibility() == View.VISIBLE) {
                        Sound.setSoundStatus(false);
                        notifyDataSetChanged();
                    } else {
                        Sound.setSoundStatus(true);
                        notifyDataSetChanged();
                    }

                }
            });


            // INVISIBLE rather than GONE keeps the row the same size whether or not it is checked.
            if (Sound.isSoundStatus()) {
                holder.soundChecked.setVisibility(View.VISIBLE);
            } else {
                holder.soundChecked.setVisibility(View.INVISIBLE);
                Sound.setSoundStatus(false);
            }


            return convertView;
        }

    }

    WebServiceV2.WebServiceCallback postSoundReminderCallback = new WebServiceV2.WebServiceCallback() {
        @Override
        public void onResponseRecieved(JSONObject jsonstring) {
            try {
                if (jsonstring != null) {
                    // "success" is read as a string and compared with "1". Any other value shows
                    // no toast, and a missing key ends in the caught JSONException.
                    String result_code = jsonstring.getString("success");
                    if (result_code.equals("1")) {
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.sound_updated_successfully), Toast.LENGTH_SHORT).show();
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * One list row: the internal name, its localized label and whether the row is currently
     * marked.
     */
    public class Sound implements Serializable {
        private static final long serialVersionUID = 1L;
        String soundName;
        private String displaySoundName;
        boolean soundStatus;

        public String getSoundName() {
            return soundName;
        }

        public void setSoundName(String soundName) {
            this.soundName = soundName;
        }

        public boolean isSoundStatus() {
            return soundStatus;
        }

        public void setSoundStatus(boolean soundStatus) {
            this.soundStatus = soundStatus;
        }

        public String getDisplaySoundName() {
            return displaySoundName;
        }

        public void setDisplaySoundName(String displaySoundName) {
            this.displaySoundName = displaySoundName;
        }

    }

    public void playSound(String soundname) {
        // Named sounds play from the resource id returned by ICHApplication.returnSoundId. Default
        // plays the system's default notification ringtone instead.
        if (!soundname.equals("Default")) {
            try {
                if (mMediaPlayer != null) {
                    // A preview that is still playing is stopped, released and replaced by a
                    // player for the new sound.
                    if (mMediaPlayer.isPlaying()) {
                        mMediaPlayer.stop();
                        mMediaPlayer.release();
                        mMediaPlayer = null;
                        mMediaPlayer = MediaPlayer.create(getActivity(), ICHApplication.returnSoundId(soundname));
                    }
                } else {
                    mMediaPlayer = MediaPlayer.create(getActivity(), ICHApplication.returnSoundId(soundname));
                }
                mMediaPlayer.setLooping(false);
                mMediaPlayer.start();
                // On completion the player is released and the field cleared, so the next tap
                // creates a new player.
                mMediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.stop();
                        mp.release();
                        mMediaPlayer = null;
                    }
                });
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {
            try {
                // Any failure in fetching or playing the ringtone is caught and only logged.
                Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
                Ringtone r = RingtoneManager.getRingtone(getActivity().getApplicationContext(), notification);
                r.play();
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }

}
