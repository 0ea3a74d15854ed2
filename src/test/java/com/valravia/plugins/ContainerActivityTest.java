package com.valravia.plugins;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.dralania.student.R;
import com.valravia.plugins.share.common.IntentManager;
import com.valravia.plugins.share.fragment.ShareFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** The container hosts the fragment its intent names; the share panel shares through it. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ContainerActivityTest {

    private static Intent intent(String fragment) {
        Intent intent = new Intent("com.valravia.plugins.share.noanim");
        intent.putExtra(ContainerActivity.EXTRA_FRAGMENT, fragment);
        intent.putExtra("title", "t");
        intent.putExtra("content", "c");
        intent.putExtra("url", "https://example.com/a");
        return intent;
    }

    @Test
    public void sharePanelShowsChannelsAndReportsAFailedShare() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                intent(ShareFragment.class.getName())).setup().get();
        GridView grid = (GridView) activity.findViewById(R.id.fragment_share_gridView);
        assertEquals(8, grid.getAdapter().getCount());

        // QQ is not available here: the share ends with the failure toast.
        grid.performItemClick(null, 3, 3);
        ShadowLooper.idleMainLooper();
        View toast = ShadowToast.getLatestToast().getView();
        TextView text = (TextView) (toast.findViewById(R.id.share_view_bottom_toast_txt) != null
                ? toast.findViewById(R.id.share_view_bottom_toast_txt) : toast.findViewById(R.id.share_view_toast_txt));
        assertEquals("分享失败", text.getText().toString());
    }

    @Test
    public void sharePanelWithARewardShowsItsTips() {
        Intent intent = IntentManager.getShareIntent(RuntimeEnvironment.getApplication(), "t", "c", "https://example.com/a", "", "5", "分享得奖励");
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class, intent).setup().get();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_share_ll_rewardTips).getVisibility());
    }

    @Test
    public void unknownFragmentEndsTheScreen() {
        ContainerActivity activity = Robolectric.buildActivity(ContainerActivity.class,
                intent("com.example.Missing")).setup().get();
        assertTrue(activity.isFinishing());
    }
}
