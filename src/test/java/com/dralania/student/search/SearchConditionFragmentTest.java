package com.dralania.student.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.ListView;

import com.dralania.student.R;
import com.dralania.student.model.SearchCondition;
import com.dralania.student.model.SearchConditionMap;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

/** The search filter list: a choice replaces the value under its key, a check box toggles. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SearchConditionFragmentTest {

    @Test
    public void pickingConditionsFillsTheMap() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchConditionMap selected = new SearchConditionMap();
        final List<String> changes = new ArrayList<>();
        selected.setListener(new SearchConditionMap.OnConditionChangeListener() {
            @Override
            public void onConditionChanged(SearchConditionMap map, int key, SearchCondition condition) {
                changes.add(key + "=" + (condition == null ? null : condition.name));
            }
        });
        List<SearchCondition> conditions = Arrays.<SearchCondition>asList(
                new SearchCondition.Check(1, "-1", "不限", true),
                new SearchCondition.Check(1, "2", "距离最近"),
                new SearchCondition.CheckBox(2, "1", "可试听"));
        SearchConditionFragment fragment = SearchConditionFragment.newInstance(activity, selected, conditions,
                SearchConditionFragment.TYPE_SINGLE);
        final List<String> clicked = new ArrayList<>();
        fragment.setOnConditionItemClickListener(new SearchConditionFragment.OnConditionItemClickListener() {
            @Override
            public void onConditionClick(SearchCondition item) {
                clicked.add(item.name);
            }
        });
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        ListView list = (ListView) fragment.getView().findViewById(android.R.id.list);
        // Three rows and the submit footer.
        assertEquals(4, list.getAdapter().getCount());

        list.performItemClick(null, 1, 1);
        assertEquals("2", selected.get(1).id);
        list.performItemClick(null, 0, 0);
        assertEquals("-1", selected.get(1).id);

        list.performItemClick(null, 2, 2);
        assertTrue(selected.containsKey(2));
        list.performItemClick(null, 2, 2);
        assertFalse(selected.containsKey(2));

        assertEquals("[1=距离最近, 1=不限, 2=可试听, 2=null]", changes.toString());
        assertEquals("[距离最近, 不限, 可试听, 可试听]", clicked.toString());
    }

    private static SearchConditionFragment shown(FragmentActivity activity, SearchConditionFragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    @Test
    public void theGroupHoldingTheChoiceOpensExpandedAlsoWhenItIsTheLast() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        List<SearchCondition.Selector> groups = Arrays.asList(
                new SearchCondition.Selector(7, "1", "数学", new SearchCondition.Check(8, "11", "初中数学")),
                new SearchCondition.Selector(7, "2", "英语", new SearchCondition.Check(8, "21", "雅思")));
        SearchConditionMap selected = new SearchConditionMap();
        selected.put(7, groups.get(1));
        SearchConditionFragment fragment = shown(activity, SearchConditionFragment.newInstance(activity, selected,
                new ArrayList<SearchCondition>(), groups, SearchConditionFragment.TYPE_MULTI));

        ExpandableListView list = (ExpandableListView) fragment.getView().findViewById(R.id.fragment_search_condition_content);
        assertTrue(list.isGroupExpanded(1));
    }

    @Test
    public void resettingTheFiltersTellsTheCaller() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchConditionFragment fragment = SearchConditionFragment.newInstance(activity, new SearchConditionMap(),
                new ArrayList<SearchCondition>(), SearchConditionFragment.TYPE_FILTER);
        final List<String> told = new ArrayList<>();
        fragment.setOnConditionResetClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                told.add("reset");
            }
        });
        shown(activity, fragment);

        fragment.getView().findViewById(R.id.fragment_search_condition_ll_filter_reset).performClick();
        assertEquals("[reset]", told.toString());
    }

    /** A panel (both copies) that the system rebuilds with the recreated screen closes instead of crashing. */
    @Test
    public void aPanelRebuiltWithTheScreenClosesItself() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        screen.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, com.dralania.student.fragment.SearchConditionFragment.newInstance(screen.get(),
                        new SearchConditionMap(), new ArrayList<SearchCondition>(), SearchConditionFragment.TYPE_FILTER), "fragment")
                .add(android.R.id.content, SearchConditionFragment.newInstance(screen.get(), new SearchConditionMap(),
                        new ArrayList<SearchCondition>(), SearchConditionFragment.TYPE_FILTER), "search")
                .commitNow();
        screen.recreate();
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("fragment"));
        assertNull(screen.get().getSupportFragmentManager().findFragmentByTag("search"));
    }

    @Test
    public void choosingAnOrganisationAsTeacherOffersItsKinds() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        SearchConditionFragment fragment = SearchConditionFragment.newInstance(activity, new SearchConditionMap(),
                new ArrayList<SearchCondition>(), SearchConditionFragment.TYPE_FILTER);
        fragment.setConditionType(SearchConditionFragment.CONDITION_1V1);
        shown(activity, fragment);

        ViewGroup parties = (ViewGroup) fragment.getView().findViewById(R.id.fragment_search_condition_scroll_teach_main_part);
        // 不限, 机构, 个体老师
        parties.getChildAt(1).performClick();
        assertEquals(View.VISIBLE, fragment.getView().findViewById(R.id.fragment_search_condition_scroll_org_quality).getVisibility());
    }
}
