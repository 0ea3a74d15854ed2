/*
 * Chainable helper over a root view: with() wraps it, id() picks a descendant as the current
 * target, and each setter acts on that target and returns the same query so calls can be strung
 * together. Setters do nothing when the target is null or not of the needed type.
 */
package com.dralania.student.video;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

public class VideoQuery {

    private final View contentView;
    private View view;

    private VideoQuery(View contentView) {
        super();
        this.contentView = contentView;
    }

    public View contentView() {
        return this.contentView;
    }

    public static VideoQuery with(View contentView) {
        return new VideoQuery(contentView);
    }

    public VideoQuery id(int id) {
        // Replaces the target; if the id is absent the target becomes null and later setters do
        // nothing until another id() finds a view.
        this.view = this.contentView.findViewById(id);
        return this;
    }

    public View view() {
        return this.view;
    }

    public VideoQuery image(int resId) {
        // instanceof is false for null, so this check also covers a missing target.
        if (view instanceof ImageView) {
            ((ImageView) view).setImageResource(resId);
        }
        return this;
    }

    public VideoQuery visible() {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
        }
        return this;
    }

    public VideoQuery gone() {
        if (view != null) {
            view.setVisibility(View.GONE);
        }
        return this;
    }

    public VideoQuery invisible() {
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        return this;
    }

    public VideoQuery clicked(View.OnClickListener handler) {
        if (view != null) {
            view.setOnClickListener(handler);
        }
        return this;
    }

    public VideoQuery text(CharSequence text) {
        if (view != null && view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return this;
    }

    /**
     * Takes one of View.VISIBLE, View.INVISIBLE or View.GONE, the same values the three shorthand
     * methods pass.
     */
    public VideoQuery visibility(int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }
        return this;
    }

    public VideoQuery enable(boolean enable) {
        if (view != null) {
            view.setEnabled(enable);
        }
        return this;
    }
}
