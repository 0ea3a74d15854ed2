// Stand-in for the live player SDK (com.baijiahulian.liveplayer), a video engine that no registry serves.
// The player screen: it joins no room and shows nothing.
package com.baijiahulian.liveplayer.activity;

public class LPLivePlayerActivity extends android.support.v4.app.FragmentActivity {
}
