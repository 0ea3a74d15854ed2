/*
 * Shows a loading screen whose image plays a frame animation while the fragment's view exists.
 */
package com.dralania.student.util;

import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.dralania.student.R;

public class LoadingFragment extends Fragment {

    private View view;
    private ImageView animationImage;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        view = inflater.inflate(R.layout.fragment_loading, null);

        animationImage = (ImageView)view.findViewById(R.id.fragment_loading_anim);
        // The image's background in fragment_loading must be an AnimationDrawable, or this cast
        // throws ClassCastException.
        AnimationDrawable animationDrawable = (AnimationDrawable)animationImage.getBackground();
        animationDrawable.start();

        return view;
    }

    @Override
    public void onDestroy() {
        // Stops the animation and drops the view references when the fragment is destroyed.
        animationImage.clearAnimation();
        animationImage = null;
        view = null;
        super.onDestroy();
    }
}
