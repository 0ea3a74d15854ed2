package com.dralania.student.fancycoverflow;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Transformation;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** Items come wrapped; the centre item is drawn as is, an item a full step away at the unselected alpha. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class FancyCoverFlowTest {

    @Test
    public void wrapsItemsAndFadesThoseAwayFromTheCentre() {
        FancyCoverFlow flow = new FancyCoverFlow(RuntimeEnvironment.getApplication());
        flow.setUnselectedAlpha(0.3f);
        final View card = new View(RuntimeEnvironment.getApplication());
        card.setLayoutParams(new FancyCoverFlow.LayoutParams(100, 80));
        View item = new FancyCoverFlowAdapter() {
            public int getCount() { return 1; }
            public Object getItem(int i) { return null; }
            public long getItemId(int i) { return i; }
            public View getCoverFlowItem(int i, View reusableView, ViewGroup viewGroup) { return card; }
        }.getView(0, null, flow);
        FancyCoverFlowItemWrapper wrapper = (FancyCoverFlowItemWrapper) item;
        assertSame(card, wrapper.getChildAt(0));
        assertEquals(100, wrapper.getLayoutParams().width);

        flow.layout(0, 0, 300, 100);
        Transformation t = new Transformation();
        wrapper.layout(100, 0, 200, 80);
        flow.getChildStaticTransformation(wrapper, t);
        assertEquals(1f, t.getAlpha(), 0.01f);
        wrapper.layout(300, 0, 400, 80);
        flow.getChildStaticTransformation(wrapper, t);
        assertEquals(0.3f, t.getAlpha(), 0.01f);
    }
}
