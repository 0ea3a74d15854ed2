// Stand-in for ListViewAnimations' fade-in adapter (com.haarman.listviewanimations.swinginadapters.prepared
// .AlphaInAnimationAdapter), which no registry serves under this package. Rows fade in from transparent.
package com.haarman.listviewanimations.swinginadapters.prepared;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.haarman.listviewanimations.swinginadapters.AnimationAdapter;

public class AlphaInAnimationAdapter extends AnimationAdapter {

    private static final long DURATION_MS = 300;

    public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
        super(baseAdapter);
    }

    @Override
    protected Animator getAnimator(ViewGroup parent, View view) {
        return ObjectAnimator.ofFloat(view, "alpha", 0f, 1f).setDuration(DURATION_MS);
    }
}
