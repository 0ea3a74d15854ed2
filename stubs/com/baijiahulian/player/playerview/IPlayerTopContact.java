// Stand-in for the BJ video player SDK's top bar contract (com.baijiahulian.player), which no registry serves.
package com.baijiahulian.player.playerview;

import android.view.View;

public interface IPlayerTopContact {

    interface IPlayer {
        int getOrientation();

        boolean onBackPressed();
    }

    interface TopView {
        void onBind(IPlayer player);

        void setTitle(String title);

        void setOrientation(int orientation);

        void setOnBackClickListener(View.OnClickListener listener);
    }
}
