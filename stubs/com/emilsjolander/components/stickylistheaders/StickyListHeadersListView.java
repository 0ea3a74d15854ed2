// Stand-in for the StickyListHeaders library's list (com.emilsjolander.components.stickylistheaders
// .StickyListHeadersListView), which no registry serves under this package (the served library uses
// se.emilsjolander.stickylistheaders). A plain android.widget.ListView, so a list set on it shows its rows.
package com.emilsjolander.components.stickylistheaders;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class StickyListHeadersListView extends ListView {

    public StickyListHeadersListView(Context context) {
        super(context);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StickyListHeadersListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
