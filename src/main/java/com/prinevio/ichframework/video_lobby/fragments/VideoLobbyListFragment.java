package com.prinevio.ichframework.video_lobby.fragments;

import androidx.fragment.app.Fragment;

/**
 * The video lobby's own list screen. The directive dashboard shows the lobby's entries itself and
 * uses this class's name for its log tag.
 */
public class VideoLobbyListFragment extends Fragment {
}
