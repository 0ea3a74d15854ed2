// Stand-in for the live-class UI SDK's dialog base (com.baijiahulian.live.ui), which no registry
// serves: a support DialogFragment showing the layout of getLayoutId() under a title.
package com.baijiahulian.live.ui.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

public abstract class BaseDialogFragment extends DialogFragment {
    protected View contentView;
    private String title;
    private boolean editable;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    public BaseDialogFragment title(String title) {
        this.title = title;
        if (getDialog() != null) getDialog().setTitle(title);
        return this;
    }

    public BaseDialogFragment editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        contentView = inflater.inflate(getLayoutId(), container, false);
        init(savedInstanceState, getArguments());
        if (getDialog() != null && title != null) getDialog().setTitle(title);
        return contentView;
    }

    protected void hideTitleBar() {
        title = null;
        if (getDialog() != null) getDialog().setTitle(null);
    }

    protected void showToast(String message) {
        if (getActivity() != null) Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
    }
}
