package com.dralania.student.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Context;
import android.widget.FrameLayout;

import com.dralania.student.model.IndexBlockModel;
import com.dralania.student.model.RecommendModel;
import com.dralania.student.model.ResultDataModel;
import com.dralania.student.model.TabsModel;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The home list: its rows when the recommend section has no courses, and a function row of one tab. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class NewIndexItemAdapterTest {

    private final Context context = RuntimeEnvironment.getApplication();

    private static ResultDataModel home() {
        ResultDataModel model = new ResultDataModel();
        model.block = new ArrayList<IndexBlockModel>();
        model.recommend = new RecommendModel();
        return model;
    }

    @Test
    public void recommendSectionWithoutCoursesKeepsItsHeaderRow() {
        NewIndexItemAdapter adapter = new NewIndexItemAdapter(context);
        adapter.setData(home());
        assertEquals(2, adapter.getCount());
    }

    @Test
    public void functionRowOfOneTabIsDrawn() {
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(context));
        ResultDataModel model = home();
        model.tabs = Arrays.asList(new TabsModel());
        NewIndexItemAdapter adapter = new NewIndexItemAdapter(context);
        adapter.setData(model);
        assertNotNull(adapter.getView(0, null, new FrameLayout(context)));
    }
}
