// Stand-in for com.baijiahulian.live.ui.base.BaseDialogFragment of the BJ live-room SDK UI
// (LiveSDKWithUI), which no public registry serves. Only the members the app calls.
package com.baijiahulian.live.ui.base;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

/**
 * A dialog of the live room: a title bar above the content that getLayoutId() names. The content
 * view is kept in contentView before init() runs.
 */
public abstract class BaseDialogFragment extends DialogFragment {

    protected View contentView;
    private TextView titleView;
    private boolean editable;

    protected abstract int getLayoutId();

    protected abstract void init(Bundle savedInstanceState, Bundle arguments);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        titleView = new TextView(getActivity());
        root.addView(titleView);
        contentView = inflater.inflate(getLayoutId(), root, false);
        root.addView(contentView);
        init(savedInstanceState, getArguments());
        return root;
    }

    public BaseDialogFragment title(String title) {
        titleView.setText(title);
        return this;
    }

    public BaseDialogFragment editable(boolean editable) {
        this.editable = editable;
        return this;
    }

    protected void hideTitleBar() {
        titleView.setVisibility(View.GONE);
    }

    protected void showToast(String message) {
        if (getActivity() != null) {
            Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT).show();
        }
    }
}
