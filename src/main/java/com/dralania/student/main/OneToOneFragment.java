/*
 * Shows the one-to-one page in the shared web view fragment. onCreateView picks a URL from
 * APP_CONFIG_STATUS and sets the title before the base class builds the view. onKeyDown lets the
 * back key step through the page's history.
 */
package com.dralania.student.main;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dralania.student.common.Constants;
import com.dralania.student.webview.MyWebViewFragment;

public class OneToOneFragment extends MyWebViewFragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Status 2, and statuses 3 or 4, each pick their own address. Any other value uses the
        // default.
        switch (Constants.APP_CONFIG_STATUS) {
            case 2:
                this.url = "https://beta-m.tutoring.example/webapp/#/one2one/best/se/detail";
                break;
            case 3:
            case 4:
                this.url = "https://test-m.tutoring.example/webapp/#/one2one/best/se/detail";
                break;
            default:
                this.url = "https://m.tutoring.example/webapp/#/one2one/best/se/detail";
                break;
        }
        this.pageTitle = "来师1对1";
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /**
     * Returns true only when back moved the web view one page back. Returns false on its first
     * page or for other keys, leaving the event to the caller.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && mViewWeb.canGoBack()) {
            mViewWeb.goBack();
            return true;
        }
        return false;
    }
}
