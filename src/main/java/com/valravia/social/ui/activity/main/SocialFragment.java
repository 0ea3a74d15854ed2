package com.valravia.social.ui.activity.main;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * The social tab of the main screen. The social module's home (groups and their threads) is not
 * part of this program, so the tab shows an empty page; refreshFragment has nothing to reload.
 */
public class SocialFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    public void refreshFragment() {
    }
}
