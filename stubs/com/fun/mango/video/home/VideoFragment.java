package com.fun.mango.video.home;

import androidx.fragment.app.Fragment;

/** Stand-in for the video SDK's video feed (outside code): a plain fragment with no videos. */
public class VideoFragment extends Fragment {
}
