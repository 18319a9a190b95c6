/*
 * Feeds one mixed list to a RecyclerView. Entries items get a lobby row with a status and buttons,
 * and every other item is drawn as a directive card. Cards come from a second, list-style adapter.
 * It is built lazily from only the DirectiveDashboardModel items, asked through getView for each
 * card by that card's index among those items, and hosted in a plain FrameLayout. Button clicks go
 * back to the IPatientVideoLobbyCallback given at construction.
 */
package com.prinevio.ichframework.dashboard.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.prinevio.framework.v2.model.DirectiveDashboardModel;
import com.prinevio.ichframework.R;
import com.prinevio.ichframework.db.UserPreference;
import com.prinevio.ichframework.model.UserModel;
import com.prinevio.ichframework.utils.DateUtils;
import com.prinevio.ichframework.video_lobby.callback.IPatientVideoLobbyCallback;
import com.prinevio.ichframework.video_lobby.models.Entries;

import java.util.ArrayList;
import java.util.List;

/**
 * The directive dashboard's list: video-lobby entries (with check in, join call and cancel, as the
 * entry's status allows) and directive cards, which the app's DirectiveDashboardAdapter draws and
 * launches.
 */
public class DirectiveDashboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Any item that is not an Entries gets TYPE_DIRECTIVE, so getItemViewType returns only these
     * two values.
     */
    private static final int TYPE_LOBBY = 1;
    private static final int TYPE_DIRECTIVE = 2;

    private final Context mContext;
    /**
     * The caller's list is held, not copied, so its changes appear on the next bind. The cached
     * card adapter keeps its own card snapshot until refresh().
     */
    private final List<Object> mItems;
    private final IPatientVideoLobbyCallback mCallback;
    /**
     * Built on first bind and dropped by refresh. Its card list and caretaker flag are fixed when
     * it is built.
     */
    private com.selbevan.dashboard.ui.v2.DirectiveDashboardAdapter mCardAdapter;

    public DirectiveDashboardAdapter(Context context, List<Object> items, IPatientVideoLobbyCallback callback) {
        mContext = context;
        mItems = items;
        mCallback = callback;
    }

    /** Redraws the list, the cards for the user now signed in (caretaker mode may have changed). */
    public void refresh() {
        // Clearing the cache makes the next bind rebuild the cards from mItems and from the user
        // signed in at that moment.
        mCardAdapter = null;
        notifyDataSetChanged();
    }

    private com.selbevan.dashboard.ui.v2.DirectiveDashboardAdapter cardAdapter() {
        if (mCardAdapter == null) {
            ArrayList<DirectiveDashboardModel> cards = new ArrayList<>();
            for (Object item : mItems) {
                if (item instanceof DirectiveDashboardModel) cards.add((DirectiveDashboardModel) item);
            }
            UserModel user = UserPreference.getUserData(mContext);
            mCardAdapter = new com.selbevan.dashboard.ui.v2.DirectiveDashboardAdapter(mContext, cards,
                    user != null && user.isViewingPatient());
        }
        return mCardAdapter;
    }

    /**
     * Turns a list position into a card index by counting the card items before it. Example: for
     * items [Entries, card, Entries, card], position 3 has one card before it, giving index 1.
     * Each call walks the list from the start.
     */
    private int cardIndex(int position) {
        int index = 0;
        for (int i = 0; i < position; i++) {
            if (mItems.get(i) instanceof DirectiveDashboardModel) index++;
        }
        return index;
    }

    @Override
    public int getItemViewType(int position) {
        return mItems.get(position) instanceof Entries ? TYPE_LOBBY : TYPE_DIRECTIVE;
    }

    @Override
    public int getItemCount() {
        return mItems.size();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == TYPE_LOBBY) {
            return new LobbyHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.video_lobby_entry_item, parent, false));
        }
        // A match-parent, wrap-content FrameLayout hosts whatever view the card adapter returns at
        // bind time.
        FrameLayout frame = new FrameLayout(parent.getContext());
        frame.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new RecyclerView.ViewHolder(frame) {
        };
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LobbyHolder) {
            ((LobbyHolder) holder).bind((Entries) mItems.get(position));
            return;
        }
        FrameLayout frame = (FrameLayout) holder.itemView;
        // The frame's current child is offered for reuse as the convertView; passing null makes
        // the card adapter create a new view.
        View card = cardAdapter().getView(cardIndex(position), frame.getChildCount() > 0 ? frame.getChildAt(0) : null, frame);
        // The view is re-parented only when getView returned a different view. A reused child is
        // already in place.
        if (card.getParent() != frame) {
            frame.removeAllViews();
            frame.addView(card);
        }
    }

    private class LobbyHolder extends RecyclerView.ViewHolder {
        private final TextView mTitle;
        private final TextView mTime;
        private final TextView mStatus;
        private final View mCheckIn;
        private final View mCall;
        private final View mCancel;

        LobbyHolder(View view) {
            super(view);
            mTitle = view.findViewById(R.id.lobbyTitle);
            mTime = view.findViewById(R.id.lobbyTime);
            mStatus = view.findViewById(R.id.lobbyStatus);
            mCheckIn = view.findViewById(R.id.btnLobbyCheckIn);
            mCall = view.findViewById(R.id.btnLobbyCall);
            mCancel = view.findViewById(R.id.btnLobbyCancel);
        }

        void bind(final Entries entry) {
            String provider = entry.getProviderName();
            // Shows the title alone when there is no provider name, otherwise "title - provider".
            mTitle.setText(provider == null || provider.isEmpty() ? entry.getTitle() : entry.getTitle() + " - " + provider);
            // A missing start time leaves the time text empty.
            mTime.setText(entry.getStartTime() == null ? "" : DateUtils.getDateTimeInMediumFormat(entry.getStartTime()));
            String status = entry.getAttendeeStatus() == null ? "" : entry.getAttendeeStatus();
            int label;
            // A null or unrecognised status falls through to the waiting label.
            switch (status) {
                case "checkedIn":
                    label = R.string.lobby_status_checked_in;
                    break;
                case "admitted":
                    label = R.string.lobby_status_admitted;
                    break;
                case "requestingCancel":
                    label = R.string.lobby_status_cancelling;
                    break;
                default:
                    label = R.string.lobby_status_waiting;
            }
            mStatus.setText(label);
            // Button visibility follows the chosen label. Check in shows only while waiting, join
            // only once admitted, and cancel while checked in or admitted; requestingCancel shows
            // no button.
            mCheckIn.setVisibility(label == R.string.lobby_status_waiting ? View.VISIBLE : View.GONE);
            mCall.setVisibility(label == R.string.lobby_status_admitted ? View.VISIBLE : View.GONE);
            mCancel.setVisibility(label == R.string.lobby_status_checked_in || label == R.string.lobby_status_admitted ? View.VISIBLE : View.GONE);
            // Listeners are set again on every bind, so a recycled holder acts on the entry it now
            // shows.
            mCheckIn.setOnClickListener(v -> mCallback.onCheckInListener(entry));
            mCall.setOnClickListener(v -> mCallback.onCallListener(entry));
            mCancel.setOnClickListener(v -> mCallback.onCancelListener(entry));
        }
    }
}
