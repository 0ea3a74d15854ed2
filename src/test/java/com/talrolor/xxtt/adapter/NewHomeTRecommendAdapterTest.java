package com.talrolor.xxtt.adapter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.google.gson.Gson;
import com.talrolor.model.XXTT_ItemArticleModel;
import com.talrolor.xxtt.ToutiaoApplication;
import com.talrolor.xxtt.XXTT_ArticleDetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewHomeTRecommendAdapterTest {
    @Test
    public void tappedArticleOpensItsDetail() {
        ToutiaoApplication.setContext(RuntimeEnvironment.getApplication());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<XXTT_ItemArticleModel> items = new ArrayList<>();
        items.add(new Gson().fromJson("{\"itemId\":42,\"itemType\":1,\"title\":\"T\",\"article\":{\"id\":1,\"mode\":0,\"title\":\"Title\"}}", XXTT_ItemArticleModel.class));
        NewHomeTRecommendAdapter adapter = new NewHomeTRecommendAdapter(activity, items, 0);

        View row = adapter.getView(0, null, new FrameLayout(activity));
        row.performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(XXTT_ArticleDetailActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(42L, intent.getLongExtra("itemId", 0));
        assertEquals(1, intent.getIntExtra("itemType", 0));
    }
}
