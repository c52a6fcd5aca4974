package com.fun.mango.video.tiny;

import androidx.fragment.app.Fragment;

/** Stand-in for the video SDK's short-video feed (outside code): a plain fragment with no videos. */
public class TinyVideoFragment extends Fragment {
}
